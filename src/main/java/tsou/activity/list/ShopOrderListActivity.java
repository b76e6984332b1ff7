/*
 * Shows the signed-in user's shop orders as a paged list and opens an order-detail dialog when a
 * row is tapped. The list request is set up in initData and run by TsouListActivity. A tap fills
 * the dialog from the list row, then starts two requests: one reloads the full order by its number
 * and one loads the delivery address. The dialog's extra button either opens the web payment page
 * or confirms receipt. Closing the payment page and a successful confirmation both reload the list
 * through refresh().
 */
package tsou.activity.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouDialog;
import tsou.activity.TsouWebActivity;
import tsou.activity.adapter.ImageAdapter;
import tsou.activity.adapter.ShopOrderListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.AddressBean;
import tsou.bean.ShopOrderBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/**
 *	类描述：订单列表
 */
public class ShopOrderListActivity extends TsouListActivity {
	/**
	 * Request code for the payment web page; onActivityResult reloads the list when that page
	 * returns.
	 */
	public static final int REQUEST_CODE_PAY_WEB = 1;
	private OrderDetailDialog mDialogOrderDetail;
	/**
	 * Each request kind has its own task, so the order, address and confirm-receipt calls started
	 * from one dialog never share a task object.
	 */
	private TsouAsyncTask mTaskGetOrderData;
	private TsouAsyncTask mTaskGetAddressData;
	private TsouAsyncTask mTaskConfirmProduct;
	@Override
	protected void initData() {
		super.initData();

		mTaskGetAddressData = new TsouAsyncTask(this);
		mTaskGetOrderData = new TsouAsyncTask(this);
		mTaskConfirmProduct = new TsouAsyncTask(this);

		// The base class may still append "&area=" and "&page=", so this URL must already contain
		// its "?". With size=12 each page asks for up to 12 orders.
		String url ="ShopOrder_List"
				+ "?cid=" + CONST.CID
				+ "&uid=" + User.getUserId()
				+ "&result=" + 1
				+ "&size=12";// 每页显示数量
		Type type = new TypeToken<ArrayList<ShopOrderBean>>() {}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();
		mTvHeaderTitle.setText(R.string.shopOrder);

		// One dialog is built per activity and reused for every tapped order.
		mDialogOrderDetail = new OrderDetailDialog(this);

		ShopOrderListAdapter adapter = new ShopOrderListAdapter(this);
		// The adapter's refresh callback reloads the whole list, for example after a row action
		// changes an order on the server.
		adapter.setOnRefreshListener(new tsou.activity.adapter.AddressListAdapter.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		setAdapter(adapter);
	}

	@Override
	protected void onItemClick(Object bean) {
		super.onItemClick(bean);
		ShopOrderBean data = (ShopOrderBean) bean;
		
		// The row's own bean fills the dialog at once. The two requests below then overwrite it
		// with fresher order data and add the address fields.
		mDialogOrderDetail.update(data);
		getOrderData(data);
		getAddressData(data);
		// update(ShopOrderBean) already calls show() for a non-null bean, so this call only
		// matters when the row bean was null.
		mDialogOrderDetail.show();
	}
	private void getOrderData(ShopOrderBean data) {
		TaskData taskData = new TaskData();
		// The order number is the lookup key here, while the address request uses the bean's addr
		// value.
		taskData.mUrl = "ShopOrder_Json"
				+ "?str=" + data.getOrdernum();
		taskData.mDataType = new TypeToken<ShopOrderBean>() {}.getType();
		mTaskGetOrderData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				switch (taskData.mResultCode) {
				case 1:
					ShopOrderBean data = (ShopOrderBean) taskData.mResultData;
					// A reply that comes after the dialog was closed leaves it closed.
					if (mDialogOrderDetail.isShowing()) {
						mDialogOrderDetail.update(data);
					}
					break;
				default:
					Toast.makeText(ShopOrderListActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	private void getAddressData(ShopOrderBean data) {
		TaskData taskData = new TaskData();
		taskData.mUrl = "Address_Json"
				+ "?id=" + data.getAddr();
		taskData.mDataType = new TypeToken<AddressBean>() {}.getType();
		mTaskGetAddressData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				switch (taskData.mResultCode) {
				case 1:
					AddressBean data = (AddressBean) taskData.mResultData;
					// Unlike the order reply, this one updates the dialog even after it was
					// closed. That does not reopen it, because update(AddressBean) never calls
					// show().
					mDialogOrderDetail.update(data);
					break;
				default:
					Toast.makeText(ShopOrderListActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads whatever resultCode the payment page returns, so a cancelled payment
		// also triggers a reload.
		if (requestCode == REQUEST_CODE_PAY_WEB) {// 支付页
			refresh();
		}
	}

	/**
	 * Inner dialog tied to the activity. It uses the activity's confirm task, getOrderData and
	 * refresh, and is filled by the two update overloads.
	 */
	class OrderDetailDialog extends TsouDialog {
		private TextView mTvOrderNum, //订单号
				mTvOrderTime,  //订单时间
				mTvTotalCost,  //合计
				mTvNum,        //数量
				mTvPayStatus,  //付款状态
				mTvPayTime,    //付款时间
				mTvPayAccount, //付款账号
				mTvOrderStatus, //交易状态
				mTvName, //姓名
				mTvPhone, //电话号码
				mTvPostcode, //邮编
				mTvAddress, //地址
				mTvProductTitle, //标题
				mTvProductPrice, //价格
				mTvProductDescription; // 说明
		
		private ImageView mIvProductLogo;
		public OrderDetailDialog(Context activity) {
			super(activity);
		}

		@Override
		protected void initData() {
			super.initData();
			// The title string and header flag are set in initData, before the base dialog builds
			// its header.
			mDialogTitle = "订单详情";
			mHasDialogHeader = true;
		}

		@Override
		protected void setContentView() {
			super.setContentView();
			setContentView(R.layout.dialog_order_detail);
		}

		@Override
		protected void initView() {
			super.initView();
			mTvOrderNum = (TextView) findViewById(R.id.orderNum);
			mTvOrderTime = (TextView) findViewById(R.id.orderTime);
			mTvTotalCost = (TextView) findViewById(R.id.totalCost);
			mTvNum = (TextView) findViewById(R.id.num);
			mTvPayStatus = (TextView) findViewById(R.id.payStatus);
			mTvPayAccount = (TextView) findViewById(R.id.payAccount);
			mTvOrderStatus = (TextView) findViewById(R.id.orderStatus);
			mTvPayTime = (TextView) findViewById(R.id.payTime);
			mTvName = (TextView) findViewById(R.id.name);
			mTvPhone = (TextView) findViewById(R.id.phone);
			mTvPostcode = (TextView) findViewById(R.id.postcode);
			mTvAddress = (TextView) findViewById(R.id.address);
			// Product fields are looked up inside the "product" sub-view rather than the whole
			// dialog. The title id comes from the shared library's R class, not the app's.
			View vProduct = findViewById(R.id.product);
			mIvProductLogo = (ImageView) vProduct.findViewById(R.id.logo);
			mTvProductTitle = (TextView) vProduct.findViewById(com.tsou.share.library.R.id.title);
			mTvProductPrice = (TextView) vProduct.findViewById(R.id.price);
			mTvProductDescription = (TextView) vProduct.findViewById(R.id.description);
			mTvProductDescription.setVisibility(View.GONE);
			// The button reads its order from the view tag, which update sets only when the button
			// is made visible.
			mBtnDialogExtra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShopOrderBean data = (ShopOrderBean) view.getTag();
					// A pay status of "0" sends the user to payment; any other status shown on the
					// button is treated as confirm-receipt.
					if(data.getPayStatus().equals("0")){
						// Unlike the task URLs, this one is prefixed with the server base, because
						// the web activity loads it directly.
						String url = NETWORK_CONST.port_serve
								+ "ShopPay_Send"
								+ "?str=" + data.getOrdernum();
						Intent intent = new Intent(view.getContext(), TsouWebActivity.class);
						intent.putExtra("Url", url);
						intent.putExtra("Title", view.getResources().getString(R.string.titlePay));
						// Started for result with REQUEST_CODE_PAY_WEB, so returning from the page
						// reloads the list.
						ShopOrderListActivity.this.startActivityForResult(intent, REQUEST_CODE_PAY_WEB);
					}else{
						TaskData taskData = new TaskData();
						// The server returns a single int. 1 means receipt was confirmed and the
						// list and the dialog's order are reloaded; any other value, or a failed
						// request, shows the failure toast.
						taskData.mDataType =  int.class;
						taskData.mUrl ="ShopOrder_Status"
							+ "?str=" + data.getOrdernum();
						mTaskConfirmProduct.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
							@Override
							public void onPostExecute(TaskData taskData) {
								switch (taskData.mResultCode) {
								case 1:
									int returnCode = (Integer) taskData.mResultData;
									if(returnCode == 1){
										ShopOrderListActivity.this.showToast("确认收货成功");
										ShopOrderListActivity.this.refresh();
										// After confirmation both the list and the open dialog are
										// reloaded, so the new send status and button state are
										// shown.
										getOrderData(data);
									}else{
										ShopOrderListActivity.this.showToast("确认收货失败");
									}
									break;
								default:
									ShopOrderListActivity.this.showToast("确认收货失败");
									break;
								}
							}
						});
					}
				}
			});
		}
		
		public void update(ShopOrderBean data) {
			if (data == null) {
				Log.v("OrderDetailDialog", "ShopOrderBean data is null");
			} else {
				mTvOrderNum.setText(data.getOrdernum());
				mTvOrderTime.setText(data.getRegtime());
				// Total equals unit price times quantity; for example, price "12.5" and num "3"
				// give 37.5, shown as "37.5". Price must parse as a decimal and num as an integer,
				// or valueOf throws NumberFormatException.
				double price = (Double.valueOf(data.getPrice()))*(Integer.valueOf(data.getNum()));
				mTvTotalCost.setText(String.valueOf(price));
				mTvNum.setText(data.getNum());
				mTvPayStatus.setText(data.getPayStatusString());
				mTvOrderStatus.setText(data.getSendStatusString());
				// The bean decides whether the button appears and what it says. The tag is
				// refreshed here so a click acts on the latest order.
				if(data.isPayBtnVisible()){
					mBtnDialogExtra.setVisibility(View.VISIBLE);
					mBtnDialogExtra.setText(data.getPayBtnString());
					mBtnDialogExtra.setTag(data);
				}else{
					// INVISIBLE keeps the button's layout space and stops it receiving clicks.
					mBtnDialogExtra.setVisibility(View.INVISIBLE);
				}
				
				mTvPayAccount.setText(data.getPayInfo());
				mTvPayTime.setText(data.getPayTime());
				
				// A new ImageAdapter is created per update to load the product logo into the
				// dialog's image view.
				new ImageAdapter(getContext(), mIvProductLogo, ImageAdapter.TYPE_SRC).loadImage(data.getLogo());
				mTvProductTitle.setText(data.getTitle());
				mTvProductPrice.setText(data.getPrice());
				// Calls show() on every non-null update; an order request that returns after the
				// dialog was closed does not update it (see getOrderData).
				super.show();
			}
		}
		/**
		 * Fills only the address fields and leaves visibility unchanged; a null bean is just
		 * logged.
		 */
		public void update(AddressBean data) {
			if (data == null) {
				Log.v("OrderDetailDialog", "AddressBean data is null");
			} else {
				mTvName.setText(data.getRealname());
				mTvPhone.setText(data.getTel());
				mTvPostcode.setText(data.getPostcode());
				mTvAddress.setText(data.getAddress());
			}
		}

	}
}
