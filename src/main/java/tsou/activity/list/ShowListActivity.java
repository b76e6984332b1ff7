/*
 * Lists shows for the inherited mId in pages of 12 and opens a tapped show in the shared
 * WebMessage screen.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.WebMessage;
import tsou.activity.adapter.ShowListAdapter;
import tsou.bean.ShowBean;

/**
 * 类描述：    展示列表
 */
public class ShowListActivity extends TsouListActivity {

	@Override
	protected void initData() {
		super.initData();

		// The inherited mId selects which shows are listed; "&area=" and "&page=" may be appended
		// by the base class.
		String url = "Show_List"
				+ "?id=" + mId
				+ "&size=12";
		Type type = new TypeToken<ArrayList<ShowBean>>() {
		}.getType();
		setRequestParams(url, type);

	}

	@Override
	protected void initView() {
		super.initView();

		setAdapter(new ShowListAdapter(this));
	}

	@Override
	protected void onItemClick(Object bean) {
		super.onItemClick(bean);

		ShowBean data = (ShowBean) bean;

		Intent intent = new Intent();
		intent.putExtra("Id", data.getId());
		intent.putExtra("Type", mType);
		intent.putExtra("TypeId", mTypeId);
		intent.putExtra("HeaderTitle", mTitle);
		intent.putExtra("Title", data.getTitle());
		// RequestStr "Show" tells WebMessage which request prefix to use. The time extra joins
		// start and end, for example "a ~ b".
		intent.putExtra("RequestStr", "Show");
		intent.putExtra("Image", data.getLogo());
		intent.putExtra("ShowStatus", data.getStatus());
		intent.putExtra("ShowTime", data.getStarttime() + " ~ " + data.getEndtime());
		intent.putExtra("ShowMaster", data.getMaster());
		intent.setClass(ShowListActivity.this, WebMessage.class);
		startActivity(intent);
	}

}
