/*
 * Drives the home screen: it picks a layout from CONST.HOME_CHANNEL_STYLE, wires the header,
 * banner and channel views, then fills them with channel, advertisement and promotion lists. Each
 * list is first read from DataCacheManager, parsed by a preHandle method and pushed to the views
 * through mHandler. The cache message then starts a Task that fetches the same list from the
 * server, parses and saves it, and posts a second message only if the JSON changed. The promotion
 * request looks up its channel in the shared channel list, so each finished channel load requests
 * promotions again until some have been shown. Weather is loaded in an AsyncTask on resume, on a
 * city pick or on a GPS broadcast, guarded by two flags.
 */
package tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.activity.adapter.ChannelAdapter;
import tsou.activity.adapter.ChannelGalleryAdapter;
import tsou.activity.adapter.ChannelGridListsAdapter;
import tsou.activity.adapter.ChannelThreePerItemAdapter;
import tsou.activity.adapter.GridAdapter;
import tsou.activity.adapter.HeaderMoreAdapter;
import tsou.activity.adapter.PromotionGalleryAdapter;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;
import tsou.bean.ProductBean;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.constant.TYPE_CONST;
import tsou.datacache.DataCacheManager;
import tsou.datacache.StringCacheListener;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.protocol.TsouAsyncTask.OnPostExecuteListener;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.HelpClass;
import tsou.utils.Utils;
import tsou.weather.WeatherBean;
import tsou.weather.WeatherUtil;
import tsou.widget.BannerGallery;
import tsou.widget.PointIndicator;

/**
 * @describe 首页页面。
 **/

public class MainHomeHandActivity extends Activity implements OnItemClickListener {

	private static final String TAG = "MainHomeHandActivity";
	/**
	 * Broadcast action sent each time a non-empty channel list has been applied to the views.
	 */
	public static final String ACTION_HANDLE_CHANNEL = "tsou.handlechannel";

	// 头部按钮的城市列表
	private static final String[] HEADER_CITY = { "武汉市", "黄石市", "十堰市", "宜昌市",
			"襄樊市", "鄂州市", "荆门市", "孝感市", "荆州市", "黄冈市", "咸宁市", "随州市",
			"恩施", "仙桃市", "潜江市", "天门市", "神农架" };
	/**
	 * Adapter of the channel list in styles 1 and 4; in style 4 it receives the channels after the
	 * three used by the header grid.
	 */
	private TsouListAdapter mListAdapter;
	/**
	 * Adapter of the header popup when CONST.HEADER_MORE_CONTENT is 1; it gets the whole channel
	 * list.
	 */
	private TsouListAdapter mHeaderMoreAdapter;

	private ViewPager mPager;
	/**
	 * Last channel JSON applied; preHandleChannelData compares new input with it to skip unchanged
	 * data, and the cache callback only parses the cache while it is still empty.
	 */
	private String mStrChannel = "";
	/**
	 * Shared by every instance and read statically by getProductChannelBean; it is cleared and
	 * refilled in place, so holders of the reference see updates.
	 */
	public static List<ChannelBean> sChannelBeanList = new ArrayList<ChannelBean>();
	/**
	 * Inflated pages for the style 0 ViewPager, rebuilt by initChannelPager and served by
	 * TabPagerAdapter.
	 */
	private ArrayList<View> mPageList = new ArrayList<View>();

	// 推荐区域
	private String mStrPromotion = "";
	/**
	 * Parsed promotion items; the promotion gallery adapter is given this list.
	 */
	private List<ProductBean> mPromotionList = new ArrayList<ProductBean>();

	private Gallery mPromotionGallery;
	/**
	 * Set once promotions have been shown, so later channel loads stop requesting them again.
	 */
	private boolean mIsGettedPromotion = false;
	private PromotionGalleryAdapter mPromotionGalleryAdapter;
	
	// 广告条
	private String mStrAdv = "";
	private BannerItemAdapter mAdvAdapter;
	/**
	 * Parsed banner ads; the click and selection handlers index it with the gallery position
	 * modulo its size.
	 */
	private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();
	private BannerGallery mBannerGallery;
	private TextView mAdvTitle;
	private PointIndicator mPointIndicator;
	
	private ImageView mIvWeather;
	private TextView mTvWeather;
	/**
	 * True after a weather reply with a temperature has been shown; onResume keeps retrying until
	 * then.
	 */
	private boolean mIsGettedWeather = false;
	/**
	 * True while a weather request runs, so a second call to loadWeatherInfo is ignored instead of
	 * starting another AsyncTask.
	 */
	private boolean mIsGettingWeather = false;
	
	private Button mBtnHeaderCity;
	private PopupWindow mPwHeaderCity;
	
	/**
	 * One reusable task for each sub-list fetched in style 5, so all of its lists can be loaded
	 * from the network.
	 */
	private TsouAsyncTask[] mTaskGetData = new TsouAsyncTask[TASK_COUNT];
	
	/**
	 * Created with the no-argument constructor while the activity is constructed, so its messages
	 * run on the main thread; the cache listeners and server tasks use it to hand parsed data to
	 * the views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cached channels are shown first, then a fresh copy is requested from the server.
			case MSG_CACHE_CHANNEL_END:
				handleChannelData();
				getChannelDataFromServer();
				break;
			// Server channels changed; the promotion request needs a channel from this list, so it
			// is retried here until promotions have been shown.
			case MSG_CHANNEL_END:
				handleChannelData();
				if (CONST.HAS_PROMOTION && !mIsGettedPromotion) {
					getPromotionDataFromServer();
				}
				break;
			// Same cache-then-server pattern for the banner.
			case MSG_CACHE_ADV_END:
				handleAdvData();
				getAdvDataFromServer();
				break;
			case MSG_ADV_END:
				handleAdvData();
				break;
				
			case MSG_PROMOTION_END:
				handlePromotionData();
				break;
			// Cached promotions are shown and then refreshed from the server; the server message
			// above only redraws.
			case MSG_CACHE_PROMOTION_END:
				handlePromotionData();
				getPromotionDataFromServer();
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private static final int MSG_CACHE_CHANNEL_END = 3;
	private static final int MSG_CHANNEL_END = 2;
	private static final int MSG_CACHE_ADV_END = 5;
	private static final int MSG_ADV_END = 4;
	private static final int MSG_PROMOTION_END = 6;
	private static final int MSG_CACHE_PROMOTION_END = 7;
	
	private ChannelGalleryAdapter mChannelGalleryAdapter;
	private Gallery mChannelGallery;
	private GridAdapter[] mGridAdapter;
	private static final int GRID_COUNT_ROWS = 2;
	private static final int GRID_COUNT_COLUMNS = 3;
	/**
	 * Grid cell ids used on each ViewPager page, chosen from the row and column counts; with 2
	 * rows and 3 columns all six cells are used, one per channel.
	 */
	private static final int[] PAGE_GRID_RES_ID = (GRID_COUNT_ROWS > 1) ? 
			( (GRID_COUNT_COLUMNS > 1) ? new int[] {R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4, R.id.grid5, R.id.grid6}
			: new int[] {R.id.grid1, R.id.grid3, R.id.grid5} ) 
			: ( (GRID_COUNT_COLUMNS > 1) ? new int[] {R.id.grid1, R.id.grid2, R.id.grid3}
			: new int[] {R.id.grid1, R.id.grid3} );
	
	/**
	 * Ids of the fixed top grid cells in styles 2 and 4; with three columns there are three, so
	 * those styles need at least three channels.
	 */
	private static final int[] GRID_RES_ID = (GRID_COUNT_COLUMNS > 1) ? new int[] {R.id.grid0, R.id.grid1, R.id.grid2} : new int[] {R.id.grid0, R.id.grid1};
	
	/**
	 * Matches LIST_RES_ID.length, because style 5 may start one task for each of its four lists.
	 */
	private static final int TASK_COUNT = 4;
	
	
	/**
	 * The receiver is registered before any view exists and unregistered in onDestroy; tasks are
	 * created before any data callback can use them, and getData runs last since its callbacks
	 * write to views made by initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 注册广播接收器
		registerBroadcastReceiver();

		initData(); // 初始化获取数据的任务
		// The layout must match the branch initView takes, since initView looks up ids only that
		// layout provides; styles 1, 4 and any other value use the list layout.
		if (CONST.HOME_CHANNEL_STYLE == 0) {
			setContentView(R.layout.activity_home_grid_horizontal);
		}
		else if(CONST.HOME_CHANNEL_STYLE == 2) {
			setContentView(R.layout.activity_home_grid_gallery);
		}
		else if(CONST.HOME_CHANNEL_STYLE == 3) {
			setContentView(R.layout.activity_home_grid_vertical);
		}
		else if(CONST.HOME_CHANNEL_STYLE == 5) {
			setContentView(R.layout.activity_home_multi_grid);
		}
		else {
			setContentView(R.layout.activity_home_list);
		}
		initView();
		getData();

	}
	
	/**
	 * Fills the task slots that getDataByChannel picks by index.
	 */
	private void initData() {
		for (int i = 0; i < TASK_COUNT; i++) {
			mTaskGetData[i] = new TsouAsyncTask(this);
		}
	}
	
	/**
	 * Header first, then the banner, whose view styles 1 and 4 add as a list header; the remaining
	 * setup depends on CONST.HOME_CHANNEL_STYLE.
	 */
	private void initView() {
		initHeader();
		
		View galleryView = initAdv();
		
		if (CONST.HOME_CHANNEL_STYLE == 1
				|| CONST.HOME_CHANNEL_STYLE == 4
				) {
			ListView listView = (ListView) findViewById(R.id.list);
			
			
			// Headers go in before setAdapter; onItemClick later subtracts their count from row
			// positions.
			listView.addHeaderView(galleryView);
			if (CONST.HOME_CHANNEL_STYLE == 4) {
				// In style 4 a second header holds fixed grid cells, each wrapped by its own
				// GridAdapter and filled from the first channels.
				View blockGrid = LayoutInflater.from(this).inflate(R.layout.block_grid, null);
				mGridAdapter = new GridAdapter[GRID_RES_ID.length];
				for (int i = 0; i < GRID_RES_ID.length; i++) {
					mGridAdapter[i] = new GridAdapter(this, blockGrid.findViewById(GRID_RES_ID[i]));
				}
				listView.addHeaderView(blockGrid);
			}
			
			listView.setOnItemClickListener(this);
			
			// With list style 2, onItemClick ignores row clicks.
			if (CONST.HOME_CHANNEL_LIST_STYLE == 2) {
				mListAdapter = new ChannelThreePerItemAdapter(this);
			}
			else {
				mListAdapter = new ChannelAdapter(this);
			}
			listView.setAdapter(mListAdapter);
		}
		else if (CONST.HOME_CHANNEL_STYLE == 2) {
			mGridAdapter = new GridAdapter[GRID_RES_ID.length];
			for (int i = 0; i < GRID_RES_ID.length; i++) {
				mGridAdapter[i] = new GridAdapter(this, findViewById(GRID_RES_ID[i]));
			}
			mChannelGallery = (Gallery) findViewById(R.id.channelGallery);
			mChannelGallery.setSpacing(0);
			mChannelGallery.setSelection(0);
			mChannelGallery.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Adapter adapter = parent.getAdapter();
					ChannelBean data = (ChannelBean) adapter.getItem(position);
					Skip.skipActivity(MainHomeHandActivity.this, data);
				}

			});
			mChannelGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					final int count = parent.getCount();
					final int pos = position;

					new Handler().postDelayed(new Runnable() { // 500毫秒后修正首尾的选中位置

						@Override
						public void run() {
							// Keeps the selection off the first and last item: with 5 items,
							// selecting 0 moves to 1 and selecting 4 moves to 3; lists under three
							// items are left alone.
							if (count >= 3) {
								if (pos <= 0) {
									mChannelGallery.setSelection(1, true);
								}
								if (pos >= (count - 1)) {
									mChannelGallery.setSelection(count - 2, true);
								}
							}
						}
					}, 500);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			mChannelGalleryAdapter = new ChannelGalleryAdapter(this);
			mChannelGallery.setAdapter(mChannelGalleryAdapter);
		}
		else if (CONST.HOME_CHANNEL_STYLE == 3) {
			GridView gridView = (GridView) findViewById(R.id.list);
			gridView.setOnItemClickListener(this);
			mChannelVerticalGridAdapter = new ChannelGridListsAdapter[1];
			// Single adapter in style 3, kept in an array so handleChannelData uses index 0 the
			// same way style 5 uses all four.
			mChannelVerticalGridAdapter[0] = new ChannelGridListsAdapter(this, ChannelGridListsAdapter.TYPE_LOGO_FIT_CENTER, 3, 8, 1.0);
			gridView.setAdapter(mChannelVerticalGridAdapter[0]);
			
			// The promotion block stays hidden unless promotions are enabled; only style 3 shows
			// this gallery.
			if (CONST.HAS_PROMOTION) {
				View promotion = findViewById(R.id.galleryPromotion);
				promotion.setVisibility(View.VISIBLE);
				
				mPromotionGallery = (Gallery) promotion.findViewById(R.id.gallery);
				mPromotionGallery.setSelection(0);
				mPromotionGallery.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Adapter adapter = parent.getAdapter();
						ProductBean data = (ProductBean) adapter.getItem(position);
						
						// 跳转到内容详情界面
						Intent intent = new Intent();
						intent.putExtra("Id", data.getProid());		// 产品id
						intent.putExtra("Type", TYPE_CONST.PRODUCT);	// 产品类型
						intent.putExtra("HeaderTitle", data.getTitle());	// 产品标题
						intent.putExtra("Title", data.getTitle());	// 产品标题
						intent.putExtra("RequestStr", "Pro");
						intent.setClass(MainHomeHandActivity.this, WebMessage.class);
						MainHomeHandActivity.this.startActivity(intent);
					}

				});
				mPromotionGalleryAdapter = new PromotionGalleryAdapter(this);
				mPromotionGallery.setAdapter(mPromotionGalleryAdapter);
			}
			
			
			
		}
		else if (CONST.HOME_CHANNEL_STYLE == 5) {
			// Style 5 buttons carry their ChannelBean in the view tag, set by handleChannelData;
			// until then the tag holds no channel and clicks do nothing.
			int countBtn = CHANNEL_BTN_RES_ID.length;
			mChannelBtn = new Button[countBtn];
			for (int i = 0; i < countBtn; i++) {
				mChannelBtn[i] = (Button)findViewById(CHANNEL_BTN_RES_ID[i]);
				mChannelBtn[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Object data = v.getTag();
						if(data instanceof ChannelBean) {
							Skip.skipActivity(MainHomeHandActivity.this, (ChannelBean)data);
						}
					}
				});
			}
			
			// One grid, sub-header title and more button per list; index i selects the ith entry
			// of each parallel config array, so all of them must have LIST_RES_ID.length entries.
			int count = LIST_RES_ID.length;
			mChannelVerticalGridAdapter = new ChannelGridListsAdapter[count];
			mSubHeaderTitle = new TextView[count];
			mBtnSubHeaderMore = new Button[count];
			for (int i = 0; i < count; i++) {
				GridView gridView = (GridView) findViewById(LIST_RES_ID[i]);
				gridView.setOnItemClickListener(this);
				mChannelVerticalGridAdapter[i] = new ChannelGridListsAdapter(this, GRID_LIST_TYPE[i], GRID_LIST_COLUMN_COUNT[i], GRID_LIST_SPACE[i], GRID_LIST_IMAGE_RATIO[i]);
				gridView.setAdapter(mChannelVerticalGridAdapter[i]);
				
				View subHeader = findViewById(SUB_HEADER_RES_ID[i]);
				mSubHeaderTitle[i] = (TextView)subHeader.findViewById(com.tsou.share.library.R.id.title);
				mBtnSubHeaderMore[i] = (Button)subHeader.findViewById(R.id.more);
				mBtnSubHeaderMore[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Object data = v.getTag();
						if(data instanceof ChannelBean) {
							Skip.skipActivity(MainHomeHandActivity.this, (ChannelBean)data);
						}
					}
				});
			}
			
		}
		else {
			// Style 0 and other values page the channels in a ViewPager built later by
			// initChannelPager.
			mPager = (ViewPager) findViewById(R.id.viewPager);
		}
	}
	
	private void initHeader() {
		View oneWeatherHeader = findViewById(R.id.header_one_weather);
		View multiWeatherHeader = findViewById(R.id.header_multi_weather);

		// The multi-city header is used for weather style 2 or when the header button opens a
		// channel list instead of cities.
		if (CONST.WEATHER_STYLE == 2 || CONST.HEADER_MORE_CONTENT == 1) {
			multiWeatherHeader.setVisibility(View.VISIBLE);
			oneWeatherHeader.setVisibility(View.GONE);

			mIvWeather = (ImageView) multiWeatherHeader
					.findViewById(R.id.IV_multi_weather);
			mTvWeather = (TextView) multiWeatherHeader
					.findViewById(R.id.TV_multi_weather);

			mBtnHeaderCity = (Button) multiWeatherHeader
					.findViewById(R.id.btn_city);
			
			// The button starts on the first city, which getRequestWeatherString reads back in
			// weather style 2.
			String headerMoreTitle = HEADER_CITY[0];
			if (CONST.HEADER_MORE_CONTENT == 1) {
				headerMoreTitle = "更多";
			}
			mBtnHeaderCity.setText(headerMoreTitle);

			View popCity = LayoutInflater.from(this).inflate(
					R.layout.popup_window_header_city, null);

			ListView popCityListView = (ListView) popCity
					.findViewById(R.id.list);
			
			if (CONST.HEADER_MORE_CONTENT == 1) {
				mHeaderMoreAdapter = new HeaderMoreAdapter(this);
				popCityListView.setAdapter(mHeaderMoreAdapter);
			}
			else {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						this, R.layout.list_item_header_city, HEADER_CITY);
				popCityListView.setAdapter(adapter);
			}
			

			popCityListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Adapter adapter = parent.getAdapter();
					// Popup rows are channels in more mode and city names otherwise; picking a
					// city updates the button, closes the popup and reloads the weather for that
					// city.
					if (CONST.HEADER_MORE_CONTENT == 1) {
						ChannelBean data = (ChannelBean)adapter.getItem(position);
						Skip.skipActivity(MainHomeHandActivity.this, data);
					}
					else {
						String city = (String) adapter.getItem(position);

						mBtnHeaderCity.setText(city);
						mPwHeaderCity.dismiss();

						updateHeaderCityBtnView();

						loadWeatherInfo(city);
					}
					
				}

			});

			mPwHeaderCity = new PopupWindow(popCity, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mPwHeaderCity.setFocusable(true);
			// measure(0, 0) passes unspecified specs so the button reports its natural width
			// before layout; the popup is made that wide.
			mBtnHeaderCity.measure(0, 0);
			mPwHeaderCity.setWidth(mBtnHeaderCity.getMeasuredWidth());

			mPwHeaderCity.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_city_popup_window_bg));
			mPwHeaderCity.setOutsideTouchable(true);
			// Keeps the button background in step however the popup closes, including touches
			// outside it.
			mPwHeaderCity.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					updateHeaderCityBtnView();
				}
			});

			mBtnHeaderCity.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPwHeaderCity.isShowing()) {
						mPwHeaderCity.dismiss();
					} else {
						mPwHeaderCity.showAsDropDown(v);
					}
					updateHeaderCityBtnView();
				}
			});
		} else {
			multiWeatherHeader.setVisibility(View.GONE);
			oneWeatherHeader.setVisibility(View.VISIBLE);

			mIvWeather = (ImageView) oneWeatherHeader
					.findViewById(R.id.IV_weather);
			mTvWeather = (TextView) oneWeatherHeader
					.findViewById(R.id.TV_weather);
		}
	}
	

	/**
	 * Returns the view holding the banner gallery: a detached inflated block in styles 1 and 4,
	 * for use as a list header, or the block already in the layout otherwise.
	 */
	private View initAdv() {
		View galleryView = null;
		
		if (CONST.HOME_CHANNEL_STYLE == 1) {
			
			galleryView = LayoutInflater.from(this).inflate(R.layout.block_gallery_main, null);
		}
		else if (CONST.HOME_CHANNEL_STYLE == 4) {
			galleryView = LayoutInflater.from(this).inflate(R.layout.block_gallery_main, null);
			
			View btnSettings = galleryView.findViewById(R.id.btn_more);
			btnSettings.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainHomeHandActivity.this, MainSettingActivity.class));
				}
			});
		}
		else {
			galleryView = findViewById(R.id.galleryAdv);
		}
		mBannerGallery = (BannerGallery) galleryView
				.findViewById(R.id.gallery);
		mBannerGallery.setSpacing(0);
		mBannerGallery.setSelection(0);
		mBannerGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions can run past the list, so they are mapped back by modulo:
				// position 7 with 5 ads opens ad 2, whose page URL is built from its id.
				position = position % mAdvBeanList.size();

				AdvertisingBean data = mAdvBeanList.get(position);

				Intent intent = new Intent(MainHomeHandActivity.this,
						TsouWebActivity.class);
				intent.putExtra("Title", data.getTitle());
				intent.putExtra("Url", NETWORK_CONST.port_serve
						+ "Adv_Page?id=" + data.getId());
				startActivity(intent);
			}

		});

		mBannerGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The size check avoids a modulo by zero before ads arrive; the title and
				// indicator follow the mapped position.
				if (mAdvBeanList.size() > 0) {
					position = position % mAdvBeanList.size();
					mAdvTitle.setText(mAdvBeanList.get(position).getTitle());
					mPointIndicator.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// mAdvTitle and mPointIndicator are assigned after the listeners that use them; those
		// listeners only touch them once mAdvBeanList has items.
		mAdvAdapter = new BannerItemAdapter(this);
		mBannerGallery.setAdapter(mAdvAdapter);
		mAdvTitle = (TextView)galleryView.findViewById(R.id.advertisement_title);
		mPointIndicator = (PointIndicator)galleryView.findViewById(R.id.pointIndicator);
		
		return galleryView;
	}


	// 根据弹出窗口是否显示，更新城市按钮背景
	private void updateHeaderCityBtnView() {
		if (mPwHeaderCity.isShowing()) {
			mBtnHeaderCity
					.setBackgroundResource(R.drawable.header_city_spinner_btn_pop);
		} else {
			mBtnHeaderCity
					.setBackgroundResource(R.drawable.header_city_spinner_btn);
		}
	}


	/**
	 * Splits the channels into pages of rows times columns cells: 14 channels give pages of 6, 6
	 * and 2, and only the used cells are made visible. Each cell gets a new GridAdapter bound to
	 * its channel, and the pages go to a fresh TabPagerAdapter.
	 */
	private void initChannelPager() {
		int onePageCount = GRID_COUNT_ROWS * GRID_COUNT_COLUMNS;

		int totalCount = sChannelBeanList.size();

		mPageList.clear();
		int count;
		for (int i = 0; i < totalCount; i += count) {
			View page = LayoutInflater.from(this).inflate(
					R.layout.grid_horizontal_channel, null);
			if (onePageCount > (totalCount - i)) { // 当不足一页的时候
				count = totalCount - i;
			} else {
				count = onePageCount;
			}
			for (int j = 0; j < count; j++) {
				View grid = page.findViewById(PAGE_GRID_RES_ID[j]);
				grid.setVisibility(View.VISIBLE);
				GridAdapter adapter = new GridAdapter(MainHomeHandActivity.this, grid);
				// j + i is the channel's index in the whole list, i being the first index on this
				// page.
				adapter.setChannelBean(sChannelBeanList.get(j + i));
			}
			mPageList.add(page);
		}
		
		mPager.setAdapter(new TabPagerAdapter());
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// Loading always starts from the cache; each cache callback then starts the matching
		// server request through mHandler.
		getCacheData(); // 获取缓存数据
	}

	/**
	 * 从服务器获取数据
	 */
	private void getChannelDataFromServer() {
		// The task's doTask parses and saves the reply and posts MSG_CHANNEL_END only when the
		// data changed.
		ChannelTask channelTask = new ChannelTask(Task.TASK_PRIORITY_HEIGHT);
		TaskManager.getInstance().submit(channelTask);
	}
	private void getAdvDataFromServer() {
		AdvTask task = new AdvTask(Task.TASK_PRIORITY_HEIGHT);
		TaskManager.getInstance().submit(task);
	}
	private void getPromotionDataFromServer() {
		PromotionTask task = new PromotionTask(Task.TASK_PRIORITY_HEIGHT);
		TaskManager.getInstance().submit(task);
	}
	

	/**
	 * Reads channel data always, and banner and promotion data only when those features are on. A
	 * cached string is parsed only while nothing is held yet, so a server reply that arrived first
	 * is not replaced by older cache; the end message is sent either way.
	 */
	private void getCacheData() {
		DataCacheManager.getInstance().getCacheString(
				DataCacheManager.CHANNEL_DATA, new StringCacheListener() {
					@Override
					public void onFinish(String string) {
						if (HelpClass.isEmpty(mStrChannel)) {
							preHandleChannelData(string, false);
						}
						mHandler.sendEmptyMessage(MSG_CACHE_CHANNEL_END);
					}
				});
		if (CONST.HAS_ADVERTISEMENT) {
			DataCacheManager.getInstance().getCacheString(
					DataCacheManager.ADVERTISING_DATA, new StringCacheListener() {
						@Override
						public void onFinish(String string) {
							if (HelpClass.isEmpty(mStrAdv)) {
								preHandleAdvData(string, false);
							}
							mHandler.sendEmptyMessage(MSG_CACHE_ADV_END);
						}
					});
		}
		if (CONST.HAS_PROMOTION) {
			DataCacheManager.getInstance().getCacheString(
					DataCacheManager.PROMOTION_DATA, new StringCacheListener() {
						@Override
						public void onFinish(String string) {
							if (HelpClass.isEmpty(mStrPromotion)) {
								preHandlePromotionData(string, false);
							}
							mHandler.sendEmptyMessage(MSG_CACHE_PROMOTION_END);
						}
					});
		}
	}

	/**
	 * Returns true only when the input is non-empty, not "[]", differs from the last string and
	 * parses to a list. The raw string is stored and the shared list cleared before parsing, so a
	 * reply that parses to null leaves the list empty and the same string is skipped next time.
	 * Only server data is saved, and only after a successful parse.
	 */
	private boolean preHandleChannelData(String strChannel, boolean isSave) {
		boolean isDataChanged = false;

		if (!HelpClass.isEmpty(strChannel) && !strChannel.equals("[]")
				&& !HelpClass.isEqual(mStrChannel, strChannel)) { // 更新频道数据
			mStrChannel = strChannel;
			sChannelBeanList.clear();
			Type type = new TypeToken<ArrayList<ChannelBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<ChannelBean> totalList = gson.fromJson(strChannel, type);
			if (totalList == null) {
				Log.v(TAG, "Invalid service data! Null!");
			}
			else {
				sChannelBeanList.addAll(totalList);
				if (isSave) {
					DataCacheManager.getInstance().saveCacheStr(DataCacheManager.CHANNEL_DATA,
							strChannel);
				}
				isDataChanged = true;
			}
		}
		return isDataChanged;
	}

	/**
	 * Same rules as preHandleChannelData, but a parsed empty array also counts as invalid.
	 */
	private boolean preHandleAdvData(String strAdv, boolean isSave) {
		boolean isDataChanged = false;

		if (!HelpClass.isEmpty(strAdv) && !strAdv.equals("[]")
				&& !HelpClass.isEqual(mStrAdv, strAdv)) { // 更新数据
			mStrAdv = strAdv;
			mAdvBeanList.clear();
			Type type = new TypeToken<ArrayList<AdvertisingBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<AdvertisingBean> totalList = gson.fromJson(strAdv, type);
			if (totalList == null || totalList.size() <=0) {
				Log.v(TAG, "Invalid service data! Null!");
			}
			else {
				mAdvBeanList.addAll(totalList);
				if (isSave) {
					DataCacheManager.getInstance().saveCacheStr(DataCacheManager.ADVERTISING_DATA,
							strAdv);
				}
				isDataChanged = true;
			}
		}
		return isDataChanged;
	}
	/**
	 * Same rules as preHandleAdvData, applied to promotion items and their cache key.
	 */
	private boolean preHandlePromotionData(String strPromotion, boolean isSave) {
		boolean isDataChanged = false;

		if (!HelpClass.isEmpty(strPromotion) && !strPromotion.equals("[]")
				&& !HelpClass.isEqual(mStrPromotion, strPromotion)) { // 更新数据
			mStrPromotion = strPromotion;
			mPromotionList.clear();
			Type type = new TypeToken<ArrayList<ProductBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<ProductBean> totalList = gson.fromJson(strPromotion, type);
			if (totalList == null || totalList.size() <=0) {
				Log.v(TAG, "Invalid service data! Null!");
			}
			else {
				mPromotionList.addAll(totalList);
				if (isSave) {
					DataCacheManager.getInstance().saveCacheStr(DataCacheManager.PROMOTION_DATA,
							strPromotion);
				}
				isDataChanged = true;
			}
		}
		return isDataChanged;
	}

	/**
	 * 处理获取到的数据
	 */
	private void handleChannelData() {
		// With no channels it only logs; otherwise it broadcasts ACTION_HANDLE_CHANNEL and fills
		// the views of the active style.
		int count = sChannelBeanList.size();
		if (count <= 0) {
			Log.v(TAG, "getted service data error!");
		} else {
			Intent intent = new Intent(ACTION_HANDLE_CHANNEL);
			sendBroadcast(intent);
			if (CONST.HOME_CHANNEL_STYLE == 0) {
				initChannelPager();
			}
			else if(CONST.HOME_CHANNEL_STYLE == 2) {
				// Needs at least as many channels as fixed grid cells; the first ones fill the
				// cells, and the whole list goes to the gallery adapter with the number used and
				// the total.
				int gridCount = mGridAdapter.length;
				if (count < gridCount) {
					Log.v(TAG, "getted service data error! count:" + count);
					return;
				}
				for (int i = 0; i < gridCount; i++) {
					mGridAdapter[i].setChannelBean(sChannelBeanList.get(i));
				}
				mChannelGalleryAdapter.setData(sChannelBeanList, gridCount, count);
			}
			else if (CONST.HOME_CHANNEL_STYLE == 3) {
				mChannelVerticalGridAdapter[0].setData(sChannelBeanList);
			}
			else if (CONST.HOME_CHANNEL_STYLE == 4) {
				// Same split as style 2, with the list adapter taking the channels after the
				// header grid.
				int gridCount = mGridAdapter.length;
				if (count < gridCount) {
					Log.v(TAG, "getted service data error! count:" + count);
					return;
				}
				for (int i = 0; i < gridCount; i++) {
					mGridAdapter[i].setChannelBean(sChannelBeanList.get(i));
				}
				mListAdapter.setData(sChannelBeanList, gridCount, count);
			}
			else if (CONST.HOME_CHANNEL_STYLE == 5) {
				// Style 5 uses the first CHANNEL_BTN_RES_ID.length channels for buttons and the
				// next LIST_RES_ID.length channels for the lists. That needs at least 2 + 4 = 6
				// channels; with fewer, nothing is shown.
				int countBtn = CHANNEL_BTN_RES_ID.length;
				if (count < countBtn + LIST_RES_ID.length) {
					Log.v(TAG, "getted service data error! count:" + count);
					return;
				}
				ChannelBean data;
				for (int i = 0; i < countBtn; i++) {
					data = sChannelBeanList.get(i);
					mChannelBtn[i].setTag(data);
					mChannelBtn[i].setText(data.getTitle());
				}
				
				int countList = LIST_RES_ID.length;
				int taskIndex = 0;
				for (int i = 0; i < countList; i++) {
					data = sChannelBeanList.get(i + countBtn);
					if (data.getSon() != null && data.getSon().size() > 0) {
						mChannelVerticalGridAdapter[i].setData(data.getSon());
					}
					else {
						// Each channel without children uses the next preloaded task; there is
						// one for each of the four lists.
						getDataByChannel(data, taskIndex++, i);
					}
					mSubHeaderTitle[i].setText(data.getTitle());
					mBtnSubHeaderMore[i].setTag(data);
				}
			}
			else {
				// Style 1 shows every channel in the list adapter.
				mListAdapter.setData(sChannelBeanList);
			}
			// In more mode the header popup lists every channel.
			if (CONST.HEADER_MORE_CONTENT == 1) {
				mHeaderMoreAdapter.setData(sChannelBeanList);
			}
		}
	}
	/**
	 * Starts the banner at Integer.MAX_VALUE / 2, leaving a large range of positions on either
	 * side; with 5 ads that is 1073741823, and 1073741823 % 5 = 3 picks the shown title.
	 */
	private void handleAdvData() {
		int count = mAdvBeanList.size();
		if (count <= 0) {
			Log.v(TAG, "getted service data error!");
		}
		else {
			mAdvAdapter.setData(mAdvBeanList);
			mPointIndicator.setCount(count);

			int position = Integer.MAX_VALUE / 2;
			mBannerGallery.setSelection(position);
			
			mPointIndicator.setSelection(position);
			
			position = position % count;
			mAdvTitle.setText(mAdvBeanList.get(position).getTitle());
			
		}
	}
	private void handlePromotionData() {
		int count = mPromotionList.size();
		if (count <= 0) {
			Log.v(TAG, "getted service data error!");
		}
		else {
			mPromotionGalleryAdapter.setData(mPromotionList);
			
			// Same middle start as the banner; the flag stops the channel handler from requesting
			// promotions again.
			int position = Integer.MAX_VALUE / 2;
			mPromotionGallery.setSelection(position);
				
			mIsGettedPromotion = true;
		}
	}
	
	// 多列表样式下各列表的配置
	private static final int[] GRID_LIST_TYPE = new int[] {
		ChannelGridListsAdapter.TYPE_LOGO_FIT_CENTER, ChannelGridListsAdapter.TYPE_LOGO_TITLE_CONTENT,
		ChannelGridListsAdapter.TYPE_LOGO_TITLE, ChannelGridListsAdapter.TYPE_LOGO_FIT_XY
	};
	/**
	 * Style 5 list settings, one entry per list in LIST_RES_ID order, passed with the type, column
	 * count and image ratio to ChannelGridListsAdapter.
	 */
	private static final int[] GRID_LIST_SPACE = new int[] {
		3, 160, 10, 10
	};
	private static final int[] GRID_LIST_COLUMN_COUNT = new int[] {
		4, 2, 5, 4
	};
	
	private static final double[] GRID_LIST_IMAGE_RATIO = new double[] {
		1, 1, 1, 0.9301533219761499
	};
	private static final int[] LIST_RES_ID = new int[] {R.id.list0, R.id.list1, R.id.list2, R.id.list3};

	private static final int[] SUB_HEADER_RES_ID = new int[] {R.id.subHeader0, R.id.subHeader1, R.id.subHeader2, R.id.subHeader3};
	private ChannelGridListsAdapter[] mChannelVerticalGridAdapter;
	private Button[] mChannelBtn;
	/**
	 * Style 5 uses the first two channels for these buttons.
	 */
	private static final int CHANNEL_BTN_RES_ID[] = new int[] {R.id.channel0, R.id.channel1};

	private TextView[] mSubHeaderTitle;
	private Button[] mBtnSubHeaderMore;

	/**
	 * Returns the first channel whose title equals the argument, the first channel when none
	 * matches, or null when the list is empty; PromotionTask uses it to find the channel whose id
	 * the promotion request needs.
	 */
	public static ChannelBean getProductChannelBean(String title) {
		if (sChannelBeanList == null || sChannelBeanList.size() <= 0) {
			return null;
		}
		ChannelBean bean = sChannelBeanList.get(0);
		for (int i = 0; i < sChannelBeanList.size(); i++) {
			if (sChannelBeanList.get(i).getTitle().equals(title)) {
				return sChannelBeanList.get(i);
			}
		}
		return bean;
	}


	/**
	 * Serves the prebuilt style 0 pages; they stay in mPageList, so destroyItem only detaches a
	 * view and instantiateItem reattaches the same one.
	 */
	class TabPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(mPageList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mPageList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View v = mPageList.get(position);
			((ViewPager) collection).addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Items are the page views themselves, so an identity check is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}


	/**
	 * Shared click handler for the style 1 and 4 list and the style 3 and 5 grids. For a ListView
	 * header rows are subtracted: style 4 has two headers, so tapping row 2 gives item 0.
	 * addHeaderView wraps the adapter in a HeaderViewListAdapter, which is unwrapped so the
	 * position indexes the real data; grids need neither step.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (CONST.HOME_CHANNEL_LIST_STYLE == 2) {
			return;
		}
		if (!(parent instanceof GridView) && parent instanceof ListView) {
			ListView listView = (ListView) parent;
			
			int headerCount = listView.getHeaderViewsCount();
			
			position -= headerCount;
			
			if (position < 0 || position >= listView.getCount()) {
				Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerCount);
				return;
			}
		}
		
		Adapter adapter = parent.getAdapter();
		
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		}
		
		Object item = adapter.getItem(position);
		
		Skip.skipActivity(this, item);
	}




	/**
	 * 获取城市
	 * 
	 * @return 获取到的城市
	 */
	private String getRequestWeatherString() {
		// Chooses the city by weather style: a string resource for 0, the GPS city for 1, the
		// header button text for 2, and an empty string otherwise.
		return (CONST.WEATHER_STYLE == 0) ? getResources()
				.getString(R.string.weather_city)
				: ((CONST.WEATHER_STYLE == 1) ? Gps.sCity
						: (CONST.WEATHER_STYLE == 2) ? mBtnHeaderCity
								.getText().toString()
								: "");
	}

	/**
	 * 加载天气信息
	 * 
	 * @param city
	 *            城市
	 */
	private void loadWeatherInfo(String city) {
		// Network and city checks come first; the running flag drops overlapping requests and is
		// cleared in onPostExecute whether or not the request worked.
		if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		} else if (HelpClass.isEmpty(city)) {
			Log.v(TAG, "weather city is empty!");
		} else if (!mIsGettingWeather) {
			// Carries the city and context into the background and the bean and a result code, 1
			// for success and 0 otherwise, back out.
			class TempData {
				private String mCity;
				private Context mContext;
				private WeatherBean mBean;
				private int mResultCode = 0;
			}
			TempData param = new TempData();
			param.mCity = city;
			param.mContext = this;
			mIsGettingWeather = true;
			new AsyncTask<TempData, Void, TempData>() {

				@Override
				protected TempData doInBackground(TempData... params) {
					TempData result = params[0];
					// Runs off the main thread; a null bean leaves the result code at 0.
					WeatherBean bean = WeatherUtil.getWeatherJosn(
							result.mCity, result.mContext);
					if (bean == null) {
						result.mResultCode = 0;
					} else {
						result.mResultCode = 1;
						result.mBean = bean;
					}
					return result;
				}

				@Override
				protected void onPostExecute(TempData result) {
					if (result.mResultCode == 1) {
						WeatherBean bean = result.mBean;
						// A reply without temp1 is not shown and leaves mIsGettedWeather false, so
						// the next onResume retries.
						if (!HelpClass.isEmpty(bean.getTemp1())) {
							mIvWeather
									.setBackgroundDrawable(WeatherUtil
											.getWeatherImgId(bean.getWeather(),
													MainHomeHandActivity.this));
							String city = result.mCity;
							// Style 0 shows a display name from resources instead of the requested
							// city.
							if (CONST.WEATHER_STYLE == 0) {
								city = getResources().getString(
										R.string.weather_show_city);
							}
							mTvWeather.setText(bean.getTemp1() + "\n" + city);
							mIsGettedWeather = true;
						}
					} else {
						Log.v(TAG, "Get Weather Fail");
					}
					mIsGettingWeather = false;
				}

			}.execute(param);

		}
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Weather is requested on each resume until one reply has been shown.
		if (!mIsGettedWeather) {
			loadWeatherInfo(getRequestWeatherString());
		}
	}
	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		// Listens only for GPS updates, which matter in weather style 1 where the city comes from
		// Gps.sCity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Gps.ACTION_GPS);

		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	// 广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Gps.ACTION_GPS)) {
				if (CONST.WEATHER_STYLE == 1) {
					loadWeatherInfo(Gps.sCity);
				}
			}
		}
		
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back asks for confirmation before finishing; returning true keeps the default back
		// handling from closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit)).setMessage(
							this.getString(R.string.isQuit));
			builder
					.setPositiveButton(
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									MainHomeHandActivity.this.finish();
								}
							}).setNeutralButton(
							getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Fetches the banner list for CONST.CID; connection failures are printed and leave the current
	 * data as it is.
	 */
	class AdvTask extends Task {

		public AdvTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String advJson = Protocol.getInstance(MainHomeHandActivity.this).getJsonData("Adv_List?cid=" + CONST.CID);
				if (preHandleAdvData(advJson, true)) { // 保存数据
					mHandler.sendEmptyMessage(MSG_ADV_END);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Same pattern for channels; a change posts MSG_CHANNEL_END, which may also start the
	 * promotion request.
	 */
	class ChannelTask extends Task {

		public ChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String channelJson = Protocol.getInstance(MainHomeHandActivity.this).getJsonData("Channel_List?cid=" + CONST.CID);
				if (preHandleChannelData(channelJson, true)) { // 保存数据
					mHandler.sendEmptyMessage(MSG_CHANNEL_END);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}
	class PromotionTask extends Task {

		public PromotionTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				// Finds the promotion channel by its title, or falls back to the first channel,
				// and requests its product list by channel id; with no channels nothing is
				// requested.
				ChannelBean data = getProductChannelBean("推荐");
				if (data != null) {
					String json = Protocol.getInstance(MainHomeHandActivity.this).getJsonData("Pro_List?id=" + data.getChid());

					if (preHandlePromotionData(json, true)) { // 保存数据
						mHandler.sendEmptyMessage(MSG_PROMOTION_END);
					}
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Task data that also carries the index of the target list, so the shared callback knows which
	 * adapter to fill.
	 */
	static class TempData extends TaskData {
		private int mListIndex;
	}
	/**
	 * Starts the task in the given slot with the URL and data type Skip derives for the channel.
	 * On result code 1 the result list goes to the adapter at listIndex; any other code shows a
	 * failure toast.
	 */
	private void getDataByChannel(ChannelBean data, int taskIndex, final int listIndex) {
		TempData taskData = new TempData();
		
		TaskData skipTaskData = Skip.getTaskData(data);
		 
		 taskData.mUrl = skipTaskData.mUrl;
		 taskData.mDataType = skipTaskData.mDataType;
		 taskData.mListIndex = listIndex;
		
		mTaskGetData[taskIndex].start(taskData, new OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(TaskData gettedData) {
				TempData taskData = (TempData) gettedData;
				if (taskData.mResultCode == 1) {
					mChannelVerticalGridAdapter[taskData.mListIndex].setData((List) taskData.mResultData);
				}
				else {
					Toast.makeText(MainHomeHandActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
