/*
 * Lists the signed-in user's product orders through the shared list base and opens a detail dialog
 * for the tapped order. The dialog is filled at once from the tapped row, then from two separate
 * requests for the full order and its delivery address, and it pages the order's line items into
 * its own list. Its extra button either opens a web payment page for an unpaid order or sends a
 * receipt confirmation, and both paths end by reloading the order list. The three TsouAsyncTask
 * fields are created in initData and reused for every request of their kind.
 */
package tsou.activity.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tsou.activity.TsouDialog;
import tsou.activity.TsouWebActivity;
import tsou.activity.WebMessage;
import tsou.activity.adapter.ProductCartListAdapter;
import tsou.activity.adapter.ProductOrderListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.AddressBean;
import tsou.bean.ProductCartBean;
import tsou.bean.ProductOrderBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.widget.listview.XListView;

public class ProductOrderListActivity extends TsouListActivity {

	/**
	 * Request code for the payment web page; onActivityResult reloads the order list when that
	 * page returns.
	 */
	public static final int REQUEST_CODE_PAY_WEB = 1;

	/**
	 * One dialog, created in initView and reused for every tapped order.
	 */
	private OrderDetailDialog mDialogOrderDetail;

	private TsouAsyncTask mTaskConfirmProduct;

	private TsouAsyncTask mTaskGetAddressData;
	private TsouAsyncTask mTaskGetOrderData;

	@Override
	protected void initData() {
		super.initData();

		mTaskGetAddressData = new TsouAsyncTask(this);
		mTaskGetOrderData = new TsouAsyncTask(this);
		mTaskConfirmProduct = new TsouAsyncTask(this);
		// The user id is read once here, so the list query keeps the id that was current when the
		// activity set up its data.
		String url = "Order_List?cid=" + CONST.CID + "&uid="
				+ User.getUserId() + "&size=12";
		// The anonymous TypeToken subclass keeps the generic element type, so the response can be
		// parsed into a list of ProductOrderBean.
		Type type = new TypeToken<ArrayList<ProductOrderBean>>() {
		}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();

		mTvHeaderTitle.setText(R.string.shopOrder);
		mDialogOrderDetail = new OrderDetailDialog(this);
		ProductOrderListAdapter adapter = new ProductOrderListAdapter(this);
		// The callback reuses the listener type declared in AddressListAdapter and reloads the
		// whole order list.
		adapter.setOnRefreshListener(new tsou.activity.adapter.AddressListAdapter.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		setAdapter(adapter);
	}

	@Override
	protected void onItemClick(Object data) {
		super.onItemClick(data);

		ProductOrderBean productOrderData = (ProductOrderBean) data;
		// Filling the dialog from the row first sets mProductOrderData, whose order number
		// getListData needs when show() reloads the line items, so this call has to come before
		// show().
		mDialogOrderDetail.update(productOrderData);
		// The order and address requests run on separate tasks, so their replies can arrive in
		// either order and each updates only its own fields.
		getOrderData(productOrderData);
		getAddressData(productOrderData);
		mDialogOrderDetail.show();
	}

	private void getOrderData(ProductOrderBean data) {
		TaskData taskData = new TaskData();
		taskData.mUrl = "Order_Json?id=" + data.getId();
		taskData.mDataType = new TypeToken<ProductOrderBean>() {
		}.getType();
		mTaskGetOrderData.start(taskData,
				new TsouAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(TaskData taskData) {
						if (taskData.mResultCode == 1) {
							ProductOrderBean data = (ProductOrderBean) taskData.mResultData;
							// A reply that comes after the dialog was closed leaves it closed.
							if (mDialogOrderDetail.isShowing()) {
								mDialogOrderDetail.update(data);
							}
						} else {
							Toast.makeText(ProductOrderListActivity.this,
									R.string.get_data_fail, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	private void getAddressData(ProductOrderBean data) {
		TaskData taskData = new TaskData();
		// The address is fetched by the order's address id. Unlike the order reply, this reply is
		// applied whether or not the dialog is still showing, but it only sets text.
		taskData.mUrl = "Address_Json?id=" + data.getAddr();
		taskData.mDataType = new TypeToken<AddressBean>() {
		}.getType();
		mTaskGetAddressData.start(taskData,
				new TsouAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(TaskData taskData) {
						if (taskData.mResultCode == 1) {
							AddressBean data = (AddressBean) taskData.mResultData;
							mDialogOrderDetail.update(data);
						} else {
							Toast.makeText(ProductOrderListActivity.this,
									R.string.get_data_fail, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code from the payment page is not checked, so the list is reloaded even when
		// the user leaves the page without paying.
		switch (requestCode) {
		case REQUEST_CODE_PAY_WEB: {
			refresh();
			break;
		}
		}
	}

	/**
	 * Order detail dialog whose list view has the order and address fields as its header and the
	 * order's line items as its rows.
	 */
	class OrderDetailDialog extends TsouDialog {

		private TsouAsyncTask mTaskGetListData;

		/**
		 * Order currently shown. getListData reads its order number, and each update replaces it.
		 */
		private ProductOrderBean mProductOrderData;

		private ProductCartListAdapter mListAdapterProduct;

		private XListView mListViewProduct;

		private TextView mTvOrderNum;

		private TextView mTvOrderTime;

		private TextView mTvTotalCost;

		private TextView mTvNum;

		private TextView mTvPayStatus;

		private TextView mTvOrderStatus;

		private TextView mTvPayAccount;

		private TextView mTvPayTime;

		private TextView mTvName;

		private TextView mTvPhone;

		private TextView mTvPostcode;

		private TextView mTvAddress;

		public OrderDetailDialog(Context context) {
			super(context);
		}

		@Override
		protected void initData() {
			super.initData();
			mDialogTitle = "订单详情";
			mHasDialogHeader = true;
			mTaskGetListData = new TsouAsyncTask(getContext());
		}

		@Override
		protected void setContentView() {
			super.setContentView();
			// The activity_list layout is reused so that the dialog has the R.id.list XListView
			// looked up below.
			setContentView(R.layout.activity_list);
		}

		@Override
		protected void initView() {
			super.initView();

			// The header is inflated without a parent because it is added to the product list at
			// addHeaderView, so the order fields scroll together with the line items.
			View headerBlock = LayoutInflater.from(getContext()).inflate(
					R.layout.block_product_order_details_header, null);

			mTvOrderNum = (TextView) headerBlock.findViewById(R.id.orderNum);
			mTvOrderTime = (TextView) headerBlock.findViewById(R.id.orderTime);
			mTvTotalCost = (TextView) headerBlock.findViewById(R.id.totalCost);
			mTvNum = (TextView) headerBlock.findViewById(R.id.num);
			mTvPayStatus = (TextView) headerBlock.findViewById(R.id.payStatus);
			mTvPayAccount = (TextView) headerBlock
					.findViewById(R.id.payAccount);
			mTvOrderStatus = (TextView) headerBlock
					.findViewById(R.id.orderStatus);
			mTvPayTime = (TextView) headerBlock.findViewById(R.id.payTime);
			mTvName = (TextView) headerBlock.findViewById(R.id.name);
			mTvPhone = (TextView) headerBlock.findViewById(R.id.phone);
			mTvPostcode = (TextView) headerBlock.findViewById(R.id.postcode);
			mTvAddress = (TextView) headerBlock.findViewById(R.id.address);

			// The button's tag is the ProductOrderBean set in update. Pay status "0" opens the
			// payment page, and any other status sends the Order_Status confirmation request.
			mBtnDialogExtra.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductOrderBean data = (ProductOrderBean) v.getTag();
					if (data.getPayStatus().equals("0")) {
						// Only this address carries the NETWORK_CONST.port_serve prefix, because
						// it is handed to the web activity rather than to TsouAsyncTask.
						String url = NETWORK_CONST.port_serve + "Alipay_Send?str="
								+ data.getOrdernum();
						Intent intent = new Intent(v.getContext(),
								TsouWebActivity.class);
						intent.putExtra("Url", url);
						intent.putExtra("Title", v.getResources().getString(
								R.string.titlePay));
						// Started from the activity, not the dialog, so that the activity's
						// onActivityResult receives REQUEST_CODE_PAY_WEB.
						ProductOrderListActivity.this.startActivityForResult(
								intent, REQUEST_CODE_PAY_WEB);
					} else {
						TaskData taskData = new TaskData();
						// int.class makes the reply parse as a single integer, which is unboxed
						// into returnCode below.
						taskData.mDataType = int.class;
						taskData.mUrl = "Order_Status?uid=" + User.getUserId()
								+ "&id=" + data.getId();
						mTaskConfirmProduct
								.start(taskData,
										new TsouAsyncTask.OnPostExecuteListener() {

											@Override
											public void onPostExecute(
													TaskData taskData) {
												if (taskData.mResultCode == 1) {
													int returnCode = (Integer) taskData.mResultData;
													// The request can succeed while the server still
													// refuses. Only a returned value of 1 counts as
													// confirmed, and in that case the order list and
													// the dialog's order are reloaded.
													if (returnCode == 1) {
														ProductOrderListActivity.this.showToast("确认收货成功");
														ProductOrderListActivity.this.refresh();
														// The dialog is still showing here, so the refetched
														// order replaces the status texts and the button
														// state.
														getOrderData(data);
													} else {
														ProductOrderListActivity.this.showToast("确认收货失败");
													}
												} else {
													ProductOrderListActivity.this.showToast("确认收货失败");
												}
											}
										});
					}
				}
			});

			mListViewProduct = (XListView) findViewById(R.id.list);
			mListViewProduct.addHeaderView(headerBlock);
			mListViewProduct.setPullLoadEnable(true);
			// Only loading more is enabled. A full reload happens through the dialog's refresh
			// when it is shown.
			mListViewProduct.setPullRefreshEnable(false);
			mListViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListView listView = (ListView) parent;
					int headerCount = listView.getHeaderViewsCount();
					// The position counts header rows. With one header, the first product at
					// position 1 becomes 0, and a tap on the header itself gives -1, which is
					// logged and ignored.
					int adjustPosition = position - headerCount;

					if (adjustPosition >= 0
							&& adjustPosition < listView.getCount()) {
						Adapter adapter = parent.getAdapter();
						// When headers are present, ListView wraps its adapter in a
						// HeaderViewListAdapter, so it is unwrapped to index the items by the
						// adjusted position.
						if (adapter instanceof HeaderViewListAdapter) {
							adapter = ((HeaderViewListAdapter) adapter)
									.getWrappedAdapter();
						}

						ProductCartBean data = (ProductCartBean) adapter
								.getItem(adjustPosition);
						Intent intent = new Intent();
						// Opens the product page in WebMessage by the line item's product id.
						intent.putExtra("Id", data.getProid());
						intent.putExtra("Type", TYPE_CONST.PRODUCT);
						intent.putExtra("HeaderTitle", data.getTitle());
						intent.putExtra("Title", data.getTitle());
						intent.putExtra("RequestStr", "Pro");
						intent.setClass(ProductOrderListActivity.this,
								WebMessage.class);
						ProductOrderListActivity.this.startActivity(intent);
					} else {
						Log.v("OrderDetailDialog", "Invalid position:"
								+ adjustPosition + " headerCount:" + headerCount);
					}
				}
			});
			mListViewProduct
					.setXListViewListener(new XListView.IXListViewListener() {

						@Override
						public void onRefresh() {
							// This unqualified refresh() resolves to the dialog's own refresh, not
							// the activity's.
							refresh();
						}

						@Override
						public void onLoadMore() {
							getListData();
						}
					});
			mListAdapterProduct = new ProductCartListAdapter(getContext(),
					false);
			mListViewProduct.setAdapter(mListAdapterProduct);
		}

		@Override
		public void show() {
			// update calls super.show() directly, so only this override clears and reloads the
			// line items.
			super.show();
			refresh();
		}

		private void refresh() {
			mListAdapterProduct.clearData();
			// The activity's onDataListChanged is called even though the cleared adapter belongs
			// to the dialog.
			ProductOrderListActivity.this.onDataListChanged();
			mListViewProduct.startLoad();
		}

		public void update(ProductOrderBean data) {
			// A null bean is logged and leaves the previous order, texts and button unchanged.
			if (data == null) {
				Log.v("OrderDetailDialog", "ShopOrderBean data is null");
			} else {
				mProductOrderData = data;
				mTvOrderNum.setText(data.getOrdernum());
				mTvOrderTime.setText(data.getRegtime());
				mTvTotalCost.setText(data.getPrice());
				mTvNum.setText(data.getNum());
				mTvPayStatus.setText(data.getPayStatusString());
				mTvOrderStatus.setText(data.getSendStatusString());
				// The button is tagged only when it is visible. INVISIBLE keeps its space in the
				// layout.
				if (data.isPayBtnVisible()) {
					mBtnDialogExtra.setVisibility(View.VISIBLE);
					mBtnDialogExtra.setText(data.getPayBtnString());
					mBtnDialogExtra.setTag(data);
				} else {
					mBtnDialogExtra.setVisibility(View.INVISIBLE);
				}
				mTvPayAccount.setText(data.getPayInfo());
				mTvPayTime.setText(data.getPayTime());
				// Shows the dialog; a late order response is not applied once it was dismissed (see
				// getOrderData).
				super.show();
			}
		}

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

		/**
		 * Line items are requested by the current order's order number. Nothing is requested
		 * before an update has set an order.
		 */
		protected void getListData() {
			if (mProductOrderData == null) {
				Log.v("OrderDetailDialog", "ProductOrderData is null");
			} else {
				TaskData taskData = new TaskData();
				taskData.mDataType = new TypeToken<ArrayList<ProductCartBean>>() {
				}.getType();
				taskData.mUrl = "OrderDetail_List?order="
						+ mProductOrderData.getOrdernum();
				int result = mTaskGetListData.start(taskData,
						new TsouAsyncTask.OnPostExecuteListener() {

							@Override
							public void onPostExecute(TaskData taskData) {
								switch (taskData.mResultCode) {
								case 1: {
									// Replies are appended to the adapter. refresh clears it
									// first, so successive loads accumulate only within one
									// showing.
									mListAdapterProduct
											.addData((List) taskData.mResultData);
									mListViewProduct.stopRefresh();
									mListViewProduct.finishLoadMore();
									ProductOrderListActivity.this.onDataListChanged();
									break;
								}
								// Result code 2 ends both refresh and load-more normally and tells
								// the user there is no data. Code 0 stops load-more with false and
								// reports a failure.
								case 2: {
									mListViewProduct.stopRefresh();
									mListViewProduct.finishLoadMore();
									ProductOrderListActivity.this.showToast(R.string.not_data);
									break;
								}
								case 0: {
									mListViewProduct.stopRefresh();
									mListViewProduct.stopLoadMore(false);
									ProductOrderListActivity.this.showToast(R.string.get_data_fail);
									break;
								}
								}
							}
						});
				// When start itself returns 2, the load-more state is stopped at once.
				if (result == 2) {
					mListViewProduct.stopLoadMore(false);
				}
			}
		}
	}

}
