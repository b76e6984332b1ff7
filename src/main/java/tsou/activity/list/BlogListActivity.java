/*
 * Lists the posts of one forum board (mId), twelve per page, and opens a post's reply screen on
 * tap. A send button starts the posting screen for this board with request code REQUEST_CODE_BBS.
 * It sits in the header when there is one and in the footer otherwise. Any return from the posting
 * screen reloads the list.
 */
package tsou.activity.list;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.BBSMessageActivity;
import tsou.activity.BBSReportActivity;
import tsou.activity.adapter.BlogListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.BlogBean;

/**
 * 论坛详情
 */
public class BlogListActivity extends TsouListActivity {
	private final int REQUEST_CODE_BBS = 1;
	
	@Override
	protected void initData() {
		super.initData();
		
		String url = "Blog_List?id=" + mId + "&size=12";
		Type type = new TypeToken<ArrayList<BlogBean>>(){}.getType();
		setRequestParams(url, type);
	}

	@Override
	protected void initView() {
		super.initView();
		
		// mHasHeader comes from the base class; without a header the footer bar is shown instead,
		// so the send button is reachable either way.
		if (mHasHeader) {
			mBtnHeaderExtra.setVisibility(View.VISIBLE);
			mBtnHeaderExtra.setText(R.string.send_list);
			mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					report();
				}
			});
		} else {
			mVFooter.setVisibility(View.VISIBLE);
			// The footer title is cleared so only the button shows.
			mTvFooterTitle.setText("");
			mBtnFooterBtn.setText(R.string.send_list);
			mBtnFooterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					report();
				}
			});
		}
		
		setAdapter(new BlogListAdapter(this));
	}
	
	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		
		BlogBean data = (BlogBean) itemData;
		Intent intent = new Intent();
		// The reply screen receives the post's own id and title as "Id" and "Title".
		intent.putExtra("Id", data.getBid());
		intent.putExtra("Title", data.getTitle());
		intent.setClass(this, BBSMessageActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code is not checked, so a cancelled post also triggers a reload.
		if (requestCode == REQUEST_CODE_BBS) {
			refresh();
		}
	}
	
	private void report() {
		Intent intent = new Intent(BlogListActivity.this, BBSReportActivity.class);
		intent.putExtra("Id", mId);
		// The posting screen gets the board id and "Sign" set to "BbsReport".
		intent.putExtra("Sign", "BbsReport");
		startActivityForResult(intent, REQUEST_CODE_BBS);
	}
}
