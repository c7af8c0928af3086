package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmEcardCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The e-card customers of the owner, for the e-card friends screens.
 */
public class MstbCrmEcardCustomerInfoBusiness {

    private Context context;
    private MstbCrmEcardCustomerInfoDao dao;

    public MstbCrmEcardCustomerInfoBusiness(Context context) {
        this.context = context;
        this.dao = new MstbCrmEcardCustomerInfoDao(context);
    }

    /** Authorised e-card customers whose name, pinyin or member number contain value (all when empty). */
    public List<MstbCrmEcardCustomerInfo> findByValue(String ownerAda, String value) {
        List<MstbCrmEcardCustomerInfo> list = new ArrayList<>();
        for (MstbCrmEcardCustomerInfo info : dao.findByOwnerada(ownerAda)) {
            if (value == null || value.length() == 0 || (info.name != null && info.name.contains(value))
                    || (info.namePinyin != null && info.namePinyin.toUpperCase().contains(value.toUpperCase()))
                    || (info.ada != null && info.ada.contains(value))) {
                list.add(info);
            }
        }
        return list;
    }

    /** For each chosen e-card customer that is already a CRM customer (same member number), those customers by member number. */
    public Map<String, List<MstbCrmCustomerInfo>> findCrmExistList(List<MstbCrmEcardCustomerInfo> list) {
        Map<String, List<MstbCrmCustomerInfo>> map = new HashMap<>();
        for (MstbCrmEcardCustomerInfo info : list) {
            List<MstbCrmCustomerInfo> exist = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(context, info.ada);
            if (exist.size() > 0) {
                map.put(info.ada, exist);
            }
        }
        return map;
    }

    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(List<MstbCrmEcardCustomerInfo> list) {
        List<FirstPinyinIndexDto> indexList = new ArrayList<>();
        String last = null;
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).nameFirstLetter;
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
