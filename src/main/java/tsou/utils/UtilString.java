package tsou.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Base64;

import tsou.bean.User;
import tsou.constant.CONST;

/**
 * Query values, request strings, Base64 text and spanned text.
 */
public class UtilString {
	/** URL-encodes a query value as UTF-8 when CONST.ENABLE_ENCODE_UTF8 is on; null gives "". */
	public static String UTF_8(String str) {
		if (str == null)
			return "";
		// Unencoded: & and = in a value go into the query as they are.
		if (!CONST.ENABLE_ENCODE_UTF8)
			return str;
		try {
			// URLEncoder turns a space into '+'.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * "?id=<user id>&key=value..." for the given key/value pairs; the values are joined as given
	 * (the callers encode them with UTF_8).
	 */
	public static String getRequestString(String[][] params) {
		// Every request string starts with the user id, even with no params.
		StringBuilder sb = new StringBuilder("?id=").append(User.getUserId());
		for (String[] param : params)
			sb.append('&').append(param[0]).append('=').append(param[1]);
		return sb.toString();
	}

	public static String bytesToString(byte[] bytes) {
		// DEFAULT breaks lines every 76 characters and ends with a newline.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/** The texts one after another, spans[i] set over texts[i]. */
	public static SpannableStringBuilder getStringBuilder(String[] texts, Object[] spans) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < texts.length; i++) {
			int start = sb.length();
			sb.append(texts[i]);
			// spans needs one entry per text. Setting the same span object twice moves it to the
			// later text.
			sb.setSpan(spans[i], start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
