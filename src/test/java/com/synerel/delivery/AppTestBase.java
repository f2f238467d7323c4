package com.synerel.delivery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.synerel.delivery.view.ToastManager;
import com.synerel.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the app from its start against the stand-in server: one server per run, put back to its seed before each test. */
public abstract class AppTestBase {
	protected static StubServer server;
	protected MyApplication app;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null)
			server = StubServer.start(0);
		server.reset();
		// the app keeps these for the process; each test is a new process
		for (String[] f : new String[][] { { "com.synerel.delivery.utils.PreferencesUtils", "mShareConfig" },
				{ "com.synerel.delivery.dbhelper.KQSignDBTool", "dbTool" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		com.synerel.delivery.activity.MyDeliveryTaskActivity.recieved2refresh = false;
		com.synerel.delivery.activity.base.BaseActivity.ifRefresh = false;
		app = (MyApplication) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_host", server.baseUrl())
				.putString("base_host_type", "java_release").putString("api_host", server.baseUrl())
				.putString("sign_host", server.baseUrl()).putString("pay_host", server.baseUrl()).commit();
	}

	/** Idles the main looper (requests run on workers and post back to it) until the condition holds. */
	protected static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** The text the app's own toast shows now, or "" while it is hidden. */
	protected static String toast() {
		try {
			Field f = ToastManager.class.getDeclaredField("toast_view");
			f.setAccessible(true);
			View v = (View) f.get(null);
			return v == null || v.getVisibility() != View.VISIBLE ? "" : ((TextView) v.findViewById(R.id.message)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Puts the phone's network up or down and tells the app, as Android's connectivity broadcast does. */
	protected void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app's start as a courier goes through it: the launcher, the seed courier's login, the home screen. */
	protected com.synerel.delivery.activity.MyMainActivity loginToHome() {
		com.synerel.delivery.utils.PreferencesUtils.clearSessionUser(app); // no auto-login racing the typed one
		com.synerel.delivery.activity.LoginActivity login = launch(com.synerel.delivery.activity.LoginActivity.class, null);
		((TextView) login.findViewById(R.id.tv_username)).setText("13800000001");
		((TextView) login.findViewById(R.id.tv_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return next(login, com.synerel.delivery.activity.MyMainActivity.class);
	}

	/** Starts the screen that the given one has asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + expected.getSimpleName() + " but got " + intent);
		return launch(expected, intent);
	}
}
