/*
 * Static string helpers for reading a stream into one string, treating null or the text "null" as
 * missing, joining strings, converting full-width characters to half-width and wrapping a
 * TextView's lines by hand. Each method works on its arguments alone, except stringJoin, which
 * reuses the shared static builder and is synchronized for that reason.
 */
package com.bravimex.common.lib.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {

    /**
     * Shared by every stringJoin call. InputStreamTOString declares its own local builder instead.
     */
    private static StringBuilder sb = new StringBuilder();

    public static String InputStreamTOString(InputStream in) {

        StringBuilder sb = new StringBuilder();
        // readLine drops line terminators and the lines are appended with no separator, so a
        // stream holding the line "a" then the line "b" comes back as "ab". Bytes are decoded with
        // the platform default charset.
        BufferedReader bf = new BufferedReader(new InputStreamReader(in));
        String line;

        try {
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // read errors are ignored; whatever was read so far is returned
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
        return sb.toString();
    }

    public static boolean isNull(String vString) {
        if (vString == null) {
            return true;
        } else {
            // The string is trimmed and case is ignored, so " NULL " counts as null while an empty
            // string does not.
            return "null".equalsIgnoreCase(vString.trim());
        }
    }

    public static boolean isNullOrEmpty(String vString) {
        if (vString == null) {
            return true;
        }
        if ("null".equalsIgnoreCase(vString.trim())) {
            return true;
        }
        if ("".equals(vString.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" only for what isNull accepts. Blank strings pass through, and so does the
     * original untrimmed text.
     */
    public static String getNotNullStr(String vString) {
        if (isNull(vString)) {
            return "";
        } else {
            return vString;
        }
    }

    /**
     * Null, blank or "null" input becomes "0", so "  " gives "0".
     */
    public static String getNotNullStrForNumber(String vString) {
        if (isNullOrEmpty(vString)) {
            return "0";
        }else {
            return vString;
        }
    }

    public static synchronized String stringJoin(String...strs) {
        if (strs == null) {
            return "";
        }
        // The builder is emptied first because it still holds the previous call's text. A null
        // item is appended by StringBuilder as the text null.
        if (sb.length() > 0){
            sb.delete(0, sb.length());
        }
        for (String item :
                strs) {
            sb.append(item);
        }

        return sb.toString();
    }

    /**
     * Same mapping as toSemiangle, but the input must be non-null. 12288 becomes a space, and
     * 65281 to 65374 shift down by 65248, so 65313 becomes 65.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if(c[i]>65280 && c[i]<65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全角半角转换
     *
     * @return 半角字符串
     */
    public static String toSemiangle(String input) {
        if (TextUtils.isEmpty(input))
            return "";
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                // 全角空格为12288，半角空格为32
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)// 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                c[i] = (char) (c[i] - 65248);
        }
        return String.valueOf(c);
    }

    /**
     * 按控件可用宽度手动插入换行符，并将结果重新设置到控件上
     */
    public static void autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度
        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // tvWidth is only meaningful after layout. At width 0 every character exceeds it, so
            // each one ends up on its own line.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // The lineWidth == chWidth test places a character that is wider than the
                    // whole line on a line by itself, instead of retrying it forever.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Steps back so that the character that overflowed is measured again as
                        // the first one on the new line. With width 100 and 30-unit characters,
                        // the fourth character reaches 120, moves down, and the next line starts
                        // at 30.
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }
        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        tv.setText(sbNewText.toString());
    }

    /**
     * 获取资源中的字符串
     */
    public static String getStringRes(Context context, int resID) {
        return context.getResources().getString(resID);
    }

}
