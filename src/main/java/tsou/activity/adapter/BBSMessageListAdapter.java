/*
 * Fills rows of a message list from BBSMessageListBean items held in the inherited mDataList. Each
 * row is inflated once and then reused through the HolderView stored in its tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.BBSMessageListBean;

public class BBSMessageListAdapter extends TsouListAdapter
{

    public BBSMessageListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The holder keeps the three looked-up views, so recycled rows skip findViewById.
        HolderView holderView;
        if (convertView == null)
        {
            holderView = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bbs_message, null);
            holderView.mDate = (TextView) convertView.findViewById(R.id.bbsmessage_list_style_date);
            holderView.mTitle = (TextView) convertView.findViewById(R.id.bbsmessage_list_style_title);
            holderView.mNickname = (TextView) convertView.findViewById(R.id.bbsmessage_list_style_userName);
            convertView.setTag(holderView);
        }
        else
        {
            holderView = (HolderView) convertView.getTag();
        }
        // Content goes into the title view, btitle into the date view and regtime into the
        // nickname view.
        BBSMessageListBean data = (BBSMessageListBean) mDataList.get(position);
        holderView.mTitle.setText(data.getContent());
        holderView.mDate.setText(data.getBtitle());
        holderView.mNickname.setText(data.getRegtime());
        return convertView;
    }

    class HolderView
    {
        /** 标题 **/
        public TextView mTitle;
        public TextView mDate;
        /** 用户名 **/
        public TextView mNickname;

    }

}
