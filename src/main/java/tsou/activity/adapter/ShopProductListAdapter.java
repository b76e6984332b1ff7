/*
 * Binds SoftShopProductBean products to rows showing a title, price, description and logo, reusing
 * row views through a tagged ViewHolder. The logo is read from the static BitmapCachePool cache.
 * On a miss, a download is submitted to the inherited pool, whose finish callback in
 * TsouListAdapter refreshes the list so the row is bound again with the cached image.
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
import tsou.bean.SoftShopProductBean;
import tsou.datacache.BitmapCachePool;

public class ShopProductListAdapter extends TsouListAdapter
{
    private static String TAG = "ShopProductListAdapter";

    class ViewHolder
    {
        private TextView  mTitle;
        private ImageView mLogo;
        private TextView  mPrice;
        private TextView  mDescription;
    }

    public ShopProductListAdapter(Context context)
    {
        super(context);
    }

    /**
     * Inflates and caches the child views only for a new row; recycled rows reuse the holder
     * stored in the view tag.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_shop_product, null);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
            holder.mTitle = (TextView) convertView
                    .findViewById(com.tsou.share.library.R.id.title);
            holder.mPrice = (TextView) convertView.findViewById(R.id.price);
            holder.mDescription = (TextView) convertView
                    .findViewById(R.id.description);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        SoftShopProductBean data = (SoftShopProductBean) mDataList
                .get(position);
        holder.mTitle.setText(data.getTitle());
        holder.mPrice.setText(data.getPrice());
        holder.mDescription.setText(data.getDes());

        String imageUrl = data.getLogo();
        // Looks up the shared static cache by URL; null means not yet downloaded.
        Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
        // Set even when null so a recycled row does not keep the previous product's logo while the
        // new one loads.
        holder.mLogo.setImageBitmap(bitmap);
        if (bitmap == null)
        {
            // Uses the four-argument overload with every flag true, unlike setImage in the base
            // class, which passes two caller-chosen flags.
            mBitmapCachePool
                    .submitDownLoadBitmap(imageUrl, true, true, true);
        }

        return convertView;
    }
}
