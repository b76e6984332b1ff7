/*
 * Binds order rows (ProductOrderBean) that show title, order number, price, time, count, payment
 * status and shipping status, with one action button per row. The button's listener is set when
 * the row is inflated and reads the bean from the view tag. It either opens the payment page in
 * TsouWebActivity for a result, or asks the server to confirm receipt and then triggers
 * mOnRefreshListener. The context must be an Activity, because the page is started through
 * startActivityForResult with ProductOrderListActivity.REQUEST_CODE_PAY_WEB, and the result
 * returns to that activity.
 */
package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tsou.activity.TsouWebActivity;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.ProductOrderListActivity;
import tsou.bean.ProductOrderBean;
import tsou.bean.User;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/*
 * 商品订单列表的适配器
 */
public class ProductOrderListAdapter extends TsouListAdapter {
	private static String TAG = "ProductOrderListAdapter";

	/**
	 * Shared by all rows for the receipt-confirmation request.
	 */
	private TsouAsyncTask mTaskConfirmProduct;

	public ProductOrderListAdapter(Context context) {
		super(context);
		mTaskConfirmProduct = new TsouAsyncTask(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ProductOrderBean data = (ProductOrderBean) mDataList
				.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.list_item_shop_order, null);
			holder.mTitle = (TextView) convertView
					.findViewById(com.tsou.share.library.R.id.title);
			holder.mOrderNum = (TextView) convertView
					.findViewById(R.id.orderNum);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.price);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.time);
			holder.mNum = (TextView) convertView
					.findViewById(R.id.num);
			holder.mPayStatus = (TextView) convertView
					.findViewById(R.id.payStatus);
			holder.mOrderStatus = (TextView) convertView
					.findViewById(R.id.orderStatus);
			
			holder.mBtnPay = (Button) convertView
					.findViewById(R.id.pay);
			holder.mBtnPay.setTag(data);
			holder.mBtnPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductOrderBean data = (ProductOrderBean) v
							.getTag();
					// A send status of "0" takes the payment branch, which appends the order
					// number to Alipay_Send on port_serve; for example, order number A100 gives
					// port_serve + "Alipay_Send?str=A100". Any other status sends the confirmation
					// request instead.
					if(data.getSendStatus().equals("0")){
						String url = NETWORK_CONST.port_serve + "Alipay_Send?str="
								+ data.getOrdernum();
						Intent intent = new Intent(v.getContext(), TsouWebActivity.class);
						intent.putExtra("Url", url);
						intent.putExtra("Title", v.getResources().getString(R.string.titlePay));
						((Activity) mContext).startActivityForResult(intent, ProductOrderListActivity.REQUEST_CODE_PAY_WEB);
					}else {
						// The request names the logged-in user's id and the order id, and the
						// reply is read as an int; only result code 1 with a returned 1 counts as
						// success and refreshes the list.
						TaskData taskData = new TaskData();
						taskData.mDataType = int.class;
						taskData.mUrl = "Order_Status?uid="+User.getUserId() +"&id=" + data.getId();
						mTaskConfirmProduct.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
							
							@Override
							public void onPostExecute(TaskData taskData) {
								if (taskData.mResultCode == 1) {
									int returnCode = ((Integer)taskData.mResultData).intValue();
									if (returnCode == 1) {
										showToast("确认收货成功");
										if (mOnRefreshListener != null) {
											mOnRefreshListener.onRefresh();
										}
									}else {
										showToast("确认收货失败");
									}
								}else {
									showToast("确认收货失败");
								}
							}
						});
					}
				}
			});
			holder.mNum = (TextView) convertView
					.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mPayStatus.setText(data.getPayStatusString());
		holder.mOrderStatus.setText(data.getSendStatusString());
		// Visibility and label are taken from the bean on every bind, so a recycled row never
		// shows the previous order's button. The tag is refreshed so the listener acts on this
		// row's order.
		if (data.isPayBtnVisible()) {
			holder.mBtnPay.setVisibility(View.VISIBLE);
			holder.mBtnPay.setText(data.getPayBtnString());
			holder.mBtnPay.setTag(data);
		}else {
			holder.mBtnPay.setVisibility(View.GONE);
		}
		holder.mTitle.setText(data.getTitle());
		holder.mOrderNum.setText(data.getOrdernum());
		// The price is shown with a full-width yen sign in front.
		holder.mPrice.setText("￥" + data.getPrice());
		holder.mTime.setText(data.getRegtime());
		holder.mNum.setText(data.getNum());

		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mOrderNum;
		private TextView mPrice;
		private TextView mTime;
		private TextView mNum;
		/**
		 * 支付状态
		 */
		private TextView mPayStatus;
		/**
		 * 订单货运状态
		 */
		private TextView mOrderStatus;
		
		/**
		 * 支付按钮
		 */
		private Button mBtnPay;
	}

}
