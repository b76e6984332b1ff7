/*
 * Lists shop products in pages of 12, adds a shopping-cart button to the header, and opens a
 * product's detail screen when a row is tapped.
 */
package tsou.activity.list;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.LoginOrRegister;
import tsou.activity.ShopProductDetailsActivity;
import tsou.activity.adapter.ShopProductListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.SoftShopProductBean;
import tsou.bean.User;
import tsou.constant.CONST;

/**
 *	类描述：商品列表
 */
public class ShopProductListActivity extends TsouListActivity {

	@Override
	protected void initData() {
		super.initData();

		// The inherited mId is sent as the uid parameter. Paging and an optional area parameter
		// are appended later by the base class.
		String url =  "ShopPro_List"
				+ "?cid=" + CONST.CID
				+ "&uid=" +mId
				+ "&size=12";//每页显示数量
		Type type = new TypeToken<ArrayList<SoftShopProductBean>>() {
		}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();

		// This runs after super.initView, so it replaces the base class's home-page button setup
		// with the cart button.
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.shoppingCart);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not signed in are sent to the login/register screen instead of the
				// cart.
				if (!User.isUserLogined()) {
					startActivity(new Intent(ShopProductListActivity.this, LoginOrRegister.class));
				} else {
					Intent intentPay = new Intent(ShopProductListActivity.this, ShopCartListActivity.class);
					startActivity(intentPay);
				}
			}
		});
		
		setAdapter(new ShopProductListAdapter(this));
	}

	@Override
	protected void onItemClick(Object bean) {
		super.onItemClick(bean);
		SoftShopProductBean data = (SoftShopProductBean) bean;

		// Passes the product id and title, plus the Type and TypeId this list itself received, on
		// to the detail screen.
		Intent intent = new Intent();
		intent.putExtra("Id", data.getId());
		intent.putExtra("Type", mType);
		intent.putExtra("TypeId", mTypeId);
		intent.putExtra("Title", data.getTitle());
		intent.setClass(ShopProductListActivity.this, ShopProductDetailsActivity.class);
		startActivity(intent);
	}
 
}
