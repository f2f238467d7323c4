package com.dorrelia.core;

import android.app.Application;
import android.content.Context;

import com.dorrelia.core.file.FileUtil;

/**
 * Base of the app's Application: keeps the instance for the framework's static helpers.
 */
public class BaseApplication extends Application {

	private static BaseApplication application;

	public static BaseApplication getApplication() {
		return application;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		application = this;
		FileUtil.setContext(this);
	}
}
