// Stand-in for the Umeng analytics SDK: the app's reports go nowhere.
package com.umeng.analytics;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}
}
