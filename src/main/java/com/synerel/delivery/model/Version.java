package com.synerel.delivery.model;

/**
 * 版本信息: the "data" of index_getVersion (Gson).
 */
public class Version {

	// 版本号, an integer as text
	private String version;
	// 安装包下载地址
	private String softPath;
	// 1 = 强制更新
	private int is_force;
	// 更新内容
	private String content;

	public String getVersion() {
		return version;
	}

	public String getSoftPath() {
		return softPath;
	}

	public int getIs_force() {
		return is_force;
	}

	public String getContent() {
		return content;
	}

}
