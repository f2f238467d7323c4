package com.synerel.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stand-in server, then the launcher that Android would start, under
 * Robolectric, with the app's host setting pointed at the server; prints the first screen's texts.
 * Run with: mvn -q test -Dtest=StartApp (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity first = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		idleUntil(() -> true);
		System.out.println("first screen: " + first.getClass().getSimpleName());
		print(first.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (!text.isEmpty())
				System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
