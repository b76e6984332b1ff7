/*
 * Binds MainMessageBean messages to comment rows with three text views, reusing inflated views
 * through a HolderView stored in the view tag. The view field named title shows the message
 * content, date shows the uid, and nickname shows the registration time.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.MainMessageBean;

public class WebMessageCommentListAdapter extends TsouListAdapter
{

    public WebMessageCommentListAdapter(Context context)
    {
        super(context);
    }

    /**
     * Every bind resets all three texts, so a recycled row keeps none of the previous message's
     * values.
     */
    public View getView(int position, View convertView, ViewGroup parent)

    {
        HolderView holder = null;
        if (convertView == null)
        {
            holder = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_web_message_comment, null);
            if (holder.date == null)
            {
                holder.date = (TextView) convertView
                        .findViewById(R.id.mainmessage_list_style_date);
            }
            if (holder.title == null)
            {
                holder.title = (TextView) convertView
                        .findViewById(R.id.mainmessage_list_style_title);
            }
            if (holder.nickname == null)
            {
                holder.nickname = (TextView) convertView
                        .findViewById(R.id.mainmessage_list_style_userName);
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (HolderView) convertView.getTag();
        }

        MainMessageBean data = (MainMessageBean) mDataList.get(position);

        holder.title.setText(data.getContent());
        // A null or empty uid clears the field instead of leaving the recycled row's earlier text.
        if (data.getUid() != null && !data.getUid().equals(""))
        {
            holder.date.setText(data.getUid());
        }
        else
        {
            holder.date.setText("");
        }
        // The view held in nickname receives the registration time, not a user name.
        holder.nickname.setText(data.getRegtime());

        return convertView;
    }

    /**
     * Caches the three child views looked up when a row is first inflated.
     */
    class HolderView
    {
        public TextView  date;
        public TextView  title;
        public TextView  nickname;
    }

}
