/*
 * Shows one product's details, fetched by the id in mId, and lets a logged-in user add it to the
 * shopping cart. getData loads the product and updateView fills in the price, logo, time and a
 * combined text block. The add button opens the address list for a result; only when an address
 * comes back with RESULT_OK does addShopping send the order request with it. The header button
 * opens the cart, or the login screen when no user is logged in.
 */
package tsou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import tsou.activity.adapter.ImageAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.AddressListActivity;
import tsou.activity.list.ShopCartListActivity;
import tsou.bean.ProductDetailBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;

public class ShopProductDetailsActivity extends TsouActivity {
	/**
	 * Request code for the address list started in selectAddress and matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADDRESS = 1;
	// =========================================================
	// components
	// =========================================================
	private ImageView mIvLogo;
	private TextView mTvDetails, mTvPrice, mTvPublishTime;

	// =========================================================
	// variables
	// =========================================================
	private TsouAsyncTask mTaskAddShopping;
	private TsouAsyncTask mTaskGetShopProduct;
	/**
	 * Set when the product details load.
	 */
	private ProductDetailBean mTempData;
	/**
	 * Replaced by the address screen's result before each add.
	 */
	private String mAddress = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_product_details);
	}

	@Override
	protected void initData() {
		super.initData();
		mTaskAddShopping = new TsouAsyncTask(this);
		mTaskGetShopProduct = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		super.initView();
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.shoppingCart);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.isUserLogined()) {
					startActivity(new Intent(
							ShopProductDetailsActivity.this,
							LoginOrRegister.class));
				} else {
					Intent intent = new Intent(ShopProductDetailsActivity.this,
							ShopCartListActivity.class);
					startActivity(intent);
				}
			}
		});

		mIvLogo = (ImageView) findViewById(R.id.logo);
		mTvPrice = (TextView) findViewById(R.id.price);
		mTvDetails = (TextView) findViewById(R.id.details);
		mTvPublishTime = (TextView) findViewById(R.id.time);

		Button btnAddShoppingCart = (Button) findViewById(R.id.addShopping);
		btnAddShoppingCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAddress();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick triggers addShopping; leaving the address screen any other way
		// adds nothing.
		if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK) {
			mAddress = data.getStringExtra("Address");
			addShopping();
		}
	}

	@Override
	protected void getData() {
		super.getData();

		TaskData taskData = new TaskData();
		// The product is fetched by this screen's id under CONST.CID and parsed as one
		// ProductDetailBean.
		taskData.mUrl = "ShopPro_Json?cid=" + CONST.CID + "&id=" + mId;
		taskData.mDataType = new TypeToken<ProductDetailBean>() {
		}.getType();
		mTaskGetShopProduct.start(taskData,
				new TsouAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(TaskData taskData) {
						if (taskData.mResultCode == 1) {
							mTempData = (ProductDetailBean) taskData.mResultData;
							// On a failed load the text views keep their layout contents and the
							// screen stays open.
							updateView(mTempData);
						} else {
							Toast.makeText(ShopProductDetailsActivity.this,
									R.string.get_data_fail, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	private void updateView(ProductDetailBean data) {
		// The price is shown behind a currency sign; the logo is loaded through ImageAdapter into
		// mIvLogo.
		mTvPrice.setText("￥" + data.getPrice());
		new ImageAdapter(this, mIvLogo, ImageAdapter.TYPE_SRC).loadImage(data.getLogo());
		mTvPublishTime.setText("发布时间：" + data.getRegtime());
		mTvDetails.setText(getDetail(data));
	}

	private String getDetail(ProductDetailBean data) {
		// Title, description and content are joined as labeled sections separated by blank lines;
		// a null field prints as "null" through string concatenation.
		return "标题：\n" + data.getTitle() +

				"\n\n描述：\n" + data.getDes() +

				"\n\n内容：\n" + data.getContent();
	}

	private void addShopping() {
		// Login is checked again here, since it may have changed while the address screen was
		// open.
		if (!User.isUserLogined()) {
			startActivity(new Intent(ShopProductDetailsActivity.this,
					LoginOrRegister.class));
		} else {
			TaskData taskData = new TaskData();
			// The product is this screen's own id, so adding works whether or not its details
			// loaded; the chosen address id is encoded like the other screens' query values.
			taskData.mUrl = "ShopOrder_Add?id=" + mId + "&obj.uid="
					+ User.getUserId() + "&obj.cid=" + CONST.CID + "&obj.addr="
					+ UtilString.UTF_8(mAddress);
			// The reply is parsed as a bare int, read below as the server's return code.
			taskData.mDataType = int.class;
			mTaskAddShopping.start(taskData,
					new TsouAsyncTask.OnPostExecuteListener() {

						@Override
						public void onPostExecute(TaskData taskData) {
							if (taskData.mResultCode == 1) {
								// Codes 1 and -1 get their own messages; any other code, or a
								// failed request, shows the retry message.
								int returnCode = (Integer) taskData.mResultData;
								if (returnCode == 1) {
									Toast.makeText(
											ShopProductDetailsActivity.this,
											"已成功添加到购物车", Toast.LENGTH_SHORT)
											.show();
								} else if (returnCode == -1) {
									Toast.makeText(
											ShopProductDetailsActivity.this,
											"不能重复抢购，如需要，可以到购物车更改抢购数量",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											ShopProductDetailsActivity.this,
											"抢购失败，请重新尝试",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								showToast("抢购失败，请重新尝试");
							}
						}
					});
		}
	}

	private void selectAddress() {
		// Without a logged-in user the login screen opens instead of the address list, and nothing
		// is added.
		if (!User.isUserLogined()) {
			startActivity(new Intent(ShopProductDetailsActivity.this,
					LoginOrRegister.class));
		} else {
			Intent intent = new Intent(this, AddressListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
		}
		
	}
}
