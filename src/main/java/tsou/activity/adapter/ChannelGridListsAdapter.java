/*
 * Builds grid cells that show a logo, a title and content for several kinds of item: channels,
 * images, companies and news. The caller picks one of four cell layouts by type, a column count, a
 * spacing and an image aspect ratio. The constructor turns these into a fixed logo width. Each
 * newly inflated cell sizes its logo from that width and the ratio. getView then pulls title,
 * content and logo out of whichever bean class the item is, and shows the cached logo or queues it
 * for download.
 */
package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.bean.CompanyBean;
import tsou.bean.ImageBean;
import tsou.bean.NewsBean;
import tsou.datacache.BitmapCachePool;
import tsou.utils.DensityUtil;

public class ChannelGridListsAdapter extends TsouListAdapter
{
    private static final String TAG = "ChannelGridAdapter";
    /**
     * The four TYPE_ values are indexes into RES_ID, so a type outside 0 to 3 makes inflation
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int TYPE_LOGO_FIT_CENTER = 0;
    public static final int TYPE_LOGO_TITLE = 1;
    public static final int TYPE_LOGO_TITLE_CONTENT = 2;
    public static final int TYPE_LOGO_FIT_XY = 3;
    private static final int RES_ID[] = {R.layout.grid_item_logo_fit_center, R.layout.grid_item_logo_title, R.layout.grid_item_logo_title_content, R.layout.grid_item_logo_fit_xy};
    private int mWidth;
    /**
     * Logo height divided by logo width.
     */
    private double mImageRatio = 1;
    private int mType;

    public ChannelGridListsAdapter(Context context, int type, int columnCount, int space, double imageRatio)
    {
        super(context);
        this.mType = type;
        // Example: a 720-pixel display with 3 columns and a space converting to 10 pixels gives
        // 720 / 3 - 10 = 230 pixels; the context must be an Activity.
        mWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / columnCount - DensityUtil.getInstance().dip2px(space);
        mImageRatio = imageRatio;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(RES_ID[mType], null);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
            holder.mTitle = (TextView) convertView.findViewById(com.tsou.share.library.R.id.title);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            // The logo is sized only at inflation, because recycled cells keep these layout
            // params; with a width of 230 and a ratio of 0.75 the height is (int) 172.5 = 172.
            ViewGroup.LayoutParams lp = holder.mLogo.getLayoutParams();
            lp.width = mWidth;
            lp.height = (int) (mWidth * mImageRatio);
            holder.mLogo.setLayoutParams(lp);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        String title, content, logo;
        // Every supported bean exposes the same three fields, so the branches below only differ in
        // which getters they call.
        Object data = mDataList.get(position);
        if (data instanceof ChannelBean)
        {
            ChannelBean channel = (ChannelBean) data;
            title = channel.getTitle();
            content = channel.getDes();
            logo = channel.getLogo();
        }
        else if (data instanceof ImageBean)
        {
            ImageBean imageBean = (ImageBean) data;
            title = imageBean.getTitle();
            content = imageBean.getContent();
            logo = imageBean.getLogo();
        }
        else if (data instanceof CompanyBean)
        {
            CompanyBean company = (CompanyBean) data;
            title = company.getTitle();
            content = company.getContent();
            logo = company.getLogo();
        }
        else if (data instanceof NewsBean)
        {
            NewsBean newsBean = (NewsBean) data;
            title = newsBean.getTitle();
            content = newsBean.getContent();
            logo = newsBean.getLogo();
        }
        else
        {
            Log.v(TAG, "invalid data");
            // An item of any other class returns the view as it was, without rebinding any of its
            // fields.
            return convertView;
        }

        holder.mTitle.setText(title);
        holder.mContent.setText(content);
        Log.v(TAG, "title:" + title + " content:" + content + " logo:" + logo);
        // A null logo skips both the cache lookup and the download.
        if (logo != null)
        {
            Bitmap bitmap = BitmapCachePool.getBitmap(logo);
            if (bitmap == null)
            {
                holder.mLogo.setImageBitmap(null);
                mBitmapCachePool.submitDownLoadBitmap(logo, true, false);
            }
            else
            {
                holder.mLogo.setImageBitmap(bitmap);

            }
        }
        else
        // logo为null时要清空上一幅图的内容
        {
            holder.mLogo.setImageBitmap(null);
        }
        return convertView;
    }

    class ViewHolder
    {
        private ImageView mLogo;
        private TextView mTitle;
        private TextView mContent;
    }
}
