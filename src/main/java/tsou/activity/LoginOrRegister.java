/*
 * Runs one screen that switches between a login form and a registration form, checks the typed
 * values and sends each request through its own TsouAsyncTask. The header extra button flips
 * mMode, and updateView shows the matching form. A positive id from User_Log starts a second
 * request, User_Json. Its result fills the static User, which is then saved through mPreference.
 * The screen then moves on according to the "Sign" extra. initLoginView reads mPreference, so
 * initData must have run before initView.
 */
package tsou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;

import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.CollectionListActivity;
import tsou.activity.list.MyCommentsListActivity;
import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;
import tsou.utils.MyPreference;
import tsou.utils.UtilString;

public class LoginOrRegister extends TsouActivity
{
	/** 登陆模式*/
	private final static int MODE_LOGIN = 0;
	/** 注册模式*/
	private final static int MODE_REGISTER = 1;
	/** 当前模式*/
	private int mMode = MODE_LOGIN;
	/** 标识符，使用该Activity的来源*/
	private String mSign;
	/**
	 * Supplies the last saved user name and password to prefill the login form, and provides the
	 * editor that a successful login writes to.
	 */
	private MyPreference mPreference;
	/**
	 * Each request has its own task object, so login, registration and user-info fetches each
	 * carry their own callback.
	 */
	private TsouAsyncTask mTaskLogin;
	private TsouAsyncTask mTaskRegister;
	private TsouAsyncTask mTaskGetUserInfo;
	
	/**
	 * Only one of mBodyLogin and mBodyRegister is visible at a time; updateView picks it from
	 * mMode.
	 */
	private View mBodyLogin;
	/** 登陆模式 - 用户名输入框*/
	private EditText mEtLoginUserName;
	/** 登陆模式 - 密码输入框*/
	private EditText mEtLoginPassWord;
	/** 登陆模式 - 是否保存密码*/
	private CheckBox mCbSavePassWord;
	/** 登陆模式 - 登陆按钮*/
	private Button mBtnLogin;
	
	private View mBodyRegister;
	/** 注册模式 - 用户名输入框*/
	private EditText mEtRegisterUserName;
	/** 注册模式 - 用户邮箱输入框*/
	private EditText mEtRegisterEmail;
	/** 注册模式 - 密码输入框*/
	private EditText mEtPassWord;
	/** 注册模式 - 密码确认输入框*/
	private EditText mEtPassWordAgain;
	/** 注册模式 - 手机号码输入框*/
	private EditText mEtRegisterPhoneNum;
	/** 注册模式 - 用户类型输入框*/
	private RadioGroup mRgUserType;
	/** 注册模式 - 注册按钮*/
	private Button mBtnRegister;
	
	@Override
	protected void setContentView()
	{
		// Both the login body and the register body live in this single layout.
		setContentView(R.layout.activity_login_register);
	}

	@Override
	protected void initData()
	{
		super.initData();
		// 获得调用的Activity的标识符
		mSign = getIntent().getStringExtra("Sign");
		// Turns a missing extra into an empty string, so the equals checks in getUserInfo never
		// run on null; empty or unknown values end in a plain finish().
		mSign = mSign == null?"":mSign;
		mTaskLogin = new TsouAsyncTask(this);
		mTaskGetUserInfo = new TsouAsyncTask(this);
		mTaskRegister = new TsouAsyncTask(this);
		// 实例化SharedPreferences
		mPreference = new MyPreference(this);
	}

	@Override
	protected void initView()
	{
		super.initView();
		// Both form bodies are looked up once here; after that, only their visibility changes.
		mBodyLogin = findViewById(R.id.login);
		mBodyRegister = findViewById(R.id.register);
		
		// 如果父类是MainActivity，说明本界面处于Tab中，此时不需要显示返回按钮了。
		if (getParent() instanceof MainActivity)
		{
			// 设置返回按钮不可见
			mBtnHeaderBack.setVisibility(View.INVISIBLE);
		}
		else
		{
			//设置返回按钮可见
			mBtnHeaderBack.setVisibility(View.VISIBLE);
			mBtnHeaderBack.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// Outside the tab host, the back button just closes this screen and returns to
					// the caller.
					finish();
				}});
		}
		
		// The header extra button is always shown; its label always names the mode it switches to.
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Toggles between the two modes: MODE_LOGIN (0) becomes MODE_REGISTER (1), and the
				// reverse.
				if (mMode == MODE_LOGIN)
					mMode = MODE_REGISTER;
				else
					mMode = MODE_LOGIN;
				updateView();
			}
		});
		
		// Both forms must be bound before updateView runs. Because mMode starts at MODE_LOGIN, the
		// screen first opens on the login form.
		initLoginView();
		initRegisterView();
		updateView();
	}
	
	
	/**
	 * In register mode, the title reads "register" and the header button reads "login"; login mode
	 * swaps both texts and the visible body.
	 */
	private void updateView()
	{
		if (mMode == MODE_REGISTER)
		{
			mTvHeaderTitle.setText(R.string.register);
			mBtnHeaderExtra.setText(R.string.login);
			mBodyLogin.setVisibility(View.GONE);
			mBodyRegister.setVisibility(View.VISIBLE);

		}
		else
		{
			mTvHeaderTitle.setText(R.string.login);
			mBtnHeaderExtra.setText(R.string.register);
			mBodyLogin.setVisibility(View.VISIBLE);
			mBodyRegister.setVisibility(View.GONE);
		}
	}
	
	
	private void initLoginView()
	{
		mEtLoginUserName = (EditText) findViewById(R.id.load_userName_edit);
		mEtLoginPassWord = (EditText) findViewById(R.id.load_userPw_edit);
		
		/** 显示上次登陆的用户名 */
		if(mPreference.userName!=null){
			// A null value means nothing was saved before, and the field stays empty.
			mEtLoginUserName.setText(mPreference.userName);
		}
		
		/** 显示上次是否记住密码 */
		if(mPreference.passWord!=null){
			// Stays empty when the save-password box was unchecked at the last login, because
			// login then writes null for "passWord".
			mEtLoginPassWord.setText(mPreference.passWord);
		}

		mCbSavePassWord = (CheckBox) findViewById(R.id.auto_save_password);
		mBtnLogin = (Button) findViewById(R.id.userload_login);
		mBtnLogin.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				String userName = mEtLoginUserName.getText().toString();
				String passWord = mEtLoginPassWord.getText().toString();
				// Checks run in order, and only the first empty field gets focus and an error;
				// login() runs only when both fields are non-empty.
				if(HelpClass.isEmpty(userName)){
					mEtLoginUserName.requestFocus();
					mEtLoginUserName.setFocusable(true);
					mEtLoginUserName.setError(getString(R.string.promptUsername));
				}else if (HelpClass.isEmpty(passWord)) {
					mEtLoginPassWord.requestFocus();
					mEtLoginPassWord.setFocusable(true);
					mEtLoginPassWord.setError(getString(R.string.promptPassword));
				}else {
					login(userName,passWord);
				}

			}});

	}
	
	
	private void initRegisterView()
	{
		mEtRegisterUserName = (EditText) findViewById(R.id.register_userName_edit);
		mEtRegisterEmail = (EditText) findViewById(R.id.register_userEmail_edit);
		mEtPassWord = (EditText) findViewById(R.id.register_pw_edit);
		mEtPassWordAgain = (EditText) findViewById(R.id.register_pwAgain_edit);
		mEtRegisterPhoneNum = (EditText) findViewById(R.id.register_phoneNum_edit);
		mRgUserType = (RadioGroup) findViewById(R.id.type);
		mBtnRegister = (Button) findViewById(R.id.register_btn);
		mBtnRegister.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String userName = mEtRegisterUserName.getText().toString();
				String email = mEtRegisterEmail.getText().toString();
				String passWord = mEtPassWord.getText().toString();
				String passWordAgain = mEtPassWordAgain.getText().toString();
				String phone = mEtRegisterPhoneNum.getText().toString();
				// The user type is read before validation, but it is sent only if every check
				// passes.
				String type = getCheckedUserType();

                // The first failing field gets focus and an error, and nothing is sent. For
                // example, a filled name with an empty email shows promptemail. The phone field is
                // not checked and may be sent empty.
                if(HelpClass.isEmpty(userName)){
                    mEtRegisterUserName.requestFocus();
                    mEtRegisterUserName.setFocusable(true);
                    mEtRegisterUserName.setError(getString(R.string.promptUsername));
                }else if(HelpClass.isEmpty(email)){
                    mEtRegisterEmail.requestFocus();
                    mEtRegisterEmail.setFocusable(true);
                    mEtRegisterEmail.setError(getString(R.string.promptemail));
                }else if(HelpClass.isEmpty(passWord)){
                    mEtPassWord.requestFocus();
                    mEtPassWord.setFocusable(true);
                    mEtPassWord.setError(getString(R.string.promptPassword));
                }else if(HelpClass.isEmpty(passWordAgain)){
                    mEtPassWordAgain.requestFocus();
                    mEtPassWordAgain.setFocusable(true);
                    mEtPassWordAgain.setError(getString(R.string.promptAgainPw));
                }else if(!passWordAgain.equals(passWord)){
                    mEtPassWordAgain.requestFocus();
                    mEtPassWordAgain.setFocusable(true);
                    mEtPassWordAgain.setError("密码不一致");
                }else {
                    // At this point passWordAgain equals passWord, so either value could be sent
                    // as the password.
                    register(userName,passWordAgain,email,phone,type);
                }
			}
		});
	}
	
	
	private void login(String userName,String passWord)
	{
		// The local TaskData subclass carries the submitted name and password through the task.
		// The callback therefore uses the values that were sent, even if the fields change
		// meanwhile.
		class LoginTaskData extends TaskData
		{
			private String mUserName = "";
			private String mPassWord = "";
		}
		LoginTaskData taskData = new LoginTaskData();
		
		taskData.mUserName = userName;
		taskData.mPassWord = passWord;
		/**
		 * Url:User_Log 登录验证接口
		 参数说明：
		 	Str username 登录名称
		 	Str password 登录密码
		 返回值说明：
		 	成功返回用户ID，0与-1表示失败
		*/
		taskData.mUrl = "User_Log?username="+UtilString.UTF_8(userName)
							+"&password="+UtilString.UTF_8(passWord);
		// The callback casts mResultData to Integer, to match this int result type.
		taskData.mDataType = int.class;
		mTaskLogin.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
		{
			public void onPostExecute(TaskData gettedTaskData)
			{
				LoginTaskData taskData = (LoginTaskData) gettedTaskData;
				// A result code of 1 means the request itself succeeded; any other code shows the
				// retry toast.
				if(taskData.mResultCode == 1)
				{
                    //请求成功
                    int returnCode = ((Integer) taskData.mResultData).intValue();
                    // A returnCode of 0 shows the login-state toast, and -1 marks the password
                    // field. Any other value is the user id: 1024, for example, is stored as
                    // "1024" and passed on to getUserInfo.
                    if(returnCode == 0)
                    {
                        showToast(R.string.promptLoginState);
                    }else if(returnCode == -1)
                    {
                        mEtLoginPassWord.requestFocus();
                        mEtLoginPassWord.setFocusable(true);
                        mEtLoginPassWord.setError(getString(R.string.promptPwState));
                    }else {

						System.out.println("username:"+taskData.mUserName+String.valueOf(returnCode));
                        //入库到SharedPreferences
						mPreference.editor.putString("userName", taskData.mUserName);
						// The checkbox is read when the reply arrives, not when login was pressed.
						if (mCbSavePassWord.isChecked())
						{
							mPreference.editor.putString("passWord", taskData.mPassWord);
						}
						else
						{
							mPreference.editor.putString("passWord", null);
						}
						// The user id is stored as a string, the same form that getUserInfo
						// receives.
						mPreference.editor.putString("userId", String.valueOf(returnCode));
                        //终于到入库到User类变量了
                        getUserInfo(taskData.mUserName,taskData.mPassWord,String.valueOf(returnCode));
                    }
                }else {
							showToast("登陆失败，请重试");
					}
            }
		});
	}
	/** 得到选取的用户类型 */
	private String getCheckedUserType()
	{
		// getCheckedRadioButtonId returns -1 when no button is checked, and the default branch
		// then picks the personal type.
		int id = mRgUserType.getCheckedRadioButtonId();
		String type;
		switch (id)
		{
			case R.id.personal: type = TYPE_CONST.USER_TYPE_PERSONAL;break;
			case R.id.company: type = TYPE_CONST.USER_TYPE_COMPANY;break;
			default:type = TYPE_CONST.USER_TYPE_PERSONAL;break;
		}
		return type;
	}
	private void register(String userName,String passWord,
		String email,String phone,String type)
	{
		// Carries the name and password so that a successful registration can prefill the login
		// form.
		class RegisterTaskData extends TaskData
		{
			private String mUserName = "";
			private String mPassWord = "";
		}
		RegisterTaskData taskData = new RegisterTaskData();
		/**
		 * Url:User_Reg 注册接口
		 参数说明：
		 	User obj 注册的信息实体
		 	obj.username 用户名，字符串型
		 	obj.password 密码，字符串型
		 	obj.phone 手机号，字符串型
		 	obj.email 邮箱，字符串型
		 	obj.type 用户类型，个人或企业
		 	obj.cid 分类id
		返回值说明：
		  成功返回新注册的用户ID，用户已存在返回-1
		*/
		taskData.mUserName = userName;
		taskData.mPassWord = passWord;
		// The name, password, phone and email are encoded with UtilString.UTF_8; type and
		// CONST.CID are appended as they are.
		taskData.mUrl = "User_Reg?obj.username="+UtilString.UTF_8(userName)
				+ "&obj.password="+UtilString.UTF_8(passWord)
				+"&obj.phone="+UtilString.UTF_8(phone)
				+"&obj.email="+UtilString.UTF_8(email)
				+"&obj.type="+type
				+"&obj.cid="+CONST.CID;
		
		taskData.mDataType = int.class;
		mTaskRegister.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
		{
			public void onPostExecute(TaskData gettedTaskData)
			{
				RegisterTaskData taskData = (RegisterTaskData) gettedTaskData;
				if(taskData.mResultCode == 1)
				{
					// -1 means the user already exists and a value above 0 means success. Any
					// other value, such as 0 or -2, shows "注册失败！".
					int userId = ((Integer) taskData.mResultData).intValue();
					if (userId == -1)
					{
						showToast("该用户已存在！");
					}
					else if (userId > 0)
					{
						showToast("注册成功！");
						mEtLoginUserName.setText(taskData.mUserName);
						// The password is copied into the login field only if the save-password
						// box is ticked at that moment.
						if (mCbSavePassWord.isChecked())
						{
							mEtLoginPassWord.setText(taskData.mPassWord);
						}
						// Registering does not log the user in; it only returns to the login form,
						// prefilled.
						mMode = MODE_LOGIN;
						updateView();

					}
					else 
					{
						showToast("注册失败！");
					}
					
				}
				else 
					showToast("注册失败，请重试");
			}
		});
	}
	
	
	private void getUserInfo(String userName,String passWord,String userId)
	{
		class LoginTaskData extends TaskData
		{
			private String mUserName = "";
			private String mPassWord = "";
			private String mUserId = "";
		}
		LoginTaskData taskData = new LoginTaskData();
		
		taskData.mUserName = userName;
		taskData.mPassWord = passWord;
		// The id, name and password ride along with the request, so the callback can fill User
		// without reading the form again.
		taskData.mUserId = userId;
		/**
		 * Url:User_Json 从服务器获取对应的信息
		 参数说明：
		 	id 用户ID
		 返回值说明：
		 成功返回用户对象，失败返回null；
		*/
		taskData.mUrl = "User_Json?id="+userId;
		
		// TypeToken captures UserInfoBean as a Type, so the response is parsed into that bean; the
		// callback casts to it.
		taskData.mDataType = new TypeToken<UserInfoBean>(){}.getType();
		mTaskGetUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener()
		{
			public void onPostExecute(TaskData gettedTaskData)
			{
				LoginTaskData taskData= (LoginTaskData) gettedTaskData;
				if(taskData.mResultCode == 1)
				{
					UserInfoBean data = (UserInfoBean) taskData.mResultData;
					
					// Of the fields set on User, only the user type comes from this response; the
					// id, name and password come from the login step.
					User.setUserId(taskData.mUserId);
					User.setUserName(taskData.mUserName);
					User.setPassword(taskData.mPassWord);
					User.setUserType(data.getType());

					// Navigation happens only when saveToPref returns true; otherwise the screen
					// stays as it is, with no message.
					if (mPreference.saveToPref())
					{
						// The keyboard is hidden using the password field's window token before
						// the screen leaves.
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏输入法
						imm.hideSoftInputFromWindow(mEtLoginPassWord.getWindowToken(), 0);
						
						// 根据调用的Activity的标识符，跳入各个界面
						if (mSign.equals("MainTabPersonal")) 
						{
							if (getParent() instanceof MainActivity)
							{
								MainActivity.setCurrentTab(MainActivity.TAB_PERSONAL);
							}
							else
							{
								Intent intent = new Intent(LoginOrRegister.this, MainPersonalCenterActivity.class);
								startActivity(intent);
								finish();
							}
						}
						else if (mSign.equals("MainTabCollection")) 
						{
							if (getParent() instanceof MainActivity)
							{
								MainActivity.setCurrentTab(MainActivity.TAB_COLLECTION);
							}
							else
							{
								Intent intent = new Intent(LoginOrRegister.this, CollectionListActivity.class);
								startActivity(intent);
								finish();
							}
						}
						else if (mSign.equals("MainTabComment")) 
						{
							if (getParent() instanceof MainActivity)
							{
								MainActivity.setCurrentTab(MainActivity.TAB_COMMENT);
							}
							else
							{
								Intent intent = new Intent(LoginOrRegister.this, MyCommentsListActivity.class);
								startActivity(intent);
								finish();
							}
						}
						else 
						{
							// Any other Sign, including the empty string from initData, just
							// closes the screen.
							finish();
						}
					}
				}
				else 
				{
					// This branch covers only the user-info request failing; the login id may
					// already be queued on the preference editor.
					showToast("请检查网络，并重新登录");
				}
			}
		});
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// The back key is intercepted only when this screen sits inside MainActivity; returning
		// true consumes the event. Elsewhere, the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getParent() instanceof MainActivity)
		{
    		new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit))
    			.setMessage(getString(R.string.isQuit))
    			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
    			{
	    			public void onClick(DialogInterface dialog, int whichButton)
	    			{
	    				// Confirming closes this activity.
	    				finish();
	    			}
	    		})
	    		.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int whichButton) 
	    			{
	    				// Declining only dismisses the dialog, and the screen stays open.
	    				dialog.cancel();
	    			}
	    		}).show();
    		
			return true;
		}
	   	else 
	   	{
	   		return super.onKeyDown(keyCode, event);
	   	}
    }
}
