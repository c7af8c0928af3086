package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads customers for the screens: single rows, list rows (with picture and unread count) and the
 * A-Z index. Deleted customers (status 3) are never returned.
 */
public class MstbCrmCustomerInfoBusiness {

    public static MstbCrmCustomerInfo getByBusinessId(Context context, String ownerada, String businessId) {
        return new MstbCrmCustomerInfoDao(context).getByBusinessId(ownerada, businessId);
    }

    public static MstbCrmCustomerInfoDto getByBusinessId2Dto(Context context, String ownerada, String businessId) {
        MstbCrmCustomerInfo info = getByBusinessId(context, ownerada, businessId);
        return info == null ? null : toDto(context, ownerada, info);
    }

    /** Customers whose name, pinyin, phone or member number contain value (all when value is empty). */
    public static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoByValue(Context context, String ownerada, String value) {
        List<MstbCrmCustomerInfoDto> list = new ArrayList<>();
        for (MstbCrmCustomerInfo info : new MstbCrmCustomerInfoDao(context).getListByOwnerada(ownerada)) {
            if (matches(info, value)) {
                list.add(toDto(context, ownerada, info));
            }
        }
        return list;
    }

    /** As getListOfMstbCrmCustomerInfoDtoByValue, in A-Z order of the pinyin with the names that start with no letter ("#") last. */
    public static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(Context context, String ownerada, String value) {
        List<MstbCrmCustomerInfoDto> list = getListOfMstbCrmCustomerInfoDtoByValue(context, ownerada, value);
        sortNotLetter2Last(list);
        return list;
    }

    /** Customers related to a group (type 1) or a tag (type 2), in A-Z order. */
    public static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(Context context, String ownerada, String relateObjId, int type, String value) {
        List<MstbCrmCustomerInfoDto> list = new ArrayList<>();
        MstbCrmCustomerInfoDao infoDao = new MstbCrmCustomerInfoDao(context);
        for (MstbCrmCustomerRelation relation : new MstbCrmCustomerRelationDao(context).getListByRelateObjId(ownerada, relateObjId, type)) {
            MstbCrmCustomerInfo info = infoDao.getByBusinessId(ownerada, relation.customerBusId);
            if (info != null && matches(info, value)) {
                list.add(toDto(context, ownerada, info));
            }
        }
        sortNotLetter2Last(list);
        return list;
    }

    /** The first row of each initial letter of a list in A-Z order. */
    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(List<MstbCrmCustomerInfoDto> list) {
        List<FirstPinyinIndexDto> indexList = new ArrayList<>();
        String last = null;
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getNameFirstLetter();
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

    /** The customers (of the current owner) whose member number is customerAda. */
    @SuppressWarnings("unchecked")
    public static List<MstbCrmCustomerInfo> getListOfMstbCrmCustomerInfoByAda(Context context, String customerAda) {
        MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(context);
        QueryBuilder<MstbCrmCustomerInfo, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.where().eq("ownerada", com.bravimex.hub.shellsdk.ShellSDK.getInstance().getCurrentAda()).and().eq("ada", customerAda).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    static void sortNotLetter2Last(List<? extends MstbCrmCustomerInfo> list) {
        Collections.sort(list, new Comparator<MstbCrmCustomerInfo>() {
            @Override
            public int compare(MstbCrmCustomerInfo o1, MstbCrmCustomerInfo o2) {
                boolean l1 = "#".equals(o1.nameFirstLetter);
                boolean l2 = "#".equals(o2.nameFirstLetter);
                if (l1 != l2) {
                    return l1 ? 1 : -1;
                }
                return notNull(o1.namePinyin).compareTo(notNull(o2.namePinyin));
            }
        });
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    private static boolean matches(MstbCrmCustomerInfo info, String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        String upper = value.toUpperCase();
        return notNull(info.name).contains(value) || notNull(info.namePinyin).toUpperCase().contains(upper)
                || notNull(info.phoneNum).contains(value) || notNull(info.ada).contains(value);
    }

    private static MstbCrmCustomerInfoDto toDto(Context context, String ownerada, MstbCrmCustomerInfo info) {
        MstbCrmCustomerInfoDto dto = new MstbCrmCustomerInfoDto();
        for (Field field : MstbCrmCustomerInfo.class.getFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                try {
                    field.set(dto, field.get(info));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (dto.namePinyin == null) {
            dto.namePinyin = "";
        }
        if (dto.nameFirstLetter == null || dto.nameFirstLetter.length() == 0) {
            dto.nameFirstLetter = "#";
        }
        List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context, ownerada, info.businessId);
        dto.pic = pics.isEmpty() ? null : pics.get(pics.size() - 1);
        dto.count0 = (int) MstbCrmCustomerTimelineBusiness.getNotReadCountByCustomerBusId(context, ownerada, info.businessId);
        return dto;
    }
}
