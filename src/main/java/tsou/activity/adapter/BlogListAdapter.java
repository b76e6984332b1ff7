/*
 * Lists blog entries, one row per BlogBean, showing each entry's title and registration time in
 * the collection list item layout. Rows are inflated once and reused through the ViewHolder kept
 * in their tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.BlogBean;

public class BlogListAdapter extends TsouListAdapter
{
    private static String TAG = "BlogAdapter";

    public BlogListAdapter(Context context)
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.collection_item_title);
            holder.mDate = (TextView) convertView.findViewById(R.id.collection_item_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebinds both text views on every call, so a recycled row never keeps the previous
        // entry's text.
        BlogBean data = (BlogBean) mDataList.get(position);
        holder.mTitle.setText(data.getTitle());
        holder.mDate.setText(data.getRegtime());
        return convertView;
    }

    class ViewHolder
    {
        private TextView mTitle;
        private TextView mDate;
    }
}
