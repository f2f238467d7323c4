package com.synerel.delivery.model.bbs;

/**
 * 排行榜的一行: data.record[] of forum_deliveryScoreNew and forum_siteScoreNew (Gson).
 */
public class Rank {

	// 名次
	private int pos;
	private String name;
	// 比率, text such as "98.5%"
	private String val;
	// 1 = 自己的排名
	private int isown;
	// 好评数 / 妥投数
	private String count1;
	// 总数
	private String count2;

	public int getPos() {
		return pos;
	}

	public String getName() {
		return name;
	}

	public String getVal() {
		return val;
	}

	public int getIsown() {
		return isown;
	}

	public String getCount1() {
		return count1;
	}

	public String getCount2() {
		return count2;
	}

}
