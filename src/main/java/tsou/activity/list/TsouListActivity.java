/*
 * Base list screen that loads server data page by page into an XListView. Subclasses call
 * setRequestParams in initData and setAdapter in initView. The base starts with getData, which
 * calls refresh(). Each load-more callback runs getListData, which adds the next page number,
 * parses the reply into the given Type and appends the rows to the adapter. Row taps and long
 * presses are mapped past header views to adapter items and passed to the onItemClick(Object) and
 * onItemLongClick(Object) hooks.
 */
package tsou.activity.list;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.List;

import tsou.activity.MainActivity;
import tsou.activity.TsouActivity;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.widget.listview.XListView;

/**
 *	类描述：列表基类
 */
public class TsouListActivity extends TsouActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "TsouListActivity";
	
	/**
	 * Each of these is read from the launching intent in initData and defaults to "" when absent.
	 */
	protected String mType,// 上次页面的类型
					mTypeId,//上次页面传递的id
					mArea;// 区域

	private TsouListAdapter mListAdapter;// 适配器
	
	private String mUrl = "";//请求url
	private Type mDataType;//返回结果类型
	/**
	 * When false, a single request loads the whole list and load-more is finished after the first
	 * reply.
	 */
	private boolean mHasPage;
	
	protected View mVSearch;
	protected EditText mEtSearchKeyword;
	protected Button mBtnSearch;
	protected TextView mTvListTitle;
	protected XListView mListView;
	protected View mVFooter;
	protected TextView mTvFooterTitle;
	protected Button mBtnFooterBtn;
	
	private TsouAsyncTask mTaskGetListData;
	
	@Override
	protected void setContentView() {
		int resId = R.layout.activity_list;
		// The layout depends on mHasFooterComments, so a subclass has to set that flag before this
		// method runs.
		if(mHasFooterComments){
			resId =  R.layout.activity_list_has_report;
		}
		mMainView = LayoutInflater.from(this).inflate(resId, null);
		setContentView(mMainView);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		Intent intent = getIntent();
		mType = intent.getStringExtra("Type");//上次页面的类型
		mTypeId = intent.getStringExtra("TypeId");//上次页面传递的id
		mArea = intent.getStringExtra("Area");//区域
		mType = (mType == null) ? "":mType;
		mTypeId = (mTypeId == null) ? "":mTypeId;
		mArea = (mArea == null) ? "":mArea;
		
		mTaskGetListData = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		super.initView();
		
		// Shows a home-page button that returns to MainActivity's home tab with
		// FLAG_ACTIVITY_CLEAR_TOP, or hides it; subclasses may replace it afterwards.
		if(CONST.HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE){//是否显示跳转主页按钮
			mBtnHeaderExtra.setVisibility(View.VISIBLE);
			mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
			mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TsouListActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TabId", MainActivity.TAB_HOME);
					startActivity(intent);
				}
			});
		}else{
			mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		}
		
		mVSearch = findViewById(R.id.search);
		mEtSearchKeyword = (EditText) mVSearch.findViewById(R.id.keyword);
		mBtnSearch = (Button) mVSearch.findViewById(R.id.btnSearch);
		
		// The comment layout has no footer, so these fields stay null when mHasFooterComments is
		// true.
		if(!mHasFooterComments){
			mVFooter = findViewById(R.id.footer);
			mTvFooterTitle = (TextView) mVFooter.findViewById(R.id.footerTitle);
			mBtnFooterBtn = (Button) mVFooter.findViewById(R.id.footerBtn);
		}
		mTvListTitle = (TextView) findViewById(R.id.listTitle);
		mListView = (XListView) findViewById(R.id.list);
		// Only pull-up loading is used; reloading goes through refresh() instead of pull-down.
		mListView.setPullLoadEnable(true);//允许上拉加载
		mListView.setPullRefreshEnable(false);//禁止下拉刷新
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void getData() {
		super.getData();
		refresh();
	}
	
	protected void setAdapter(TsouListAdapter adapter) {
		mListAdapter = adapter;
		mListView.setAdapter(mListAdapter);
	}
	
	/**
	 * Empties the adapter and calls the hook before loading again, so old rows never mix with the
	 * first page of the new load.
	 */
	protected void refresh() {
		mListAdapter.clearData();
		onDataListChanged();
		mListView.startLoad();
	}
	
	/**
	 * [设置请求参数]
	 * @param url					    请求url
	 * @param type						返回结果类型
	 */
	protected void setRequestParams(String url, Type type) {
		setRequestParams(url, type, true);
	}

	/**
	 * [设置请求参数]
	 * @param url						请求url
	 * @param type						返回结果类型
	 * @param hasPage				    是否解析页码
	 */
	protected void setRequestParams(String url, Type type, boolean hasPage) {
		mUrl = url;
		mDataType = type;
		mHasPage = hasPage;
		
		// Appended with "&", so the URL given must already contain "?". For example,
		// "Show_List?id=5&size=12" becomes "Show_List?id=5&size=12&area=" followed by mArea.
		if(CONST.HAS_AREA){//是否需要城市区域
			mUrl = mUrl
					+ "&area=" + mArea;//所属区域
		}
	}
	
	protected void getListData() {
		TaskData taskData = new TaskData();
		taskData.mDataType = mDataType;
		taskData.mUrl = mUrl;
		// The page number comes from the list view, so each load-more request asks for the page
		// after those already shown.
		if(mHasPage){
			taskData.mUrl = taskData.mUrl
					+ "&page=" + mListView.getNextPageIndex();
		}
		if(mTaskGetListData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(TaskData result) {
				switch (result.mResultCode) {
				// On failure, stopLoadMore(false) ends the loading state while still letting the
				// user try again.
				case 0://获取数据失败
					 mListView.stopRefresh(); //停止刷新
					 mListView.stopLoadMore(false);//停止加载更多
					showToast(R.string.get_data_fail);
					break;
				case 1://成功
					List<Object> list = (List<Object>) result.mResultData;
					mListAdapter.addData(list); //添加数据
					mListView.stopRefresh(); //停止刷新
					// When paging is off, one reply holds everything, so further load-more is
					// disabled.
					if(mHasPage){
						mListView.stopLoadMore(true); //允许加载更多
					}else{
						mListView.finishLoadMore();//停止加载更多 不允许下一页
					}
					onDataListChanged();
					break;
				// Result code 2 means no more pages; load-more is finished and a "no data" toast
				// is shown.
				case 2://没有下一页数据
					mListView.stopRefresh(); //停止刷新
					mListView.finishLoadMore();//停止加载更多 不允许下一页
					showToast(R.string.not_data);
					break;
				}
			}
		}) == 2){
			// When start returns 2, the load-more state ends the same way as after a failed fetch,
			// so a later pull can retry.
			mListView.stopLoadMore(false);//停止加载更多 允许下次再试
		}
	}
	
	protected void onDataListChanged() {
		
	}

	@Override
	public void onRefresh() {
		refresh();
	}
	
	@Override
	public void onLoadMore() {
		getListData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView list = (ListView) parent;
		/* 原始值,有header时,
		 * [a,b,c,d,e]
		 * HeaderViewsCount = 2
		 * Count = 7
		 * position	adapter 
		 *	0			-
		 *	1			-
		 *	2          a[0]
		 *	3          b[1]
		 *	4          c[2]
		 *	5          d[3]
		 *	6          e[4]
		 */
		int headerViewsCount = list.getHeaderViewsCount();
		position = position - headerViewsCount;
		// The position is first shifted past the header rows. If the list is wrapped in a
		// HeaderViewListAdapter, the item is then read from the wrapped adapter, whose indexes
		// start at the first data row.
		if(position >= 0 && position < list.getCount()){
			Adapter adapter = parent.getAdapter();
			if(adapter instanceof HeaderViewListAdapter){
				HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter) adapter;
				adapter = hvAdapter.getWrappedAdapter();
			}
			onItemClick(adapter.getItem(position),position);
		}else{
			Log.v(TAG,"Invalid position:" + position + " headerCount:" + headerViewsCount);
		}
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		boolean flag = false;
		ListView list = (ListView) parent;
		int headerViewsCount = list.getHeaderViewsCount();
		// Same header adjustment as for taps. The return value from the hook tells the list
		// whether the long press was consumed.
		position = position - headerViewsCount;
		if(position >= 0 && position < list.getCount()){
			Adapter adapter = parent.getAdapter();
			if(adapter instanceof HeaderViewListAdapter){
				HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter) adapter;
				adapter = hvAdapter.getWrappedAdapter();
			}
			flag =  onItemLongClick(adapter.getItem(position));
		}else{
			Log.v(TAG,"Invalid position:" + position + " headerCount:" + headerViewsCount);
		}
		return flag;
	}
	
	/**
	 * 点击事件
	 */
	protected void onItemClick(Object bean, int position) {
		// Subclasses that don't need the position override the one-argument form, which this
		// forwards to.
		onItemClick(bean);
	}
	
	/**
	 * Does nothing by default, so taps are ignored unless a subclass overrides this.
	 */
	protected void onItemClick(Object bean) {
	}
	
	/**
	 * 长按事件
	 */
	protected boolean onItemLongClick(Object bean) {
		// Returns false by default, so long presses are not consumed.
		return false;
	}
}
