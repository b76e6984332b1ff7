/*
 * Shows the comment list for one item as a single unpaged request and supplies the URL used to
 * post a new comment. The request prefix passed in RequestStr picks the server endpoint, and "Pro"
 * posts use product-specific fields. After a successful post the list is reloaded.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.adapter.WebMessageCommentListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.MainMessageBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.utils.UtilString;

public class WebMessageCommentListActivity extends TsouListActivity {
	private static final String TAG = "WebMessageCommentListActivity";
	/**
	 * Declared here as a separate private field that holds the intent's Type value, apart from the
	 * inherited mType.
	 */
	private String mType;//来源类型
	private String mRequestStr;//请求前缀
	private String mSign;// 来源标识

	@Override
	protected void initData() {
		super.initData();

		Intent intent = getIntent();
		mType = intent.getStringExtra("Type");//上一页来自
		mRequestStr = intent.getStringExtra("RequestStr");// 请求前缀
		mSign = intent.getStringExtra("Sign");// 来源标识
		
		mType = mType == null ? "" : mType;
		mRequestStr = mRequestStr == null ? "": mRequestStr;
		mSign = mSign == null ? "": mSign;

		// Set before the base class builds its layout, so the comment-footer layout is used and
		// the standard footer views are skipped.
		mHasFooterComments = true;
		
		// The prefix is put before the endpoint name; for example, RequestStr "Show" gives
		// "ShowDis_List?id=" followed by mId and "&size=12".
		String url =  mRequestStr
				+ "Dis_List"
				+ "?id=" + mId
				+ "&size=" + 12;//每页显示数量
		Type type = new TypeToken<ArrayList<MainMessageBean>>() {
		}.getType();
		// hasPage is false, so one request loads the comments and load-more is finished after it.
		setRequestParams(url, type,false);

	}

	@Override
	protected void initView() {
		super.initView();
		mTvHeaderTitle.setText(R.string.message);
		setAdapter(new WebMessageCommentListAdapter(this));
	}

	@Override
	protected String onGetCommentUrl() {
		String url;
		// Product comments send proid, cid and an encoded product title; every other prefix sends
		// only the item id as iid. In both cases the comment text is encoded with
		// UtilString.UTF_8.
		if(mRequestStr.equals("Pro")){//产品
			url = mRequestStr
					+ "Dis_Add"
					+ "?obj.uid=" + User.getUserId()
					+ "&obj.proid=" + mId
					+ "&obj.content=" + UtilString.UTF_8(mEtComments.getText().toString())
					+ "&obj.cid=" + CONST.CID
					+ "&obj.ptitle=" + UtilString.UTF_8(mTitle);
		}else{
			url = mRequestStr
					+ "Dis_Add"
					+ "?obj.uid=" + User.getUserId()
					+ "&obj.iid=" + mId
					+ "&obj.content=" + UtilString.UTF_8(mEtComments.getText().toString());
		}
		return url;
	}

	@Override
	protected void onSendCommentResult(boolean isSuccess) {
		super.onSendCommentResult(isSuccess);
		// Only a successful post reloads the list; after a failure the current rows stay as they
		// are.
		if(isSuccess){
			refresh();
		}
	}

}
