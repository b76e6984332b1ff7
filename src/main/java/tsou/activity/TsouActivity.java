/*
 * Base screen that reads the common extras set by Skip, wires the shared header and an optional
 * comment footer, and handles sending comments, sharing and adding favourites. onCreate runs
 * initData, setContentView, initView and getData in that order, so subclasses inflate their layout
 * in setContentView and load content in getData. Footer flags must be set before initView reads
 * them. Keyboard state and the comment text decide which footer buttons show, and comments and
 * favourites share one async task.
 */
package tsou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tsou.share.library.R;
import com.tsou.share.library.ShareFragment;
import com.tsou.share.library.ShareModel;

import tsou.bean.User;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.widget.KeyboardLayout;

public class TsouActivity extends FragmentActivity {
	/**
	 * Must be a KeyboardLayout when mHasFooterComments is true, because initView casts it to
	 * attach the keyboard listener.
	 */
	protected View mMainView;

	/**
	 * Read from the HasHeader extra, defaulting to true.
	 */
	protected boolean mHasHeader = true;
	protected String mTitle; // 头部标题
	protected String mId;
	protected String mType;
	protected String mRequestStr; // 对应的Action

	protected View mBtnHeaderBack; // 返回按钮
	protected Button mBtnHeaderExtra; // 额外按钮
	protected TextView mTvHeaderTitle; // 标题

	/**
	 * Read only in initView, so a subclass must set it in initData or setContentView for the
	 * footer to appear.
	 */
	protected boolean mHasFooterComments = false;
	protected View mVFooter;
	protected Button mBtnFooterSend;
	protected View mBtnFooterCollect;
	protected View mBtnFooterShare;
	/**
	 * Created in initData and reused by both sendComment and collect.
	 */
	private TsouAsyncTask mTaskSendComments;
	protected EditText mEtComments;
	/**
	 * These two flags decide share and collect visibility only while the keyboard is hidden.
	 */
	protected boolean mHasBtnFooterShare = false;
	protected boolean mHasBtnFooterCollect = false;

	/**
	 * True while the soft keyboard is shown, as reported by the KeyboardLayout listener.
	 */
	private boolean mIsEdittingComments = false;
	/**
	 * initData sets this to true unconditionally, so a subclass wanting it off must clear it after
	 * super.initData().
	 */
	protected boolean mEnableBackIntercept = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: views are looked up in initView only after setContentView has
		// inflated them.
		super.onCreate(savedInstanceState);
		initData();
		setContentView();
		initView();
		getData();
	}

	protected void setContentView() {

	}

	/**
	 * Missing extras become empty strings so the URLs built in share and collect never contain the
	 * text "null" from string concatenation.
	 */
	protected void initData() {
		Intent intent = getIntent();

		mHasHeader = intent.getBooleanExtra("HasHeader", true);
		mTitle = intent.getStringExtra("Title");
		mId = intent.getStringExtra("Id");
		mType = intent.getStringExtra("Type");
		mRequestStr = intent.getStringExtra("RequestStr");
		if (mTitle == null)
			mTitle = "";
		if (mId == null)
			mId = "";
		if (mType == null)
			mType = "";
		if (mRequestStr == null)
			mRequestStr = "";

		mTaskSendComments = new TsouAsyncTask(this);
		
		mEnableBackIntercept = true;
	}

	protected void initView() {
		View header = findViewById(R.id.header);
		if (mHasHeader)
			header.setVisibility(View.VISIBLE);
		else
			header.setVisibility(View.GONE);
		mTvHeaderTitle = (TextView) findViewById(tsou.activity.hand.fuzhou.R.id.header_title);
		mTvHeaderTitle.setText(mTitle);

		mBtnHeaderBack = findViewById(tsou.activity.hand.fuzhou.R.id.header_btn_back);
		// Inside the MainActivity host the back button is hidden but keeps its space, and back
		// presses go to the quit dialog in onKeyDown instead.
		if (getParent() instanceof MainActivity) {
			mBtnHeaderBack.setVisibility(View.INVISIBLE);
		} else {
			mBtnHeaderBack.setVisibility(View.VISIBLE);
			mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		mBtnHeaderExtra = (Button) findViewById(tsou.activity.hand.fuzhou.R.id.header_btn_extra);
		// Hidden by default; subclasses reveal and use it.
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);

		if (mHasFooterComments) {
			mVFooter = findViewById(tsou.activity.hand.fuzhou.R.id.footer);
			mVFooter.setVisibility(View.VISIBLE);
			mBtnFooterSend = (Button) mVFooter.findViewById(R.id.btnSend);
			mBtnFooterSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlogged users are sent to login here; sendComment checks again, so it is
					// also guarded when called directly.
					if (!User.isUserLogined())
						startActivity(new Intent(TsouActivity.this,
								LoginOrRegister.class));
					else
						sendComment();
				}
			});
			mBtnFooterShare = mVFooter.findViewById(tsou.activity.hand.fuzhou.R.id.btnShare);
			mBtnFooterShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share();
				}
			});
			mBtnFooterCollect = mVFooter.findViewById(tsou.activity.hand.fuzhou.R.id.btnCollect);
			mBtnFooterCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collect();
				}
			});

			mEtComments = (EditText) mVFooter.findViewById(tsou.activity.hand.fuzhou.R.id.comments);
			KeyboardLayout mainView = (KeyboardLayout) mMainView;
			mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
				@Override
				public void onKeyBoardStateChange(int state) {
					switch (state) {
					// A shown keyboard means the comment is being edited.
					case KeyboardLayout.KEYBOARD_STATE_SHOW:
						mIsEdittingComments = true;
						updateCommentsView();
						break;
					case KeyboardLayout.KEYBOARD_STATE_HIDE:
						mIsEdittingComments = false;
						updateCommentsView();
						break;
					}
				}
			});
		}
	}

	protected void getData() {

	}

	/**
	 * Posts to a Handler on the calling thread's looper, so the update runs after the current
	 * keyboard callback returns. The send button shows when there is text or the keyboard is up.
	 * While editing, collect and share are hidden; otherwise they follow their flags. Example:
	 * empty text and keyboard hidden gives no send button and the first box background.
	 */
	private void updateCommentsView() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean hasComments;
				if (HelpClass.isEmpty(mEtComments.getText().toString()))
					hasComments = false;
				else
					hasComments = true;

				if (!hasComments && !mIsEdittingComments) {
					mBtnFooterSend.setVisibility(View.GONE);
					mEtComments
							.setBackgroundResource(tsou.activity.hand.fuzhou.R.drawable.bg_comment_box);
				} else {
					mBtnFooterSend.setVisibility(View.VISIBLE);
					mEtComments
							.setBackgroundResource(tsou.activity.hand.fuzhou.R.drawable.bg_comment_box2);
				}
				if (mIsEdittingComments) {
					mBtnFooterCollect.setVisibility(View.GONE);
					mBtnFooterShare.setVisibility(View.GONE);
				} else {
					if (mHasBtnFooterCollect)
						mBtnFooterCollect.setVisibility(View.VISIBLE);
					else
						mBtnFooterCollect.setVisibility(View.GONE);

					if (mHasBtnFooterShare)
						mBtnFooterShare.setVisibility(View.VISIBLE);
					else
						mBtnFooterShare.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Sends the URL from onGetCommentUrl and expects an int reply; mResultCode 1 means the request
	 * completed, and the reply 1 means posted, -1 a duplicate comment, anything else a failure.
	 */
	protected void sendComment() {
		if (!User.isUserLogined())
			startActivity(new Intent(TsouActivity.this, LoginOrRegister.class));
		else {
			TaskData taskData = new TaskData();
			taskData.mUrl = onGetCommentUrl();
			taskData.mDataType = int.class;
			mTaskSendComments.start(taskData,
					new TsouAsyncTask.OnPostExecuteListener() {
						@Override
						public void onPostExecute(TaskData taskData) {
							if (taskData.mResultCode == 1) {
								int returnCode = (Integer) taskData.mResultData;
								if (returnCode == 1) {
									showToast("发表成功");
									mEtComments.setText("");
									// On success the box is cleared before the view refresh, so
									// the send button hides again once the keyboard is down.
									onSendCommentResult(true);
									updateCommentsView();
								} else if (returnCode == -1) {
									showToast("不能重复评论");
									onSendCommentResult(false);
								} else {
									showToast("发表失败");
									onSendCommentResult(false);
								}
							} else {
								showToast("发表失败，请检查网络");
								onSendCommentResult(false);
							}
						}
					}, true);
		}
	}

	/**
	 * Subclasses return the full comment request URL; the default is empty.
	 */
	protected String onGetCommentUrl() {
		return "";
	}

	protected void onSendCommentResult(boolean isSuccess) {

	}

	protected void share() {
		if (!User.isUserLogined())
			startActivity(new Intent(this, LoginOrRegister.class));
		else {
			// For RequestStr "News" and id "7" the shared link is port_serve + "News_Page?id=7",
			// and the content is the title, two spaces, then that link.
			String url = NETWORK_CONST.port_serve + mRequestStr + "_Page?id=" + mId;

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ShareModel model = new ShareModel();
			model.setTitle(getResources().getString(R.string.app_name));
			model.setUrl(url);
			model.setContent(mTitle + "  " + url);
			// Each call adds a new ShareFragment into the keyboard_1 container.
			ft.add(tsou.activity.hand.fuzhou.R.id.keyboard_1, new ShareFragment(model, "YOUR_SHARE_APP_KEY", null, false));
			ft.commit();
		}
	}

	protected void collect() {
		if (!User.isUserLogined())
			startActivity(new Intent(this, LoginOrRegister.class));
		else {
			TaskData taskData = new TaskData();
			// Favourites are keyed by the user id, the Type extra as infotype and the Id extra as
			// infoid; reply codes follow the same 1 / -1 / other scheme as comments.
			taskData.mUrl = "Fav_Add?obj.uid=" + User.getUserId()
					+ "&obj.infotype=" + mType + "&obj.infoid=" + mId;
			taskData.mDataType = int.class;
			mTaskSendComments.start(taskData,
					new TsouAsyncTask.OnPostExecuteListener() {
						@Override
						public void onPostExecute(TaskData taskData) {
							if (taskData.mResultCode == 1) {
								int returnCode = (Integer) taskData.mResultData;
								if (returnCode == 1) {
									showToast(tsou.activity.hand.fuzhou.R.string.collect_succeed);
									mEtComments.setText("");
									updateCommentsView();
								} else if (returnCode == -1) {
									showToast(tsou.activity.hand.fuzhou.R.string.delete_repeat);
								} else {
									showToast(tsou.activity.hand.fuzhou.R.string.collect_error);
								}
							} else {
								showToast("收藏失败，请检查网络");
							}
						}
					}, true);
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepts back only when hosted by MainActivity: it shows a quit dialog and returns
		// true to consume the key; Yes finishes the screen and No only closes the dialog.
		if (mEnableBackIntercept && keyCode == KeyEvent.KEYCODE_BACK && getParent() instanceof MainActivity) {
			AlertDialog.Builder b = new AlertDialog.Builder(TsouActivity.this)
					.setTitle(getString(tsou.activity.hand.fuzhou.R.string.quit)).setMessage(
							getString(tsou.activity.hand.fuzhou.R.string.isQuit));
			b.setPositiveButton(getString(tsou.activity.hand.fuzhou.R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					})
					.setNeutralButton(getString(tsou.activity.hand.fuzhou.R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}
}
