/*
 * Drives the account screens against the stub server: registration, login, logout, password
 * change, profile and avatar editing, and the personal centre's rows. Every test starts the app
 * from the launcher and reaches screens through the Personal tab as a user would. Each test checks
 * what the screens show, such as field errors, toasts and visibility, and what the server's store
 * holds afterwards. The Personal tab shows LoginOrRegister while logged out and
 * MainPersonalCenterActivity once logged in. openTab builds a new activity on each call, so tests
 * call it again after each login or logout to get the screen that matches the new state.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import tsou.activity.CompanyInfoActivity;
import tsou.activity.LoginOrRegister;
import tsou.activity.MainActivity;
import tsou.activity.MainPersonalCenterActivity;
import tsou.activity.MyInfoActivity;
import tsou.activity.PublishProductActivity;
import tsou.activity.UpdatePasswordActivity;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.CollectionListActivity;
import tsou.activity.list.MyCommentsListActivity;
import tsou.activity.list.ShopCartListActivity;
import tsou.activity.list.ShopOrderListActivity;
import tsou.bean.User;

/**
 * The base class gives each test a fresh stub server and a logged-out User; server.store().users
 * holds each registered account as a string map with keys such as username, password, email, phone
 * and type.
 */
public class AccountTest extends AppTestBase {

	/** Types name and password into the Personal tab's login form and taps the login button. */
	private static Activity tryLogIn(MainActivity main, String name, String pw) {
		// A fresh tab activity is built on each call, so this assertion fails at once if an
		// earlier login is still in effect.
		Activity login = openTab(main, "personal");
		assertTrue(login instanceof LoginOrRegister);
		type(login, R.id.load_userName_edit, name);
		type(login, R.id.load_userPw_edit, pw);
		// Returns the login screen so callers can read its field errors; a login request may still
		// be running when this returns.
		click(login.findViewById(R.id.userload_login));
		return login;
	}

	private static void fillRegister(Activity a, String name, String email, String pw, String again) {
		type(a, R.id.register_userName_edit, name);
		type(a, R.id.register_userEmail_edit, email);
		type(a, R.id.register_pw_edit, pw);
		type(a, R.id.register_pwAgain_edit, again);
		// The phone number is fixed here, and the registration test checks that it reaches the
		// store unchanged.
		type(a, R.id.register_phoneNum_edit, "13800000000");
		click(a.findViewById(R.id.register_btn));
	}

	/**
	 * Scans the store's users in order and returns the first whose username matches, or null when
	 * none does; callers that call get on the result assume the user exists.
	 */
	private Map<String, String> user(String name) {
		for (Map<String, String> u : server.store().users)
			if (name.equals(u.get("username")))
				return u;
		return null;
	}

	private static MainPersonalCenterActivity center(MainActivity main) {
		// The cast throws ClassCastException while logged out, so call this only after a login has
		// completed.
		return (MainPersonalCenterActivity) openTab(main, "personal");
	}

	/** Opens My info from the personal centre and waits for the server's profile (amy's email "e"). */
	private static MyInfoActivity myInfo(MainPersonalCenterActivity c) {
		// The email field shows "e" once the profile has loaded, because logIn registers every
		// user with that email; edits made before then could be overwritten by the load.
		click(c.findViewById(R.id.my_material));
		MyInfoActivity info = next(c, MyInfoActivity.class);
		waitFor(() -> "e".equals(text(info, R.id.email_e)));
		return info;
	}

	@Test
	public void registerFromTheLoginScreenReturnsToLoginWithTheName() {
		MainActivity main = startApp();
		Activity a = openTab(main, "personal");
		// On the login screen this header button switches to the registration form.
		click(a.findViewById(R.id.header_btn_extra));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register).getVisibility());
		// Choosing the company option is what makes the stored type "2", which is asserted below.
		click(a.findViewById(R.id.company));
		fillRegister(a, "新用户", "n@x.cn", "secret", "secret");
		// Registration goes through a background request, so the test polls for the success toast.
		waitFor(() -> "注册成功！".equals(toast()));

		assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.register).getVisibility());
		// After a successful registration the form returns to login with the new name already
		// filled in.
		assertEquals("新用户", text(a, R.id.load_userName_edit));
		Map<String, String> u = user("新用户");
		assertEquals("secret", u.get("password"));
		assertEquals("n@x.cn", u.get("email"));
		assertEquals("13800000000", u.get("phone"));
		assertEquals("2", u.get("type"));
	}

	@Test
	public void registerChecksFieldsInOrderAndRefusesATakenName() {
		MainActivity main = startApp();
		get("User_Reg?obj.username=taken&obj.password=pw&obj.phone=1&obj.email=e&obj.type=1&obj.cid=1");
		int users = server.store().users.size();
		Activity a = openTab(main, "personal");
		click(a.findViewById(R.id.header_btn_extra));
		// Each call leaves exactly one field empty or mismatched, with every field before it
		// valid, so the error asserted each time shows the checks run in this order: name, email,
		// password, repeat, match.
		fillRegister(a, "", "e", "p", "p");
		assertEquals("请输入用户名", error(a, R.id.register_userName_edit));
		fillRegister(a, "n", "", "p", "p");
		assertEquals("请输入邮箱", error(a, R.id.register_userEmail_edit));
		fillRegister(a, "n", "e", "", "p");
		assertEquals("请输入密码", error(a, R.id.register_pw_edit));
		fillRegister(a, "n", "e", "p", "");
		assertEquals("请再次输入密码", error(a, R.id.register_pwAgain_edit));
		fillRegister(a, "n", "e", "p", "q");
		assertEquals("密码不一致", error(a, R.id.register_pwAgain_edit));
		// None of the invalid attempts reached the server, because the store's user count is
		// unchanged.
		assertEquals(users, server.store().users.size());

		// Every field is valid but the name exists, so the server refuses; the form stays on
		// registration and the first account's password is untouched.
		fillRegister(a, "taken", "e", "p", "p");
		waitFor(() -> "该用户已存在！".equals(toast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register).getVisibility());
		assertEquals("pw", user("taken").get("password"));
	}

	@Test
	public void logInFromThePersonalTabShowsThePersonalCenter() {
		MainActivity main = startApp();
		// The body User_Reg returns is the new user's id; obj.type=2 makes a company account,
		// which User.isCompany confirms below.
		String id = get("User_Reg?obj.username=amy&obj.password=pw&obj.phone=1&obj.email=e&obj.type=2&obj.cid=1");
		tryLogIn(main, "amy", "pw");
		waitFor(User::isUserLogined);
		assertEquals(id, User.getUserId());
		assertTrue(User.isCompany());
		// Logging in leaves the tab host on the Personal tab.
		assertEquals("personal", MainActivity.sTabHost.getCurrentTabTag());
		Activity c = openTab(main, "personal");
		assertTrue(c instanceof MainPersonalCenterActivity);
		// The company-info row is shown for a company account.
		assertEquals(View.VISIBLE, c.findViewById(R.id.companyInfo).getVisibility());
	}

	@Test
	public void logInRefusesEmptyFieldsAnUnknownUserAndAWrongPassword() {
		MainActivity main = startApp();
		get("User_Reg?obj.username=amy&obj.password=pw&obj.phone=1&obj.email=e&obj.type=1&obj.cid=1");
		// Empty fields are caught on the device and reported as field errors at once, with no
		// waiting.
		Activity a = tryLogIn(main, "", "pw");
		assertEquals("请输入用户名", error(a, R.id.load_userName_edit));
		a = tryLogIn(main, "amy", "");
		assertEquals("请输入密码", error(a, R.id.load_userPw_edit));

		// An unknown name is reported by the server as a toast, and a wrong password as an error
		// on the password field; both arrive asynchronously.
		tryLogIn(main, "bob", "pw");
		waitFor(() -> "用户名不存在".equals(toast()));
		Activity wrong = tryLogIn(main, "amy", "nope");
		waitFor(() -> "密码错误".equals(error(wrong, R.id.load_userPw_edit)));
		// After every failed attempt the user is still logged out.
		assertFalse(User.isUserLogined());
		assertTrue(openTab(main, "personal") instanceof LoginOrRegister);
	}

	@Test
	public void logOutFromThePersonalCenterShowsTheLoginScreen() {
		MainActivity main = startApp();
		logIn(main, "amy", false);
		click(center(main).findViewById(R.id.my_logout));
		assertFalse(User.isUserLogined());
		assertEquals("personal", MainActivity.sTabHost.getCurrentTabTag());
		assertTrue(openTab(main, "personal") instanceof LoginOrRegister);
	}

	@Test
	public void changePasswordThenTheNextLogInNeedsTheNewOne() {
		MainActivity main = startApp();
		get("User_Reg?obj.username=amy&obj.password=pw&obj.phone=1&obj.email=e&obj.type=1&obj.cid=1");
		Activity login = openTab(main, "personal");
		((CheckBox) login.findViewById(R.id.auto_save_password)).setChecked(true);
		type(login, R.id.load_userName_edit, "amy");
		type(login, R.id.load_userPw_edit, "pw");
		click(login.findViewById(R.id.userload_login));
		waitFor(User::isUserLogined);
		MainPersonalCenterActivity c = center(main);
		click(c.findViewById(R.id.change_password));
		UpdatePasswordActivity p = next(c, UpdatePasswordActivity.class);

		// The first two bad attempts, an empty old and an empty new password, are rejected
		// locally; the third, a wrong old password, needs the server's answer.
		type(p, R.id.old_password, "");
		type(p, R.id.new_password, "new");
		click(p.findViewById(R.id.update_login));
		assertEquals("请输入原密码", error(p, R.id.old_password));
		type(p, R.id.old_password, "pw");
		type(p, R.id.new_password, "");
		click(p.findViewById(R.id.update_login));
		assertEquals("请输入密码", error(p, R.id.new_password));
		type(p, R.id.old_password, "bad");
		type(p, R.id.new_password, "new");
		click(p.findViewById(R.id.update_login));
		waitFor(() -> "原密码错误".equals(error(p, R.id.old_password)));
		// The rejected change left the stored password as it was.
		assertEquals("pw", user("amy").get("password"));

		// new_password still holds "new" from the previous attempt, so only the old password is
		// retyped.
		type(p, R.id.old_password, "pw");
		click(p.findViewById(R.id.update_login));
		waitFor(() -> "修改成功".equals(toast()));
		// A successful change closes the update screen.
		assertTrue(p.isFinishing());
		assertEquals("new", user("amy").get("password"));

		click(center(main).findViewById(R.id.my_logout));
		// The old password no longer works after the change.
		Activity old = tryLogIn(main, "amy", "pw");
		waitFor(() -> "密码错误".equals(error(old, R.id.load_userPw_edit)));
		// The remembered password is the new one: the login form comes filled in with it.
		Activity remembered = openTab(main, "personal");
		assertEquals("new", text(remembered, R.id.load_userPw_edit));
		// The login form was filled with the remembered new password, so tapping login without
		// typing anything succeeds.
		click(remembered.findViewById(R.id.userload_login));
		waitFor(User::isUserLogined);
	}

	@Test
	public void myInfoEditsTheProfileAndTheAvatarFromAPickedPicture() {
		MainActivity main = startApp();
		String id = logIn(main, "amy", false);
		MainPersonalCenterActivity c = center(main);
		MyInfoActivity info = myInfo(c);
		EditText name = (EditText) info.findViewById(R.id.userName_e);
		// Profile fields stay read-only until the header button switches the screen to edit mode.
		assertFalse(name.isEnabled());

		// The header button toggles between edit and save: its label reads 保存 while editing and 编辑
		// again after a save.
		click(info.findViewById(R.id.header_btn_extra));
		assertTrue(name.isEnabled());
		assertEquals("保存", text(info, R.id.header_btn_extra));
		name.setText("王小明");
		type(info, R.id.qq_e, "12345");
		// The woman option is stored as sex "女".
		click(info.findViewById(R.id.woman));

		click(info.findViewById(R.id.image_head));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the avatar chooser is the gallery pick, which starts ACTION_GET_CONTENT; item
		// 0, used in the camera test, starts a capture.
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 40x40 red picture; the stored logo is later asserted to be 300 pixels wide, and pixel
		// (150, 150) is sampled near its middle.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// A second pick that hands back no bitmap keeps the picture picked before.
		click(info.findViewById(R.id.image_head));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The result intent carries no "data" extra.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

		click(info.findViewById(R.id.header_btn_extra));
		// Saving is asynchronous, so the test waits until the form has left edit mode and the logo
		// has reached the store.
		waitFor(() -> !name.isEnabled() && user("amy").get("userLogo") != null);
		Map<String, String> u = user("amy");
		assertEquals("王小明", u.get("realname"));
		assertEquals("12345", u.get("qq"));
		assertEquals("女", u.get("sex"));
		assertTrue(get("User_Json?id=" + id).contains("王小明"));
		// User_Logo returns the picture as Base64 text; decoding it gives bytes that BitmapFactory
		// reads back for the size and colour checks.
		byte[] png = Base64.decode(get("User_Logo?id=" + id), Base64.DEFAULT);
		Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(300, stored.getWidth());
		assertEquals(Color.RED, stored.getPixel(150, 150));

		assertEquals("编辑", text(info, R.id.header_btn_extra));

		// Opened again, the screen shows what the server now holds.
		click(c.findViewById(R.id.my_material));
		// A new MyInfoActivity loads its data from the server, so the waits below prove the saved
		// name and avatar were stored.
		MyInfoActivity again = next(c, MyInfoActivity.class);
		ImageView head = (ImageView) again.findViewById(R.id.image_head);
		waitFor(() -> "王小明".equals(text(again, R.id.userName_e))
				&& head.getDrawable() instanceof BitmapDrawable);
		assertTrue(((RadioButton) again.findViewById(R.id.woman)).isChecked());
		assertEquals(Color.RED, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(150, 150));
	}

	@Test
	public void myInfoAvatarFromTheCameraThroughTheCropScreen() throws Exception {
		MainActivity main = startApp();
		String id = logIn(main, "amy", false);
		MainPersonalCenterActivity c = center(main);
		MyInfoActivity info = myInfo(c);
		click(info.findViewById(R.id.header_btn_extra));

		// The camera path is exercised with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(info.findViewById(R.id.image_head));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes its shot to the EXTRA_OUTPUT file.
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(shot)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera result carries no intent; the picture is only in the file.
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);

		// The crop screen reads that file and hands back its square crop as "data".
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The test plays the crop screen. It reads the file named in the crop intent's data and
		// cuts the centred 400x400 square: x starts at (600 - 400) / 2 = 100. It then scales the
		// square to 300x300.
		Bitmap taken = BitmapFactory.decodeFile(crop.getData().getPath());
		Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(taken, 100, 0, 400, 400), 300, 300, true);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
		ImageView head = (ImageView) info.findViewById(R.id.image_head);
		// The avatar view shows the cropped picture right away, before any save.
		assertEquals(Color.BLUE, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(150, 150));

		click(info.findViewById(R.id.header_btn_extra));
		// The upload runs in the background, so the test waits until the logo appears in the
		// store.
		waitFor(() -> user("amy").get("userLogo") != null);
		byte[] png = Base64.decode(get("User_Logo?id=" + id), Base64.DEFAULT);
		assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(150, 150));
	}

	@Test
	public void personalCenterRowsOpenTheirScreens() {
		MainActivity main = startApp();
		// A company account is used so that the company-info row is visible as well.
		logIn(main, "co", true);
		MainPersonalCenterActivity c = center(main);
		// Each row pairs a view id in the personal centre with the activity its tap should start.
		Object[][] rows = { { R.id.my_material, MyInfoActivity.class }, { R.id.my_message_comment, MyCommentsListActivity.class },
				{ R.id.my_goods_comment, MyCommentsListActivity.class }, { R.id.my_forum_comment, MyCommentsListActivity.class },
				{ R.id.my_collect, CollectionListActivity.class }, { R.id.openShop, PublishProductActivity.class },
				{ R.id.shopCart, ShopCartListActivity.class }, { R.id.shopOrder, ShopOrderListActivity.class },
				{ R.id.companyInfo, CompanyInfoActivity.class }, { R.id.change_password, UpdatePasswordActivity.class } };
		for (Object[] row : rows) {
			View v = c.findViewById((Integer) row[0]);
			assertEquals(View.VISIBLE, v.getVisibility());
			click(v);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own tap started.
			Intent in = shadowOf(c).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), in.getComponent().getClassName());
		}
		// No tap started more than one activity.
		assertNull(shadowOf(c).getNextStartedActivity());
	}
}
