/*
 * Feeds a Gallery with promotion tiles (ProductBean) in a loop. It reports a near-endless count
 * and maps every position back onto the real list with a modulo, so scrolling wraps around. Each
 * tile is a square whose side is computed once from the screen width. Images come from
 * BitmapCachePool, with a download submitted on a miss.
 */
package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ProductBean;
import tsou.datacache.BitmapCachePool;
import tsou.utils.DensityUtil;

public class PromotionGalleryAdapter extends TsouListAdapter {
	private static String TAG = "PromotionGalleryAdapter";
	
	private int mWidth;
	
	
	public PromotionGalleryAdapter(Context context) {
		super(context);
		// The side is a third of the screen width minus dip2px(50); a 720-pixel-wide display gives
		// 240 minus that amount.
		mWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/3  - DensityUtil.getInstance().dip2px(50);
	}

	@Override
	public int getCount() {
        // An empty list reports 0, so the modulo in getItem, getItemId and getView is never
        // reached with a divisor of zero; otherwise Integer.MAX_VALUE lets the gallery scroll
        // without end.
        return mDataList.size() <= 0 ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * The true number of items, for callers that need it rather than the looped count.
	 */
	public int getRealCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// With 5 items, position 7 maps to item 2 and position 10 maps back to item 0.
		return mDataList.get(position%mDataList.size());
	}

	@Override
	public long getItemId(int position) {
		return position%mDataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, position+"");
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_promotion, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(mWidth, mWidth));

			holder = new ViewHolder();
			holder.mLogo = (ImageView)convertView.findViewById(com.tsou.share.library.R.id.image);
			holder.mTitle = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		int pos = position % mDataList.size();
		ProductBean data = (ProductBean)mDataList.get(pos);
		holder.mTitle.setText(data.getTitle());
		
		Bitmap bitmap = BitmapCachePool.getBitmap(data.getLogo());
		// A miss clears the image, so a recycled cell shows no old picture while the download runs.
		if (bitmap != null) {
			holder.mLogo.setImageBitmap(bitmap);
		}else {
			holder.mLogo.setImageBitmap(null);
			mBitmapCachePool.submitDownLoadBitmap(data.getLogo(), true, false);
		}
		
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
	}
}
