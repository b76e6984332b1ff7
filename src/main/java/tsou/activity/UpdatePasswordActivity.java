/*
 * Screen that changes the logged-in user's password. The button checks both fields, then sends the
 * old and new password with the user id through TsouAsyncTask. On the server's answer it either
 * marks the old-password field with an error or saves the new password in preferences and closes.
 */
package tsou.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.User;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.MyPreference;
import tsou.utils.UtilString;

public class UpdatePasswordActivity extends TsouActivity {

	// Views
	private Button mBtnUpdatePassword;
	private EditText mEtOldPassword;
	private EditText mEtNewPassword;

	// Data
	private TsouAsyncTask mTaskUpdatePassword;
	// 共享容器,取密码登陆
	private MyPreference mPreference;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_update_password);
	}

	@Override
	protected void initData() {
		super.initData();
		mPreference = new MyPreference(this);
		mTaskUpdatePassword = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		super.initView();
		mTvHeaderTitle.setText(R.string.update_password);
		mEtOldPassword = (EditText) findViewById(R.id.old_password);
		mEtNewPassword = (EditText) findViewById(R.id.new_password);
		mBtnUpdatePassword = (Button) findViewById(R.id.update_login);
		mBtnUpdatePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePassword();
			}
		});
	}

	private void updatePassword() {
		final String oldPassword = mEtOldPassword.getText().toString();
		final String newPassword = mEtNewPassword.getText().toString();
		// Only an empty field is rejected, so text of spaces passes; the old field is checked
		// first, so at most one error shows per tap.
		if (oldPassword.equals("")) {
			mEtOldPassword.setError(getResources().getString(R.string.oldpromptPassword));
			mEtOldPassword.setFocusable(true);
		} else if (newPassword.equals("")) {
			mEtNewPassword.setError(getResources().getString(R.string.promptPassword));
			mEtNewPassword.setFocusable(true);
		} else {
			// The local subclass carries the new password through the task, so the callback can
			// store it from the returned data.
			class TempData extends TaskData {
				private String mNewPassword = "";
			}
			TempData taskData = new TempData();
			taskData.mUrl = "User_Pass?obj.password=" + UtilString.UTF_8(oldPassword) + "&password="
					+ UtilString.UTF_8(newPassword) + "&uid=" + User.getUserId();
			// int.class asks for the answer as an Integer, which the callback unboxes.
			taskData.mDataType = int.class;
			taskData.mNewPassword = newPassword;
			mTaskUpdatePassword.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				@Override
				public void onPostExecute(TaskData resultData) {
					TempData taskData = (TempData) resultData;
					// mResultCode 1 is taken as a completed request; any other value is reported
					// as a network failure.
					if (taskData.mResultCode == 1) {
						int returnCode = (Integer) taskData.mResultData;
						// Return code 0 means a wrong old password and -1 a separate error state;
						// every other value counts as success.
						if (returnCode == 0) {
							mEtOldPassword.requestFocus();
							mEtOldPassword.setFocusable(true);
							mEtOldPassword.setError(getString(R.string.old_password_error));
						} else if (returnCode == -1) {
							mEtOldPassword.setError(getString(R.string.promptPwState));
						} else {
							showToast(R.string.succeed);
							// Stored under "passWord" so the saved login uses the new password.
							mPreference.editor.putString("passWord", taskData.mNewPassword);
							mPreference.saveToPref();
							finish();
						}
					} else {
						showToast("密码更新失败，请检查网络");
					}
				}
			}, true);
		}
	}
}
