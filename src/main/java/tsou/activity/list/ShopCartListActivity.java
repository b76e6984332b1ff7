/*
 * Shows the user's cart as a list of ShopOrderBean entries, with a footer total that is recomputed
 * each time the base list reports a change. The footer button requires login and then sends one
 * confirmation request per cart entry as a single batch task. After the batch it reports how many
 * orders succeeded and reloads the cart. The header button opens ShopOrderListActivity.
 */
package tsou.activity.list;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.LoginOrRegister;
import tsou.activity.adapter.AddressListAdapter;
import tsou.activity.adapter.ShopCartListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ShopOrderBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

public class ShopCartListActivity extends TsouListActivity {

	private ShopCartListAdapter mShopCartListAdapter;

	private TsouAsyncTask mTaskConfirmOrder;

	@Override
	protected void initData() {
		super.initData();

		mTaskConfirmOrder = new TsouAsyncTask(this);
		// Built once with the user id current at setup.
		String url = "ShopOrder_List?cid=" + CONST.CID + "&uid="
				+ User.getUserId() + "&result=0&size=12";
		Type type = new TypeToken<ArrayList<ShopOrderBean>>() {
		}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();

		mTvHeaderTitle.setText(R.string.shoppingCart);
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.shopOrder);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopCartListActivity.this,
						ShopOrderListActivity.class);
				startActivity(intent);
			}
		});

		mVFooter.setVisibility(View.VISIBLE);
		mTvFooterTitle.setText("总计：");
		mBtnFooterBtn.setText("下订单");
		mBtnFooterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.isUserLogined()) {
					startActivity(new Intent(ShopCartListActivity.this,
							LoginOrRegister.class));
				} else {
					confirmOrder();
				}
			}
		});

		mShopCartListAdapter = new ShopCartListAdapter(this);
		mShopCartListAdapter
				.setOnRefreshListener(new AddressListAdapter.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refresh();
					}
				});
		setAdapter(mShopCartListAdapter);
	}

	@Override
	protected void onItemClick(Object data) {
		super.onItemClick(data);
	}

	@Override
	protected void onDataListChanged() {
		int count = mShopCartListAdapter.getCount();
		double totalCost = 0;
		// Total is the sum of price times quantity. For example, 12.5 × 2 plus 3 × 1 gives 28.0,
		// shown as "总计：28.0元". A price or quantity that is not numeric makes valueOf throw.
		for (int i = 0; i < count; i++) {
			ShopOrderBean data = (ShopOrderBean) mShopCartListAdapter
					.getItem(i);
			totalCost += Double.valueOf(data.getPrice())
					* Integer.valueOf(data.getNum()).intValue();
		}
		mTvFooterTitle.setText("总计：" + totalCost + "元");
	}

	private void confirmOrder() {
		int count = mShopCartListAdapter.getCount();

		TaskData taskData = new TaskData();
		taskData.mMethod = 1;
		taskData.mDataType = int.class;
		for (int i = 0; i < count; i++) {
			ShopOrderBean data = (ShopOrderBean) mShopCartListAdapter
					.getItem(i);
			// One URL per cart entry. An empty cart sends no requests, so a success count of 0
			// meets a count of 0 and takes the success branch.
			taskData.mUrlList.add("ShopOrder_Sure?str=" + data.getOrdernum());
		}
		mTaskConfirmOrder.start(taskData,
				new TsouAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(TaskData taskData) {
						// Success is judged against the number of requests sent, whatever the list
						// holds by now.
						int count = taskData.mUrlList.size();
						if (taskData.mSuccessCount >= count) {
							showToast("已成功生成" + taskData.mSuccessCount + "条订单");
							Intent intent = new Intent(
									ShopCartListActivity.this,
									ShopOrderListActivity.class);
							startActivity(intent);
						} else {
							// Example: with 3 requests sent and 2 successes, 1 order is reported
							// as not yet created.
							int countLeft = count - taskData.mSuccessCount;
							showToast("已成功生成" + taskData.mSuccessCount + "条订单,还剩"
									+ countLeft + "条订单未生成，请重试");
						}
						// The cart is reloaded in both branches.
						refresh();
					}
				});
	}

}
