/*
 * Returns absolute paths of directories under the app's cache directory, creating them first.
 */
package com.dorrelia.newcache;

import android.content.Context;

import java.io.File;

final class Utils {

	private Utils() {
	}

	/**
	 * The app's cache directory, created if missing, ending with "/".
	 */
	static String getCacheDir(Context context) {
		return dir(context.getCacheDir());
	}

	static String getCacheDir(Context context, String sub) {
		return dir(new File(context.getCacheDir(), sub));
	}

	private static String dir(File dir) {
		// The mkdirs result is ignored because an existing directory also returns false; the
		// trailing "/" lets callers append a file name directly.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
