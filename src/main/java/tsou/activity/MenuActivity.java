/*
 * Builds a screen with a row of tab radio buttons above a ViewPager whose pages are the windows of
 * child activities hosted by a LocalActivityManager. onCreate reads the intent extras and sets up
 * the header, and getData then fills the tab list either from constant arrays or from a network
 * task that parses a JSON channel list with Gson. Each path ends by sending a message to mHandler,
 * which builds the buttons and pages when the list is non-empty and closes the progress dialog.
 * Button ids equal tab indexes, so a checked button and the current page map to each other
 * directly.
 */
package tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.ACTIVITY_CONST;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;

/**
 * 二级菜单模板，所有需要二级/水平滑动的页面使用该模板，注意页面标识符必须为“MenuActivity” + index（index 从0开始）
 *
 */
public class MenuActivity extends Activity {
    private static final String TAG="MenuActivity";

    /**
     * Messages handled by mHandler: 1000 means the tab list has been produced (it may still be
     * empty), and 1001 means the network fetch failed.
     */
    private static final int MSG_RADIOBUTTON_DATA_END = 1000;
    private static final int MSG_GET_DATA_FAIL = 1001;

    /**
     * With this many tabs or fewer, each button gets an equal share of the display width; with
     * more, buttons keep the width their layout gives them.
     */
    private static final int MIN_AVERAGE_MENU_COUNT=3;
    /**MenuActivity 管理器*/
    private LocalActivityManager mActivityManager;
    private ViewPager mViewPager;

    private RadioGroup mRadioGroup;
    private TextView mTvHeaderTitle;
    private Button mBtnHeaderExtra;
    /** Pager*/
    private ArrayList<View> mViewPagerList= new ArrayList<View>();
    /**
     * Filled by getData or RadioButtonTask before MSG_RADIOBUTTON_DATA_END is sent, so the handler
     * reads the list only after it has been assigned.
     */
    private List<ChannelBean> mRadioButtonBeanList;

    /**
     * 是否为固定菜单，默认false，优先级高于其他属性
     */
    private boolean mIsFixedMenu = false;
    /** 下面几个是Intent传入的数据, Intent赋初值*/
    private String mId;
    private String mTitle;
    private String mType;
    private String mTypeId;
    private String mArea;
    private int  mInitPosition;
    private View mBtnHeaderBack;
    /**
     * 是否有Header
     */
    private boolean mHasHeader = true;
    /**
     * 是否正在获取数据，避免重复获取
     */
    private boolean mIsGettingData = false;
    /**
     * Created during field initialisation, so messages are handled on the looper of the thread
     * that builds the activity, where touching views is allowed.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RADIOBUTTON_DATA_END:
                    // A null or empty list leaves the tab row and pager empty; the failure is only
                    // logged.
                    if(mRadioButtonBeanList == null || mRadioButtonBeanList.size() <= 0) {
                        Log.v(TAG, "get radio button data fail");
                    } else {
                        initRadioGroup();
                        initPager();
                    }
                    // The busy flag is cleared on both outcomes so a later getData call can fetch
                    // again.
                    mIsGettingData = false;
                    Utils.onfinishDialog();
                    break;
                case MSG_GET_DATA_FAIL:
                    Toast.makeText(MenuActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    mIsGettingData = false;
                    Utils.onfinishDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before initView, which reads mHasHeader and mTitle.
        initData();
        setContentView(R.layout.activity_menu);
        // The second argument puts the manager in single mode, where only one child activity is
        // resumed at a time.
        mActivityManager = new LocalActivityManager(this, true);
        // The manager has to receive the create call before initPager starts any child activity.
        mActivityManager.dispatchCreate(savedInstanceState);
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded so the hosted child activities follow this one.
        mActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityManager.dispatchDestroy(isFinishing());
        // Only this screen's own pager is let go; a later menu may have published its own.
        if (ACTIVITY_CONST.sViewPager == mViewPager)
            ACTIVITY_CONST.sViewPager = null;
    }

    private void initData() {
        Intent intent = getIntent();
        mIsFixedMenu = intent.getBooleanExtra("EffectIsFixedData", false);
        mInitPosition = intent.getIntExtra("Position", 0);
        mHasHeader = intent.getBooleanExtra("HasHeader", true);
        mId = intent.getStringExtra("Id");
        mTitle = intent.getStringExtra("Title");
        mType = intent.getStringExtra("Type");
        mTypeId = intent.getStringExtra("TypeId");
        mArea = intent.getStringExtra("Area");
        // Missing extras become empty strings, so mType.equals in getData cannot throw and the
        // request url never contains "null".
        mId = mId == null ? "" : mId;
        mTitle = mTitle == null ? "" : mTitle;
        mType = mType == null ? "" : mType;
        mTypeId = mTypeId == null ? "" : mTypeId;
        mArea = mArea == null ? "" : mArea;
    }

    private void initView() {
        // The header container's id comes from the shared library's resources, not from this app's
        // R.
        View header = findViewById(com.tsou.share.library.R.id.header);
        if(mHasHeader) {
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        // title
        mTvHeaderTitle = (TextView) findViewById(R.id.header_title);
        mTvHeaderTitle.setText(mTitle);
        // back
        mBtnHeaderBack = findViewById(R.id.header_btn_back);
        mBtnHeaderBack.setVisibility(View.VISIBLE);
        mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBtnHeaderExtra = (Button) findViewById(R.id.header_btn_extra);
        if(CONST.HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE) {
            mBtnHeaderExtra.setVisibility(View.VISIBLE);
        } else {
            mBtnHeaderExtra.setVisibility(View.INVISIBLE);
        }
        mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
        mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing MainActivity in
                // the task and delivers this intent to it, with TAB_HOME as the TabId extra.
                Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TabId", MainActivity.TAB_HOME);
                startActivity(intent);
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager is published in a static field so other classes can reach it while this
        // screen lives; onDestroy clears it.
        ACTIVITY_CONST.sViewPager = mViewPager;
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroupTab);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the tab index, because initRadioGroup sets each button's id to its
                // position in the list.
                mViewPager.setCurrentItem(checkedId);
            }
        });
    }

    /** 初始化pager */
    private void initPager() {
        for (int i = 0 ;i < mRadioButtonBeanList.size(); i++) {
            ChannelBean data = mRadioButtonBeanList.get(i);
            // Every child is told HasHeader false, the same extra this activity reads to hide its
            // header, so only this screen's header shows.
            Intent intent = Skip.getSkipIntent(this, data, mArea);
            intent.putExtra("HasHeader", false);
            if(mIsFixedMenu) {
                intent.putExtra("EffectIsFixedData", true);
                // The request string is looked up by tab index, so in fixed mode
                // CONST.FIXED_MENU_REQUEST_STR needs at least as many entries as CONST.FIXED_MENU.
                intent.putExtra("RequestStr", CONST.FIXED_MENU_REQUEST_STR[i]);
            }
            // Children are registered as "MenuActivity0", "MenuActivity1" and so on, and each
            // child's decor view becomes page i of the pager.
            View v = mActivityManager.startActivity("MenuActivity"+i, intent).getDecorView();
            mViewPagerList.add(v);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {}
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Checking the button with the page's index fires onCheckedChanged, which calls
                // setCurrentItem for the page that is already shown.
                mRadioGroup.check(position);
            }
        });
        mViewPager.setAdapter(new myPagerView());
        // Opens on the page from the "Position" extra, 0 by default.
        mViewPager.setCurrentItem(mInitPosition);
    }


    /** 初始化RadioGroup */
    private void initRadioGroup() {
        int count = mRadioButtonBeanList.size();
        if(count > 0) {
            int averageWidth = 0;
            boolean isAverage = false;
            if(count <= MIN_AVERAGE_MENU_COUNT) {
                isAverage = true;
                // Integer division drops the remainder: a 720-pixel-wide display with 3 tabs gives
                // each button 240 pixels, and 1080 with 2 tabs gives 540.
                int width = this.getWindowManager().getDefaultDisplay().getWidth();
                averageWidth = width / count;
            }
            for (int i = 0; i < mRadioButtonBeanList.size(); i++) {
                ChannelBean data = mRadioButtonBeanList.get(i);
                RadioButton rdoBtnTab = (RadioButton) LayoutInflater.from(this)
                        .inflate(R.layout.tab_radio_btn, null);
                if(isAverage) {
                    rdoBtnTab.setWidth(averageWidth);
                }
                rdoBtnTab.setText(data.getTitle());
                rdoBtnTab.setId(i);
                mRadioGroup.addView(rdoBtnTab);
            }
            // Checks the starting tab so the row matches the page initPager selects next.
            mRadioGroup.check(mInitPosition);
        }
    }

    /**
     * 获取RadioButton 标签数据
     */
    private void getData() {
        // Only the network branch sets the flag, so a second call while a fetch is pending does
        // nothing.
        if(!mIsGettingData) {
            // Fixed menus take priority over the type: every tab gets type PRODUCT, the title from
            // CONST.FIXED_MENU and this screen's id as channel id.
            if(mIsFixedMenu) {
                mRadioButtonBeanList = new ArrayList<ChannelBean>();
                for (int i = 0; i < CONST.FIXED_MENU.length; i++) {
                    ChannelBean data = new ChannelBean();
                    data.setTitle(CONST.FIXED_MENU[i]);
                    data.setType(TYPE_CONST.PRODUCT);
                    data.setChid(mId);
                    mRadioButtonBeanList.add(data);
                }
                mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
            } else if(mType.equals(TYPE_CONST.NEEDS)){
                mRadioButtonBeanList = new ArrayList<ChannelBean>();
                for (int i = 0; i < CONST.NEEDS_MENU.length; i++) {
                    ChannelBean data = new ChannelBean();
                    data.setType(mType);
                    data.setTypeid(mTypeId);
                    data.setTitle(CONST.NEEDS_MENU[i]);
                    data.setNeedsType(CONST.NEEDS_MENU_TYPE[i]);
                    data.setChid(mId);
                    data.setArea(mArea);
                    mRadioButtonBeanList.add(data);
                }
                mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
            } else {
                // Without a connection only a toast is shown; the flag stays false and no tabs are
                // built.
                if(Utils.isConnect(this)) {
                    mIsGettingData = true;
                    Utils.onCreateDialog(this);
                    // For an id of "12" the request path is "Channel_List?id=12".
                    String url = "Channel_List?id=" + mId;
                    TaskManager.getInstance().submit(new RadioButtonTask(Task.TASK_PRIORITY_HEIGHT, url));
                } else {
                    Toast.makeText(this, R.string.waiting_no_net,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /** ViewPager view 的管理器  */
    class myPagerView extends PagerAdapter {
        /**
         * Pages are views built ahead of time in initPager; instantiateItem adds the stored view
         * to the pager and returns it as its key, and isViewFromObject matches the two by
         * identity.
         */
        @Override
        public int getCount() {
            return mViewPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView(mViewPagerList.get(position));
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager) collection).addView(mViewPagerList.get(position));
            return mViewPagerList.get(position);
        }
    }

    /**
     * 重写回退事件
     *
     * @return 是否已处理该按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when this activity is hosted inside MainActivity; then a
        // confirm dialog decides whether to finish, and anywhere else the default handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (getParent() instanceof MainActivity)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.quit))
                    .setMessage(getString(R.string.isQuit))
                    .setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    finish();
                                }
                            })
                    .setNeutralButton(getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            }).show();
            // Returning true consumes the key, so the default back handling does not also run
            // while the dialog is open.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 从网络中获取RadioButton 标签数据
    class RadioButtonTask extends Task {
        /**
         * Relative request path, resolved by Protocol.getJsonData.
         */
        String url;

        public RadioButtonTask(int priority, String url) {
            super(priority);
            this.url = url;
        }

        @Override
        protected void doTask() {
            String channelString = null;
            try {
                channelString = Protocol.getInstance(MenuActivity.this)
                        .getJsonData(url);
                // A null body, an empty string or an empty JSON array "[]" all count as failure,
                // so the handler never builds tabs from them.
                if (channelString == null) {
                    mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                } else if (channelString.isEmpty() || channelString.equals("[]")) {// 避免空数组
                    mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                } else {
                    Type listType = new TypeToken<ArrayList<ChannelBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The parsed list replaces the activity's field before the message is sent, so
                    // the handler builds from the new data.
                    mRadioButtonBeanList = gson.fromJson(channelString, listType);
                    mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
                }
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
            } catch (JsonParseException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
            }
        }
    };
}
