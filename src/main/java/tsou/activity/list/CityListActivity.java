/*
 * Shows an unpaged list of cities taken from one of two static, process-wide lists, inland or
 * international, chosen by the "CityType" extra. Tapping a city opens its home page with the
 * city's title and area. The lists in sCityList are filled elsewhere and handed to the adapter by
 * reference, so the screen shows whatever they hold when it is built. Pull-to-refresh and
 * load-more are turned off because this screen makes no request of its own.
 */
package tsou.activity.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.CityHomeActivity;
import tsou.activity.adapter.CityListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.widget.listview.XListView;

public class CityListActivity extends Activity {
	public static final int CITY_TYPE_INLAND = 0;
	public static final int CITY_TYPE_INTERNATIONAL = 1;
	/**
	 * Number of city types; it sizes sCityList, so each type constant must stay below it.
	 */
	public static final int CITY_TYPE_MAX = 2;
	
	public static final int MIN_CITY_COUNT = 4;
	private static final String TAG = "CityListActivity";
	
	/**
	 * 列表
	 */
	private XListView mCityList;
	/**
	 * 适配器
	 */
	private CityListAdapter mCityListAdapter;
	/**
	 * 城市类型
	 */
	private int mCityType = CITY_TYPE_INLAND;
	
	private String mTitle = "";
	
	/**
	 * 0表示国内，1表示国外
	 */
	public static List[] sCityList = new List[CITY_TYPE_MAX];
	static {
		// Both lists start empty, so a type that was never filled shows an empty list rather than
		// hitting null.
		sCityList[CITY_TYPE_INLAND] = new ArrayList<ChannelBean>();
		sCityList[CITY_TYPE_INTERNATIONAL] = new ArrayList<ChannelBean>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to the inland list when the extra is absent.
		mCityType = getIntent().getIntExtra("CityType", CITY_TYPE_INLAND);
        mTitle = getIntent().getStringExtra("Title");
		setContentView(R.layout.activity_city_list);
		
		initView();
	}

	private void initView() {
		//头
		View header = findViewById(com.tsou.share.library.R.id.header);
		View btnBack = header.findViewById(R.id.header_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvTitle = (TextView) header.findViewById(R.id.header_title);
		tvTitle.setText(mTitle);
		
		header.findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);
		
		//地市列表
		mCityList = (XListView) findViewById(R.id.list);
		mCityList.setPullLoadEnable(false);
		mCityList.setPullRefreshEnable(false);
		
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				XListView list = (XListView) parent;
				int headerCount = list.getHeaderViewsCount();
				// The click position counts the list's header views, so the header count is
				// subtracted to get the data index; with one header, position 1 is item 0.
				int index = position - headerCount;
				// Taps on header rows give a negative index and are ignored.
				if(index < 0 || index >= list.getCount()) {
					Log.v(TAG, "Invalid position:" + index + " headerCount:" + headerCount);
					return;
				}
				Adapter adapter = parent.getAdapter();
				// Once header views are added, ListView wraps the adapter in
				// HeaderViewListAdapter; unwrapping it lets getItem use the header-free index
				// computed above.
				if(adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				
				ChannelBean data = (ChannelBean) adapter.getItem(index);
				Intent intent = new Intent(CityListActivity.this, CityHomeActivity.class);
				intent.putExtra("Title", data.getTitle());
				intent.putExtra("Area", data.getArea());
				startActivity(intent);
			}
		});
		
		mCityListAdapter = new CityListAdapter(CityListActivity.this);
		// The static list itself is passed, not a copy made here.
		mCityListAdapter.setData(sCityList[mCityType]);
		mCityList.setAdapter(mCityListAdapter);
	}
}
