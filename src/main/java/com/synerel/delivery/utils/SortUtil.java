/*
 * Maps a character to an uppercase index letter: the first letter of its first Hanyu Pinyin
 * reading when pinyin4j gives one, an uppercased ASCII letter otherwise, and "#" for anything
 * else.
 */
package com.synerel.delivery.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SortUtil {
	public static String getFirstCharType(char c){
		String type = null;
		String[] pinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyinStringArray == null) {
			if (c >= 'a' && c <= 'z') {
				c -= 32;
			}
			if (c >= 'A' && c <= 'Z') {
				type = String.valueOf(c);
			}else{
				type = "#";
			}
		}else{
			type = String.valueOf((char)(pinyinStringArray[0].charAt(0) - 32));
		}
		return type;
	}
	
}
