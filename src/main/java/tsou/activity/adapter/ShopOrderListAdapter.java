/*
 * Binds ShopOrderBean orders to list rows that show title, order number, total price, time, count,
 * pay status and send status, plus an action button. The button reads its order from its tag. When
 * the send status is "0" it opens TsouWebActivity on a payment URL for a result. Otherwise it
 * sends a ShopOrder_Status request through one shared TsouAsyncTask, and on a result of 1 it shows
 * a success toast and calls the inherited refresh listener. The context passed in must be an
 * Activity, because the payment path casts it to start the web page.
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
import tsou.activity.list.ShopOrderListActivity;
import tsou.bean.ShopOrderBean;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/** 商城订单列表 **/
public class ShopOrderListAdapter extends TsouListAdapter
{
    private static String TAG = "ShopOrderListAdapter";
    /**
     * One task instance is created per adapter and reused by every row's confirm-receipt request.
     */
    private TsouAsyncTask mTaskConfirmProduct;

    class ViewHolder
    {
        private TextView mTitle;
        private TextView mOrderNum;
        private TextView mPrice;
        private TextView mTime;
        private TextView mNum;
        private TextView mPayStatus;
        private TextView mOrderStatus;
        private Button   mBtnPay;
    }

    public ShopOrderListAdapter(Context context)
    {
        super(context);
        mTaskConfirmProduct = new TsouAsyncTask(context);
    }

    /**
     * Recycles rows through ViewHolder; the click listener is attached only when a row is first
     * inflated, and every later bind refreshes the texts and the button tag.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Fetched before the inflate branch so the first tag set on a new button already points at
        // this row's order.
        final ShopOrderBean data = (ShopOrderBean) mDataList.get(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_shop_order, null);
            holder.mTitle = (TextView) convertView
                    .findViewById(com.tsou.share.library.R.id.title);
            holder.mOrderNum = (TextView) convertView
                    .findViewById(R.id.orderNum);
            holder.mPrice = (TextView) convertView.findViewById(R.id.price);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mNum = (TextView) convertView.findViewById(R.id.num);
            holder.mPayStatus = (TextView) convertView
                    .findViewById(R.id.payStatus);
            holder.mOrderStatus = (TextView) convertView
                    .findViewById(R.id.orderStatus);
            holder.mBtnPay = (Button) convertView.findViewById(R.id.pay);

            holder.mBtnPay.setTag(data);
            holder.mBtnPay.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    // Reads the order from the tag rather than the captured bean, so a recycled
                    // row acts on the order it currently displays, not the one it was inflated
                    // for.
                    final ShopOrderBean data = (ShopOrderBean) v.getTag();
                    // Send status "0" chooses the payment page; any other value chooses the
                    // confirm-receipt request.
                    if (data.getSendStatus().equals("0"))
                    {
                        // For order number "A100" the URL is NETWORK_CONST.port_serve followed by
                        // "ShopPay_Send?str=A100".
                        String payUrl = NETWORK_CONST.port_serve
                                + "ShopPay_Send?str=" + data.getOrdernum();
                        Intent intent = new Intent(v.getContext(),
                                TsouWebActivity.class);
                        intent.putExtra("Url", payUrl);
                        intent.putExtra("Title", v.getResources().getString(
                                R.string.titlePay));
                        ((Activity) mContext).startActivityForResult(intent, ShopOrderListActivity.REQUEST_CODE_PAY_WEB);
                    }
                    else
                    {
                        TaskData transData = new TaskData();
                        // The task is told to parse the reply as an int, which is why mResultData
                        // is cast to Integer below.
                        transData.mDataType = int.class;
                        transData.mUrl = "ShopOrder_Status?str="
                                + data.getOrdernum();
                        mTaskConfirmProduct.start(transData,
                                new TsouAsyncTask.OnPostExecuteListener()
                                {
                                    public void onPostExecute(
                                            TaskData transData)
                                    {
                                        // Success needs both the task's own result code and the
                                        // parsed server value to equal 1; either one failing shows
                                        // the same failure toast.
                                        if (transData.mResultCode == 1)
                                        {
                                            int resultCode = (Integer) transData.mResultData;
                                            if (resultCode == 1)
                                            {
                                                showToast("确认收货成功");
                                                // A refresh listener is optional; without one the
                                                // list keeps the old status until it is reloaded
                                                // elsewhere.
                                                if (mOnRefreshListener != null)
                                                {
                                                    mOnRefreshListener
                                                            .onRefresh();
                                                }
                                            }

                                            else
                                            {
                                                showToast("确认收货失败");
                                            }
                                        }
                                        else
                                        {
                                            showToast("确认收货失败");
                                        }
                                    }
                                });
                    }
                }
            });

            holder.mNum = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPayStatus.setText(data.getPayStatusString());
        holder.mOrderStatus.setText(data.getSendStatusString());
        // The tag is updated only while the button is visible, since a hidden button cannot be
        // clicked.
        if (data.isPayBtnVisible())
        {
            holder.mBtnPay.setVisibility(View.VISIBLE);
            holder.mBtnPay.setText(data.getPayBtnString());
            holder.mBtnPay.setTag(data);
        }
        else
        {
            holder.mBtnPay.setVisibility(View.GONE);
        }
        holder.mTitle.setText(data.getTitle());
        holder.mOrderNum.setText(data.getOrdernum());
        // The row shows the line total, not the unit price: price "12.5" and num "3" give 37.5,
        // shown as "￥37.5"; a non-numeric price or count throws NumberFormatException.
        double totalPrice = Double.valueOf(data.getPrice())
                * Integer.valueOf(data.getNum());
        holder.mPrice.setText("￥" + totalPrice);
        holder.mTime.setText(data.getRegtime());
        holder.mNum.setText(data.getNum());
        return convertView;
    }
}
