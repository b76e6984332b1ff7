/*
 * Supplies Gallery cells for channels, each with a logo and a title, sized so that three cells
 * span the screen width. The cell width is computed once in the constructor from the display.
 * Logos are taken from the bitmap cache or queued for download.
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
import tsou.bean.ChannelBean;
import tsou.datacache.BitmapCachePool;

public class ChannelGalleryAdapter extends TsouListAdapter
{
    private static String TAG = "ChannelGalleryAdapter";

    private int mWidth;

    public ChannelGalleryAdapter(Context context)
    {
        super(context);
        // The context must be an Activity for this cast; on a 720-pixel-wide display each cell is
        // 720 / 3 = 240 pixels wide.
        mWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Log.i(TAG, "" + position);
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_main_home, null);
            // The width is applied only at inflation, and recycled cells keep it.
            convertView.setLayoutParams(new Gallery.LayoutParams(mWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new ViewHolder();
            holder.mLogo = (ImageView) convertView.findViewById(com.tsou.share.library.R.id.image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ChannelBean data = (ChannelBean) mDataList.get(position);
        holder.mTitle.setText(data.getTitle());
        Bitmap bitmap = BitmapCachePool.getBitmap(data.getLogo());
        if (bitmap != null)
        {
            holder.mLogo.setImageBitmap(bitmap);
        }
        else
        {
            // Clears the image so a recycled cell does not show another channel's logo while this
            // one downloads.
            holder.mLogo.setImageBitmap(null);
            mBitmapCachePool.submitDownLoadBitmap(data.getLogo(), true, false);
        }
        return convertView;
    }

    class ViewHolder
    {
        private TextView mTitle;
        private ImageView mLogo;
    }
}
