/*
 * Binds ShowBean items to rows showing an image, a status, a title, a start-to-end time range and
 * a master name, recycling views through a tagged ViewHolder. The status text also picks its
 * colour. The image comes from the static BitmapCachePool cache; on a miss, a download is
 * submitted and the base adapter's finish callback refreshes the list so the row rebinds with the
 * cached image.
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
import tsou.bean.ShowBean;
import tsou.datacache.BitmapCachePool;

public class ShowListAdapter extends TsouListAdapter
{
    private static String TAG = "ShowListAdapter";
    class ViewHolder
    {
        private ImageView mImage;
        private TextView  mStatus;
        private TextView  mTitle;
        private TextView  mTime;
        private TextView  mMaster;
    }

    public ShowListAdapter(Context context)
    {
        super(context);
    }

    /**
     * Each call rebinds every field, because a recycled view still carries the previous item's
     * text, colour and image.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_show, null);
            holder.mImage = (ImageView) convertView
                    .findViewById(com.tsou.share.library.R.id.image);
            holder.mStatus = (TextView) convertView.findViewById(R.id.status);
            holder.mTitle = (TextView) convertView
                    .findViewById(com.tsou.share.library.R.id.title);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mMaster = (TextView) convertView.findViewById(R.id.master);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ShowBean data = (ShowBean) mDataList.get(position);
        String status = data.getStatus();
        holder.mStatus.setText(status);
        // Only the exact status string "未结束" is shown in red; every other value, including an
        // empty one, is grey. The status must not be null, or equals throws.
        if (status.equals("未结束"))
        {
            holder.mStatus.setTextColor(parent.getContext().getResources()
                    .getColor(R.color.red));
        }
        else
        {
            holder.mStatus.setTextColor(parent.getContext().getResources()
                    .getColor(R.color.gray_Color));
        }
        holder.mTitle.setText(data.getTitle());
        // Start and end are joined with " ~ ", so "9:00" and "17:00" show as "9:00 ~ 17:00".
        holder.mTime.setText(data.getStarttime() + " ~ " + data.getEndtime());
        holder.mMaster.setText(data.getMaster());

        String imageUrl = data.getLogo();
        Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
        // A null bitmap clears the image until the download finishes and the list is refreshed.
        holder.mImage.setImageBitmap(bitmap);
        if (bitmap == null)
        {
            // Uses the one-argument overload, unlike the product adapter, which passes explicit
            // flags.
            mBitmapCachePool.submitDownLoadBitmap(imageUrl);
        }
        return convertView;
    }
}
