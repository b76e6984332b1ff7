package tsou.weather;

import java.net.URLEncoder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;

import tsou.activity.hand.fuzhou.R;
import tsou.protocol.Protocol;

/**
 * Reads the weather of a city from the weather service (R.string.weather_url) and picks its icon.
 */
public class WeatherUtil {
	/** Weather words and their icons; a longer word comes before the words it contains. */
	private static final String[] WEATHER = { "雷阵雨", "阵雨", "暴雨", "大雨", "中雨", "小雨", "雪", "多云", "阴", "晴" };
	/**
	 * Same order and length as WEATHER; entry i is the icon of WEATHER[i].
	 */
	private static final int[] WEATHER_IMG = { R.drawable.leizhenyu, R.drawable.zhenyu, R.drawable.baoyu,
			R.drawable.dayu, R.drawable.zhongyu, R.drawable.xiaoyu, R.drawable.xue, R.drawable.duoyun, R.drawable.yin,
			R.drawable.qing };

	/** Blocks; null when the request or the parsing fails. */
	public static WeatherBean getWeatherJosn(String city, Context ctx) {
		try {
			String url = ctx.getString(com.tsou.share.library.R.string.weather_url)
					+ URLEncoder.encode(city, "UTF-8");
			String json = Protocol.getInstance(ctx).getHttpGep(url);
			// An empty body also gives null.
			return new Gson().fromJson(json, WeatherBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	/** The icon of the first weather word the text holds; a sunny icon when none. */
	public static Drawable getWeatherImgId(String weather, Context ctx) {
		int id = R.drawable.qing;
		for (int i = 0; weather != null && i < WEATHER.length; i++) {
			// Array order decides, not the position in the text: a text with two words gets the
			// icon of the earlier entry.
			if (weather.contains(WEATHER[i])) {
				id = WEATHER_IMG[i];
				break;
			}
		}
		return ctx.getResources().getDrawable(id);
	}
}
