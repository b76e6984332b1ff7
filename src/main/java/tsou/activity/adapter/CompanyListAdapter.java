/*
 * Binds the CompanyBean entries of the inherited data list to list_item_company rows, showing
 * title, phone, address, a distance from the device's last GPS fix and a logo. A recycled row is
 * reused through its ViewHolder tag, so every field is rewritten on each call and nothing from an
 * earlier company carries over. The logo is read from the shared BitmapCachePool cache, and a miss
 * queues a download on the inherited pool.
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
import tsou.bean.CompanyBean;
import tsou.datacache.BitmapCachePool;
import tsou.gps.Gps;
import tsou.utils.HelpClass;

public class CompanyListAdapter extends TsouListAdapter {
	private static String TAG = "CompanyListAdapter";

	public CompanyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_company, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.mainlist_img);
			holder.mTitle = (TextView) convertView.findViewById(R.id.mainlist_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.mainlist_date);
			holder.mRange = (TextView) convertView.findViewById(R.id.mainlist_range);
			holder.mAddress = (TextView) convertView.findViewById(R.id.mainlist_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast assumes every entry in mDataList is a CompanyBean, and the position given by
		// the list view must be in range.
		CompanyBean data = (CompanyBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mDate.setText("电话：" + data.getTel());
		holder.mAddress.setText("地址：" + data.getAddress());
		// A company without maplat or maplng shows no distance; present values must be parseable
		// numbers, else Double.valueOf throws and the row fails to render.
		if (HelpClass.isEmpty(data.getMaplat()) || HelpClass.isEmpty(data.getMaplng())) {
			holder.mRange.setText("");
		} else {
			double destinationLat = Double.valueOf(data.getMaplat());
			double destinationLng = Double.valueOf(data.getMaplng());
			double lat1 = Gps.sLatitude;
			double lon1 = Gps.sLongitude;
			// The company's coordinates go first and the static Gps fields second. The text is the
			// raw double followed by "km" with no rounding, so a result of 2.5 gives "2.5km".
			double distance = HelpClass.distance(destinationLat, destinationLng, lat1, lon1);
			holder.mRange.setText(distance + "km");
		}
		String image_url = data.getLogo();
		Bitmap bitmap = BitmapCachePool.getBitmap(image_url);
		// The cache result is set even when it is null, which clears a logo left in a recycled row
		// until its download arrives.
		holder.mImage.setImageBitmap(bitmap);
		if (bitmap == null) {
			mBitmapCachePool.submitDownLoadBitmap(image_url);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private TextView mDate;
		private TextView mRange;
		private TextView mAddress;
	}
}
