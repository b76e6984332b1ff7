/*
 * Wraps the app's HTTP calls to its server: GET and form POST requests that return the body as a
 * String, image download and decoding into a Bitmap, a multipart file upload, and a Gson parse of
 * a company list. Most instance methods call detectProxy first and build a fresh Apache HttpClient
 * that uses NETWORK_CONST.OVERTIME as both connect and read timeout, while the static methods need
 * no Context. Service paths are appended to NETWORK_CONST.port_serve. Most failures come back as
 * null rather than as thrown exceptions. The constructor installs a HostnameVerifier that
 * delegates to the one installed before it.
 */
package tsou.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import tsou.bean.User;
import tsou.constant.NETWORK_CONST;
import tsou.datacache.CacheFileUtils;
import tsou.info.CompanyInfo;

public class Protocol {
	Context mContext;
	public static Protocol sProtocol = null;
	Proxy mProxy = null;

	public Protocol(Context context) {
		this.mContext = context;
		setDefaultHostnameVerifier();
	}

	/**
	 * The first Context given is kept; later calls ignore their argument and return the same
	 * instance.
	 */
	public static Protocol getInstance(Context context) {
		if (sProtocol == null) {
			sProtocol = new Protocol(context);
		}
		return sProtocol;
	}

	/**
	 * 获取json
	 * @return String
	 * @throws ConnectTimeoutException
	 * @throws HttpHostConnectException
	 */
	public String getJsonData(String url) throws HttpHostConnectException, ConnectTimeoutException {
		detectProxy();
		// The path is appended to the server base, unlike getJsonIMEI, which sends its argument
		// unchanged.
		HttpGet httpget = new HttpGet(NETWORK_CONST.port_serve + url);
		return getHttp(httpget);
	}
	
	/**
	 * 获取IMEI,
	 * @return String
	 * @throws ConnectTimeoutException
	 * @throws HttpHostConnectException
	 */
	public String getJsonIMEI(String url) throws HttpHostConnectException, ConnectTimeoutException {
		detectProxy();
		HttpGet httpget = new HttpGet(url);
		return getHttp(httpget);
	}
	

	// 执行GET请求，返回响应内容，失败返回null
	public String getHttp(HttpGet httpget) {
		String retSrc = null;
		HttpClient httpClient = null;
		try {
			httpClient = getHttpClient();
		} catch (Exception e) {
			return retSrc;
		}
		try {
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream in = httpResponse.getEntity().getContent();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				// Reads 1024-byte chunks until read returns -1, collecting the whole body in
				// memory.
				while ((len = in.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				in.close();
				byte[] data = outStream.toByteArray();
				outStream.close();
				retSrc = new String(data);
			}
		} catch (HttpHostConnectException e) {
			// 缺少httphost
		} catch (ConnectTimeoutException e) {
			// 搞定超时错误

		} catch (Exception e) {
			e.printStackTrace();
			retSrc = null;
		}

		return retSrc;
	}

	public Bitmap downloadBitmap(String imageUrl) {
		return downloadBitmap(imageUrl, true, false);
	}

	/**
	 * isUploadFromLocal picks the base URL the image name is appended to: false uses the fixed
	 * upload path, and true uses NETWORK_CONST.url_image_upload. Returns null on an I/O failure or
	 * when the bytes cannot be decoded.
	 */
	public Bitmap downloadBitmap(String imageUrl, boolean isLimitSize,
			boolean isUploadFromLocal) {
		detectProxy();
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL url;
			if(!isUploadFromLocal){
				url = new URL("http://appserver.example/upload/"+imageUrl);
			}else{
				url = new URL(NETWORK_CONST.url_image_upload + imageUrl);
			}
			
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setConnectTimeout(NETWORK_CONST.OVERTIME);
			con.setRequestMethod("GET");
			con.connect();
			is = con.getInputStream();
			// The whole body is buffered so it can be decoded twice in the size-limited path.
			byte[] b = getBytes(is);
			if (isLimitSize) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
				// and allocates no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(b, 0, b.length, opts);
				// The computed inSampleSize shrinks each side by that factor on the real decode.
				// Example: 2 turns an 800×600 image into 400×300.
				opts.inSampleSize = CacheFileUtils.computeSampleSize(opts, -1,
						32768);
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory
						.decodeByteArray(b, 0, b.length, opts);
			} else {
				bitmap = BitmapFactory
						.decodeByteArray(b, 0, b.length);
			}

			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return bitmap;

	}

	/**
	 * Sends one multipart part named upFile: an opening delimiter line, the part headers, a blank
	 * line, the raw bytes of is, then the closing delimiter. The method does not close is, and
	 * exceptions propagate to the caller. Returns the first line of a 200 response, or an empty
	 * string for any other status.
	 */
	public static String sendPostFile(String serviceUrl, InputStream is,
			String fileName) throws Exception {
		URL url = new URL(NETWORK_CONST.port_serve + serviceUrl);
		// A random UUID as the boundary makes it unlikely to appear inside the file bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		// The closing delimiter is the boundary followed by "--", preceded by CRLF so the file
		// bytes end before it.
		byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

		String strPart = "Content-Disposition: form-data;name=\"upFile\";filename=\""
				+ fileName + "\"\r\n";
		// The part's opening delimiter is "--" and BOUNDARY, as declared in the Content-Type header.
		byte[] params = ("--" + BOUNDARY + "\r\n" + strPart + "Content-Type:image/gif\r\n\r\n")
				.getBytes();

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		conn.setRequestProperty("enctype", "multipart/data-form");

		OutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(params);

		int data;
		// Copies one byte at a time until the end of the stream.
		while ((data = is.read()) != -1) {
			out.write(data);
		}

		out.write(end_data);

		out.flush();
		out.close();

		String retSrc = "";
		// getResponseCode finishes sending the request and waits for the status line.
		if (conn.getResponseCode() == 200) {
			InputStream ins = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(ins, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			retSrc = br.readLine();
			br.close();
		}
		return retSrc;

	}

	/** 获取字节数组 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = -1;
		while ((len = is.read(b, 0, 1024)) != -1) {
			baos.write(b, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}

	/**
	 * A static variant that uses a DefaultHttpClient without the timeouts set in getHttpClient and
	 * does no proxy detection. Returns the body with line breaks removed, or null when the status
	 * is not 200 or an exception occurs.
	 */
	public static String postRequestJsonData1(String serviceUrl,
			List<NameValuePair> params) throws HttpHostConnectException,
			ConnectTimeoutException {
		String strResult = null;
		HttpPost request = new HttpPost(NETWORK_CONST.port_serve + serviceUrl);
		try {

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				// 请求和响应都成功了
				HttpEntity entity = response.getEntity();
				BufferedReader buffReader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuilder strBuilder = new StringBuilder();
				String line = null;
				while ((line = buffReader.readLine()) != null) {
					strBuilder.append(line);
				}
				strResult = strBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Post方法，
	 * 
	 * @param serviceUrl
	 *            服务名
	 * @param params
	 *            传过去的参数
	 * @return Json 字符串
	 */
	public String postRequestJsonData(String serviceUrl,
			List<NameValuePair> params) {

		// Unlike postRequestJsonData1, this uses the timed client from getHttpClient.
		detectProxy();
		HttpPost request = new HttpPost(NETWORK_CONST.port_serve + serviceUrl);
		try {

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpClient client = getHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				// 请求和响应都成功了
				HttpEntity entity = response.getEntity();
				BufferedReader buffReader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuilder strBuilder = new StringBuilder();
				String line = null;
				while ((line = buffReader.readLine()) != null) {
					strBuilder.append(line);
				}
				// readLine strips line terminators, so a multi-line body comes back as one line.
				return strBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
		return null;
	}
	
	
	/**
	   * http请求
	   *
	   * @param url
	   *            请求地址
	   * @param bitmap
	   *            请求数据
	   * @return 响应数据
	   */
	  public String postUpLogo(String url,String bitmap) throws IOException {
		  // The String named bitmap is sent as the form field data. The body is returned whatever
		  // the status code, and IOException propagates to the caller.
		  detectProxy();

		    	HttpClient   httpclient = getHttpClient();
		        HttpPost httppost = new HttpPost(NETWORK_CONST.port_serve
						+ url);

		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        nameValuePairs.add(new BasicNameValuePair("data", bitmap));
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

		        org.apache.http.HttpResponse response;
		        response = httpclient.execute(httppost);

	        return EntityUtils.toString(response.getEntity());
		  }
	  
	  /**
	   * Posts its argument as the form field data to the User_upLogo service for User.getUserId(),
	   * ignoring port paths in the argument. The body is returned whatever the status code.
	   */
	  public String postUpLogo(String url) throws IOException {
		  detectProxy();
		  HttpClient   httpclient = getHttpClient();
	        HttpPost httppost = new HttpPost(NETWORK_CONST.port_serve
					+ "User_upLogo?id="+User.getUserId());

	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("data", url));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

	        org.apache.http.HttpResponse response;
	        response = httpclient.execute(httppost);

        return EntityUtils.toString(response.getEntity());

	  }

	/**
	 * Builds a one-element parameter list holding fileMD5, ready for a form POST.
	 */
	public List<NameValuePair> getLoadFileParams(String fileMD5) {
		detectProxy();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileMD5", fileMD5));
		return params;
	}

	// GET请求，返回UTF-8响应内容，失败返回null
	public String getHttpGep(String url) {
		detectProxy();
		String result = null;
		try {
			HttpClient httpclient = getHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response;
			
			response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		
		} catch (Exception e) {
		}

		return result;
	}
	
	
	// 创建设置了连接和读取超时的HttpClient

	private HttpClient getHttpClient() {
		detectProxy();

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				NETWORK_CONST.OVERTIME);
		HttpConnectionParams.setSoTimeout(httpParams, NETWORK_CONST.OVERTIME);
		return new DefaultHttpClient(httpParams);
	}
	

	/**
	 * url is a query string appended after Company_MapCid?. When the request fails, json is null
	 * and Gson returns null rather than an empty list.
	 */
	public List<CompanyInfo> getCompanylist(String url) throws IOException {
		detectProxy();
		
		String json = getHttpGep(NETWORK_CONST.port_serve + "Company_MapCid?"+url);
		
		// An anonymous TypeToken subclass keeps the generic type ArrayList<CompanyInfo>, which
		// erasure would otherwise lose at runtime.
		Type listType = new TypeToken<ArrayList<CompanyInfo>>(){}.getType();
		return new Gson().fromJson(json, listType);
		
	}

	/**
	 * Sets mProxy only when the active network is available and mobile and the system reports a
	 * default proxy host; in every other case mProxy keeps its previous value.
	 */
	private void detectProxy() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()
				&& ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (proxyHost != null) {
				InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
				mProxy = new Proxy(Proxy.Type.HTTP, sa);
			}
		}
	}

	/**
	 * The wrapper answers exactly as the previous default verifier does. Each new Protocol wraps
	 * whatever verifier is installed at that moment, so repeated construction nests the wrappers.
	 */
	private void setDefaultHostnameVerifier() {
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HostnameVerifier hv = new HostnameVerifier() {
			public boolean verify(String urlHostName, SSLSession session) {
				return defaultVerifier.verify(urlHostName, session);
			}
		};
		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	}

}
