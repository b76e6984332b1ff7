/*
 * Shopping cart screen: loads the user's cart items, shows their total in the footer, and drives
 * order creation. The footer button checks for an empty cart and a login, then opens
 * AddressListActivity for a result. onActivityResult passes the chosen address to createOrder,
 * which sends Order_Add. On success the order list opens for a result, and returning from it
 * reloads the cart. The header button opens the order list directly.
 */
package tsou.activity.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.LoginOrRegister;
import tsou.activity.WebMessage;
import tsou.activity.adapter.AddressListAdapter;
import tsou.activity.adapter.ProductCartListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ProductCartBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;

public class ProductCartListActivity extends TsouListActivity {

    /**
     * The two request codes let onActivityResult tell an address pick apart from a return from the
     * order list.
     */
    private static final int REQUEST_CODE_ADDRESS = 1;

    private static final int REQUEST_CODE_ORDER = 2;

    private ProductCartListAdapter mProductCartListAdapter;

    /**
     * Created once in initData and reused for every order request.
     */
    private TsouAsyncTask mTaskCreateOrder;

    @Override
    protected void initData() {
        super.initData();
        mTaskCreateOrder = new TsouAsyncTask(this);

        String requestStr = "Cart_List?cid=" + CONST.CID + "&uid=" + User.getUserId() + "&size="
                + 12;

        Type listType = new TypeToken<ArrayList<ProductCartBean>>() {
        }.getType();
        setRequestParams(requestStr, listType, false);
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
                Intent intent = new Intent(ProductCartListActivity.this, ProductOrderListActivity.class);
                startActivity(intent);

            }
        });
        mVFooter.setVisibility(View.VISIBLE);
        mTvFooterTitle.setText("总计：");
        mBtnFooterBtn.setText("下订单");
        mBtnFooterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty cart is rejected before the login check, so a logged-out user with no
                // items only sees the toast.
                if (mProductCartListAdapter.getCount() <= 0) {
                    showToast("购物车为空");
                } else {
                    if (!User.isUserLogined()) {
                        startActivity(new Intent(ProductCartListActivity.this, LoginOrRegister.class));
                    } else {
                        startActivityForResult(new Intent(ProductCartListActivity.this, AddressListActivity.class),
                                REQUEST_CODE_ADDRESS);
                    }
                }
            }
        });

        mProductCartListAdapter = new ProductCartListAdapter(this, true);
        // The adapter can ask the screen to reload its whole list through this callback, which
        // reuses AddressListAdapter's listener interface.
        mProductCartListAdapter.setOnRefreshListener(new AddressListAdapter.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        setAdapter(mProductCartListAdapter);
    }

    @Override
    protected void onItemClick(Object itemData) {
        super.onItemClick(itemData);
        ProductCartBean bean = (ProductCartBean) itemData;
        Intent toWebMessage = new Intent();
        toWebMessage.putExtra("Id", bean.getProid());
        toWebMessage.putExtra("Type", TYPE_CONST.PRODUCT);
        toWebMessage.putExtra("HeaderTitle", bean.getTitle());
        toWebMessage.putExtra("Title", bean.getTitle());
        toWebMessage.putExtra("RequestStr", "Pro");
        toWebMessage.setClass(ProductCartListActivity.this, WebMessage.class);
        startActivity(toWebMessage);
    }

    @Override
    protected void onDataListChanged() {
        // The total is the sum of price times quantity over all rows. For example, prices "2.5"
        // and "10" with quantities "3" and "1" give 7.5 + 10 = 17.5, shown as "总计：17.5元". An empty
        // cart shows "总计：0.0元", and a non-numeric price or quantity throws NumberFormatException.
        int count = mProductCartListAdapter.getCount();
        double price = 0;
        for (int i = 0; i < count; i++) {
            ProductCartBean data = (ProductCartBean) mProductCartListAdapter.getItem(i);
            price += Double.valueOf(data.getPrice()) * (Integer.valueOf(data.getNum()));
        }
        mTvFooterTitle.setText("总计：" + price + "元");
    }

    /**
     * 创建订单
     */
    private void createOrder(String address) {
        // The login is checked again here; when the user is logged out, this redirects to login
        // and sends nothing.
        if (!User.isUserLogined()) {
            startActivity(new Intent(this, LoginOrRegister.class));
        } else {
            TaskData taskData = new TaskData();
            // The response is kept as a raw string instead of being parsed by Gson. Success needs
            // both a result code of 1 and a non-empty returned string.
            taskData.mShouldParseByGson = false;
            // The picked address's id is encoded like the typed values of other requests.
            taskData.mUrl = "Order_Add?obj.uid=" + User.getUserId() + "&obj.addr=" + UtilString.UTF_8(address) + "&obj.cid=" + CONST.CID;
            mTaskCreateOrder.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {

                @Override
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == 1) {
                        String returnData = (String) taskData.mResultData;
                        if (HelpClass.isEmpty(returnData)) {
                            showToast("订单生成失败");
                        } else {
                            showToast("已成功生成一条订单");
                            // The order list is opened for a result so that coming back from it
                            // reaches the REQUEST_CODE_ORDER branch and reloads the cart.
                            startActivityForResult(new Intent(ProductCartListActivity.this, ProductOrderListActivity.class),
                                    REQUEST_CODE_ORDER);
                        }
                    } else {
                        showToast("订单生成失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADDRESS) {
            // An order is created only when the address screen returns RESULT_OK, using its
            // "Address" extra. A cancelled pick does nothing.
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Address");
                createOrder(address);
            }
        } else if (requestCode == REQUEST_CODE_ORDER) {
            // The cart is reloaded on any return from the order list, whatever the result code.
            refresh();
        }
    }
}
