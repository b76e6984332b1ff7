/*
 * Builds grid cells for home channels, each with an image and a title. The layout at inflation
 * depends on CONST.IS_SHOW_HOME_CHANNEL_TITLE. Each bind shows the title, then either loads the
 * cached logo or clears the image and queues a download. When titles are turned off, the title is
 * hidden only after a cached image has been set.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.datacache.BitmapCachePool;

public class ChannelVerticalGridAdapter extends TsouListAdapter
{
    private static final String TAG = "ChannelGridAdapter";

    public ChannelVerticalGridAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            int resId = R.layout.grid_item_vertical_channel;
            // The flag is read only at inflation; recycled cells keep the layout chosen then.
            if (CONST.IS_SHOW_HOME_CHANNEL_TITLE)
            {
                resId = R.layout.grid_item_vertical_channel_show_title;
            }
            convertView = LayoutInflater.from(parent.getContext()).inflate(resId, null);
            holder.mChannelImage = (ImageView) convertView.findViewById(com.tsou.share.library.R.id.image);
            holder.mChannelTitle = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions map one to one onto mDataList, unlike the three-per-row adapter.
        ChannelBean data = (ChannelBean) mDataList.get(position);
        holder.mChannelTitle.setText(data.getTitle());
        holder.mChannelTitle.setVisibility(View.VISIBLE);
        String imageUrl = data.getLogo();
        if (imageUrl != null)
        {
            Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
            if (bitmap == null)
            {
                // Clears the old image so a recycled cell does not show the wrong channel while
                // this logo downloads.
                holder.mChannelImage.setImageBitmap(null);
                mBitmapCachePool.submitDownLoadBitmap(imageUrl, true, false);
            }
            else
            {
                holder.mChannelImage.setImageBitmap(bitmap);
                // Hides the title only once an image is present; each bind shows it again first,
                // so a recycled view without an image keeps its title.
                if (!CONST.IS_SHOW_HOME_CHANNEL_TITLE)
                {
                    holder.mChannelTitle.setVisibility(View.INVISIBLE);
                }
            }
        }
        else
        // logo为null时要清空上一幅图的内容
        {
            holder.mChannelImage.setImageBitmap(null);
        }
        return convertView;
    }

    class ViewHolder
    {
        private ImageView mChannelImage;
        private TextView mChannelTitle;
    }
}
