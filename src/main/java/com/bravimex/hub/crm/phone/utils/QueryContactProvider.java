/*
 * Reads phone rows from the Android contacts provider and builds a ContactBean for each one, with
 * pinyin and an uppercase index letter, or '#' when the pinyin starts with a non-letter. The list
 * is then sorted by that letter with a Chinese collator. The query runs only when the MatrixCursor
 * field is null or has no first row, and null is returned otherwise. isNonoContact records whether
 * the last query found no rows.
 */
package com.bravimex.hub.crm.phone.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.bravimex.hub.crm.common.HzPyUtil;
import com.bravimex.hub.crm.phone.entity.request.ContactBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QueryContactProvider {

    private MatrixCursor contactsmatrixcursor;


    public QueryContactProvider() {

    }

    /**
     * 获取本地通信录联系人数据
     *
     * @param context
     * @return 按首字母排序的联系人列表；已加载过或无联系人时返回 null
     */
    public synchronized ArrayList<ContactBean> queryAllContactsTable(Context context) {

        // Keyed by phone number, so a repeated number overwrites the earlier entry.
        Map<String, Object[]> contactName = new HashMap<String, Object[]>();
        ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();


        //仅在尚未加载联系人时查询
        if (contactsmatrixcursor == null || !contactsmatrixcursor.moveToFirst()) {
            // Replaced before the query, with columns _ID, contact id, display name and number.
            contactsmatrixcursor = new MatrixCursor(
                    new String[]{BaseColumns._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA1});


            /**-------------查询所有联系人----------------*/

            String[] mobileonlycolumn = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA1,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY};
            // Phone.CONTENT_URI yields one row per number, so a contact with two numbers becomes
            // two beans. Rows come ordered by display name with localized collation.
            Cursor onlyMobilePhoneCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    mobileonlycolumn, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            + " COLLATE LOCALIZED " + "ASC");
            try {
            // A null cursor or zero rows sets the empty flag and returns null, not an empty list.
            if (null != onlyMobilePhoneCursor && onlyMobilePhoneCursor.getCount() != 0) {
                setNonoContact(false);
                while (onlyMobilePhoneCursor.moveToNext()) {
                    final ContactBean bean = new ContactBean();


                    final String CONTACT_ID = onlyMobilePhoneCursor.getString(onlyMobilePhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String DISPLAY_NAME = onlyMobilePhoneCursor.getString(onlyMobilePhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String PHONE_NUMBER = onlyMobilePhoneCursor.getString(onlyMobilePhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    // The pinyin must be non-empty, because charAt(0) is read from it next.
                    String pinyin = HzPyUtil.cn2py(DISPLAY_NAME);
                    bean.setPinyin(pinyin);
                    String firstLetter = pinyin.charAt(0) + "";
                    char charT = firstLetter.charAt(0);
                    // For example, pinyin "zhangsan" gives 'z' and the index "Z", while pinyin "8"
                    // gives "#".
                    if (charT <= 'Z' && charT >= 'A' || (charT <= 'z' && charT >= 'a')) {
                        firstLetter = firstLetter.toUpperCase();
                        bean.setFirstLetter(firstLetter);
                    } else {
                        firstLetter = "#";
                        bean.setFirstLetter(firstLetter);
                    }
                    bean.setName(DISPLAY_NAME);
                    bean.setNumber(PHONE_NUMBER);
                    contacts.add(bean);
                    contactName.put(PHONE_NUMBER, new Object[]{CONTACT_ID, DISPLAY_NAME, PHONE_NUMBER});

                }

                // Closed here after reading, and the finally block checks isClosed so it does not
                // close the cursor twice.
                if (null != onlyMobilePhoneCursor && !onlyMobilePhoneCursor.isClosed()) {
                    onlyMobilePhoneCursor.close();
                }
                // Collections.sort is stable, so contacts that share a letter keep the
                // display-name order from the query.
                sort(contacts);
            } else {
                setNonoContact(true);
                contacts = null;
            }
            } finally {
                if (null != onlyMobilePhoneCursor && !onlyMobilePhoneCursor.isClosed()) {
                    onlyMobilePhoneCursor.close();
                }
            }
        } else {
            // This path returns null, which the Javadoc treats as the already-loaded signal.
            contacts = null;
        }

        return contacts;
    }

    /**
     * Sorts the given list in place, comparing only first letters with Collator for Locale.CHINA,
     * and returns the same list.
     */
    public List<ContactBean> sort(List<ContactBean> letterContactBeanList) {
        final Comparator cmp = Collator.getInstance(Locale.CHINA);
        Collections.sort(letterContactBeanList, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean letterContactBean, ContactBean t1) {
                return cmp.compare(letterContactBean.getFirstLetter(), t1.getFirstLetter());
            }
        });
        return letterContactBeanList;

    }

    /**
     * Set true when the query finds no rows and false when it finds some. It is not touched on the
     * already-loaded path.
     */
    private boolean isNonoContact;

    public boolean isNonoContact() {
        return isNonoContact;
    }

    public void setNonoContact(boolean nonoContact) {
        isNonoContact = nonoContact;
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str
     * @return boolean
     */
    public static boolean isNum(String str) {
        // Accepts an optional sign, then digits with an optional fraction or a fraction alone.
        // "-12.5" and "+.5" match, while "12." and "" do not. A null str throws
        // NullPointerException.
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$";
        return str.matches(reg);
    }
}
