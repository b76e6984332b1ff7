package tsou.activity;

import android.support.v4.app.FragmentTransaction;

import com.tsou.share.library.ShareFragment;
import com.tsou.share.library.ShareModel;

import tsou.activity.hand.fuzhou.R;
import tsou.constant.CONST;

/*
 * Activity，展示本软件相关分享
 */
public class MainShareActivity extends TsouActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main_share);
	}

	@Override
	protected void initData() {
		super.initData();
		mEnableBackIntercept = true;
	}

	@Override
	protected void initView() {
		super.initView();
		mTvHeaderTitle.setText(R.string.share_title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ShareModel model = new ShareModel();
		model.setTitle("下载"+getResources().getString(com.tsou.share.library.R.string.app_name));
		model.setUrl(CONST.URL_SHARE_SOFTWARE);
		model.setContent(getResources().getString(com.tsou.share.library.R.string.app_name) + "  " + CONST.URL_SHARE_SOFTWARE);
		// The share model reuses the app name from the share library with the software download
		// URL as the shared link. Replacing keeps one fragment in the body over repeated resumes.
		ShareFragment fragment = new ShareFragment(model, "SHARE_APP_KEY_PLACEHOLDER", null, false);
		ft.replace(R.id.body, fragment);
		ft.commit();
	}
	
}
