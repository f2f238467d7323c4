/*
 * Orders DeliveryTask objects by the pinyin of their delivery names, ignoring case. compare casts
 * both arguments to DeliveryTask whatever class the constructor received.
 */
package com.synerel.delivery.utils;

import com.synerel.delivery.model.DeliveryTask;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
	Class mClazz;
	
	public PinyinComparator() {
	}

	public PinyinComparator(Class clazz) {
		this.mClazz = clazz;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		String str1;
		String str2;
		str1 = PinyinUtils.getPingYin(((DeliveryTask) o1).getDelivery_name());
		str2 = PinyinUtils.getPingYin(((DeliveryTask) o2).getDelivery_name());
		// compareToIgnoreCase makes "Beijing" and "beijing" compare equal (0).
		return str1.compareToIgnoreCase(str2);
	}
	
	private int compareDeliveryTask(Object o1, Object o2) {
		String str1;
		String str2;
		str1 = PinyinUtils.getPingYin(((DeliveryTask) o1).getDelivery_name());
		str2 = PinyinUtils.getPingYin(((DeliveryTask) o2).getDelivery_name());
		return str1.compareTo(str2);
	}
	
}
