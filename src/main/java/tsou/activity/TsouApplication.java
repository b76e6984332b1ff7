/*
 * Sets up the app process at start. onCreate copies string resources into static settings on
 * CONST, NETWORK_CONST, DataCacheManager and MainActivity, and other classes read these fields
 * afterwards. It then sets up screen density, the data cache and location. Last, it reports the
 * device IMEI through an inner Task handed to TaskManager, but only when a connection is present.
 */
package tsou.activity;

import android.app.Application;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.hand.fuzhou.R;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.datacache.DataCacheManager;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.DensityUtil;
import tsou.utils.Utils;

public class TsouApplication extends Application {

	// 在此初始化
	@Override
	public void onCreate() {
		super.onCreate();
		// initData runs first, so the static settings, including the CID-suffixed cache names, are
		// filled before the density, cache and GPS setup calls.
		initData();
		DisplayMetrics metric = getResources().getDisplayMetrics();
		// 给工具类 初始化屏幕密度
		DensityUtil.initInstance(this);
		DensityUtil.densityDpi = metric.densityDpi;
		// 给数据缓存工具 设置 内存缓存地址
		DataCacheManager.init(this);
		// 初始化地理位置
		new Gps(this).LocationGPS();
		getData();
	}

	private void initData() {
		CONST.CID = getResources().getString(R.string.cid);
		// The database and cache key names derive from the cid resource, so a different cid gives
		// different names; a cid of "12" gives "TSOUDB12".
		CONST.DB_NAME = "TSOUDB" + CONST.CID;
		DataCacheManager.ADVERTISING_DATA = "advertisingdata" + CONST.CID;
		DataCacheManager.CHANNEL_DATA = "channeldata" + CONST.CID;

		NETWORK_CONST.port_serve = getResources().getString(R.string.server_url);
		// 图片上传地址
		NETWORK_CONST.url_image_upload = getResources().getString(R.string.image_upload_server_url) + "upload/";

		// Boolean.valueOf yields true only for the text "true" in any letter case; any other
		// resource text, a typo included, silently gives false.
		CONST.HAS_ADVERTISEMENT = Boolean.valueOf(getResources().getString(R.string.has_advertisement));
		CONST.HAS_AREA = Boolean.valueOf(getResources().getString(R.string.has_area));
		CONST.HAS_NOTIFICATION = Boolean.valueOf(getResources().getString(R.string.has_notification));
		CONST.HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE = Boolean.valueOf(getResources().getString(
				R.string.has_header_extra_btn_go_to_home_page));
		CONST.HAS_PROMOTION = Boolean.valueOf(getResources().getString(R.string.has_promotion));
		CONST.HAS_SHOP = Boolean.valueOf(getResources().getString(R.string.has_shop));

		CONST.HAS_SHARE_SOFTWARE = Boolean.valueOf(getResources().getString(R.string.has_share_software));
		CONST.URL_SHARE_SOFTWARE = getResources().getString(R.string.url_share_software);
		// Integer.valueOf throws NumberFormatException on non-numeric text, which would stop
		// startup here.
		CONST.WEATHER_STYLE = Integer.valueOf(getResources().getString(R.string.weather_style));
		CONST.HEADER_MORE_CONTENT = Integer.valueOf(getResources().getString(R.string.header_more_content));
		CONST.HOME_CHANNEL_STYLE = Integer.valueOf(getResources().getString(R.string.home_hand_channel_style));
		CONST.HOME_CHANNEL_LIST_STYLE = Integer.valueOf(getResources().getString(
				R.string.home_hand_channel_list_style));
		CONST.IS_SHOW_HOME_CHANNEL_TITLE = Boolean.valueOf(getResources().getString(
				R.string.is_show_home_hand_channel_title));
		CONST.ENABLE_PRODUCT_PAY = Boolean.valueOf(getResources().getString(
				R.string.enable_product_pay));
		CONST.ENABLE_ENCODE_UTF8 = Boolean.valueOf(getResources().getString(
				R.string.enable_encode_utf8));
		
		MainActivity.MAIN_TAB_COUNT = Integer.valueOf(getResources().getString(R.string.main_tab_count));
		MainActivity.MAIN_TAB_ID = new int[MainActivity.MAIN_TAB_COUNT];
		// This loop fills two inverse maps: MAIN_TAB_ID maps position to tab id, and TAB_INDEX
		// maps tab id back to position. If the tag at position 0 resolves to id 3, MAIN_TAB_ID[0]
		// is 3 and TAB_INDEX[3] is 0. MAIN_TAB_STRING_ID must hold at least MAIN_TAB_COUNT entries
		// and every id must fit TAB_INDEX, or an index exception is thrown.
		for (int i = 0; i < MainActivity.MAIN_TAB_ID.length; i++) {
			String tabTag = getResources().getString(MainActivity.MAIN_TAB_STRING_ID[i]);	// 字符串到数字的转换
			int tabId = MainActivity.getTabId(tabTag);
			MainActivity.MAIN_TAB_ID[i] = tabId;
			MainActivity.TAB_INDEX[tabId] = i;
		}
		MainActivity.IS_TAB_HOME_BIGGER = Boolean.valueOf(getResources().getString(R.string.is_tab_home_bigger));
	}

	// 上传 IMEI
	private void getData() {
		// Without a connection the report is skipped with a toast and is not retried in this
		// class.
		if (Utils.isConnect(this)) {
			TaskManager.getInstance().submit(new ImeITask(Task.TASK_PRIORITY_NORMAL));
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	class ImeITask extends Task {
		public ImeITask(int priority) {
			super(priority);

		}
		@Override
		protected void doTask() {
			// Only the two connection failures are caught and printed, after which the report is
			// dropped.
			try {
				Protocol.getInstance(getApplicationContext()).getJsonIMEI(
						"http://appserver.example/IMEI/saveImei?imei="
								+ Utils.getIMEI(getApplicationContext())
								+ "&soft="
								+ getString(com.tsou.share.library.R.string.app_name) + "&id="
								+ CONST.CID);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}

}
