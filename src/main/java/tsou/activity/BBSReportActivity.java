/*
 * One screen serves two forms, chosen by the "Sign" extra: "BbsReport" posts a new forum thread
 * and "Feedback" sends a suggestion with contact details. initView hides the contact row for a
 * thread and shows it for feedback. report() builds the matching URL, and report(String) sends it
 * and closes the screen when the server returns 1.
 */
package tsou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.UtilString;

/**
 * 新贴报道/添加反馈（根据标识判断）
 * 
 */
public class BBSReportActivity extends TsouActivity {
	private EditText mEtReportTitle;
	private EditText mEtReportContent;
	private EditText mEtPhone;
	
	private TsouAsyncTask mTaskReport;
	private String mSign = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_bbs_report);
	}

	@Override
	protected void initData() {
		super.initData();

		mSign = getIntent().getStringExtra("Sign");
		// Turning a missing extra into "" keeps the equals calls below from throwing; with any
		// other value the header button sends nothing.
		mSign = mSign == null ? "" : mSign;
		
		mTaskReport = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		super.initView();

		mTvHeaderTitle.setText(R.string.BBS_report);

		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.BBS_write);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report();
			}
		});

		RelativeLayout contactView = (RelativeLayout) findViewById(R.id.contact);
		// For any other sign the contact row keeps its visibility from the layout.
		if (mSign.equals("BbsReport")) {
			contactView.setVisibility(View.GONE);
		} else if (mSign.equals("Feedback")) {
			contactView.setVisibility(View.VISIBLE);
		}

		mEtPhone = (EditText) findViewById(R.id.phone);
		mEtReportTitle = (EditText) findViewById(R.id.bbs_report_titleET);
		mEtReportContent = (EditText) findViewById(R.id.bbs_report_cotentET);
	}

	/**
	 * 报道
	 */
	private void report() {
		if (mSign.equals("BbsReport")) {
			// New threads need a login: a logged-out user is sent to LoginOrRegister, nothing is
			// posted, and the button must be tapped again afterwards.
			if (!User.isUserLogined()) {
				Intent i = new Intent(BBSReportActivity.this,
						LoginOrRegister.class);
				startActivity(i);
			} else {
				// mId goes out as the channel id (chid) of the new thread.
				String url = "Blog_Add?obj.uid=" + User.getUserId()
								+ "&obj.chid=" + mId
								+ "&obj.cid=" + CONST.CID
								+ "&obj.title="
								+ UtilString.UTF_8(mEtReportTitle.getText().toString())
								+ "&obj.content="
								+ UtilString.UTF_8(mEtReportContent.getText().toString());
				
				report(url);
			}
		} else if (mSign.equals("Feedback")) {
			// Feedback needs no login and sends no user id; the contact text goes in the relation
			// field.
			String url = "Sug_Add?obj.cid=" + CONST.CID
							+ "&obj.relation="
							+ UtilString.UTF_8(mEtPhone.getText().toString())
							+ "&obj.title="
							+ UtilString.UTF_8(mEtReportTitle.getText().toString())
							+ "&obj.content="
							+ UtilString.UTF_8(mEtReportContent.getText().toString());

			report(url);
		}
	}
	
	/**
	 * 报道
	 * 
	 * @param url
	 */
	private void report(String url) {
		TaskData taskData = new TaskData();
		taskData.mUrl = url;
		// The reply is read as an integer code, where 1 means the post was accepted.
		taskData.mDataType = int.class;

		mTaskReport.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {

			@Override
			public void onPostExecute(TaskData taskData) {
				// Only server code 1 closes the screen, without setting a result; a failure keeps
				// the typed text so the user can try again.
				if (taskData.mResultCode == 1) {
					int returnCode = (Integer) taskData.mResultData;
					if (returnCode == 1) {
						showToast("发表成功");
						finish();
					} else {
						showToast("发表失败");
					}
				} else {
					showToast("发表失败，请检查网络");
				}
			}
		}, true);
	}
}
