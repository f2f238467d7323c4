/*
 * Maps rows of the VipConst table through the TATableName annotation, one system constant per row
 * grouped by mtype_code. It also offers a static lookup from a subtype value to its display name.
 */
package com.synerel.delivery.model;

import com.ta.util.db.annotation.TATableName;
import com.synerel.delivery.utils.StringHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 系统常量信息,表名 VipConst
 * 
 */
@TATableName(name = "VipConst")
public class VipConst implements Serializable {
	private int id; // ID
	private String mtype_code; // 大类代码
	private String stype_name; // 小类名称
	private String stype_value; // 小类值
	private int stype_sort; // 排序
	private long addtime; // 添加时间
	private String last_updatetime; // 最后更新时间
	private int is_deleted; // 是否删除：1.已删除，0.未删除

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMtype_code() {
		return mtype_code;
	}

	public void setMtype_code(String mtype_code) {
		this.mtype_code = mtype_code;
	}

	public String getStype_name() {
		return stype_name;
	}

	public void setStype_name(String stype_name) {
		this.stype_name = stype_name;
	}

	public String getStype_value() {
		return stype_value;
	}

	public void setStype_value(String stype_value) {
		this.stype_value = stype_value;
	}

	public int getStype_sort() {
		return stype_sort;
	}

	public void setStype_sort(int stype_sort) {
		this.stype_sort = stype_sort;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getLast_updatetime() {
		return last_updatetime;
	}

	public void setLast_updatetime(String last_updatetime) {
		this.last_updatetime = last_updatetime;
	}

	public int getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}

	/**
	 * Scans the list in order for the first entry whose stype_value equals the argument and
	 * returns its stype_name; for example, with entries valued 1 and 2, the value 2 gives the
	 * second entry's name. Returns an empty string when StringHelper rejects the value or the
	 * list, or when nothing matches.
	 */
	public static String getStypeNameFromValue(List<VipConst> vList,
			String stype_value) {
		String str = "";
		if(!StringHelper.isEmpty(stype_value) && !StringHelper.isNull(vList)){
			for (VipConst vc : vList) {
				// equals is called on the entry's own value, so an entry with a null stype_value
				// throws NullPointerException.
				if(vc.getStype_value().equals(stype_value)){
					str = vc.getStype_name();
					// Stopping at the first hit means that, when values are duplicated, the
					// earliest entry in list order wins.
					break;
				}
			}
		}
		return str;
	}
	
	@Override
	public String toString() {
		return "VipConst [id=" + id + ", mtype_code=" + mtype_code
				+ ", stype_name=" + stype_name + ", stype_value=" + stype_value
				+ ", stype_sort=" + stype_sort + ", addtime=" + addtime
				+ ", last_updatetime=" + last_updatetime + ", is_deleted="
				+ is_deleted + "]";
	}

}
