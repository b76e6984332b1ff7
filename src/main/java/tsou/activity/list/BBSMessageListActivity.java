/*
 * Lists the replies to one forum post (mId), twelve per page, and lets the user post a new reply
 * from the footer comment box. onGetCommentUrl builds the add-reply request from the typed text,
 * the user id, CONST.CID, the post id and the post title. A successful send reloads the list so
 * the new reply appears.
 */
package tsou.activity.list;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.adapter.BBSMessageListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.BBSMessageListBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.utils.UtilString;

/**
 * 论坛详情列表
 */
public class BBSMessageListActivity extends TsouListActivity {
	private static final String TAG = "BBSMessageList";
	
	@Override
	protected void initData() {
		super.initData();
		
		// Turns on the comment footer whose text box onGetCommentUrl reads from.
		mHasFooterComments = true;

		String url = "BlogRe_List?id=" + mId + "&size=12";
		Type type = new TypeToken<ArrayList<BBSMessageListBean>>(){}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();
		
		mTvHeaderTitle.setText(R.string.BBS);
		
		setAdapter(new BBSMessageListAdapter(this));
	}
	
	@Override
	protected String onGetCommentUrl() {
		// The free text (reply content and post title) goes through UtilString.UTF_8 before
		// joining the query string, while the ids are appended as they are.
		String url = "BlogRe_Add?obj.uid=" + User.getUserId() 
				+ "&obj.content=" + UtilString.UTF_8(mEtComments.getText().toString()) 
				+ "&obj.cid=" + CONST.CID 
				+ "&obj.bid=" + mId 
				+ "&obj.btitle=" + UtilString.UTF_8(mTitle);
		return url;
	}

	@Override
	protected void onSendCommentResult(boolean isSuccess) {
		super.onSendCommentResult(isSuccess);
		
		if (isSuccess) {
			refresh();
		}
	}
}
