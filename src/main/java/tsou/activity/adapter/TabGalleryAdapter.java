/*
 * Binds ChannelBean channels to tab views that show only the channel title, reusing inflated views
 * through a tagged ViewHolder.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;

public class TabGalleryAdapter extends TsouListAdapter
{
    private static String TAG = "TabGalleryAdapter";

    class ViewHolder
    {
        private TextView mTitle;
    }

    public TabGalleryAdapter(Context context)
    {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Logs the position on every bind, so scrolling the gallery writes one log line per
        // displayed tab.
        Log.i(TAG, position + "");
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.tab_gallery, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView
                    .findViewById(com.tsou.share.library.R.id.title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items must be ChannelBean; any other object in the list fails this cast.
        ChannelBean channel = (ChannelBean) mDataList.get(position);
        holder.mTitle.setText(channel.getTitle());
        return convertView;
    }
}
