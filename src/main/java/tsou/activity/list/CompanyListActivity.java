/*
 * Lists the companies in channel mId, twelve per page, and sends the last known GPS coordinates
 * with the request. A tapped company opens in WebMessage. The detail intent carries the company's
 * own map position and the fixed request prefix "Company".
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.WebMessage;
import tsou.activity.adapter.CompanyListAdapter;
import tsou.bean.CompanyBean;
import tsou.gps.Gps;

/**
 * 公司列表
 */
public class CompanyListActivity extends TsouListActivity {

	@Override
	protected void initData() {
		super.initData();

		// The coordinates are read once here and built into the URL, so later changes to
		// Gps.sLatitude or Gps.sLongitude do not affect this screen's requests.
		String url = "Company_List?id=" + mId + "&size=12"
				+ "&lat=" + Gps.sLatitude + "&lng=" + Gps.sLongitude;
		Type type = new TypeToken<ArrayList<CompanyBean>>(){}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();
		
		mListView.setDividerHeight(0);
		setAdapter(new CompanyListAdapter(this));
	}
	
	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		
		CompanyBean data = (CompanyBean) itemData;
		Intent intent = new Intent();
		intent.putExtra("Id", data.getId());
		intent.putExtra("Type", mType);
		intent.putExtra("TypeId", mTypeId);
		// The list title becomes the detail page header, while the company's name is its content
		// title.
		intent.putExtra("HeaderTitle", mTitle);
		intent.putExtra("Title", data.getTitle());
		intent.putExtra("Latitude", data.getMaplat());
		intent.putExtra("Longitude", data.getMaplng());
		intent.putExtra("RequestStr", "Company");
		intent.setClass(CompanyListActivity.this, WebMessage.class);
		startActivity(intent);
	}
}
