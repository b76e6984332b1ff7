/*
 * Loads the image for a URL into one view, either as an ImageView source (TYPE_SRC) or as the view
 * background (TYPE_BACKGROUND, the default). The public loadImage stores the URL and the local
 * flag. The private loadImage then shows a cached bitmap, or clears the view and submits a
 * download. The pool's onFinish posts MSG_LOAD_IMAGE_OK to mHandler, which calls the private
 * loadImage again, so the stored URL is read from the cache once more.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import tsou.datacache.BitmapCachePool;

/**
 * 
 * 该类实现加载一个指定URL的Image到指定的View控件上，目前支持View类型为ImageView等View
 *
 */
public class ImageAdapter {
	private static final String TAG = "ImageAdapter";
	public static final int TYPE_BACKGROUND = 0;
	public static final int TYPE_SRC = 1;
	private static final int MSG_LOAD_IMAGE_OK = 1;
	private Context mContext;
	private View mView; // 现支持View类型为TYPE_BACKGROUND和TYPE_SRC两种
	private String mUrl;
	private int mType = TYPE_BACKGROUND;
	private BitmapCachePool mBitmapCachePool;
	private boolean mIsUploadFromLocal = false;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_IMAGE_OK:
				loadImage();
				break;
			default:
				break;
			}
		}
	};

	public ImageAdapter(Context context, View view, int type) {
		// A null view only logs and leaves every field unset, so loadImage must not be called
		// afterwards.
		if (view == null) {
			Log.v(TAG, "invalid param!");
		} else {
			mContext = context;
			mView = view;
			mType = type;
			mBitmapCachePool = new BitmapCachePool(mContext);
			mBitmapCachePool.setBitmapCacheListener(new BitmapCachePool.BitmapCacheListener() {
				@Override
				public void onFinish() {
					mHandler.sendEmptyMessage(MSG_LOAD_IMAGE_OK);
				}
			});
		}
	}

	public void loadImage(String url) {
		loadImage(url, false);
	}

	public void loadImage(String url, boolean isUploadFromLocal) {
		mUrl = url;
		mIsUploadFromLocal = isUploadFromLocal;
		loadImage();
	}

	private void loadImage() {
		Bitmap bitmap = BitmapCachePool.getBitmap(mUrl);
		if (bitmap == null) {
			// TYPE_SRC casts mView to ImageView, so a view passed with that type must be an
			// ImageView.
			if (mType == TYPE_SRC) {
				((ImageView) mView).setImageBitmap(null);
			} else {
				mView.setBackgroundDrawable(null);
			}
			mBitmapCachePool.submitDownLoadBitmap(mUrl, true, false, mIsUploadFromLocal);
		} else {
			if (mType == TYPE_SRC) {
				((ImageView) mView).setImageBitmap(bitmap);
			} else {
				mView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}
}
