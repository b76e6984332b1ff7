package tsou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.Ver_AndroidBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.Utils;

/**
 * Offers the newest version of the app from the server, or fetches the map app; either APK is
 * downloaded into the cache folder and handed to the installer.
 */
public class UpdateShangqiuApk {
	private Context mContext;

	/**
	 * @param check true: ask the server (Ver_Android) for the newest version and offer it if it is
	 *              newer than this one
	 */
	public UpdateShangqiuApk(Context context, boolean check) {
		mContext = context;
		if (check)
			checkVersion();
	}

	/**
	 * Asks Ver_Android for this client's cid. Any result code other than 1 ends the check without
	 * a message.
	 */
	private void checkVersion() {
		TaskData taskData = new TaskData();
		taskData.mUrl = "Ver_Android?cid=" + CONST.CID;
		taskData.mDataType = Ver_AndroidBean.class;
		new TsouAsyncTask(mContext).start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				if (taskData.mResultCode != 1)
					return;
				final Ver_AndroidBean data = (Ver_AndroidBean) taskData.mResultData;
				// The server's version is compared as a number with this app's versionCode. Equal
				// or lower means up to date, so 12 against 12 shows no_update.
				if (Integer.parseInt(data.getVersion()) <= getVersionCode()) {
					Toast.makeText(mContext, R.string.no_update, Toast.LENGTH_SHORT).show();
					return;
				}
				new AlertDialog.Builder(mContext).setTitle(R.string.software_update)
						.setMessage(mContext.getString(R.string.install_tip) + data.getDes())
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// downAppFile closes this dialog when the download ends, whether
								// it succeeds or fails.
								Utils.onCreateDialog(mContext);
								// The APK url from the server is relative to port_serve, which
								// ends in "/".
								downAppFile(NETWORK_CONST.port_serve + data.getUrl());
							}
						}).setNegativeButton(R.string.no, null).show();
			}
		});
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;// the app's own package is always found
		}
	}

	/**
	 * Downloads and installs the map app. The caller has opened Utils' progress dialog; it is
	 * closed here when the download ends.
	 */
	public void downMapAppFile() {
		downAppFile(mContext.getString(com.tsou.share.library.R.string.google_map_apk_url));
	}

	/**
	 * Downloads url on a background thread, then closes Utils' progress dialog and opens the
	 * installer, or tells of the failure.
	 */
	private void downAppFile(final String url) {
		// The Handler is bound to the calling thread's looper, so closing the dialog and starting
		// the installer happen back on that thread.
		final Handler handler = new Handler();
		// The file takes the last path segment of url, so a url ending "/a/b.apk" is saved as
		// "b.apk". An existing file of that name is overwritten.
		final File file = new File(mContext.getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1));
		new Thread() {
			@Override
			public void run() {
				final boolean done = download(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is closed before either outcome, so it never stays open past
						// the download.
						Utils.onfinishDialog();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// This MIME type is what makes the system package installer open the
							// file.
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, R.string.update_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Returns false on any IOException, including timeouts. The OVERTIME limit applies to the
	 * connect and to each read.
	 */
	private static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NETWORK_CONST.OVERTIME);
			conn.setReadTimeout(NETWORK_CONST.OVERTIME);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
