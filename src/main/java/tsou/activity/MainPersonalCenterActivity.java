/*
 * Shows the personal-center menu and starts a screen for each entry. initView makes this activity
 * the click listener for every entry and hides company info, open shop, cart and orders according
 * to User.isCompany() and CONST.HAS_SHOP. onClick dispatches on view id; the three comment entries
 * open the same list screen and differ only in the "Sign" extra. Logout clears the user, then
 * either re-selects the personal tab in MainActivity or opens LoginOrRegister directly and
 * finishes.
 */
package tsou.activity;

import android.content.Intent;
import android.view.View;

import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.CollectionListActivity;
import tsou.activity.list.MyCommentsListActivity;
import tsou.activity.list.ShopCartListActivity;
import tsou.activity.list.ShopOrderListActivity;
import tsou.bean.User;
import tsou.constant.CONST;

public class MainPersonalCenterActivity extends TsouActivity implements View.OnClickListener  {
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main_personal_center);
	}

	@Override
	protected void initData() {
		super.initData();

		mEnableBackIntercept = true;
	}

	@Override
	protected void initView() {
		super.initView();
		this.mTvHeaderTitle.setText(R.string.title_personal_center);
		
		//我的资料
		findViewById(R.id.my_material).setOnClickListener(this);
		//我的资讯评论
		findViewById(R.id.my_message_comment).setOnClickListener(this);
		//我的商品评论
		findViewById(R.id.my_goods_comment).setOnClickListener(this);
		//我的论坛评论
		findViewById(R.id.my_forum_comment).setOnClickListener(this);
		//我的收藏
		findViewById(R.id.my_collect).setOnClickListener(this);
		//更改密码
		findViewById(R.id.change_password).setOnClickListener(this);
		//退出
		findViewById(R.id.my_logout).setOnClickListener(this);
		
		// Kept in locals because their visibility is set below.
		View openShop = findViewById(R.id.openShop);
		openShop.setOnClickListener(this);
		View shopCart = findViewById(R.id.shopCart);
		shopCart.setOnClickListener(this);
		View shopOrder = findViewById(R.id.shopOrder);
		shopOrder.setOnClickListener(this);
		View companyInfo = findViewById(R.id.companyInfo);
		companyInfo.setOnClickListener(this);
		
		if (User.isCompany()) {
			/**
			 * 企业才有企业资料
			 */
			companyInfo.setVisibility(View.VISIBLE);
		} else {
			companyInfo.setVisibility(View.GONE);
		}

		//有商城时才显示商城相关按钮
		if (CONST.HAS_SHOP) {
			if (User.isCompany()) {
				/**
				 * 只有企业用户才能开店
				 */
				openShop.setVisibility(View.VISIBLE);
			} else {
				openShop.setVisibility(View.GONE);
			}
			// Whenever a shop exists, cart and orders show for every user; only open shop also
			// depends on the company flag.
			shopCart.setVisibility(View.VISIBLE);
			shopOrder.setVisibility(View.VISIBLE);
		} else {
			openShop.setVisibility(View.GONE);
			shopCart.setVisibility(View.GONE);
			shopOrder.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_material:
			Intent in = new Intent(MainPersonalCenterActivity.this, MyInfoActivity.class);
			// Passes the signed-in user's id as the "Id" extra.
			in.putExtra("Id", User.getUserId());
			startActivity(in);
			break;
		case R.id.companyInfo:
			Intent companyIntent = new Intent(this, CompanyInfoActivity.class);
			startActivity(companyIntent);
			break;
		case R.id.openShop:
			Intent openShopIntent = new Intent(this, PublishProductActivity.class);
			// Opening a shop reuses the publish-product screen, titled with the open_shop string.
			openShopIntent.putExtra("Title", this.getResources().getString(R.string.open_shop));
			startActivity(openShopIntent);
			break;
		case R.id.shopCart:
			Intent cartIntent = new Intent(this, ShopCartListActivity.class);
			startActivity(cartIntent);
			break;
		case R.id.shopOrder:
			Intent orderIntent = new Intent(this, ShopOrderListActivity.class);
			startActivity(orderIntent);
			break;
		case R.id.my_message_comment:
			Intent msg = new Intent(MainPersonalCenterActivity.this, MyCommentsListActivity.class);
			// "Message" selects news comments; "Goods" and "Forum" below select the other two
			// kinds.
			msg.putExtra("Sign", "Message");
			startActivity(msg);
			break;
		case R.id.my_goods_comment:
			/**
			 * 用Sign的值区分评论
			 */
			Intent pro = new Intent(this, MyCommentsListActivity.class);
			pro.putExtra("Sign", "Goods");
			startActivity(pro);
			break;
		case R.id.my_forum_comment:
			Intent bbs = new Intent(MainPersonalCenterActivity.this, MyCommentsListActivity.class);
			bbs.putExtra("Sign", "Forum");
			startActivity(bbs);
			break;
		case R.id.my_collect:
			Intent collectIntent = new Intent(this, CollectionListActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.change_password:
			Intent passwordIntent = new Intent(this, UpdatePasswordActivity.class);
			startActivity(passwordIntent);
			break;
		case R.id.my_logout:
			User.LogOut();
			
			// When hosted in MainActivity's tabs, re-selecting the personal tab makes its listener
			// see the changed login state and rebuild the tabs, so the login placeholder replaces
			// this screen.
			if (this.getParent() instanceof MainActivity) {
				MainActivity.setCurrentTab(MainActivity.TAB_PERSONAL);
			} else {
				// Outside the tab host, login is opened directly with the same "Sign" value the
				// personal tab's placeholder uses.
				Intent intent = new Intent(this, LoginOrRegister.class);
				// 标识来源为个人中心Tab
				intent.putExtra("Sign", "MainTabPersonal");
				this.startActivity(intent);
				// Closes this screen so the logged-out center is not left beneath the login
				// screen.
				finish();
			}
			
			break;
		}
	}
	
}
