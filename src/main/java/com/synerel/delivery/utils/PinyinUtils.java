package com.synerel.delivery.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text for sorting and letter groups. Other characters are kept as they are;
 * null gives "".
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** The first reading of c, or null when c is not a Chinese character. */
	private static String pinyin(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			return readings == null || readings.length == 0 ? null : readings[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/** Full pinyin, lower case: "张三" gives "zhangsan". */
	public static String getPingYin(String s) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (char c : s.toCharArray()) {
				String p = pinyin(c);
				sb.append(p != null ? p : String.valueOf(c));
			}
		}
		return sb.toString();
	}

	/** Upper-case initials of every character: "张三" gives "ZS". */
	public static String converterToFirstSpell(String s) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (char c : s.toCharArray()) {
				String p = pinyin(c);
				sb.append(p != null ? p.charAt(0) : c);
			}
		}
		return sb.toString().toUpperCase();
	}

	/** The group letter "A".."Z" of the first character, "#" for anything else, "" for null or "". */
	public static String getAlpha(String s) {
		if (s == null || s.trim().length() == 0) {
			return "";
		}
		char c = converterToFirstSpell(s.trim().substring(0, 1)).charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
