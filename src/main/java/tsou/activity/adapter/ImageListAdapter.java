/*
 * Lays out ImageBean items two to a row in list_item_two_image, each cell showing a logo, a title
 * and a red price with a black "元" suffix. getCount, getItem and getView map row r to items 2r and
 * 2r+1, and setData fills one cell. Tapping a logo opens WebMessage with extras built from the
 * item and from the constructor's type, type id and header title, plus an id field chosen by type.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.WebMessage;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ImageBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.datacache.BitmapCachePool;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;

public class ImageListAdapter extends TsouListAdapter {
	private static String TAG = "ImageListAdapter";
	/**
	 * mType selects which ImageBean id is sent. Through CONST.getRequestStr, it also selects the
	 * request string passed to WebMessage.
	 */
	private String mType;
	private String mTypeId;
	private String mHeaderTitle;

	public ImageListAdapter(Context context, String type, String typeId, String headerTitle) {
		super(context);
		mType = type;
		mTypeId = typeId;
		mHeaderTitle = headerTitle;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mDataList != null) {
			// The row count is the item count divided by two, rounded up. For example, 5 items
			// give 5/2+1 = 3 rows, the last holding one item, and a null list gives 0 rows.
			if (mDataList.size() % 2 == 0) {
				count = mDataList.size() / 2;
			} else {
				count = mDataList.size() / 2 + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the left item of a row, so row 2 maps to item 4; the right item is not reached
		// through getItem.
		return mDataList.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_two_image, null);
			View view1 = convertView.findViewById(R.id.grid1);
			holder.mLogo1 = (ImageView) view1.findViewById(R.id.logo);
			holder.mTitle1 = (TextView) view1.findViewById(com.tsou.share.library.R.id.title);
			holder.mPrice1 = (TextView) view1.findViewById(R.id.price);
			View view2 = convertView.findViewById(R.id.grid2);
			holder.mLogo2 = (ImageView) view2.findViewById(R.id.logo);
			holder.mTitle2 = (TextView) view2.findViewById(com.tsou.share.library.R.id.title);
			holder.mPrice2 = (TextView) view2.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every cell part is made visible first, because a recycled row may have had its second
		// cell hidden when it last showed an odd final item.
		holder.mLogo1.setVisibility(View.VISIBLE);
		holder.mTitle1.setVisibility(View.VISIBLE);
		holder.mPrice1.setVisibility(View.VISIBLE);
		holder.mLogo2.setVisibility(View.VISIBLE);
		holder.mTitle2.setVisibility(View.VISIBLE);
		holder.mPrice2.setVisibility(View.VISIBLE);

		int imagePosition = position * 2;
		setData(imagePosition, holder.mLogo1, holder.mTitle1, holder.mPrice1);
		imagePosition = position * 2 + 1;
		// With 5 items, row 2 asks for index 5, which is past the end, so the right cell is set
		// INVISIBLE and keeps its width.
		if (imagePosition < mDataList.size()) {
			setData(imagePosition, holder.mLogo2, holder.mTitle2, holder.mPrice2);
		} else {
			holder.mLogo2.setVisibility(View.INVISIBLE);
			holder.mTitle2.setVisibility(View.INVISIBLE);
			holder.mPrice2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private void setData(int position, ImageView image, TextView title, TextView price) {
		ImageBean data = (ImageBean) mDataList.get(position);
		title.setText(data.getTitle());
		String imageUrl = data.getLogo();
		String strPrice = data.getPrice2();
		// A null price clears the text, so a recycled cell shows no price of an earlier item.
		if (strPrice != null) {
			price.setVisibility(View.VISIBLE);
			price.setText(getSpannablePrice(strPrice));
		} else {
			price.setText(null);
		}
		// A cache miss puts a null bitmap in the cell and queues a download on the inherited pool.
		// A null logo URL only logs and clears the image.
		if (imageUrl != null) {
			Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
			image.setImageBitmap(bitmap);
			if (bitmap == null) {
				mBitmapCachePool.submitDownLoadBitmap(imageUrl);
			}
		} else {
			Log.e(TAG, "no image logo in position:" + position);
			image.setImageBitmap(null);
		}

		// The item index is stored on the view and read back in onClick, so a click on a recycled
		// cell opens the item the cell currently shows.
		image.setTag(position);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				ImageBean data = (ImageBean) mDataList.get(position);
				// skip to web message
				Intent intent = new Intent();
				intent.putExtra("Title", data.getTitle());
				intent.putExtra("Type", mType);
				intent.putExtra("TypeId", mTypeId);
				intent.putExtra("HeaderTitle", mHeaderTitle);
				intent.putExtra("Latitude", data.getMaplat());
				intent.putExtra("Longitude", data.getMaplng());

				String id = data.getId();
				// With a null mType the plain getId() value is kept. COMPANY also uses getId(),
				// PRODUCT and FIXED_MENU use getProid(), GROUP turns getGid() into a string, and
				// IMAGE or any other type uses getIid().
				if (mType != null) {
					if (mType.equals(TYPE_CONST.COMPANY)) {
						id = data.getId();
					} else if (mType.equals(TYPE_CONST.IMAGE)) {
						id = data.getIid();
					} else if (mType.equals(TYPE_CONST.PRODUCT)) {
						id = data.getProid();
					} else if (mType.equals(TYPE_CONST.GROUP)) {
						id = String.valueOf(data.getGid());
					} else if (mType.equals(TYPE_CONST.FIXED_MENU)) {
						id = data.getProid();
					} else {
						id = data.getIid();
					}
				}
				intent.putExtra("Id", id);
				intent.putExtra("RequestStr", CONST.getRequestStr(mType));
				intent.setClass(v.getContext(), WebMessage.class);
				v.getContext().startActivity(intent);
			}
		});
	}

	private SpannableStringBuilder getSpannablePrice(String price) {
		SpannableStringBuilder str = null;
		// An empty price gives null, which setText shows as no text. Otherwise the price gets a
		// red span and "元" gets a black one.
		if (HelpClass.isEmpty(price)) {
			str = null;
		} else {
			str = UtilString.getStringBuilder(new String[] { price, "元" }, new Object[] { new ForegroundColorSpan(
					Color.RED), new ForegroundColorSpan(Color.BLACK) });
		}
		return str;
	}

	class ViewHolder {
		private ImageView mLogo1;
		private TextView mTitle1;
		private TextView mPrice1;
		private ImageView mLogo2;
		private TextView mTitle2;
		private TextView mPrice2;
	}
}
