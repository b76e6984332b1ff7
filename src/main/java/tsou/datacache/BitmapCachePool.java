package tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared pool of loaded bitmaps by url, read by the adapters; each adapter owns an instance that
 * asks DataCacheManager for a missing bitmap and hears through its listener when it is in the pool.
 */
public class BitmapCachePool {

	public interface BitmapCacheListener {
		void onFinish();
	}

	/**
	 * Static, so every instance shares one pool. Soft references let the GC drop bitmaps under
	 * memory pressure, so getBitmap can return null for a url put before.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sBitmaps = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private Context mContext;
	private BitmapCacheListener mListener;

	public BitmapCachePool(Context context) {
		mContext = context;
	}

	public void setBitmapCacheListener(BitmapCacheListener listener) {
		mListener = listener;
	}

	/** The pooled bitmap of url, or null. */
	public static Bitmap getBitmap(String url) {
		// ConcurrentHashMap rejects null keys, so a null url is answered here.
		SoftReference<Bitmap> ref = url == null ? null : sBitmaps.get(url);
		return ref == null ? null : ref.get();
	}

	/**
	 * Keyed by the string getBitmap looks up; BitmapGetTask passes the url.
	 */
	public static void set(String md5, Bitmap bitmap) {
		sBitmaps.put(md5, new SoftReference<Bitmap>(bitmap));
	}

	/** A size-limited download from the remote image path. */
	public void submitDownLoadBitmap(String url) {
		submitDownLoadBitmap(url, true, true, false);
	}

	public void submitDownLoadBitmap(String url, boolean isGetFromCache, boolean isLimitSize) {
		submitDownLoadBitmap(url, isGetFromCache, isLimitSize, false);
	}

	/**
	 * With isGetFromCache a bitmap already in the pool is reported at once; otherwise it is
	 * loaded through DataCacheManager (memory, file, then server) and the listener hears of it.
	 */
	public void submitDownLoadBitmap(String url, boolean isGetFromCache, boolean isLimitSize,
			boolean isUploadFromLocal) {
		// With isGetFromCache false the bitmap is loaded again even when pooled.
		if (isGetFromCache && getBitmap(url) != null) {
			if (mListener != null)
				mListener.onFinish();
			return;
		}
		// The listener is passed as it is now; a later setBitmapCacheListener does not redirect
		// this request.
		DataCacheManager.getInstance().getBitmap(url, mListener, isLimitSize, isUploadFromLocal);
	}
}
