/*
 * Lists home channels, each with an icon, a title and a description. The row layout is chosen at
 * inflation from CONST.HOME_CHANNEL_LIST_STYLE. Custom channels get a built-in icon picked by
 * their type id. All other channels load their logo through the inherited setImage.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;

public class ChannelAdapter extends TsouListAdapter
{
    private static final String TAG = "ChannelAdapter";

    public ChannelAdapter(Context context)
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
            int resId = R.layout.list_item_channel_main;
            // The style is read only when a row is inflated; recycled rows keep the layout they
            // were created with.
            if (CONST.HOME_CHANNEL_LIST_STYLE == 1)
            {
                resId = R.layout.list_item_channel_main_no_logo_padding;
            }
            convertView = LayoutInflater.from(parent.getContext()).inflate(resId, null);
            // Image and title ids come from the shared library's R, while description is looked up
            // in the app's own R.
            holder.mChannelImage = (ImageView) convertView.findViewById(com.tsou.share.library.R.id.image);
            holder.mChannelTitle = (TextView) convertView.findViewById(com.tsou.share.library.R.id.title);
            holder.mChannelDescription = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        ChannelBean data = (ChannelBean) mDataList.get(position);
        holder.mChannelTitle.setText(data.getTitle());
        holder.mChannelDescription.setText(data.getDes());
        // Custom channels do not use a remote logo: the personal type id gets main_tab_btn0 and
        // every other custom type gets main_tab_btn1.
        if (data.getType().equals(TYPE_CONST.CUSTOM))
        {
            if (data.getTypeid().equals(TYPE_CONST.CUSTOM_PERSONAL))
            {
                holder.mChannelImage.setImageResource(R.drawable.main_tab_btn0);
            }
            else
            {
                holder.mChannelImage.setImageResource(R.drawable.main_tab_btn1);
            }
        }
        else
        {
            // Non-custom channels load their logo through the base class helper, passing the same
            // two flags the other adapters pass to submitDownLoadBitmap.
            setImage(data.getLogo(), holder.mChannelImage, true, false);
        }
        return convertView;
    }

    class ViewHolder
    {
        private TextView mChannelTitle;
        private TextView mChannelDescription;
        private ImageView mChannelImage;
    }
}
