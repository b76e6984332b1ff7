/*
 * Feeds a Gallery banner of advertisement images that appears to loop without end. getCount
 * reports Integer.MAX_VALUE whenever there is at least one ad. Every position is folded back onto
 * the real list with a modulo, so the banner cycles through the ads. Images come from the bitmap
 * cache, and a placeholder is shown while a missing one is being downloaded.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.AdvertisingBean;
import tsou.constant.CONST;
import tsou.datacache.BitmapCachePool;
import tsou.utils.DensityUtil;

public class BannerItemAdapter extends TsouListAdapter
{
    private static String TAG = "BannerItemAdapter";

    public BannerItemAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getCount()
    {
        // With no ads the count is 0, so the Gallery never calls getItem or getView, which would
        // otherwise divide by zero in the modulo.
        if (mDataList.size() <= 0)
        {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Real number of ads, for callers that need it instead of the very large count reported to the
     * Gallery.
     */
    public int getRealCount()
    {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // With 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
        return mDataList.get(position % mDataList.size());
    }

    @Override
    public long getItemId(int position)
    {
        return position % mDataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Log.i(TAG, "" + position);
        ViewHolder holder = null;
        if (convertView == null)
        {
            // The row is a bare ImageView, so the holder only wraps that view itself.
            convertView = new ImageView(parent.getContext());
            holder = new ViewHolder();
            holder.mLogo = (ImageView) convertView;
            holder.mLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            // The height defaults to 300 dip converted to pixels and becomes MATCH_PARENT for home
            // channel styles 2, 3 and 4.
            int h = DensityUtil.getInstance().dip2px(300);
            if (CONST.HOME_CHANNEL_STYLE == 2 || CONST.HOME_CHANNEL_STYLE == 3 || CONST.HOME_CHANNEL_STYLE == 4)
            {
                h = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        AdvertisingBean data = (AdvertisingBean) mDataList.get(position % mDataList.size());
        Bitmap bitmap = BitmapCachePool.getBitmap(data.getLogo());
        if (bitmap != null)
        {
            holder.mLogo.setImageBitmap(bitmap);
        }
        else
        {
            // Shows the placeholder so a recycled view does not keep another ad's image, then
            // queues the download of this logo.
            holder.mLogo.setImageResource(R.drawable.list_image_bg);
            mBitmapCachePool.submitDownLoadBitmap(data.getLogo(), true, false);
        }
        return convertView;
    }

    class ViewHolder
    {
        private ImageView mLogo;
    }
}
