/*
 * Orders GetBackTask objects by the pinyin of their delivery names, ignoring case. compare casts
 * both arguments to GetBackTask, so any other element type throws ClassCastException.
 */
package com.synerel.delivery.utils;

import com.synerel.delivery.model.getback.GetBackTask;

import java.util.Comparator;

/**
 * 使用字母数字排序
 *
 */
public class GetBackTadkPinyinComparator implements Comparator {
	Class mClazz;

	public GetBackTadkPinyinComparator() {

	}

	public GetBackTadkPinyinComparator(Class clazz) {
		mClazz = clazz;
	}

	// 按配送人姓名的拼音排序
	public int compare(Object o1, Object o2) {
		String pingyin1 = PinyinUtils.getPingYin(((GetBackTask) o1).getDelivery_name());
		String pingyin2 = PinyinUtils.getPingYin(((GetBackTask) o2).getDelivery_name());
		return pingyin1.compareToIgnoreCase(pingyin2);
	}

}
