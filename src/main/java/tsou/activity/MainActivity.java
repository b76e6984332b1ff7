/*
 * Builds the app's bottom tab bar on a TabHost and swaps certain tabs between their real screens
 * and a login screen depending on whether the user is signed in. onCreate registers a channel-data
 * receiver, reads the starting tab from the "TabId" extra and calls initView. initView inflates
 * one indicator view per visible slot, prebuilds two TabSpecs per tab id and adds the tabs listed
 * in MAIN_TAB_ID. updateTabs clears and re-adds the tabs whenever the login state no longer
 * matches the built tabs or channel data arrives. Other screens switch tabs through the static
 * sTabHost and setCurrentTab.
 */
package tsou.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.CollectionListActivity;
import tsou.activity.list.MyCommentsListActivity;
import tsou.bean.ChannelBean;
import tsou.bean.User;

public class MainActivity extends TabActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "MainActivity";
	
	/**
	 * initView reads MAIN_TAB_RES_ID by indicator slot, so it needs at least MAIN_TAB_COUNT
	 * entries.
	 */
	public static final int[] MAIN_TAB_STRING_ID = 
			{R.string.main_tab0, R.string.main_tab1, 
					R.string.main_tab2, R.string.main_tab3, R.string.main_tab4};
	public static final int[] MAIN_TAB_RES_ID = 
			{R.drawable.main_tab_btn0, R.drawable.main_tab_btn1, 
					R.drawable.main_tab_btn2, R.drawable.main_tab_btn3, R.drawable.main_tab_btn4};
	
	/**
	 * Tab ids index the parallel arrays TAB_TAG, TAB_INDEX, SIGN and TAB_CLASS, and TAB_MAX is
	 * their length.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_PERSONAL = 1;
	public static final int TAB_SEARCH = 2;
	public static final int TAB_SETTINGS = 3;
	public static final int TAB_MAP = 4;
	public static final int TAB_SHARE = 5;
	public static final int TAB_COLLECTION = 6;
	public static final int TAB_COMMENT = 7; 
	public static final int TAB_MORE = 8;
	public static final int TAB_UNIQUE0 = 9;
	public static final int TAB_UNIQUE1 = 10;
	
	public static final int TAB_MAX = 11;
	
	/**
	 * The TabHost identifies tabs by these strings, and getTabId maps a tag back to its id.
	 */
	public static final String TAB_TAG[] = 
		{"home", "personal", "search", "settings", "map", 
			"share", "collection", "comment", "more", "unique0", "unique1"};
	
	// 只有前四个Tab有各自的指示视图，其余Tab共用第一个
	public static int[] TAB_INDEX = 
		{TAB_HOME, TAB_PERSONAL, TAB_SEARCH, TAB_SETTINGS, 0, 0, 0, 0, 0, 0, 0};
	
	/**
	 * Sent as the "Sign" extra to LoginOrRegister when a login-only tab shows its placeholder,
	 * marking which tab it came from.
	 */
	public static final String SIGN[] = 
		{"home", "MainTabPersonal", "search", "settings", "map", 
			"share", "MainTabCollection", "MainTabComment", "more", "unique0", "unique1"};
	
	/**
	 * Set in initView; it is static so other activities, such as the personal center on logout,
	 * can switch tabs.
	 */
	public static TabHost sTabHost;
	
	private static Class<?> TAB_CLASS[] = {
		MainHomeHandActivity.class,
		MainPersonalCenterActivity.class,
		MainSearchActivity.class,
		MainSettingActivity.class,
		BaiduMapActivity.class,
		MainShareActivity.class,
		CollectionListActivity.class,
		MyCommentsListActivity.class,
		MainMoreActivity.class,
		MainSettingActivity.class,
		MainSettingActivity.class
	};

	/**
	 * MAIN_TAB_COUNT sizes mTabs, so every TAB_INDEX value in use must be below it.
	 */
	public static int MAIN_TAB_COUNT = 4;
	public static int[] MAIN_TAB_ID = {
		TAB_HOME, TAB_PERSONAL, TAB_SEARCH, TAB_SETTINGS};
	
	public static boolean IS_TAB_HOME_BIGGER = false;
	
	/**
	 * Two specs per tab id share one tag and indicator: the real content, and the LoginOrRegister
	 * placeholder used by login-only tabs while signed out.
	 */
	private TabHost.TabSpec mTabSpec[] = new TabHost.TabSpec[TAB_MAX];
	private TabHost.TabSpec mTabSpecLoginOrRegister[] = new TabHost.TabSpec[TAB_MAX];	

	private View mTabs[];
	
	private int mInitTabId = 0;
	
	private String mLastTabTag = TAB_TAG[TAB_HOME];
	/**
	 * Login state the current tabs were built for; the change listener compares it to decide
	 * whether to rebuild.
	 */
	private boolean mIsPersonalTabLoginedMode = true;
	private boolean mIsFirstInit = true;
	
	/**
	 * Set once the receiver has built both channel tabs; until then, selecting either tab bounces
	 * back.
	 */
	private boolean mIsGettedChannelData = false;
	
	private static final int HOME_TAB_MIN_WIDTH = 129;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerBroadcastReceiver();
		
		// Defaults to home; on the first build updateTabs maps this id through TAB_INDEX to a host
		// position.
		this.mInitTabId = this.getIntent().getIntExtra("TabId", TAB_HOME);

		MainActivity.this.mIsGettedChannelData = false;
		setContentView(com.tsou.share.library.R.layout.activity_main);
		
		initView();
		new BootScreenDialog(this).show();		
	}

	private void initView() {
		sTabHost = getTabHost();
		
		int tabCount = MAIN_TAB_COUNT;
		
		mTabs = new View[tabCount];
		for (int i=0; i < mTabs.length; i++) {
			mTabs[i] = LayoutInflater.from(this).inflate(R.layout.tab_main, null);
			((ImageView)mTabs[i].findViewById(R.id.imageViewTab)).setImageResource(MAIN_TAB_RES_ID[i]);
		}
		// Applies only with five slots, home in the middle slot and the flag on; e.g. a 600 px
		// screen gives 120 px per tab, below 129, so home is fixed at 129 px.
		if (tabCount == 5 && TAB_INDEX[TAB_HOME] == 2 && IS_TAB_HOME_BIGGER) {
			// 主页tab过窄时加宽
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int newWidth = width / tabCount;
			if (newWidth < HOME_TAB_MIN_WIDTH) {
				mTabs[TAB_INDEX[TAB_HOME]].setLayoutParams(new LinearLayout.LayoutParams(HOME_TAB_MIN_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
		
		// Specs for all TAB_MAX ids are built up front, so any id can be added later without
		// rebuilding the others.
		for (int i=0; i < TAB_MAX; i++) {
			/**
			 * 此处要注意，每次点击tab，都会重新打开这个tab的activiy，
			 */
			Intent inTab = new Intent(this, TAB_CLASS[i]);
			mTabSpec[i] = sTabHost.newTabSpec(TAB_TAG[i]).setIndicator(mTabs[TAB_INDEX[i]]).setContent(inTab);
			Intent in = new Intent(this, LoginOrRegister.class);
			in.putExtra("Sign", SIGN[i]);
			mTabSpecLoginOrRegister[i] = sTabHost.newTabSpec(TAB_TAG[i]).setIndicator(mTabs[TAB_INDEX[i]]).setContent(in);
		}

		updateTabs();

		sTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Rebuilds only when the user logged in or out since the last build, so these tabs
				// show the spec that matches the current state.
				if (tabId.equals(TAB_TAG[TAB_PERSONAL])
						|| tabId.equals(TAB_TAG[TAB_COLLECTION])
						|| tabId.equals(TAB_TAG[TAB_COMMENT])) {
					/**
					 * 个人中心，收藏夹，我要评论
					 */
					if (User.isUserLogined() != mIsPersonalTabLoginedMode) {
						updateTabs();					
					}			
				}
				// Share, or a channel tab before its data arrives, is not kept: the host returns
				// to the last accepted tab, which re-enters this listener and records that tag
				// again.
				if (tabId.equals(TAB_TAG[TAB_SHARE])
						|| ((tabId.equals(TAB_TAG[TAB_UNIQUE0]) 
								|| tabId.equals(TAB_TAG[TAB_UNIQUE1])) && !MainActivity.this.mIsGettedChannelData)
						) {
					/**
					 * 分享Tab，或频道数据还未取到时，回到上一个Tab
					 */
					sTabHost.setCurrentTab(TAB_INDEX[getTabId(mLastTabTag)]);
				} else {
					mLastTabTag = tabId;
				}				 
			}
		});			
		
	}	
	
	/**
	 * Linear search; an unknown tag falls back to home.
	 */
	public static int getTabId(String tabTag) {
		for (int i = 0; i < TAB_TAG.length; ++i) {
			if (tabTag.equals(TAB_TAG[i])) {
				return i;
			}
		}
		
		return TAB_HOME;
		
	}
	
	/**
	 * Maps the id to a host position. TabHost ignores selecting the current position, so this goes
	 * to home and back to make the change listener run again; after logout this rebuilds the
	 * personal tab.
	 */
	public static void setCurrentTab(int tabId) {
		tabId = TAB_INDEX[tabId];
		int tabHome = TAB_INDEX[TAB_HOME];
		if (sTabHost.getCurrentTab() == tabId) {
			sTabHost.setCurrentTab(tabHome);					
			sTabHost.setCurrentTab(tabId);
		} else {
			sTabHost.setCurrentTab(tabId);
		}
	}
	
	private TabHost.TabSpec getTabSpac(int tabId) {
		TabHost.TabSpec tabSpec;
		// Personal, collection and comment get the login placeholder while signed out; every other
		// id gets its real content.
		if (tabId != TAB_PERSONAL
				&& tabId != TAB_COLLECTION
				&& tabId != TAB_COMMENT) {
			tabSpec = mTabSpec[tabId];
		} else {
			/**
			 * tab处于未登录状态下，点击个人中心，我的收藏，我的评论时，直接跳转到登录页面
			 */
			if (User.isUserLogined()) {
				tabSpec = mTabSpec[tabId];
			} else {
				tabSpec = mTabSpecLoginOrRegister[tabId];
			}
		}
		
		return tabSpec;
	}
	
	/**
	 * 修改tab
	 */
	private void updateTabs() {
		// Recorded before the tabs are added, so the listener does not rebuild again for the same
		// state.
		this.mIsPersonalTabLoginedMode = User.isUserLogined();
		if (this.mIsFirstInit) {
			this.mIsFirstInit = false;
			addTabSpecs();
			sTabHost.setCurrentTab(TAB_INDEX[this.mInitTabId]);
		} else {
			int currentTabId = sTabHost.getCurrentTab();
			// Host position, not tab id; it is restored after re-adding, so it holds as long as
			// MAIN_TAB_ID keeps its order.
			sTabHost.setCurrentTab(0);
			
			/**
			 * 下行代码本身就是结束MainActivity上的一个ActivityGroup对象中所包含的所有activity，
			 */
			sTabHost.clearAllTabs();
			
			addTabSpecs();
			sTabHost.setCurrentTab(currentTabId);
		}
	}

	private void addTabSpecs() {
		// Host positions follow MAIN_TAB_ID order.
		for (int i = 0; i < MAIN_TAB_ID.length; i++) {
			sTabHost.addTab(getTabSpac(MAIN_TAB_ID[i]));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 注册广播，接收频道数据广播
	 */
	private void registerBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MainHomeHandActivity.ACTION_HANDLE_CHANNEL);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	/**
	 * 广播接收者，收到频道数据后生成分类和品牌Tab
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(MainHomeHandActivity.ACTION_HANDLE_CHANNEL)) {
				//提取数据到分类和品牌
				ChannelBean typeChannelBean = MainHomeHandActivity
						.getProductChannelBean("分类");
				ChannelBean brandChannelBean = MainHomeHandActivity
						.getProductChannelBean("品牌");
				// If either channel is missing nothing changes, and the channel tabs keep bouncing
				// back.
				if (typeChannelBean != null && brandChannelBean != null) {
					MainActivity.this.mTabSpec[TAB_UNIQUE0] = sTabHost
							.newTabSpec(TAB_TAG[TAB_UNIQUE0])
							.setIndicator(mTabs[TAB_INDEX[TAB_UNIQUE0]])
							.setContent(
									Skip.getSkipIntent(MainActivity.this,
											typeChannelBean));

					MainActivity.this.mTabSpec[TAB_UNIQUE1] = sTabHost
							.newTabSpec(TAB_TAG[TAB_UNIQUE1])
							.setIndicator(mTabs[TAB_INDEX[TAB_UNIQUE1]])
							.setContent(
									Skip.getSkipIntent(MainActivity.this,
											brandChannelBean));

					MainActivity.this.mIsGettedChannelData = true;
					// updateTabs adds only MAIN_TAB_ID tabs, so the new channel specs appear only
					// for ids listed there.
					MainActivity.this.updateTabs();
				}
			}
		}

	};	
}
