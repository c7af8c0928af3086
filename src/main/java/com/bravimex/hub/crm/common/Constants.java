package com.bravimex.hub.crm.common;

import com.bravimex.hub.crm.phone.constant.AppConstant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

	/** The initials customers are grouped under; anything else goes under "#". */
	public static final List<String> ZM = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

	/**
	 * The fixed index of a system field (FieldContent.indexs): 11/12 like/dislike tags, 100.. contact
	 * kinds, 601 gender, 603 birthday, 604 anniversary, 718 card expiry.
	 */
	public static class FieldType {
		private static final Map<String, Integer> BASIC = new HashMap<String, Integer>();
		private static final Map<String, Integer> CONTACT = new HashMap<String, Integer>();
		static {
			BASIC.put("性别", 601);
			BASIC.put("生日", 603);
			BASIC.put("纪念日", 604);
			BASIC.put("结婚纪念日", 604);
			BASIC.put("卡到期日", 718);
			BASIC.put("会员卡到期日", 718);
			CONTACT.put("手机", 100);
			CONTACT.put("电话", 101);
			CONTACT.put("邮箱", 102);
			CONTACT.put("微信", 103);
			CONTACT.put("QQ", 104);
			CONTACT.put("微博", 105);
			CONTACT.put("地址", 106);
		}

		/** 0 when the name is no system field of that type. */
		public static int getIndexsByType(int fieldType, boolean isDislike, String name) {
			Integer index = null;
			if (fieldType == AppConstant.TYPE_TAG) {
				return isDislike ? AppConstant.INDEX_DISLIKE_TAG : AppConstant.INDEX_LIKE_TAG;
			} else if (fieldType == AppConstant.TYPE_BASIC) {
				index = BASIC.get(name);
			} else if (fieldType == AppConstant.TYPE_CONTACT) {
				index = CONTACT.get(name);
			}
			return index == null ? 0 : index;
		}
	}
}
