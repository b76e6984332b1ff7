/*
 * Binds shopping-cart rows (ProductCartBean) into a list. Each row shows a logo, title, price and
 * count field, and offers delete and count-change actions that are sent to the server through
 * TsouAsyncTask. getView builds a ViewHolder only when a row is first inflated, and attaches click
 * listeners that read the row's bean from the view tag. Every bind rewrites those tags, so a
 * recycled row acts on its current item. After a server success the shared mOnRefreshListener is
 * asked to reload, and the constructor's flag decides whether the row actions are usable.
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
import tsou.bean.ProductCartBean;
import tsou.datacache.BitmapCachePool;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.widget.numberpicker.NumberPickerDialog;

public class ProductCartListAdapter extends TsouListAdapter {
	private static String TAG = "ProductCartListAdapter";

	private boolean mEnableItemOption;
	/**
	 * One task per kind of action is shared by every row, so each click calls start on the same
	 * task object.
	 */
	private TsouAsyncTask mTaskDeleteItem;
	private TsouAsyncTask mTaskSetOrderNum;

	public ProductCartListAdapter(Context context,
			boolean enableItemOption) {
		super(context);
		mEnableItemOption = enableItemOption;
		mTaskDeleteItem = new TsouAsyncTask(context);
		mTaskSetOrderNum = new TsouAsyncTask(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ProductCartBean data = (ProductCartBean) mDataList
				.get(position);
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
			// The listener reads the bean from the tag rather than capturing data, because data
			// would go stale once this row is recycled for another position; the tag is set again
			// on each bind below.
			holder.mBtnDelete.setTag(data);
			holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductCartBean data = (ProductCartBean) v
							.getTag();
					TaskData taskData = new TaskData();
					// The reply is read as an int: mResultCode 1 with a returned 1 shows
					// deleteSuccess and refreshes; result code 1 with any other value shows
					// deleteFail; any other result code shows delete_error.
					taskData.mUrl = "Cart_Del?id=" + data.getId();
					taskData.mDataType = int.class;
					mTaskDeleteItem.start(taskData,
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
			holder.mNum = (EditText) convertView
					.findViewById(R.id.num);
			holder.mNum.setTag(data);
			holder.mNum.setEnabled(true);
			holder.mNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final
					ProductCartBean data = (ProductCartBean) v
							.getTag();
					// getNum holds the count as a string and is parsed here, so a non-numeric
					// value throws; the parsed count seeds the picker dialog.
					int num = Integer.valueOf(data.getNum());
					NumberPickerDialog dialog = new NumberPickerDialog(mContext, -1, num);
					dialog.setOnNumberSetListener(new NumberPickerDialog.OnNumberSetListener() {
						
						@Override
						public void onNumberSet(int selectedNumber) {
							TaskData taskData = new TaskData();
							// For example, item id 12 and a picked number 3 give
							// "Cart_Num?id=12&num=3"; success again needs result code 1 and a
							// returned 1.
							taskData.mUrl = "Cart_Num?id=" + data.getId() + "&num=" + selectedNumber;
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

			// This is applied only when the row is inflated. Because the flag is fixed for the
			// adapter's lifetime, recycled rows keep the same locked state.
			if (mEnableItemOption == false) {
				holder.mNum.setBackgroundDrawable(null);
				holder.mBtnDelete.setVisibility(View.GONE);
				holder.mNum.setEnabled(false);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-pointing both tags at this position's bean makes the listeners set at inflation act
		// on the item now shown.
		holder.mBtnDelete.setTag(data);
		holder.mNum.setTag(data);
		holder.mNum.setText(data.getNum());
		holder.mTitle.setText(data.getTitle());
		holder.mPrice.setText(data.getPrice());
		String image_url = data.getLogo();
		// On a cache miss, setImageBitmap(null) clears any picture left from a recycled row, and a
		// download is submitted for the URL.
		Bitmap bitmap = BitmapCachePool.getBitmap(image_url);
		holder.mLogo.setImageBitmap(bitmap);
		if (bitmap == null)
			mBitmapCachePool.submitDownLoadBitmap(image_url, true, true, true);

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
