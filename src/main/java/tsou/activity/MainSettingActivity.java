/*
 * Settings screen that fetches a help list from the server and puts the titles of its first two
 * entries on the About and Help rows. It also routes each row tap to a web page, an update check,
 * login or the personal center, a share panel, or the feedback form. initData creates the two
 * tasks that getData and checkUpdate later run. initView binds the labels that the getData
 * callback writes. onResume calls getData again until a usable list has arrived.
 */
package tsou.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tsou.share.library.ShareFragment;
import com.tsou.share.library.ShareModel;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.MainSetBean;
import tsou.bean.User;
import tsou.bean.Ver_AndroidBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/*
 * 主导航-安装页面Activity
 */
public class MainSettingActivity extends TsouActivity implements View.OnClickListener{
	private static final String TAG = "MainSettingActivity";
	/**
	 * Becomes true only after a success reply with at least two entries, so a failed or short
	 * reply is retried on the next resume.
	 */
	private boolean mIsGettedSettingData=false;
	
	/**
	 * Each request has its own task object, so a help-list load and an update check never share
	 * one.
	 */
	private TsouAsyncTask mTaskGetSettingData,mTaskCheckUpdate;
	
	private Ver_AndroidBean mVersionData;
	
	private TextView mTvAbout,mTvHelp;
	
	/**
	 * Index 0 backs the About row and index 1 the Help row; this stays null until a list of two or
	 * more entries arrives.
	 */
	private List<MainSetBean> mSetBeanList;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main_setting);
	}

	@Override
	protected void initData() {
		super.initData();
		mEnableBackIntercept = true;
		mTaskGetSettingData = new TsouAsyncTask(this);
		mTaskCheckUpdate = new TsouAsyncTask(this);
		// Starting false makes the first onResume load the list.
		mIsGettedSettingData = false;
	}
	
	@Override
	protected void initView() {
		super.initView();
		mTvHeaderTitle.setText(R.string.install);
		findViewById(R.id.personal_about_layout).setOnClickListener(this);
		findViewById(R.id.personal_update_layout).setOnClickListener(this);
		findViewById(R.id.personal_center_layout).setOnClickListener(this);
		View share = findViewById(R.id.personal_share_layout);
		if ( CONST.HAS_SHARE_SOFTWARE ) {
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(this);
		} else {
			share.setVisibility(View.GONE);
		}
		findViewById(R.id.personal_help_layout).setOnClickListener(this);
		findViewById(R.id.personal_feedback_layout).setOnClickListener(this);
		
		mTvAbout = (TextView)findViewById(R.id.About_Us);
		// These labels must be bound before the getData callback runs, because it sets their text.
		mTvHelp = (TextView)findViewById(R.id.newHandHelp);
	}

	@Override
	protected void getData() {
		super.getData();
		TaskData taskData = new TaskData();
		taskData.mUrl = "Help_List?cid="+CONST.CID;
		// The type token carries the full generic type ArrayList<MainSetBean>, which a plain class
		// literal cannot express.
		taskData.mDataType = new TypeToken<ArrayList<MainSetBean>>(){}.getType();
		mTaskGetSettingData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(TaskData taskData) {
				// Only result code 1 counts as success; any other code shows the network toast
				// instead.
				if ( taskData.mResultCode == 1 ) {
					List<MainSetBean> list = (List<MainSetBean>)taskData.mResultData;
					// A list that is null or has fewer than two entries is dropped without a
					// message, and the flag stays false.
					if ( list != null && list.size() >= 2 ) {
						mSetBeanList = list;
						mTvAbout.setText(mSetBeanList.get(0).getTitle());
						mTvHelp.setText(mSetBeanList.get(1).getTitle());
						mIsGettedSettingData = true;
					}
				} else {
					showToast("获取帮助信息失败，请检查网络");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ( !mIsGettedSettingData ) {
			getData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.personal_about_layout:
		case R.id.personal_help_layout:
			// A tap before the list arrives does nothing, and because the list is only stored with
			// two or more entries, index 1 exists here.
			if ( mSetBeanList != null ) {
				MainSetBean data = mSetBeanList.get(0);
				if ( v.getId() == R.id.personal_help_layout ) {
					data = mSetBeanList.get(1);
				}
				Intent intent = new Intent(this,TsouWebActivity.class);
				intent.putExtra("Title",data.getTitle());
				// For an entry whose id is 5, the page URL is port_serve followed by
				// Help_Page?id=5.
				intent.putExtra("Url", NETWORK_CONST.port_serve+"Help_Page?id="+data.getId());

				startActivity(intent);
			}
			break;
		case R.id.personal_update_layout:
			checkUpdate();
			break;
		case R.id.personal_center_layout:
			// A user who is not logged in is sent to login or register instead of the personal
			// center.
			if ( !User.isUserLogined() ) {
				startActivity(new Intent(this,LoginOrRegister.class));
			} else {
				startActivity(new Intent(this,MainPersonalCenterActivity.class));
			}
			break;
		case R.id.personal_share_layout:
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ShareModel model = new ShareModel();
			model.setTitle("下载"+getResources().getString(com.tsou.share.library.R.string.app_name));
			model.setUrl(CONST.URL_SHARE_SOFTWARE);
			model.setContent(getResources().getString(com.tsou.share.library.R.string.app_name) + "  " + CONST.URL_SHARE_SOFTWARE);
			// The share panel is added over the R.id.layout container and takes its title, link
			// and text from the model built above.
			ft.add(R.id.layout, new ShareFragment(model, "SHARE_APP_KEY_PLACEHOLDER", null, false));
			ft.commit();
			break;
		case R.id.personal_feedback_layout:
			Intent intent = new Intent(this,BBSReportActivity.class);
			// The Sign extra set to Feedback tells the report screen it is being used for
			// feedback.
			intent.putExtra("Sign", "Feedback");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	private void checkUpdate() {
		TaskData taskData = new TaskData();
		taskData.mUrl = "Ver_Android?cid="+CONST.CID;
		taskData.mDataType = new TypeToken<Ver_AndroidBean>(){}.getType();
		mTaskCheckUpdate.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(TaskData taskData) {
				if ( taskData.mResultCode == 1 ) {
					// The update helper is created with this activity only when a non-null version
					// bean came back.
					mVersionData = (Ver_AndroidBean)taskData.mResultData;
					if ( mVersionData != null ){
					    new UpdateShangqiuApk(MainSettingActivity.this,true);
					}
				} else {
					//获取版本信息失败时处理方法
					showToast("新版本检测失败，请检查网络");
				}
			}
		}, true);
	}
	
}
