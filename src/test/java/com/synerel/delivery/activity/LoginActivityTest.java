/*
 * Robolectric tests that drive the login, forgotten-password and help screens through their
 * widgets. Each test checks the outcome through started intents, toasts, saved preferences or the
 * test server's records. The helpers typeAndLogin and findPassword launch a fresh LoginActivity on
 * every call, so each attempt starts from an empty screen. Answers arrive after the click returns,
 * so tests wait on a condition with idleUntil instead of asserting at once.
 */
package com.synerel.delivery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

	/**
	 * Launches a new login screen, fills both fields and clicks login. The caller then waits with
	 * idleUntil for the toast or the started screen.
	 */
	private LoginActivity typeAndLogin(String user, String password) {
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.tv_username)).setText(user);
		((EditText) login.findViewById(R.id.tv_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private boolean started(Class<?> cls) {
		Intent i = shadowOf(app).peekNextStartedActivity();
		// peekNextStartedActivity leaves the intent queued, so polling this inside idleUntil does
		// not use it up. No started intent yet gives false.
		return i != null && i.getComponent().getClassName().equals(cls.getName());
	}

	/** The start shows the login form and puts the server's dictionary into the VipConst table. */
	@Test
	public void appStartShowsLoginAndLoadsDictionary() {
		LoginActivity login = launch(LoginActivity.class, null);
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		assertEquals("", ((EditText) login.findViewById(R.id.tv_username)).getText().toString());
		idleUntil(() -> VipConstDBHelper.queryListByTypeCode(app, "SIGN_TYPE").size() == 3);
		assertEquals("本人签收", VipConstDBHelper.queryListByTypeCode(app, "SIGN_TYPE").get(0).getStype_name());
	}

	@Test
	public void noServerGivesTheFailedConnectionMessage() throws Exception {
		// The base host is pointed at loopback port 9, and the test relies on nothing answering
		// there. The login request then fails with the connection message and the user stays on
		// this screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_host", "http://127.0.0.1:9").commit();
		LoginActivity login = typeAndLogin("13800000001", "123456");
		idleUntil(() -> toast().contains("连接服务器失败"));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void rightPasswordOpensHomeAndSavesSession() {
		LoginActivity login = typeAndLogin("13800000001", "123456");
		idleUntil(() -> started(MyMainActivity.class));
		assertTrue(login.isFinishing());
		String session = PreferencesUtils.getSession(app);
		// The saved session must be one the server issued for this mobile, since sessions() maps
		// each session to its mobile.
		assertEquals("13800000001", server.sessions().get(session));
		assertEquals("13800000001", PreferencesUtils.getSessionUser(app).getMobile());
		assertEquals("123456", PreferencesUtils.getSessionUser(app).getPassword());
	}

	@Test
	public void wrongPasswordOrEmptyNameIsRefused() {
		// Each refusal runs on its own fresh screen. The empty-name message is the app's string
		// resource, while the wrong-password text comes as a toast.
		typeAndLogin("13800000001", "000000");
		idleUntil(() -> toast().equals("账号或密码有误"));
		typeAndLogin("", "123456");
		idleUntil(() -> toast().equals(app.getString(R.string.null_username)));
		// Neither refused attempt may have started the home screen.
		assertFalse(started(MyMainActivity.class));
	}

	@Test
	public void savedCredentialsLogInByThemselves() {
		User user = new User();
		user.setMobile("13800000001");
		user.setPassword("123456");
		PreferencesUtils.saveSessionUser(app, user);
		// Only launching is done here, with nothing typed, so reaching home proves the saved user
		// logs in by itself.
		launch(LoginActivity.class, null);
		idleUntil(() -> started(MyMainActivity.class));
	}

	private FindPasswordActivity findPassword(String mobile) {
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.tv_username)).setText(mobile);
		// The mobile is typed on the login screen only. Step 1's next is then clicked without
		// typing, so the number must carry over to the forgotten-password screen.
		login.findViewById(R.id.tv_pwd_forget).performClick();
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		find.findViewById(R.id.btn_next).performClick();
		return find;
	}

	/** A known mobile reaches step 2 and the password the server sent logs in. */
	@Test
	public void findPasswordResetsIt() {
		FindPasswordActivity find = findPassword("13800000001");
		idleUntil(() -> find.findViewById(R.id.ll_step2).isShown());
		String sent = server.courier("13800000001").getString("password");
		// The sent password must differ from the old one, so the login that follows proves the
		// reset took effect.
		assertNotEquals("123456", sent);
		typeAndLogin("13800000001", sent);
		idleUntil(() -> started(MyMainActivity.class));
	}

	@Test
	public void findPasswordRefusesUnknownAndMalformedMobiles() {
		findPassword("13899999999");
		idleUntil(() -> toast().equals("用户不存在"));
		FindPasswordActivity find = launch(FindPasswordActivity.class, null);
		((EditText) find.findViewById(R.id.edt_mobile)).setText("1380000");
		find.findViewById(R.id.btn_next).performClick();
		idleUntil(() -> toast().equals(app.getString(R.string.tip_mobile_11)));
		assertTrue(find.findViewById(R.id.ll_step1).isShown());
	}

	@Test
	public void helpCentreOpensTheServersHelpPage() {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(R.id.tv_help_center).performClick();
		WebViewActivity web = next(login, WebViewActivity.class);
		// The help page is the server's base URL plus a fixed path, and the title must read 帮助中心.
		assertEquals(server.baseUrl() + "/express/app/index/help", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("帮助中心", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
	}
}
