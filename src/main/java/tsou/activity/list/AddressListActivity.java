/*
 * Shows the current user's saved delivery addresses, lets one be checked, and hands its id back to
 * the caller. initData gives the base list its request URL and element type. initView wires the
 * header button to open the new-address screen and the footer button to return the checked id with
 * RESULT_OK. Item taps pass the position to the adapter as the checked row, and both a successful
 * new-address result and the adapter's refresh callback reload the list.
 */
package tsou.activity.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.AddressInfoActivity;
import tsou.activity.adapter.AddressListAdapter;
import tsou.bean.AddressBean;
import tsou.bean.User;
import tsou.utils.HelpClass;

/**
 * 地址列表
 */
public class AddressListActivity extends TsouListActivity {
	/**
	 * Request code that lets onActivityResult recognise the reply from the new-address screen.
	 */
	private static final int REQUEST_CODE_NEW_ADDRESS = 1;
	
	//适配器
	private AddressListAdapter mAddressListAdapter;
	
	@Override
	protected void initData() {
		super.initData();
		
		String url = "Address_List?uid=" + User.getUserId();
		Type type = new TypeToken<ArrayList<AddressBean>>(){}.getType();
		setRequestParams(url, type);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		mTvHeaderTitle.setText("收货地址");
		
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText("新地址");
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListActivity.this, AddressInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_NEW_ADDRESS);
			}
		});
		
		mVFooter.setVisibility(View.VISIBLE);
		mTvFooterTitle.setText("选择完地址后点击下订单");
		mBtnFooterBtn.setText("下订单");
		mBtnFooterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  addressId = mAddressListAdapter.getCheckedAddressId();
				// When no row is checked, the id is empty, so the user is asked to pick or create
				// an address and the screen stays open.
				if (HelpClass.isEmpty(addressId)) {
					showToast("请选择一个地址或新建一个地址");
				} else {
					Intent data = new Intent();
					// The caller reads the chosen id from the "Address" extra.
					data.putExtra("Address", addressId);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
		
		mAddressListAdapter = new AddressListAdapter(this);
		mAddressListAdapter.setOnRefreshListener(new AddressListAdapter.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		setAdapter(mAddressListAdapter);
	}
	
	@Override
	protected void onItemClick(Object itemData, int position) {
		super.onItemClick(itemData, position);
		
		mAddressListAdapter.setChecked(position);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK from the new-address screen reloads the list; a cancelled creation leaves
		// it as it is.
		if (requestCode == REQUEST_CODE_NEW_ADDRESS && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
