/*
 * Drives one home-grid cell: it binds a ChannelBean's title and logo to an existing view and opens
 * the channel through Skip when the cell is clicked. The logo is read from the static
 * BitmapCachePool cache. On a miss, a download is submitted on this adapter's own pool, whose
 * onFinish posts MSG_LOAD_IMAGE_OK to mHandler, and the handler calls loadImage again to read the
 * cache. setChannelBean must run before any such message arrives, because loadImage reads
 * mChannelBean.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsou.share.library.R;

import tsou.activity.Skip;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.datacache.BitmapCachePool;

public class GridAdapter {
	private static final String TAG = "GridAdapter";
	private static final int MSG_LOAD_IMAGE_OK = 1;
	private Context mContext;
	private View mContentView;
	private ChannelBean mChannelBean;
	private ImageView mImageView;
	private TextView mTextView;
	private BitmapCachePool mBitmapCachePool;
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the adapter, so
	 * loadImage runs there even if onFinish fires on another thread.
	 */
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

	public GridAdapter(Context context, View contentView) {
		if (contentView == null) {
			// A null view only writes a log line and leaves every field null, so setChannelBean
			// must not be called on such an instance.
			Log.v(TAG, "invalid param!");
		} else {
			mContext = context;
			mBitmapCachePool = new BitmapCachePool(mContext);
			mBitmapCachePool.setBitmapCacheListener(new BitmapCachePool.BitmapCacheListener() {
				@Override
				public void onFinish() {
					mHandler.sendEmptyMessage(MSG_LOAD_IMAGE_OK);
				}
			});
			mContentView = contentView;
			mImageView = (ImageView) contentView.findViewById(R.id.image);
			mTextView = (TextView) contentView.findViewById(tsou.activity.hand.fuzhou.R.id.text);
		}
	}

	public void setChannelBean(ChannelBean channelBean) {
		mChannelBean = channelBean;
		mTextView.setText(mChannelBean.getTitle());
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Skip.skipActivity(mContext, mChannelBean);
			}
		});
		loadImage();
	}

	private void loadImage() {
		String imageUrl = mChannelBean.getLogo();
		Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
		if (bitmap == null) {
			mImageView.setImageBitmap(null);
			mBitmapCachePool.submitDownLoadBitmap(imageUrl, true, false);
		} else {
			mImageView.setImageBitmap(bitmap);
			// Once a bitmap is shown, the cell's background is removed and the title's visibility
			// follows CONST.IS_SHOW_HOME_CHANNEL_TITLE. Until then the title's visibility is left
			// unchanged.
			mContentView.setBackgroundDrawable(null);
			if (CONST.IS_SHOW_HOME_CHANNEL_TITLE) {
				mTextView.setVisibility(View.VISIBLE);
			} else {
				mTextView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
