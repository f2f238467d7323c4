package com.synerel.delivery.model.bbs;

/**
 * 快递员社区的活动: one row of forum_activityList (Gson); a tap opens url.
 */
public class DeliveryActivity {

	private String title;
	private String pic;
	private String addtime;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getUrl() {
		return url;
	}

}
