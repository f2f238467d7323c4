/*
 * Read-only pair of site id and display name as text, filled by Gson.
 */
package com.synerel.delivery.model.bbs;

/**
 * 可选的站点: data.sitelist[] of forum_siteScoreNew (Gson).
 */
public class SiteRank {

	private String siteid;
	private String sitename;

	public String getSiteid() {
		return siteid;
	}

	public String getSitename() {
		return sitename;
	}

}
