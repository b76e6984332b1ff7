/*
 * Keeps the session in static fields, so a single login is shared by every screen of the process
 * and is lost when the process ends. The logged-in state depends only on userId; isCompany
 * compares userType with USER_TYPE_COMPANY.
 */
package tsou.bean;

import tsou.constant.TYPE_CONST;

/**
 * The logged-in user of this process; LoginOrRegister sets it, LogOut clears it.
 */
public class User {
	private static String userId;
	private static String userName;
	private static String password;
	private static String userType;

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static void setPassword(String pass) {
		password = pass;
	}

	public static void setUserType(String type) {
		userType = type;
	}

	public static boolean isUserLogined() {
		// A null id and an empty id both count as logged out.
		return userId != null && userId.length() > 0;
	}

	public static boolean isCompany() {
		return TYPE_CONST.USER_TYPE_COMPANY.equals(userType);
	}

	public static void LogOut() {
		userId = null;
		userName = null;
		password = null;
		userType = null;
	}
}
