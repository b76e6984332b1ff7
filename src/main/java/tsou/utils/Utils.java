package tsou.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import tsou.activity.hand.fuzhou.R;

/**
 * Network state, the shared progress dialog, the device id and Base64 images.
 */
public class Utils {
	/**
	 * Only the latest dialog is held; close one before showing another.
	 */
	private static ProgressDialog sDialog;

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False while the network is still connecting.
		return info != null && info.isConnected();
	}

	/** Shows the progress dialog; onfinishDialog() closes it. */
	public static void onCreateDialog(Context context) {
		// Needs an Activity context.
		sDialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
	}

	public static void onfinishDialog() {
		if (sDialog != null && sDialog.isShowing())
			sDialog.dismiss();
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the READ_PHONE_STATE permission.
		return tm.getDeviceId();
	}

	/** Decodes a Base64 image; null when the text is empty or no image. */
	public static Bitmap getBitmap(String str) {
		if (HelpClass.isEmpty(str))
			return null;
		try {
			// decode throws on bad Base64; decodeByteArray gives null for bytes that are no image.
			byte[] bytes = Base64.decode(str, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
