/*
 * Lists picture sets twelve per page, building the request either from a fixed "RequestStr" extra
 * or from the request prefix CONST maps from mType. The default image type/type id pair uses
 * ImageListDefaultAdapter. Only that pair opens a tapped item in WebMessage. Every other pair uses
 * ImageListAdapter, which is given type, type id and title, and their taps do nothing here.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.WebMessage;
import tsou.activity.adapter.ImageListAdapter;
import tsou.activity.adapter.ImageListDefaultAdapter;
import tsou.bean.ImageBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;

/**
 * 图集列表
 */
public class ImageListActivity extends TsouListActivity {
	private boolean  mIsFixedMenu;
	private String mRequestStr;
	
	@Override
	protected void initData() {
		super.initData();

		//从列表中单独抽取数据
		Intent intent = getIntent();
		mIsFixedMenu = intent.getBooleanExtra("EffectIsFixedData", false);
		mRequestStr = intent.getStringExtra("RequestStr");
		// A missing extra becomes "", so the concatenation below never inserts "null".
		mRequestStr = mRequestStr == null ? "" : mRequestStr;
		
		// In fixed mode the extra must already end where the id goes, since only mId and the size
		// are appended; otherwise a prefix P gives "P_List?id=" + mId + "&size=12".
		String url = mIsFixedMenu ? mRequestStr : CONST.getRequestStr(mType) + "_List?id=";
		url += mId + "&size=" + 12;
		Type type = new TypeToken<ArrayList<ImageBean>>(){}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();
		
		if(mType.equals(TYPE_CONST.IMAGE) && mTypeId.equals(TYPE_CONST.IMAGE_DEFAULT)) {
			mListView.setDividerHeight(0);
			setAdapter(new ImageListDefaultAdapter(this));
		} else {
			mListView.setDividerHeight(0);
			setAdapter(new ImageListAdapter(ImageListActivity.this, mType, mTypeId, mTitle));
		}
		
		// Loading is started here, after the adapter is set.
		mListView.startLoad();
	}
	
	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		
		if(mType.equals(TYPE_CONST.IMAGE) && mTypeId.equals(TYPE_CONST.IMAGE_DEFAULT)) {
			ImageBean data = (ImageBean) itemData;
			Intent intent = new Intent();
			intent.putExtra("Id", data.getIid());
			intent.putExtra("Type", mType);
			intent.putExtra("TypeId", mTypeId);
			intent.putExtra("HeaderTitle", mTitle);
			intent.putExtra("Title", data.getTitle());
			// The detail page always uses the "News" request prefix, whatever mType is.
			intent.putExtra("RequestStr", "News");
			intent.setClass(ImageListActivity.this, WebMessage.class);
			startActivity(intent);
		}
	}
}
