/*
 * Derives uppercase initials from text. pinyin4j supplies the pinyin of each Chinese character,
 * and any other character is kept and uppercased.
 */
package com.bravimex.hub.crm.phone.itera.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class HanZiToPinYinUtils {

    /**
     * 获取汉字首字母
     * @param str
     * @return
     */
    public static String getPinYinHeadChar(String str) {

        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            // pinyin4j returns null for characters without a reading, such as Latin letters. For
            // characters with several readings only the first is used, e.g. '张三a' gives 'ZSA'.
            if (pinyinArray != null) {
                convert += String.valueOf(pinyinArray[0].charAt(0)).toUpperCase();
            } else {
                convert += String.valueOf(word).toUpperCase();
            }
        }
        return convert;
    }

    /**
     * 取首字母（大写），不是字母时返回"#"，空串时返回""
     */
    public static String getFirstCharByPinyin(String chinese) {

        if(chinese == null || chinese.length() == 0){
            return "";
        }else{
            String firstChar = chinese.toUpperCase().substring(0, 1);
            // Only A–Z pass, and the first character is not converted to pinyin. So 'abc' gives
            // 'A', while '李' or '7' gives '#'.
            if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(firstChar)) {
                firstChar = "#";
            }
            return firstChar;
        }
    }


}
