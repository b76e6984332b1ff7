/*
 * Lists the shops for CONST.CID. The header button opens the cart, or the login screen when no
 * user is logged in. Tapping a shop opens its product list only when its shop flag is "1".
 */
package tsou.activity.list;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.LoginOrRegister;
import tsou.activity.adapter.ShopListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ShopBean;
import tsou.bean.User;
import tsou.constant.CONST;

public class ShopListActivity extends TsouListActivity {

	@Override
	protected void initData() {
		super.initData();

		String url = "UserView_ShopList?cid=" + CONST.CID + "&size=12";
		Type type = new TypeToken<ArrayList<ShopBean>>() {
		}.getType();
		setRequestParams(url, type);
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
					startActivity(new Intent(ShopListActivity.this,
							LoginOrRegister.class));
				} else {
					Intent intent = new Intent(ShopListActivity.this,
							ShopCartListActivity.class);
					startActivity(intent);
				}
			}
		});

		setAdapter(new ShopListAdapter(this));
	}

	@Override
	protected void onItemClick(Object data) {
		super.onItemClick(data);

		ShopBean shopData = (ShopBean) data;
		// Shops whose flag is not "1" ignore the tap. The inherited mType and mTypeId are passed
		// on along with the shop's map coordinates.
		if (shopData.getShop().equals("1")) {
			Intent intent = new Intent();
			intent.putExtra("Id", shopData.getUid());
			intent.putExtra("Type", mType);
			intent.putExtra("TypeId", mTypeId);
			intent.putExtra("Title", shopData.getCompany());
			intent.putExtra("Latitude", shopData.getMaplat());
			intent.putExtra("Longitude", shopData.getMaplng());
			intent.setClass(this, ShopProductListActivity.class);
			startActivity(intent);
		}
	}

}
