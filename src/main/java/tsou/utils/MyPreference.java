package tsou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login: userName and passWord as last saved; changes go through editor and
 * saveToPref().
 */
public class MyPreference {
	public String userName;
	public String passWord;
	public SharedPreferences.Editor editor;

	public MyPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tsou", Context.MODE_PRIVATE);
		// Read once here; later saves do not update these fields.
		userName = pref.getString("userName", null);
		passWord = pref.getString("passWord", null);
		editor = pref.edit();
	}

	public boolean saveToPref() {
		// Writes synchronously and returns false when the write fails.
		return editor.commit();
	}
}
