package com.bravimex.hub.crm.iteration.business;

import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.phone.itera.utils.HanZiToPinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorting, searching and indexing of the PC customers the server lists.
 */
public class MstbPcBusiness {

    /** The customers not imported yet, A-Z by pinyin with the names that start with no letter last. */
    public static List<MstbPc> getListOfIsImportCustomerSortNotLetter2Last(List<MstbPc> list) {
        List<MstbPc> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (MstbPc pc : list) {
            if (pc.isImport == 0) {
                if (pc.namePinyin == null) {
                    pc.namePinyin = pc.name == null ? "" : HanZiToPinYinUtils.getPinYinHeadChar(pc.name);
                }
                if (pc.nameFirstLetter == null || pc.nameFirstLetter.length() == 0) {
                    pc.nameFirstLetter = HanZiToPinYinUtils.getFirstCharByPinyin(pc.namePinyin);
                    if (pc.nameFirstLetter.length() == 0) {
                        pc.nameFirstLetter = "#";
                    }
                }
                result.add(pc);
            }
        }
        Collections.sort(result, new Comparator<MstbPc>() {
            @Override
            public int compare(MstbPc o1, MstbPc o2) {
                boolean l1 = "#".equals(o1.nameFirstLetter);
                boolean l2 = "#".equals(o2.nameFirstLetter);
                if (l1 != l2) {
                    return l1 ? 1 : -1;
                }
                return o1.namePinyin.compareTo(o2.namePinyin);
            }
        });
        return result;
    }

    public static List<MstbPc> getListOfIsImportCustomerValue(List<MstbPc> list, String value) {
        List<MstbPc> result = new ArrayList<>();
        for (MstbPc pc : list) {
            if (value == null || value.length() == 0 || (pc.name != null && pc.name.contains(value))
                    || (pc.namePinyin != null && pc.namePinyin.contains(value.toUpperCase())) || (pc.ada != null && pc.ada.contains(value))) {
                result.add(pc);
            }
        }
        return result;
    }

    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(List<MstbPc> list) {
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
