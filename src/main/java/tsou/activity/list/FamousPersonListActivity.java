/*
 * Lists the users of site CONST.CID and opens a read-only profile for a tapped user whose shop
 * flag is "1". It replaces the base class paging with its own getListData, which asks for one user
 * per page. Successful requests are chained until twelve pages have arrived since mStartPage, so a
 * single load-more can add up to twelve people.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tsou.activity.MyInfoActivity;
import tsou.activity.adapter.FamousPersonListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ShopBean;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

public class FamousPersonListActivity extends TsouListActivity {
	/**
	 * 放置获得人物列表的任务
	 */
	private TsouAsyncTask mTaskGetListData;
	
	private FamousPersonListAdapter mFamousPersonListAdapter;
	
	/**
	 * 获取数据类型
	 */
	private Type mDataType;
	
	/**
	 * 连接的url
	 */
	private String mUrl;
	/**
	 * 开始值
	 */
	private int mStartPage = 1;

	@Override
	protected void initData() {
		super.initData();
		
		mTaskGetListData = new TsouAsyncTask(this);
		
		// With size=1 each page holds one user; getListData appends "&page=" with the list's next
		// page index.
		mUrl = "UserView_UserList" + "?cid=" + CONST.CID + "&size=1";
		mDataType = new TypeToken<ArrayList<ShopBean>>(){}.getType();
		setRequestParams(mUrl, mDataType);
	}

	@Override
	protected void initView() {
		super.initView();
		
		mFamousPersonListAdapter = new FamousPersonListAdapter(this);
		setAdapter(mFamousPersonListAdapter);
	}
	
	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		
		ShopBean data = (ShopBean) itemData;
		// Rows whose shop flag is not "1" ignore the tap.
		if (data.getShop().equals("1")) {
			Intent intent = new Intent(FamousPersonListActivity.this, MyInfoActivity.class);
			intent.putExtra("Id", data.getUid());
			intent.putExtra("Editable", false);
			startActivity(intent);
		}
	}
	
	/**
	 * 获取列表数据
	 */
	@Override
	protected void getListData() {
		TaskData taskData = new TaskData();
		taskData.mDataType = mDataType;
		taskData.mUrl = mUrl;
		taskData.mUrl += "&page=" + mListView.getNextPageIndex();
		if (mTaskGetListData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				int nextPage = mListView.getNextPageIndex();
				// Counts pages fetched since the current batch began: with mStartPage 1, a next
				// index of 13 gives 12, ends the batch and sets mStartPage to 13, while a next
				// index of 5 gives 4 and requests again.
				int gettedPage = nextPage - mStartPage;
				switch (taskData.mResultCode) {
				case 0: // 失败
					mListView.stopRefresh();
					mListView.stopLoadMore(false);
					// On failure the batch restarts from the current index, so the next load-more
					// counts twelve afresh.
					mStartPage = nextPage;
					showToast(R.string.get_data_fail);
					break;
				case 1: // 获得数据
					mFamousPersonListAdapter.addData((List) taskData.mResultData);
					mListView.stopRefresh();
					mListView.stopLoadMore(true);
					onDataListChanged();

					if(gettedPage >= 12) {
						mStartPage = nextPage;
					} else {
						// Each success below the batch size starts the next request straight away,
						// so requests run one after another until the count reaches 12, a request
						// fails or no data comes back.
						getListData();
					}
					break;
				case 2: // 没有数据
					mListView.stopRefresh();
					mListView.finishLoadMore();
					showToast(R.string.not_data);
				default:
					break;
				}
			}
		}) == 2) {
			// When start returns 2, the load-more indicator is stopped as failed straight away.
			mListView.stopLoadMore(false);
		}
	}
}
