package com.bravimex.hub.crm.iteration.business;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.phone.itera.utils.HanZiToPinYinUtils;
import com.bravimex.hub.crm.phone.itera.utils.NumberUtils;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the phonebook for the import into the CRM.
 */
public class ContactNamePhoneBusiness {

    /** Every contact with a number, A-Z by pinyin with the names that start with no letter last; numbers of customers are marked. */
    public static List<ContactNamePhoneBean> getListOfSortPinyinInitialToLetterFront(Context context) {
        List<ContactNamePhoneBean> list = new ArrayList<>();
        Set<String> customerPhones = new HashSet<>();
        for (MstbCrmCustomerInfo info : MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValue(context, ShellSDK.getInstance().getCurrentAda(), null)) {
            if (info.phoneNum != null) {
                customerPhones.add(NumberUtils.getNumberByString(info.phoneNum));
            }
        }
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContactNamePhoneBean bean = new ContactNamePhoneBean();
                    bean.displayName = cursor.getString(0);
                    bean.number = cursor.getString(1);
                    if (bean.displayName == null || bean.number == null) {
                        continue;
                    }
                    bean.pinyinFirst = HanZiToPinYinUtils.getFirstCharByPinyin(HanZiToPinYinUtils.getPinYinHeadChar(bean.displayName));
                    bean.isCustomerPhone = customerPhones.contains(NumberUtils.getNumberByString(bean.number));
                    list.add(bean);
                }
            } finally {
                cursor.close();
            }
        }
        Collections.sort(list, new Comparator<ContactNamePhoneBean>() {
            @Override
            public int compare(ContactNamePhoneBean o1, ContactNamePhoneBean o2) {
                boolean l1 = "#".equals(o1.pinyinFirst);
                boolean l2 = "#".equals(o2.pinyinFirst);
                if (l1 != l2) {
                    return l1 ? 1 : -1;
                }
                return HanZiToPinYinUtils.getPinYinHeadChar(o1.displayName).compareTo(HanZiToPinYinUtils.getPinYinHeadChar(o2.displayName));
            }
        });
        return list;
    }

    public static List<ContactNamePhoneBean> getListOfContactNamePhoneBeanByKey(List<ContactNamePhoneBean> list, String key) {
        List<ContactNamePhoneBean> result = new ArrayList<>();
        for (ContactNamePhoneBean bean : list) {
            if (key == null || key.length() == 0 || bean.displayName.contains(key) || bean.number.contains(key)
                    || HanZiToPinYinUtils.getPinYinHeadChar(bean.displayName).contains(key.toUpperCase())) {
                result.add(bean);
            }
        }
        return result;
    }

    public static List<FirstPinyinIndexDto> getFirstPinyinListOfContactNamePhoneBean(List<ContactNamePhoneBean> list) {
        List<FirstPinyinIndexDto> indexList = new ArrayList<>();
        String last = null;
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).pinyinFirst;
            if (letter != null && !letter.equals(last)) {
                FirstPinyinIndexDto dto = new FirstPinyinIndexDto();
                dto.firstPinyin = letter;
                dto.firstIndex = i;
                indexList.add(dto);
                last = letter;
            }
        }
        return indexList;
    }
}
