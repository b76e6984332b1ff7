/*
 * Shows the "More" tab as a list of fixed shortcut entries and opens the one tapped. The
 * overridden TsouActivity hooks set the layout, enable back interception, bind a ChannelAdapter to
 * the list and fill it with five CUSTOM-type ChannelBeans. A tap maps the row back to its bean and
 * hands that bean to Skip.skipActivity.
 */
package tsou.activity;

import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import tsou.activity.adapter.ChannelAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.TYPE_CONST;

public class MainMoreActivity extends TsouActivity implements AdapterView.OnItemClickListener  {
	
	private static final String TAG = "MainMoreActivity";

	/** 
	 * 个人中心、设置、搜索、购物车、我的订单 
	 */
	private ListView mListView;
	private ChannelAdapter mListAdapter;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main_more);
	}

	@Override
	protected void initData() {
		super.initData();

		mEnableBackIntercept = true;
	}

	@Override
	protected void initView() {
		super.initView();
		this.mTvHeaderTitle.setText("更多");
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mListAdapter = new ChannelAdapter(this);
		mListView.setAdapter(mListAdapter);
		
	}

	@Override
	protected void getData() {
		super.getData();
		/**
		 * 个人中心
		 */
        ChannelBean dataPersonalCenter = new ChannelBean();
        // Type CUSTOM plus a type id is what identifies each entry once the bean reaches
        // Skip.skipActivity on a click.
        dataPersonalCenter.setType(TYPE_CONST.CUSTOM);
        dataPersonalCenter.setTypeid(TYPE_CONST.CUSTOM_PERSONAL);
        dataPersonalCenter.setTitle("个人中心");
        dataPersonalCenter.setDes("我的资料、资讯评论、商品评论、论坛回复、我的收藏");
        this.mListAdapter.addData(dataPersonalCenter);
		/**
		 * 设置
		 */
        ChannelBean dataSettings = new ChannelBean();
        dataSettings.setType(TYPE_CONST.CUSTOM);
        dataSettings.setTypeid(TYPE_CONST.CUSTOM_SETTINGS);
        dataSettings.setTitle("设置");
        dataSettings.setDes("关于我们、新手帮助、意见反馈、新版本检测");
        this.mListAdapter.addData(dataSettings);
		
		/**
		 * 搜索
		 */
        ChannelBean dataSearch = new ChannelBean();
        dataSearch.setType(TYPE_CONST.CUSTOM);
        dataSearch.setTypeid(TYPE_CONST.CUSTOM_SEARCH);
        dataSearch.setTitle("搜索");
        // Entries without a subtitle get an empty description rather than none.
        dataSearch.setDes("");
        this.mListAdapter.addData(dataSearch);

		/**
		 * 购物车
		 */
        ChannelBean dataCart = new ChannelBean();
        dataCart.setType(TYPE_CONST.CUSTOM);
        dataCart.setTypeid(TYPE_CONST.CUSTOM_CART);
        dataCart.setTitle("购物车");
        dataCart.setDes("");
        this.mListAdapter.addData(dataCart);

		/**
		 * 我的订单
		 */
        ChannelBean dataOrder = new ChannelBean();
        dataOrder.setType(TYPE_CONST.CUSTOM);
        dataOrder.setTypeid(TYPE_CONST.CUSTOM_ORDER);
        dataOrder.setTitle("我的订单");
        dataOrder.setDes("");
        this.mListAdapter.addData(dataOrder);
        
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView listView = (ListView) parent;
		// Click positions count header views, so they are subtracted first; e.g. with one header,
		// position 2 is adapter item 1.
		int headerCount = listView.getHeaderViewsCount();
		position -= headerCount;
		// A negative result means a header was tapped, which is only logged.
		if (position >= 0 && position < listView.getCount()) {
			Adapter adapter = parent.getAdapter();
			// With headers, the list wraps the adapter, and the wrapper's positions include the
			// headers; unwrapping it lets the adjusted position index the ChannelAdapter directly.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
			}
			ChannelBean data = (ChannelBean)adapter.getItem(position);
			Skip.skipActivity(this, data);
			
		} else {
			Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerCount);
		}
	}
}
