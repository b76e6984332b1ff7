/*
 * Binds shop-order cart rows (ShopOrderBean) with logo, title, price and a count field, plus
 * delete and count-change actions. Listeners are attached once per inflated row and read the bean
 * from the view tag, which every bind resets. Requests identify the entry by its order number, and
 * a success calls mOnRefreshListener so the host reloads the data. Unlike the product cart, the
 * row actions here are always enabled.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ShopOrderBean;
import tsou.datacache.BitmapCachePool;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.widget.numberpicker.NumberPickerDialog;

public class ShopCartListAdapter extends TsouListAdapter {
	private static String TAG = "ShoppingCartListAdapter";
	/**
	 * One task per kind of action is shared by every row, and each click calls start on it.
	 */
	private TsouAsyncTask mTaskDeleteShopOrder;
	private TsouAsyncTask mTaskSetOrderNum;

	public ShopCartListAdapter(Context context) {
		super(context);
		mTaskDeleteShopOrder = new TsouAsyncTask(context);
		mTaskSetOrderNum = new TsouAsyncTask(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final
		ShopOrderBean data = (ShopOrderBean) mDataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(parent.getContext()).inflate(
							R.layout.list_item_shop_cart, null);
			holder.mLogo = (ImageView) convertView
					.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView
					.findViewById(com.tsou.share.library.R.id.title);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.price);
			holder.mBtnDelete = convertView
					.findViewById(R.id.delete);
			// The listener reads the bean from the tag instead of capturing data, because the row
			// may later show another position; the tag is rewritten on each bind.
			holder.mBtnDelete.setTag(data);
			holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShopOrderBean data = (ShopOrderBean) v.getTag();
					TaskData taskData = new TaskData();
					// For example, order number 88 gives "ShopOrder_Del?str=88". Result code 1
					// with a returned 1 shows deleteSuccess and refreshes; result code 1 with
					// another value shows deleteFail; any other result code shows delete_error.
					taskData.mUrl = "ShopOrder_Del?str=" + data.getOrdernum();
					taskData.mDataType = int.class;
					mTaskDeleteShopOrder.start(taskData,
							new TsouAsyncTask.OnPostExecuteListener() {

								@Override
								public void onPostExecute(TaskData taskData) {
									if (taskData.mResultCode == 1) {
										int returnCode = (Integer) taskData.mResultData;
										if (returnCode == 1) {
											showToast(R.string.deleteSuccess);
											if (mOnRefreshListener != null)
												mOnRefreshListener.onRefresh();
										} else {
											showToast(R.string.deleteFail);
										}
									} else {
										showToast(R.string.delete_error);
									}
								}
							});
				}
			});
			holder.mNum = (EditText)convertView.findViewById(R.id.num);
			holder.mNum.setTag(data);
			holder.mNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final
					ShopOrderBean data = (ShopOrderBean) v.getTag();
					// The count is stored as a string and parsed here, so a non-numeric value
					// throws before the dialog opens; the parsed value seeds the picker.
					int num = Integer.valueOf(data.getNum());
					NumberPickerDialog dialog = new NumberPickerDialog(mContext, -1, num);
					dialog.setOnNumberSetListener(new NumberPickerDialog.OnNumberSetListener() {
						
						@Override
						public void onNumberSet(int selectedNumber) {
							TaskData taskData = new TaskData();
							// The new count goes in a size parameter; order number 88 with a pick
							// of 4 gives "ShopOrder_Num?str=88&size=4".
							taskData.mUrl = "ShopOrder_Num?str="+data.getOrdernum()+"&size=" + selectedNumber;
							taskData.mDataType = int.class;
							mTaskSetOrderNum.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
								
								@Override
								public void onPostExecute(TaskData taskData) {
									if (taskData.mResultCode == 1) {
										int returnCode = (Integer)taskData.mResultData;
										if (returnCode == 1){
											showToast("购买数量修改成功");
											if (mOnRefreshListener != null) {
												mOnRefreshListener.onRefresh();
											}
										}else {
											showToast("购买数量修改失败");
										}
									}else {
										showToast("购买数量修改失败");
									}
								}
							});
						}
					});
					dialog.show();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Re-pointing both tags at this position's bean keeps the shared listeners aimed at the
		// item now shown.
		holder.mBtnDelete.setTag(data);
		holder.mNum.setTag(data);
		holder.mNum.setText(data.getNum());
		holder.mTitle.setText(data.getTitle());
		holder.mPrice.setText(data.getPrice());
		String image_url = data.getLogo();
		// A cache miss sets a null bitmap, which clears any recycled picture, and submits a
		// download for the URL.
		Bitmap bitmap = BitmapCachePool.getBitmap(image_url);
		holder.mLogo.setImageBitmap(bitmap);
		if (bitmap == null)
			mBitmapCachePool.submitDownLoadBitmap(image_url, true, true,
					true);

		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPrice;
		private View mBtnDelete;
		private EditText mNum;
	}
}
