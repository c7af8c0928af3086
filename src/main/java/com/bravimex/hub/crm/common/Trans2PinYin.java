package com.bravimex.hub.crm.common;

/**
 * The upper-case pinyin of a name (Latin letters kept), e.g. "张三" -> "ZHANGSAN".
 */
public class Trans2PinYin {

	public static String trans2PinYin(String name) {
		String pinyin = HzPyUtil.cn2py(name);
		return pinyin == null ? null : pinyin.toUpperCase();
	}
}
