package tsou.protocol;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request for TsouAsyncTask and, filled in by it, its result. The same instance is handed
 * back to the listener, so callers may subclass it to carry their own fields.
 */
public class TaskData {
	/** Service path relative to NETWORK_CONST.port_serve, e.g. "User_Log?username=…". */
	public String mUrl;
	/** Type the body is parsed into with Gson, e.g. int.class or a TypeToken's type. */
	public Type mDataType;
	/** 0 failed, 1 ok, 2 no data (an empty list or an empty body). */
	public int mResultCode;
	/** The parsed body, or the raw String when mShouldParseByGson is false. */
	public Object mResultData;
	/**
	 * false keeps the body as a String; then mResultCode 2 means an empty body.
	 */
	public boolean mShouldParseByGson = true;
	/** 0 GET mUrl, 1 GET each of mUrlList, 2 POST mRequestParams to mUrl. */
	public int mMethod;
	/**
	 * Used only by method 2.
	 */
	public List<NameValuePair> mRequestParams = new ArrayList<NameValuePair>();
	/**
	 * Used only by method 1. There mResultCode is always 1 and mResultData is left untouched.
	 */
	public List<String> mUrlList = new ArrayList<String>();
	/** Method 1: how many requests of mUrlList the server answered with 1. */
	public int mSuccessCount;
}
