/*
 * Robolectric tests that drive the courier app's home screen, and the screens reached from it,
 * against the test server that AppTestBase provides as `server`. Each test logs in through the
 * base class's helpers, clicks real views and reads the results. Robolectric never opens the next
 * screen by itself: the test takes the recorded intent with nextStarted and passes it to launch.
 * Work the app posts to the main looper only runs when the test idles the looper, directly or
 * through idleUntil. Static state that outlives a test in the same JVM is reset in freshStart, and
 * Build.ID is put back after the test that changes it.
 */
package com.synerel.delivery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.bbs.CourierBBSActivity;
import com.synerel.delivery.activity.getback.GetBackListActivity;
import com.synerel.delivery.activity.oxo.D2DPickupActivity;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.view.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTestBase {

	/**
	 * Static fields keep their values between tests in one JVM, so each test first puts them back
	 * to a cold-start state.
	 */
	@Before
	public void freshStart() {
		// a new process: the update check is due and no screen is open yet
		CommonUtils.IF_CHECK_UPDATE = true;
		// Emptying the activity stack keeps screens left over from an earlier test out of anything
		// that walks the stack, such as a logout that closes every open screen.
		ReflectionHelpers.setStaticField(com.synerel.delivery.manager.AppManager.class, "activityStack", null);
		// Without this, clearToast could hide a toast view left over from an earlier test instead
		// of finding none.
		ReflectionHelpers.setStaticField(ToastManager.class, "toast_view", null);
	}

	/** The toast once the ones already asked for are shown. */
	private static String shownToast() {
		// Idling the main looper runs the tasks the app has posted, so a toast that was asked for
		// is on screen before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return toast();
	}

	/** Hides the toast on screen, so that the next one can be told from it. */
	private static void clearToast() {
		// A null view means no toast has been shown since freshStart, so there is nothing to hide.
		// Setting the view GONE lets the next check see that a later toast is new, even when its
		// text matches the old one.
		View shown = ReflectionHelpers.getStaticField(ToastManager.class, "toast_view");
		if (shown != null)
			shown.setVisibility(View.GONE);
	}

	/**
	 * Both overloads cast the found view to TextView, so an id that names some other kind of view
	 * fails with ClassCastException rather than returning text.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The home screen once its counters and the update check have arrived. */
	private MyMainActivity home() {
		MyMainActivity home = loginToHome();
		// A visible refresh button shows the counters have finished loading. A false
		// IF_CHECK_UPDATE shows the update check has run, so later dialog checks cannot race it.
		idleUntil(() -> home.findViewById(R.id.btn_refresh).isShown() && !CommonUtils.IF_CHECK_UPDATE);
		return home;
	}

	private Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started screens in order and return null once none are left. Use peekNextStartedActivity
		// to wait for an intent without consuming it.
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertStarts(Class<?> cls, Intent intent) {
		// A null intent fails here with a message naming the expected screen, instead of failing
		// with a NullPointerException on getComponent.
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** Opens the title bar's "more" menu. */
	private static PopupWindow menu(MyMainActivity home) {
		home.findViewById(R.id.btn_more).performClick();
		// menuWindow is a private field of the activity, so reflection is the only way to reach
		// the popup. The assertion checks that the click really opened it.
		PopupWindow menu = ReflectionHelpers.getField(home, "menuWindow");
		assertTrue(menu.isShowing());
		return menu;
	}

	private static void clickMenu(MyMainActivity home, int item) {
		PopupWindow menu = menu(home);
		menu.getContentView().findViewById(item).performClick();
		// The item click must close the popup; otherwise the next menu() call would click btn_more
		// while the popup is still open.
		assertFalse(menu.isShowing());
	}

	private static Dialog dialog() {
		// The latest dialog can already be dismissed, so callers that care check isShowing.
		return ShadowDialog.getLatestDialog();
	}

	private static String dialogText() {
		Dialog d = dialog();
		// No dialog, a dismissed dialog or a dialog without tv_msg all give "". This lets
		// idleUntil poll dialogText before any dialog exists without throwing.
		TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_msg);
		return msg == null ? "" : msg.getText().toString();
	}

	private void typeAndLogin(String user, String password) {
		// The click only sends the login request. Callers wait for its outcome themselves, through
		// a toast or a started intent.
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.tv_username)).setText(user);
		((EditText) login.findViewById(R.id.tv_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	// ---- home ----

	/** Counters and the unread count come from getStats; refresh asks again and follows the server. */
	@Test
	public void homeCountersFollowTheServerAndRefreshReloads() {
		// The expected counts are the server's seeded figures for the logged-in courier.
		MyMainActivity home = home();
		assertEquals("5", text(home, R.id.tv_not_delivery_count));
		assertEquals("1", text(home, R.id.tv_stayover_count));
		assertEquals("3", text(home, R.id.tv_not_getback));
		assertEquals(1, VConfig.instance().getInt("message_new_count", -1));
		PopupWindow m = menu(home);
		assertEquals("1", text(m.getContentView(), R.id.tv_msg_count));
		// reading the messages leaves none unread
		m.getContentView().findViewById(R.id.ll_msg_center).performClick();
		// Waiting until both messages are listed ensures the message centre has loaded them before
		// home asks for the counters again.
		MsgCenterActivity msg = launch(MsgCenterActivity.class, nextStarted());
		idleUntil(() -> msg.adapter.getCount() == 2);
		// The spinner must show right after the click. The refresh button coming back then marks
		// the end of the reload, and after it the stored unread count is 0.
		home.findViewById(R.id.btn_refresh).performClick();
		assertTrue(home.findViewById(R.id.view_isrefishing).isShown());
		idleUntil(() -> home.findViewById(R.id.btn_refresh).isShown());
		assertEquals(0, VConfig.instance().getInt("message_new_count", -1));
		assertFalse(menu(home).getContentView().findViewById(R.id.tv_msg_count).isShown());
	}

	@Test
	public void tilesAndGridButtonsOpenTheirScreens() {
		MyMainActivity home = home();
		// Each row holds a view id, the screen the view must open and, for the counter tiles, the
		// PAGE extra expected; null means PAGE is not checked. For example, the stay-over tile
		// opens the delivery task list at page 2.
		Object[][] targets = { { R.id.ll_not_delivery_count, MyDeliveryTaskActivity.class, 0 },
				{ R.id.ll_stay_over, MyDeliveryTaskActivity.class, 2 }, { R.id.ll_not_getback, GetBackListActivity.class, 0 },
				{ R.id.btn_delivery_task, MyDeliveryTaskActivity.class, null },
				{ R.id.btn_scan2receive, SignToReceiveByScanActivity.class, null },
				{ R.id.btn_get_back, GetBackListActivity.class, null }, { R.id.btn_d2d_pickup, D2DPickupActivity.class, null },
				{ R.id.btn_receive_log, MyDeliveriedSumActivity.class, null },
				{ R.id.btn_effect_manager, EffectManagementActivity.class, null },
				{ R.id.btn_my_pingfen, MyEvaluateScore.class, null }, { R.id.btn_deliver_help, CourierBBSActivity.class, null } };
		for (Object[] t : targets) {
			home.findViewById((Integer) t[0]).performClick();
			// Taking each intent right after its click leaves the queue empty for the next row, so
			// a click that starts nothing fails that row instead of passing on a stale intent.
			Intent started = nextStarted();
			assertStarts((Class<?>) t[1], started);
			if (t[2] != null)
				assertEquals(t[2], started.getIntExtra("PAGE", -1));
		}
	}

	/** The title's scan button opens the scanner screen of the device the build names. */
	@Test
	public void scanButtonPicksTheScreenByBuildId() {
		MyMainActivity home = home();
		// Build.ID is a static field shared with every later test, so the real value is saved here
		// and restored in finally even when an assertion fails.
		String id = Build.ID;
		try {
			// The first two IDs each select a vendor scanner screen. An ID that matches neither of
			// them is expected to fall back to the ordinary scan screen.
			Object[][] devices = { { "JDQ39E", SignToReceiveByLandiScanActivity.class },
					{ "SQ26.1", SignToReceiveByUrovoScanActivity.class }, { "AP3A.240905", SignToReceiveByScanActivity.class } };
			for (Object[] d : devices) {
				ReflectionHelpers.setStaticField(Build.class, "ID", d[0]);
				home.findViewById(R.id.btn_scan).performClick();
				assertStarts((Class<?>) d[1], nextStarted());
			}
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "ID", id);
		}
	}

	@Test
	public void twoBacksWithinTwoSecondsExit() {
		MyMainActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed (onKeyUp returns true), shows the exit hint and leaves
		// the screen open.
		assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals(app.getString(R.string.exit_to_login_tips), shownToast());
		assertFalse(home.isFinishing());
		// The second press comes straight after the first, well inside the two-second window, so
		// home finishes.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	// ---- version check ----

	@Test
	public void newerVersionOffersTheDownloadOncePerStart() {
		server.setVersion(2, 0, "修复了若干问题");
		loginToHome();
		// The dialog is recognised by the release note the server was given, so this waits for the
		// update check's answer.
		idleUntil(() -> dialogText().contains("修复了若干问题"));
		Dialog update = dialog();
		update.findViewById(R.id.btn_sure).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Confirming opens the download in a viewer through ACTION_VIEW on a URL built from the
		// server's base URL.
		assertEquals(server.baseUrl() + "/download/delivery.apk", view.getDataString());
		assertFalse(update.isShowing());
		// a second home screen in the same run does not ask again
		launch(MyMainActivity.class, null);
		// Half a second of wall-clock idling gives the second home screen time to run any check it
		// would make.
		long end = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > end);
		// The same dialog object is still the latest, so the second home screen created no new
		// dialog.
		assertSame(update, dialog());
	}

	@Test
	public void refusingAForcedUpdateExitsTheApp() {
		server.setVersion(5, 1, "重要更新");
		MyMainActivity home = loginToHome();
		// The forced variant's dialog carries a marker phrase in its message, and the test waits
		// for it.
		idleUntil(() -> dialogText().contains("强制更新"));
		// Cancelling a forced update does not just close the dialog: it finishes the home screen.
		dialog().findViewById(R.id.btn_cancel).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void sameVersionShowsNoDialogAndAboutSaysLatest() {
		home();
		// home() has already waited for the update check, so an empty text here means it found no
		// newer version.
		assertEquals("", dialogText());
		AboutActivity about = launch(AboutActivity.class, null);
		assertEquals("1.0", text(about, R.id.tv_version));
		about.findViewById(R.id.ll_version_update).performClick();
		// Tapping the version row runs the check again by hand and reports that the app is
		// current.
		idleUntil(() -> dialogText().equals("当前已是最新版本,无需更新"));
	}

	// ---- menu, my info, logout ----

	@Test
	public void menuItemsStartTheirScreens() {
		MyMainActivity home = home();
		Object[][] items = { { R.id.ll_my_info, MyInfoActivity.class }, { R.id.ll_msg_center, MsgCenterActivity.class },
				{ R.id.ll_modify_pwd, ModifyPwdActivity.class }, { R.id.ll_offlineReceive, OfflineReceiveTaskActivity.class },
				{ R.id.ll_help_center, WebViewActivity.class } };
		for (Object[] item : items) {
			clickMenu(home, (Integer) item[0]);
			Intent started = nextStarted();
			assertStarts((Class<?>) item[1], started);
			// For the help centre, the test also checks the page URL passed to the web screen. For
			// the other items, only the screen class is checked.
			if (item[1] == WebViewActivity.class)
				assertEquals(server.baseUrl() + "/express/app/index/help", started.getStringExtra("webview_url"));
		}
		// quit closes home directly, without the logout flow.
		clickMenu(home, R.id.quit);
		assertTrue(home.isFinishing());
	}

	private void assertLoggedOut(Activity from, String session) {
		// The screen that asked for the logout finishes first, and only then is the login intent
		// looked at.
		idleUntil(() -> from.isFinishing());
		assertStarts(LoginActivity.class, nextStarted());
		assertEquals("退出登录成功", shownToast());
		// The session is gone on both ends: the server no longer knows it, and the saved session
		// and password are empty. The saved mobile number is kept.
		assertFalse(server.sessions().containsKey(session));
		assertEquals("", PreferencesUtils.getSession(app));
		assertEquals("", PreferencesUtils.getSessionUser(app).getPassword());
		assertEquals("13800000001", PreferencesUtils.getSessionUser(app).getMobile());
	}

	@Test
	public void menuLogoutEndsTheSessionAndReturnsToLogin() {
		MyMainActivity home = home();
		// The session is read before logout because logout clears it from the preferences.
		String session = PreferencesUtils.getSession(app);
		clickMenu(home, R.id.ll_logout);
		assertLoggedOut(home, session);
	}

	@Test
	public void myInfoShowsTheSavedUserAndLogsOut() {
		MyMainActivity home = home();
		String session = PreferencesUtils.getSession(app);
		clickMenu(home, R.id.ll_my_info);
		// The intent recorded by the menu click is the one used to build the info screen.
		MyInfoActivity info = launch(MyInfoActivity.class, nextStarted());
		assertEquals("王明", text(info, R.id.tv_name));
		assertEquals("13800000001", text(info, R.id.tv_mobile_num));
		assertEquals("同城速运", text(info, R.id.tv_carriers));
		info.findViewById(R.id.rl_pwd_modify).performClick();
		// Taking this intent now leaves the login intent from the logout as the next one for
		// assertLoggedOut.
		assertStarts(ModifyPwdActivity.class, nextStarted());
		info.findViewById(R.id.btn_logout).performClick();
		assertLoggedOut(info, session);
		// Logging out from the info screen also finishes home, which is still underneath it.
		assertTrue(home.isFinishing());
	}

	// ---- change password ----

	private ModifyPwdActivity changePassword(MyMainActivity home, String now, String next) {
		// No waiting happens here. Each caller decides whether the outcome arrives as a dialog
		// from the server or as an immediate local toast.
		clickMenu(home, R.id.ll_modify_pwd);
		ModifyPwdActivity pwd = launch(ModifyPwdActivity.class, nextStarted());
		((EditText) pwd.findViewById(R.id.edt_now_pwd)).setText(now);
		((EditText) pwd.findViewById(R.id.edt_new_pwd)).setText(next);
		pwd.findViewById(R.id.btn_pwd_modify).performClick();
		return pwd;
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginTakes() {
		ModifyPwdActivity pwd = changePassword(home(), "123456", "abc1234");
		idleUntil(() -> dialogText().equals("更改密码成功,请重新登录."));
		// Confirming the success dialog closes the password screen, so the user has to log in
		// again.
		dialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(pwd.isFinishing());
		typeAndLogin("13800000001", "123456");
		idleUntil(() -> toast().equals("账号或密码有误"));
		// After a rejected login, no home screen was started.
		assertNull(nextStarted());
		typeAndLogin("13800000001", "abc1234");
		// peek is used so the intent stays in the queue for the assertion on the next line.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertStarts(MyMainActivity.class, nextStarted());
	}

	/** In PHP mode the passwords go in the query as typed; symbols in them arrive whole, and the login takes the new one. */
	@Test
	public void phpModeChangesAndLogsInWithAPasswordOfSymbols() {
		MyMainActivity home = home();
		// The switch happens after login, so only the password change and the second login take
		// the query-string path.
		VConfig.instance().putString("base_host_type", "php_release");
		// The new password mixes &, = and a percent escape. Any splitting or decoding on the way
		// would change what the server stores.
		changePassword(home, "123456", "a&b=%41c");
		idleUntil(() -> dialogText().equals("更改密码成功,请重新登录."));
		assertEquals("a&b=%41c", server.courier("13800000001").getString("password"));
		typeAndLogin("13800000001", "a&b=%41c");
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertStarts(MyMainActivity.class, nextStarted());
	}

	@Test
	public void wrongOldPasswordAndNewPasswordsOutside6To10AreRefused() {
		MyMainActivity home = home();
		changePassword(home, "000000", "abc1234");
		idleUntil(() -> toast().equals("原密码错误,请确认原密码"));
		// Lengths 5 and 11 sit just outside the accepted 6 to 10. Both are refused on the device,
		// so the toast is read at once without polling.
		for (String bad : new String[] { "12345", "12345678901" }) {
			// Both refusals show the same text, so the earlier toast is hidden first. That way the
			// second check cannot pass on the first toast.
			clearToast();
			changePassword(home, "123456", bad);
			assertEquals("新密码格式不正确,请输入6-10位新密码", shownToast());
		}
		// Draining the looper lets any request that was wrongly sent reach the server before the
		// stored password is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("123456", server.courier("13800000001").getString("password"));
	}

	// ---- courier home info and avatar ----

	private MyHomeInfoActivity homeInfo() {
		home();
		MyHomeInfoActivity info = launch(MyHomeInfoActivity.class, null);
		// The total order count gains its unit suffix only once the server's figures are shown.
		idleUntil(() -> text(info, R.id.tv_all_order_cnt).endsWith("件"));
		// Every for-result intent already recorded is discarded, so pickAvatar and cropAndUpload
		// see only the ones they cause.
		while (shadowOf(info).getNextStartedActivityForResult() != null)
			; // the screens started before this one
		return info;
	}

	private static String avatarUrl(Activity info) {
		// The header's tag under TAG_URL holds the image URL given to the image loader, and null
		// while no image has been asked for.
		return (String) info.findViewById(R.id.iv_header).getTag(com.androidquery.util.Constants.TAG_URL);
	}

	/** The popup's button, then the host's app answering the intent it was sent. */
	private static ShadowActivity.IntentForResult pickAvatar(MyHomeInfoActivity info, int button) {
		info.findViewById(R.id.iv_header).performClick();
		PopupWindow sheet = ReflectionHelpers.getField(info, "menuWindow");
		sheet.getContentView().findViewById(button).performClick();
		assertFalse(sheet.isShowing());
		// The return value is null when the button started nothing, as happens when storage is
		// unavailable.
		return shadowOf(info).getNextStartedActivityForResult();
	}

	private void cropAndUpload(MyHomeInfoActivity info, Uri expected) {
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// The crop request must carry the source image as its data and ask for 150-pixel output.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));
		// Both uploads end with the same success toast. Hiding the first one makes the second wait
		// for a new toast.
		clearToast();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		idleUntil(() -> toast().equals("头像上传服务器成功"));
	}

	/** What getInformation answers the logged-in courier now (the order figures depend on every area's seed). */
	private JSONObject serverInformation() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/express/app/received/getInformation").openConnection();
		// setDoOutput turns the request into a POST. Its body sends the current session as
		// PHPSESSID, outside the app's own code.
		c.setDoOutput(true);
		c.getOutputStream().write(("PHPSESSID=" + PreferencesUtils.getSession(app)).getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
	}

	@Test
	public void homeInfoShowsTheCouriersFigures() throws Exception {
		MyHomeInfoActivity info = homeInfo();
		// The day count is computed from today, so the assertion holds on whichever day the test
		// runs.
		long days = ChronoUnit.DAYS.between(LocalDate.of(2023, 3, 1), LocalDate.now());
		assertTrue(text(info, R.id.tv_all_duration_days).endsWith("已有" + days + "天"));
		assertEquals("王明", text(info, R.id.tv_courier_name));
		assertEquals("13800000001", text(info, R.id.tv_courier_tel));
		assertEquals("3206.4公里", text(info, R.id.tv_distance));
		assertEquals("绕地球0.08圈", text(info, R.id.tv_distance_circle));
		JSONObject d = serverInformation();
		// A double makes the rate divisions below floating-point. For example, 3 of 4 orders gives
		// 3 / 4.0 * 100 = 75.0, printed as "75.00%".
		double all = d.getIntValue("all_order_cnt");
		// A zero total would leave the rates undefined, so the seed must give the courier at least
		// one order.
		assertTrue(all > 0);
		assertEquals(d.getIntValue("all_order_cnt") + "件", text(info, R.id.tv_all_order_cnt));
		assertEquals(String.format("%.2f%%", d.getIntValue("posted_order_cnt") / all * 100), text(info, R.id.tv_posted_order_rate));
		assertEquals(String.format("%.2f%%", d.getIntValue("satisfaction_order_cnt") / all * 100),
				text(info, R.id.tv_satisfaction_order_rate));
		// The header has no image URL until an avatar has been uploaded.
		assertNull(avatarUrl(info));
	}

	/** Camera, then crop, then upload; the refreshed page shows the new avatar. The gallery goes the same way. */
	@Test
	public void avatarFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
		// Camera capture needs mounted external storage, and Robolectric's default storage state
		// is changed here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyHomeInfoActivity info = homeInfo();
		ShadowActivity.IntentForResult camera = pickAvatar(info, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the file named in EXTRA_OUTPUT. The test writes a JPEG there
		// itself, in place of a camera app.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera answers with no data intent, so the app must find the photo through the URI
		// it chose.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropAndUpload(info, photo);
		info.findViewById(R.id.btn_shut).performClick();
		idleUntil(() -> avatarUrl(info) != null);
		// The first upload gives a file name ending in -1, and the second upload below gives -2.
		assertTrue(avatarUrl(info).startsWith(server.baseUrl() + "/express/file/avatar/1001-1"));

		ShadowActivity.IntentForResult gallery = pickAvatar(info, R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery answers with a content URI as its data, and the crop request must pass that
		// same URI on.
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndUpload(info, picked);
		info.findViewById(R.id.btn_shut).performClick();
		idleUntil(() -> avatarUrl(info).contains("1001-2"));
	}

	@Test
	public void avatarStopsOnCancelOrWithoutSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyHomeInfoActivity info = homeInfo();
		ShadowActivity.IntentForResult camera = pickAvatar(info, R.id.btn_take_photo);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled capture must not go on to the crop step.
		assertNull(shadowOf(info).getNextStartedActivityForResult());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the camera button starts nothing and shows a toast instead.
		assertNull(pickAvatar(info, R.id.btn_take_photo));
		assertEquals("SD卡不可用！", shownToast());
	}

	// ---- about, ICBC logo, web pages ----

	@Test
	public void aboutOpensTheAboutAndIntroductionPages() {
		home();
		AboutActivity about = launch(AboutActivity.class, null);
		about.findViewById(R.id.ll_about).performClick();
		assertEquals(server.baseUrl() + "/express/app/index/about", nextStarted().getStringExtra("webview_url"));
		about.findViewById(R.id.ll_funcion_desc).performClick();
		Intent intro = nextStarted();
		// Both rows pass a page URL built on the server's base URL to the web screen.
		assertEquals(server.baseUrl() + "/express/app/index/introduce", intro.getStringExtra("webview_url"));
		WebViewActivity web = launch(WebViewActivity.class, intro);
		// The title comes from the intent's title extra, and the web view is given the URL from
		// the intent.
		assertEquals("功能介绍", text(web, R.id.tv_title));
		assertEquals(intro.getStringExtra("webview_url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Without a title extra the page's own <title> names the screen; back with no history closes it. */
	@Test
	public void webPageWithoutTitleTakesThePagesTitle() throws Exception {
		String url = server.baseUrl() + "/express/app/index/about";
		WebViewActivity web = launch(WebViewActivity.class, new Intent().putExtra("webview_url", url));
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// the host's web engine: fetch the page and report its title
		Matcher title = Pattern.compile("<title>(.*?)</title>")
				.matcher(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(title.find());
		// Robolectric's web view loads nothing, so the test gives the chrome client the title a
		// real engine would report.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
		assertEquals("关于我们", text(web, R.id.tv_title));
		web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The close is posted, so the looper is idled before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}

	/** About, once the dictionary (with its APP_MD5 row) has arrived. */
	private AboutActivity about() {
		home();
		// The logo feature compares signatures against the APP_MD5 dictionary row, and exactly one
		// such row must have arrived.
		idleUntil(() -> VipConstDBHelper.queryListByTypeCode(app, "APP_MD5").size() == 1);
		return launch(AboutActivity.class, null);
	}

	/** The host has the ICBC app installed, signed with this certificate. */
	private void installIcbcApp(String certificate) {
		PackageInfo mpos = new PackageInfo();
		mpos.packageName = "com.icbc.mpos";
		// The signature bytes are the UTF-8 bytes of the given text, so two different texts give
		// two different signatures.
		mpos.signatures = new Signature[] { new Signature(certificate.getBytes(StandardCharsets.UTF_8)) };
		shadowOf(app.getPackageManager()).installPackage(mpos);
	}

	private void icbcAnswers(String recvData) {
		// The app learns the other app's answer from this broadcast. Idling the looper delivers it
		// to the registered receiver.
		app.sendBroadcast(new Intent("cn.abel.action.broadcast").putExtra("RecvData", recvData));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ICBC app with the dictionary's signature gets the logo file; its failure answer is shown. */
	@Test
	public void mposLogoGoesToTheIcbcAppWithTheRightSignature() {
		installIcbcApp("stand-in mpos certificate");
		about().findViewById(R.id.ll_funcion_mpos_logo).performClick();
		Intent icbc = nextStarted();
		assertNotNull(icbc);
		assertEquals("com.icbc.mpos/com.icbc.mpos.IcbcActivity", icbc.getComponent().flattenToString());
		String logo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.vip/vip_logo.png";
		// The request is a pipe-separated string that ends with the absolute path of the logo file
		// written to external storage.
		assertEquals("1038|050" + logo + "|", icbc.getStringExtra("SendData"));
		assertTrue(new File(logo).length() > 0);
		clearToast();
		// The clearToast above lets an empty result here mean that this answer raised no toast.
		icbcAnswers("1038|03900|999设置成功");
		assertEquals("", shownToast());
		// This answer differs in the field after the first '|' and in its trailing text. That
		// trailing text after the fixed prefix is what the failure toast shows.
		icbcAnswers("1038|03905|999设备未连接");
		assertEquals("设置工行MPOS LOGO 失败：设备未连接", shownToast());
	}

	@Test
	public void mposLogoIsRefusedForAnotherSignatureOrNoIcbcApp() {
		AboutActivity about = about();
		about.findViewById(R.id.ll_funcion_mpos_logo).performClick();
		assertEquals("请确认您已经安装了正确的工行MPOS应用", shownToast());
		// The second attempt has a package installed but signed with another certificate, so it
		// must be refused like a missing app.
		installIcbcApp("some other certificate");
		clearToast();
		about.findViewById(R.id.ll_funcion_mpos_logo).performClick();
		assertEquals("请确认您已经安装了正确的工行MPOS应用", shownToast());
		assertNull(nextStarted());
	}

	// ---- switch server ----

	@Test
	public void chosenServerIsSavedAndTheNextUrlIsBuiltOnIt() {
		SwitchHostActivity sw = launch(SwitchHostActivity.class, null);
		// With nothing saved yet, the release Java host is the one selected.
		assertTrue(((android.widget.RadioButton) sw.findViewById(R.id.release_java)).isChecked());
		sw.findViewById(R.id.release_php).performClick();
		assertEquals("php_release", VConfig.instance().getString("base_host_type", ""));
		assertEquals(SwitchHostActivity.HOST_PHP_RELEAR, VConfig.instance().getString("base_host", ""));
		// getURL reads the saved host at call time. The PHP form passes the action as an ac query
		// parameter.
		assertTrue(UrlUtil.getURL("ac=user_logout", new ArrayList<String>())
				.startsWith(SwitchHostActivity.HOST_PHP_RELEAR + "?d=api&ac=user_logout&secret="));
		sw.findViewById(R.id.debug_java).performClick();
		assertEquals("java_debug", VConfig.instance().getString("base_host_type", ""));
		// The Java form turns the same action into a path and drops ac from the query.
		assertTrue(UrlUtil.getURL("ac=user_logout", new ArrayList<String>())
				.startsWith(SwitchHostActivity.HOST_JAVA_DEBUG + "/express/app/user/logout?d=api&secret="));
	}

	// ---- message centre ----

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All three events share one down time. The pointer moves from y 0 to y 1000 within 100
		// ms, a long downward drag that the list takes as pull-to-refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	@Test
	public void messageCentreListsMessagesOpensTheOrderAndReloadsOnPull() {
		MyMainActivity home = home();
		clickMenu(home, R.id.ll_msg_center);
		MsgCenterActivity msg = launch(MsgCenterActivity.class, nextStarted());
		idleUntil(() -> msg.adapter.getCount() == 2);
		ListView list = (ListView) msg.findViewById(R.id.listview);
		View row = msg.adapter.getView(0, null, list);
		assertEquals("催件提醒", text(row, R.id.tv_title));
		assertEquals("客户催促尽快配送", text(row, R.id.tv_content));
		// Item positions on a ListView count its header views, so the first message sits after
		// them.
		int first = list.getHeaderViewsCount();
		list.performItemClick(row, first, list.getItemIdAtPosition(first));
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent detail = nextStarted();
		assertStarts(DetailToReceiveEvaluate.class, detail);
		// The message row leads to the order it is about, passed to the detail screen as a
		// serialised task.
		assertEquals("1000000002", ((DeliveryTask) detail.getSerializableExtra("key_order")).getOrder_id());

		// The local list is emptied first, so getting two rows back proves the pull fetched them
		// from the server again.
		msg.msgList.clear();
		msg.adapter.notifyDataSetChanged();
		pull(list);
		idleUntil(() -> msg.adapter.getCount() == 2);
	}
}
