/*
 * Maps a channel or news record to the screen that shows it and to the server request that fills
 * that screen. getSkipIntent picks the target activity from the channel's type, then from its
 * typeid or needs type, and puts the shared extras (Type, TypeId, Id, Title, Area) that the target
 * screens read back. skipActivity only builds that intent and starts it. getTaskData follows the
 * same type branches to build a relative request URL and the Gson element type used to parse the
 * reply. No state is shared, so the methods can be called in any order, but a type handled in only
 * one of them falls to that method's default.
 */
package tsou.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.list.BlogListActivity;
import tsou.activity.list.ColumnClassifyListActivity;
import tsou.activity.list.CompanyListActivity;
import tsou.activity.list.FamousPersonListActivity;
import tsou.activity.list.ImageListActivity;
import tsou.activity.list.NeedsListActivity;
import tsou.activity.list.NewsListActivity;
import tsou.activity.list.ProductCartListActivity;
import tsou.activity.list.ProductOrderListActivity;
import tsou.activity.list.ShopListActivity;
import tsou.activity.list.ShowListActivity;
import tsou.bean.BlogBean;
import tsou.bean.ChannelBean;
import tsou.bean.CompanyBean;
import tsou.bean.ImageBean;
import tsou.bean.NeedsBean;
import tsou.bean.NewsBean;
import tsou.bean.ShopBean;
import tsou.bean.ShowBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.gps.Gps;
import tsou.protocol.TaskData;

/**
 * 跳转管理类
 * 
 * 先调用getSkipIntent(ChannelBean data)方法取得对应的Intent，
 * 然后可根据需要添加额外的信息，最后再调用context.startActivity(intent)即可
 *
 */
public class Skip {
	private static final String TAG = "Skip";
	/**
	 * Passes an empty area; an object that is neither a ChannelBean nor a NewsBean yields an
	 * intent with no extras and no target class.
	 */
	public static void skipActivity(Context context, Object object) {
		Intent intent = getSkipIntent(context, object, "");
		context.startActivity(intent);
	}
	/**
	 * Uses the channel's own area field as the Area extra.
	 */
	public static void skipActivity(Context context, ChannelBean data) {
		skipActivity(context, data, data.area);
	}
	public static void skipActivity(Context context, ChannelBean data, String area) {
		Intent intent = getSkipIntent(context, data, area);
		context.startActivity(intent);
	}
	
	public static Intent getSkipIntent(Context context, ChannelBean data) {
		 return getSkipIntent(context, data, data.area);
	}
	/**
	 * Builds the intent in one pass: it fills the extras first, then sets exactly one target class
	 * per branch, so callers may add more extras before starting it.
	 */
	public static Intent getSkipIntent(Context context, Object object, String area) {
		Intent intent = new Intent();
		if (object instanceof ChannelBean) {
			ChannelBean data = (ChannelBean) object;
			String type = data.getType();
			String typeid = data.getTypeid();
			intent.putExtra("Type", type);
			intent.putExtra("TypeId", typeid);
			intent.putExtra("Id", data.getChid());
			intent.putExtra("Title", data.getTitle());
			intent.putExtra("Area", area);

			// type and typeid are compared with equals on the bean's values, so a channel with a
			// null type throws a NullPointerException here.
			if (type.equals(TYPE_CONST.MENU)) {
				// Both list-style menu typeids open the classify list; any other menu typeid opens
				// the plain menu screen.
				if (typeid.equals(TYPE_CONST.MENU_LIST) || typeid.equals(TYPE_CONST.MENU_LIST_ADD_ALL)) {
					intent.setClass(context, ColumnClassifyListActivity.class);
				} else
					intent.setClass(context, MenuActivity.class);
	
			} else if (type.equals(TYPE_CONST.IMAGE))
				intent.setClass(context, ImageListActivity.class);
			else if (type.equals(TYPE_CONST.COMPANY)) {
				// Only the display-usage typeid gets the company list; every other company typeid
				// reuses the image grid.
				if (typeid.equals(TYPE_CONST.COMPANY_DISPLAY_USAGE)) {
					intent.setClass(context, CompanyListActivity.class);
				} else {
					intent.setClass(context, ImageListActivity.class);
				}
			} else if (type.equals(TYPE_CONST.NEWS))
				intent.setClass(context, NewsListActivity.class);
			else if (type.equals(TYPE_CONST.BLOG))
				intent.setClass(context, BlogListActivity.class);
			else if (type.equals(TYPE_CONST.TXT)) {
				if (typeid.equals(TYPE_CONST.TXT_SHOP))
					intent.setClass(context, ShopListActivity.class);
				else if (typeid.equals(TYPE_CONST.TXT_STAR)) {
					intent.setClass(context, FamousPersonListActivity.class);
				} else if (typeid.equals(TYPE_CONST.TXT_LINK)) {
					// Link channels and unmatched text channels both hand the channel content to
					// the web screen as Url; shop and star lists get no Url.
					intent.putExtra("Url", data.getContent());
					intent.setClass(context, TsouWebActivity.class);
				} else {
					intent.putExtra("Url", data.getContent());
					intent.setClass(context, TsouWebActivity.class);
				}
			} else if (type.equals(TYPE_CONST.PRODUCT))
				// 商品
				intent.setClass(context, ImageListActivity.class);
			else if (type.equals(TYPE_CONST.GROUP))
				// 站群
				intent.setClass(context, ImageListActivity.class);
			else if (type.equals(TYPE_CONST.SHOW))
				// 会展
				intent.setClass(context, ShowListActivity.class);
			else if (type.equals(TYPE_CONST.NEEDS)) {
				// NeedsType is added before branching so all three needs screens receive it; a
				// null needs type throws on the equals below.
				intent.putExtra("NeedsType", data.getNeedsType());

				if (data.getNeedsType().equals(TYPE_CONST.NEEDS_MENU))
					intent.setClass(context, MenuActivity.class);
				else if (data.getNeedsType().equals(TYPE_CONST.NEEDS_PUBLISH)) {
					intent.setClass(context, NeedsPublishActivity.class);
				} else {
					// 采购
					intent.setClass(context, NeedsListActivity.class);
				}
			} else if (type.equals(TYPE_CONST.FIXED_MENU))
				intent.setClass(context, ImageListActivity.class);
			else if (type.equals(TYPE_CONST.CUSTOM)) {
				if (typeid.equals(TYPE_CONST.CUSTOM_SETTINGS))
					intent.setClass(context, MainSettingActivity.class);
				else if (typeid.equals(TYPE_CONST.CUSTOM_SEARCH)) {
					intent.setClass(context, MainSearchActivity.class);
				} else if (typeid.equals(TYPE_CONST.CUSTOM_CART)) {
					// Cart, order and the default personal centre all need a login; otherwise the
					// login screen opens, still carrying the channel extras.
					if (User.isUserLogined())
						intent.setClass(context, ProductCartListActivity.class);
					else
						intent.setClass(context, LoginOrRegister.class);
				} else if (typeid.equals(TYPE_CONST.CUSTOM_ORDER)) {
					if (User.isUserLogined())
						intent.setClass(context, ProductOrderListActivity.class);
					else
						intent.setClass(context, LoginOrRegister.class);
				} else {
					if (User.isUserLogined())
						intent.setClass(context, MainPersonalCenterActivity.class);
					else
						intent.setClass(context, LoginOrRegister.class);
				}
			} else {
				// Unknown types are only logged at verbose level and fall back to the image grid.
				Log.v(TAG, "invalid type:" + type);
				intent.setClass(context, ImageListActivity.class);
			}
		} else if (object instanceof NewsBean) {
			// A news item opens its detail screen with the fixed NEWS type and default typeid, its
			// title as both HeaderTitle and Title, and its map coordinates. RequestStr is the same
			// key TsouActivity.initData reads as the server action.
			NewsBean data = (NewsBean) object;
			intent.putExtra("Id", data.getIid());
			intent.putExtra("Type", TYPE_CONST.NEWS);
			intent.putExtra("TypeId", TYPE_CONST.NEWS_DEFAULT);
			intent.putExtra("HeaderTitle", data.getTitle());
			intent.putExtra("Title", data.getTitle());
			intent.putExtra("Latitude", data.getMaplat());
			intent.putExtra("Longitude", data.getMaplng());
			intent.putExtra("RequestStr", "News");
			intent.setClass(context, WebMessage.class);
		}
		return intent;
	}
	/**
	 * Returns a URL relative to the server plus the type Gson should parse the reply into; list
	 * requests ask for 12 items. For an IMAGE channel with id "5" the URL is
	 * CONST.getRequestStr(type) + "_List?id=5&size=12" and the result is a list of ImageBean.
	 */
	public static TaskData getTaskData(ChannelBean data) {
		TaskData taskData = new TaskData();
		
		String type = data.getType();
		String typeid = data.getTypeid();
		String id = data.getChid();
		if (type.equals(TYPE_CONST.MENU)) {
			taskData.mUrl = "Channel_List?id=" + id;
			taskData.mDataType = new TypeToken<ArrayList<ChannelBean>>() {
			}.getType();
		}
		else if (type.equals(TYPE_CONST.IMAGE)) {
			taskData.mUrl = CONST.getRequestStr(type) + "_List?id=" + id + "&size=" + 12;
	
			taskData.mDataType =  new TypeToken<ArrayList<ImageBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.COMPANY)) {
			if(typeid.equals(TYPE_CONST.COMPANY_DISPLAY_USAGE))
			{
				// Adds the current static Gps.sLatitude and Gps.sLongitude as lat and lng, as read
				// at call time.
				taskData.mUrl = "Company_List?id=" + id + "&size=" + 12
						+ "&lat=" + Gps.sLatitude + "&lng=" + Gps.sLongitude;
				
				taskData.mDataType =  new TypeToken<ArrayList<CompanyBean>>() {
				}.getType();
			}
			else
			{
				taskData.mUrl = CONST.getRequestStr(type) + "_List?id=" + id + "&size=" + 12;

				taskData.mDataType =  new TypeToken<ArrayList<ImageBean>>() {
				}.getType();
			}
		} 
		else if (type.equals(TYPE_CONST.NEWS)) {
			taskData.mUrl = "News_List?id=" + id + "&size=" + 12;
	
			taskData.mDataType =  new TypeToken<ArrayList<NewsBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.BLOG)) {
			taskData.mUrl = "Blog_List?id=" + id + "&size=" + 12;
	
			taskData.mDataType =  new TypeToken<ArrayList<BlogBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.TXT)) {
			if (typeid.equals(TYPE_CONST.TXT_SHOP)) {
				// Shop and star lists ignore the channel id and use the site-wide CONST.CID; the
				// star request asks for size 1 and is still parsed as ShopBean.
				taskData.mUrl = "UserView_ShopList?cid=" + CONST.CID + "&size=" + 12;
	
				taskData.mDataType =  new TypeToken<ArrayList<ShopBean>>() {
				}.getType();
			} else if (typeid.equals(TYPE_CONST.TXT_STAR)) {
				taskData.mUrl = "UserView_UserList?cid=" + CONST.CID + "&size=1";
	
				taskData.mDataType =  new TypeToken<ArrayList<ShopBean>>() {
				}.getType();
			} else {
				// Other text channels use the channel content itself as the URL and expect a bare
				// int, matching the Url the intent gives the web screen.
				taskData.mUrl = data.getContent();
				taskData.mDataType =  int.class;
			}
		} 
		else if (type.equals(TYPE_CONST.PRODUCT)) {
			// 商品
			taskData.mUrl = CONST.getRequestStr(type) + "_List?id=" + id+ "&size=" + 12;
			taskData.mDataType =  new TypeToken<ArrayList<ImageBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.GROUP)) {
			// 站群
			taskData.mUrl = CONST.getRequestStr(type) + "_List?id=" + id+ "&size=" + 12;
			taskData.mDataType =  new TypeToken<ArrayList<ImageBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.SHOW)) {
			// 会展
			taskData.mUrl = "Show_List?id=" + id + "&size=" + 12;
	
			taskData.mDataType =  new TypeToken<ArrayList<ShowBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.NEEDS)) {
			String needsType = data.getNeedsType();
			// A needs menu loads sub-channels exactly like a MENU channel; publish and CUSTOM
			// channels leave the TaskData as its constructor made it.
			if (needsType.equals(TYPE_CONST.NEEDS_MENU)) {
				taskData.mUrl = "Channel_List?id=" + id;
	
				taskData.mDataType =  new TypeToken<ArrayList<ChannelBean>>() {
				}.getType();
			} else if (needsType.equals(TYPE_CONST.NEEDS_PUBLISH)) {
	
			} else {
				// 采购
				taskData.mUrl = "Needs_List?id=" + id + "&type=" + needsType + "&size=" + 12;
	
				taskData.mDataType =  new TypeToken<ArrayList<NeedsBean>>() {
				}.getType();
			}
		} 
		else if (type.equals(TYPE_CONST.FIXED_MENU)) {
			taskData.mUrl = CONST.getRequestStr(type) + "_List?id=" + id+ "&size=" + 12;
			taskData.mDataType =  new TypeToken<ArrayList<ImageBean>>() {
			}.getType();
		} 
		else if (type.equals(TYPE_CONST.CUSTOM)) {

		} 
		return taskData;
	}
}
