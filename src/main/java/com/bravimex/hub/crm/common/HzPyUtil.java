package com.bravimex.hub.crm.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin through pinyin4j.
 */
public class HzPyUtil {

	/** The upper-case initial of a name (its group key), or "#" when it has none. */
	public static String toPinYin(String name) {
		String pinyin = cn2py(name);
		if (pinyin == null || pinyin.length() == 0) {
			return "#";
		}
		return pinyin.substring(0, 1).toUpperCase();
	}

	/** The full lower-case pinyin; other characters are kept as they are. */
	public static String cn2py(String name) {
		if (name == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : name.trim().toCharArray()) {
			String[] pys = null;
			try {
				pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pys = null;
			}
			if (pys != null && pys.length > 0) {
				sb.append(pys[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
