/*
 * Lists the child channels of channel mId in a single request and routes a tapped channel to the
 * screen Skip picks for it. When the type id is MENU_LIST_ADD_ALL, the first row instead opens the
 * current channel itself in MenuActivity with the fixed-data flag. It passes along this screen's
 * type, type id, title, id and area.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.MenuActivity;
import tsou.activity.Skip;
import tsou.activity.adapter.ColumnListAdapter;
import tsou.bean.ChannelBean;
import tsou.constant.TYPE_CONST;

/**
 * 栏目分类
 */
public class ColumnClassifyListActivity extends TsouListActivity {

	@Override
	protected void initData() {
		super.initData();
		
		String url = "Channel_List?id=" + mId;
		Type type = new TypeToken<ArrayList<ChannelBean>>(){}.getType();
		setRequestParams(url, type, false);
	}

	@Override
	protected void initView() {
		super.initView();
		
		setAdapter(new ColumnListAdapter(this));
	}
	
	@Override
	protected void onItemClick(Object itemData, int position) {
		super.onItemClick(itemData, position);
		
		Intent intent = new Intent();
		// Row 0 is only special in MENU_LIST_ADD_ALL mode; in every other mode it is an ordinary
		// channel.
		if(this.mTypeId.equals(TYPE_CONST.MENU_LIST_ADD_ALL) && position == 0) {
			intent.putExtra("EffectIsFixedData", true);
			intent.putExtra("Type", mType);
			intent.putExtra("TypeId", mTypeId);
			intent.putExtra("Title", mTitle);
			intent.putExtra("Id", mId);
			intent.putExtra("Area", mArea);
			
			intent.setClass(ColumnClassifyListActivity.this, MenuActivity.class);
		} else {
			ChannelBean data = (ChannelBean) itemData;
			// Skip builds the whole intent, replacing the empty one made above.
			intent = Skip.getSkipIntent(this, data, mArea);
		}
		
		startActivity(intent);
	}
}
