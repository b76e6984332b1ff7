package tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import tsou.protocol.Protocol;
import tsou.task.Task;

/**
 * Loads the bitmap of md5 (an image url) from its cache file or, without one, from the server,
 * keeps it through DataCacheManager, puts it in BitmapCachePool and tells the listener. Nothing
 * is reported when it cannot be loaded.
 */
public class BitmapGetTask extends Task {
	private Context mContext;
	private String mMd5;
	private BitmapCachePool.BitmapCacheListener mListener;
	private boolean mIsLimitSize;
	private boolean mIsUploadFromLocal;

	public BitmapGetTask(Context context, int priority, String md5,
			BitmapCachePool.BitmapCacheListener listener, Boolean isLimitSize,
			Boolean isUploadFromLocal) {
		super(priority);
		mContext = context;
		mMd5 = md5;
		mListener = listener;
		// Unboxed here: a null isLimitSize or isUploadFromLocal throws NullPointerException.
		mIsLimitSize = isLimitSize;
		mIsUploadFromLocal = isUploadFromLocal;
	}

	@Override
	protected void doTask() {
		String path = CacheFileUtils.getCacheImagePath(mMd5);
		// decodeFile gives null for an unreadable file, which is then downloaded again.
		Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
		// True whenever the file is missing or does not decode.
		boolean isNewFile = bitmap == null;
		if (isNewFile)
			bitmap = Protocol.getInstance(mContext).downloadBitmap(mMd5, mIsLimitSize,
					mIsUploadFromLocal);
		if (bitmap != null) {
			DataCacheManager.getInstance().saveBitmap(mMd5, bitmap, isNewFile);
			// Pooled before the listener runs, so onFinish can read it with getBitmap.
			BitmapCachePool.set(mMd5, bitmap);
			// onFinish runs on the thread running doTask, not the UI thread.
			if (mListener != null)
				mListener.onFinish();
		}
	}
}
