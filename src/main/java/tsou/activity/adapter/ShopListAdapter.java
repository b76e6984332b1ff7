/*
 * Binds merchant rows (ShopBean) with company name, logo, address, a tappable phone number and an
 * indicator icon. Views are reused through a ViewHolder stored in the tag. Logos come from
 * BitmapCachePool, with a download submitted on a miss.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ShopBean;
import tsou.datacache.BitmapCachePool;

/*
 * 商家信息的适配器
 */
public class ShopListAdapter extends TsouListAdapter {
	private static String TAG = "ShopListAdapter";

	public ShopListAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(parent.getContext()).inflate(
							R.layout.list_item_shop, null);
			holder.mLogo = (ImageView) convertView
					.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView
					.findViewById(com.tsou.share.library.R.id.title);
			holder.mPhone = (TextView) convertView
					.findViewById(R.id.phone);
			holder.mAddress = (TextView)convertView.findViewById(R.id.address);
			holder.mIndicator = (ImageView)convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBean data = (ShopBean)mDataList.get(position);
		holder.mTitle.setText(data.getCompany());
		holder.mPhone.setText(data.getPhone());
		// Linkify turns the phone text into links and LinkMovementMethod makes them respond to
		// taps. Both run on every bind, because setText replaces the spans from the earlier bind.
		Linkify.addLinks(holder.mPhone, Linkify.ALL);
		holder.mPhone.setMovementMethod(LinkMovementMethod.getInstance());
		holder.mAddress.setText(data.getAddress());
		// The indicator shows only when getShop() is "1". INVISIBLE keeps its space so rows line
		// up, and both branches set the state so a recycled row never keeps a stale one.
		if(data.getShop().equals("1")){
			holder.mIndicator.setVisibility(View.VISIBLE);
		}
		else {
			holder.mIndicator.setVisibility(View.INVISIBLE);
		}
		String image_url = data.getCompanylogo();
		Bitmap bitmap = BitmapCachePool.getBitmap(image_url);
		// A cache miss sets null, which clears a recycled logo before the download is submitted.
		holder.mLogo.setImageBitmap(bitmap);
		if (bitmap == null)
			mBitmapCachePool.submitDownLoadBitmap(image_url, true, true,
					true);

		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPhone;
		private TextView mAddress;
		private ImageView mIndicator;
	}
}
