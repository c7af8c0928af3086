/*
 * Parses a Chinese numeral, written with ordinary or formal and traditional digit and unit
 * characters, into a long. convert finds the highest-valued character and treats the text before
 * it as that unit's multiplier and the text after it as an addend. It recurses until single
 * characters are looked up in chineseNumbers.
 */
package com.bravimex.hub.crm.phone.itera.utils;

import java.util.HashMap;

public class ChineseNumbers {

    public static HashMap<String, Long> chineseNumbers = new HashMap<String, Long>(){
        private static final long serialVersionUID = 1L;

        {
            put("零", 0L);
            put("一", 1L);
            put("壹", 1L);
            put("二", 2L);
            put("两", 2L);
            put("貳", 2L);
            put("贰", 2L);
            put("叁", 3L);
            put("參", 3L);
            put("三", 3L);
            put("肆", 4L);
            put("四", 4L);
            put("五", 5L);
            put("伍", 5L);
            put("陆", 6L);
            put("陸", 6L);
            put("六", 6L);
            put("柒", 7L);
            put("七", 7L);
            put("捌", 8L);
            put("八", 8L);
            put("九", 9L);
            put("玖", 9L);
            put("十", 10L);
            put("拾", 10L);
            put("佰", 100L);
            put("百", 100L);
            put("仟", 1000L);
            put("千", 1000L);
            put("万", 10000L);
            put("萬", 10000L);
            put("亿", 100000000L);
            put("億", 100000000L);
        }
    };

    /**
     * 二亿零三十八萬四千零二十
     */
    public static long convert(String num) {

        int len = num.length();

        // 0
        if (len == 0) {
            // Empty text yields 0, so a unit with nothing before it stands alone: '十五' gives 10
            // plus 5.
            return 0;
        }

        // 大于一位
        if (len > 1) {
            // 最大的字的index
            int index = 0;
            for (int i = 0; i < len; i++) {
                // Strict > keeps the first of equal maxima. For '三百二十' the values 3, 100, 2, 10
                // put index at 1, giving 3*100 plus convert('二十'), which is 2*10 plus 0, for 320
                // in total. A character absent from the map makes get return null, so unboxing
                // throws.
                if (convert(String.valueOf(num.charAt(i))) > (convert(String.valueOf(num.charAt(index))))) {
                    index = i;
                }
            }

            // 最大的位数
            long multi = convert(String.valueOf(num.charAt(index)));
            // 高位数(二亿)
            long highRang = convert(num.substring(0, index));
            //递归
            return ( (highRang > 0 ? multi * highRang : multi) + convert(num.substring(index + 1)));
        } else {
            // (二)
            return chineseNumbers.get(num).longValue();
        }
    }

}
