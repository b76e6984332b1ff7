package tsou.protocol;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.hand.fuzhou.R;

/**
 * Runs one TaskData request at a time off the UI thread through Protocol and hands the same
 * TaskData to the listener on the UI thread.
 */
public class TsouAsyncTask {

	public interface OnPostExecuteListener {
		void onPostExecute(TaskData taskData);
	}

	private Context mContext;
	/**
	 * Unsynchronized: start must run on the UI thread, as AsyncTask.execute and the dialog
	 * require.
	 */
	private boolean mIsGettingData = false;

	public TsouAsyncTask(Context context) {
		mContext = context;
	}

	public boolean isGettingData() {
		return mIsGettingData;
	}

	public int start(TaskData taskData, OnPostExecuteListener listener) {
		return start(taskData, listener, false);
	}

	/**
	 * Returns 2 without sending anything (and no callback follows) while a request of this task
	 * is still running, else 1. showDialog shows a progress dialog until the result arrives.
	 */
	public int start(final TaskData taskData, final OnPostExecuteListener listener, boolean showDialog) {
		if (mIsGettingData)
			return 2;
		// Set before the request runs, so any further start returns 2 until onPostExecute clears
		// it.
		mIsGettingData = true;
		// The dialog needs an Activity context.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(mContext, null,
				mContext.getString(R.string.sending_request)) : null;
		new AsyncTask<Void, Void, TaskData>() {
			@Override
			protected TaskData doInBackground(Void... params) {
				request(taskData);
				// The caller's own instance, so a subclass reaches the listener with its extra
				// fields.
				return taskData;
			}

			@Override
			protected void onPostExecute(TaskData result) {
				// Cleared before the callback, so the listener may start the next request.
				mIsGettingData = false;
				if (dialog != null)
					dialog.dismiss();
				if (listener != null)
					listener.onPostExecute(result);
			}
		}.execute();
		return 1;
	}

	private void request(TaskData taskData) {
		Protocol protocol = Protocol.getInstance(mContext);
		switch (taskData.mMethod) {
		case 1:
			// Reset, since a TaskData may be sent again.
			taskData.mSuccessCount = 0;
			for (String url : taskData.mUrlList) {
				// A url counts only when its body parses as the integer 1. Network errors and any
				// other answer count as failures.
				Object result = parse(get(protocol, url), int.class);
				if (result != null && ((Integer) result).intValue() == 1)
					taskData.mSuccessCount++;
			}
			// Always 1, even when nothing succeeded; read mSuccessCount instead.
			taskData.mResultCode = 1;
			break;
		case 2:
			setResult(taskData, protocol.postRequestJsonData(taskData.mUrl, taskData.mRequestParams));
			break;
		default:
			setResult(taskData, get(protocol, taskData.mUrl));
		}
	}

	private static String get(Protocol protocol, String url) {
		try {
			return protocol.getJsonData(url);
		} catch (HttpHostConnectException e) {
		} catch (ConnectTimeoutException e) {
		} catch (IllegalArgumentException e) {
			// an address that is no URI, e.g. a search word with a space, cannot be sent
		}
		return null;
	}

	/** Gson result of body, or null when body is null or does not parse. */
	private static Object parse(String body, java.lang.reflect.Type type) {
		if (body == null)
			return null;
		try {
			// Gson returns null for an empty body, so a parsed empty body gives code 0, not 2.
			return new Gson().fromJson(body, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static void setResult(TaskData taskData, String body) {
		if (!taskData.mShouldParseByGson) {
			taskData.mResultData = body;
			// null → 0, "" → 2, otherwise 1.
			taskData.mResultCode = body == null ? 0 : body.length() == 0 ? 2 : 1;
			return;
		}
		taskData.mResultData = parse(body, taskData.mDataType);
		if (taskData.mResultData == null)
			taskData.mResultCode = 0;
		else if (taskData.mResultData instanceof List && ((List<?>) taskData.mResultData).isEmpty())
			taskData.mResultCode = 2;
		else
			taskData.mResultCode = 1;
	}
}
