/*
 * Shows one forum post and lets the user reply to it. getData fetches the post by mId as a
 * BlogBean and fills the title, date and body views. The header button opens the reply list for
 * the same post. mHasFooterComments turns on the inherited comment footer, and onGetCommentUrl
 * builds the reply request from its text box.
 */
package tsou.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.BBSMessageListActivity;
import tsou.bean.BlogBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;

/**
 * BBS论坛帖子内容页
 * 
 */
public class BBSMessageActivity extends TsouActivity {
	private TextView mBbsMessageTitle;
	private TextView mBbsMessageDate;
	private TextView mBbsMessageBody;
	
	private TsouAsyncTask mTaskGetData;

	@Override
	protected void setContentView() {
		mMainView = LayoutInflater.from(this).inflate(
				R.layout.activity_bbs_message, null);
		setContentView(mMainView);
	}

	@Override
	protected void initData() {
		super.initData();

		// Turns on the comment footer inherited from TsouActivity, whose text box mEtComments
		// feeds onGetCommentUrl.
		mHasFooterComments = true;
		
		mTaskGetData = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		super.initView();

		mTvHeaderTitle.setText(R.string.BBS);

		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.discuss);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the post's id and title so the reply list opens for this post.
				intent.putExtra("Id", mId);
				intent.putExtra("Title", mTitle);
				intent.setClass(BBSMessageActivity.this, BBSMessageListActivity.class);
				startActivity(intent);
			}
		});

		mBbsMessageTitle = (TextView) findViewById(R.id.bbs_message_head);
		mBbsMessageDate = (TextView) findViewById(R.id.bbs_message_headDate);
		mBbsMessageBody = (TextView) findViewById(R.id.bbs_message_body);
	}

	@Override
	protected void getData() {
		super.getData();
		
		TaskData taskData = new TaskData();
		taskData.mUrl = "Blog_Json?id=" + mId;
		// The TypeToken tells the task to parse the reply into a BlogBean, which the listener
		// below casts back.
		taskData.mDataType = new TypeToken<BlogBean>() {}.getType();
		
		mTaskGetData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(TaskData taskData) {
				// Only a result code of 1 fills the views; any other code leaves them empty and
				// shows a network error toast.
				if (taskData.mResultCode == 1) {
					BlogBean data = (BlogBean)taskData.mResultData;
					mBbsMessageTitle.setText(data.getTitle());
					mBbsMessageDate.setText(data.getRegtime());
					mBbsMessageBody.setText(data.getContent());
				} else {
					showToast("获取信息失败，请检查网络");
				}
			}
		}, true);
	}
	
	@Override
	protected String onGetCommentUrl() {
		// The reply is tied to the user, the post (bid) and its title; the content and title are
		// encoded with UtilString.UTF_8, and cid comes from CONST.
		String url = "BlogRe_Add?obj.uid=" + User.getUserId()
				+ "&obj.content="
				+ UtilString.UTF_8(mEtComments.getText().toString())
				+ "&obj.cid=" + CONST.CID + "&obj.bid=" + mId + "&obj.btitle="
				+ UtilString.UTF_8(mTitle);
		
		return url;
	}
}
