/*
 * Groups CRM customers into titled sections for display, by account expiry date, by nearest coupon
 * expiry, or by Amplus points. Each grouping method splits the input into lists and sorts each
 * list with a private comparator helper, falling back to name pinyin on ties. It then stores the
 * lists in a LinkedHashMap whose keys are resource titles with counts filled in by packageData.
 * Insertion order therefore fixes the section order. getSortCustomerListByAmplusPoint flattens the
 * Amplus map into one list with header rows.
 */
package com.bravimex.hub.crm.phone.itera.business;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortBusinessHelper {

    public static final int SORT_TYPE_POSITIVE = 1;
    public static final int SORT_TYPE_NEGATIVE = 2;

    private static SortBusinessHelper helper;

    private SortBusinessHelper() {
    }

    /**
     * Lazily creates one shared instance on the first call; the public grouping methods are
     * synchronized on that instance.
     */
    public static SortBusinessHelper getInstance() {
        if (helper == null)
            helper = new SortBusinessHelper();
        return helper;
    }
 

    /**
     * Returns the section title templates as a fixed-size list backed by the resource array.
     * Callers read titles by position, so index 0 is the first group they insert, and so on.
     */
    public List<String> getKeyArrayList(Context mContext, int sortUseType) {
        String[] keyArrts;
        // 券类排序（2、3）使用不含“到期”分组的标题
        if (sortUseType == 2
                || sortUseType == 3) {
            keyArrts = mContext.getResources().getStringArray(R.array.SortTypeChildArrayNoExpired);
        } else {
            keyArrts = mContext.getResources().getStringArray(R.array.SortTypeChildArray);
        }
        return Arrays.asList(keyArrts);
    }

    /**
     * 7776000000 ms is 90 days (90 × 86400000).
     */
    private static final long JUDGE_EXPORTED_TIME = 7776000000L; // 默认的判断即将导出的时间是三个月

    /**
     * 根据导出帐号属性排序
     */
    public synchronized LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getCustomersByExpiredAdaAccount(Context context, List<MstbCrmCustomerInfoDto> list) {
        // Type 1 selects the array that includes the expired title; four titles are read below, so
        // that array needs at least four entries.
        List<String> keyArr = getKeyArrayList(context, 1);
        int totalLength = list == null ? 0 : list.size();
        List<MstbCrmCustomerInfoDto> expired = new ArrayList<MstbCrmCustomerInfoDto>();  //到期
        List<MstbCrmCustomerInfoDto> closeExpired = new ArrayList<MstbCrmCustomerInfoDto>(); //即将到期
        List<MstbCrmCustomerInfoDto> valid = new ArrayList<MstbCrmCustomerInfoDto>();//有效期
        List<MstbCrmCustomerInfoDto> unknow = new ArrayList<MstbCrmCustomerInfoDto>(); //无期限，统计一的账号属性不知

        // One timestamp is taken for the whole pass, so every customer is measured against the
        // same instant.
        Date now = new Date();
        // Sorting happens into four buckets in one pass: an empty expire date goes to unknown, a
        // date before now goes to expired, a date less than 90 days ahead goes to closeExpired,
        // and a later date goes to valid.
        for (MstbCrmCustomerInfoDto dto : list) {
            String dateStr = dto.getExpireDate();
            if (TextUtils.isEmpty(dateStr)) {
                unknow.add(dto);
            } else {
                Date date = DateUtil.stringToDate(dateStr);
                Calendar nowCal = Calendar.getInstance();
                nowCal.setTime(now);
                Calendar dateCal = Calendar.getInstance();
                dateCal.setTime(date);

                if (dateCal.before(nowCal)) {
                    expired.add(dto);
                } else {
                    long span = dateCal.getTimeInMillis() - nowCal.getTimeInMillis();
                    // Example: an expiry 30 days ahead gives span 2592000000, which is below
                    // 7776000000, so the customer is close to expiry; 100 days ahead gives
                    // 8640000000, which is valid.
                    if (span < JUDGE_EXPORTED_TIME) {
                        closeExpired.add(dto);
                    } else {
                        valid.add(dto);
                    }
                }
            }
        }

        // Expired customers are sorted newest expiry first, while the upcoming groups are sorted
        // soonest first.
        this.sortCustomerByExportDate(expired, SORT_TYPE_NEGATIVE);
        this.sortCustomerByExportDate(closeExpired, SORT_TYPE_POSITIVE);
        this.sortCustomerByExportDate(valid, SORT_TYPE_POSITIVE);
        this.sortByPinYin(unknow);

        LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> customers = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();
        // Each title is formatted with its group size over the total input size, and the map keeps
        // the order expired, closeExpired, valid, unknown.
        packageData(keyArr.get(0), totalLength, expired, customers);
        packageData(keyArr.get(1), totalLength, closeExpired, customers);
        packageData(keyArr.get(2), totalLength, valid, customers);
        packageData(keyArr.get(3), totalLength, unknow, customers);

        return customers;
    }

    /**
     * 根据券的到期日期排序.
     *
     * @param couponType 券的类型，六折券，or 新增特权券
     */
    public synchronized LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getSortCustomersByCouponsExpiredDate(Context mContext, List<MstbCrmCustomerInfoDto> list, int couponType) {

        // Type 3 selects the titles without the expired group; three are read below, in the order
        // expired, valid, unknown.
        List<String> keyList = this.getKeyArrayList(mContext, 3);

        List<MstbCrmCustomerInfoDto> expired = new ArrayList<MstbCrmCustomerInfoDto>();//到期
        List<MstbCrmCustomerInfoDto> valid = new ArrayList<MstbCrmCustomerInfoDto>();//有效期
        List<MstbCrmCustomerInfoDto> unknow = new ArrayList<MstbCrmCustomerInfoDto>();//不查询中

        MstbCrmCouponDao couponDao = new MstbCrmCouponDao(mContext);
        for (MstbCrmCustomerInfoDto dto : list) {
            // Only coupon types 1 and 2 are handled. For any other value the customer lands in no
            // group, yet totalLength below still counts it.
            if (couponType == 1) {
                List<MstbCoupon> coupons = couponDao.findSixPercentCoupons(dto.getBusinessId());
                if (coupons == null || coupons.size() == 0) {
                    unknow.add(dto);
                    continue;
                }

                // After the ascending sort, element 0 is the coupon that expires soonest, and that
                // coupon alone decides the customer's group.
                this.sortCoupons(coupons);
                MstbCoupon nearbyMstbCoupon = coupons.get(0);

                long now = new Date().getTime();
                Date couponExpiredDate = DateUtil.stringToDate(nearbyMstbCoupon.expireDate);
                long span = couponExpiredDate.getTime() - now;
                // A coupon already past has a negative span, so it also falls into the expired
                // group together with those expiring within 90 days.
                if (span < JUDGE_EXPORTED_TIME) {
                    expired.add(dto);
                } else {
                    valid.add(dto);
                }
                // The soonest expiry is stored on the dto, so it stays available after this method
                // returns.
                dto.sixPercentCouponDate = nearbyMstbCoupon.expireDate;

            } else if (couponType == 2) {
                List<MstbCoupon> coupons = couponDao.findNewJoinCoupons(dto.getBusinessId());
                if (coupons == null || coupons.size() == 0) {
                    unknow.add(dto);
                    continue;
                }

                this.sortCoupons(coupons);
                MstbCoupon nearbyMstbCoupon = coupons.get(0);

                long now = new Date().getTime();
                Date couponExpiredDate = DateUtil.stringToDate(nearbyMstbCoupon.expireDate);
                long span = couponExpiredDate.getTime() - now;
                if (span < JUDGE_EXPORTED_TIME) {
                    expired.add(dto);
                } else {
                    valid.add(dto);
                }

                dto.newJoinCouponDate = nearbyMstbCoupon.expireDate;
            }

        }
        // Customers without coupons were routed to unknown above. The comparator's get(0)
        // therefore only sees customers that have at least one coupon of the requested type.
        this.sortCustomerByExpiredCouponDate(expired, couponType, couponDao);
        this.sortCustomerByExpiredCouponDate(valid, couponType, couponDao);
        this.sortByPinYin(unknow);

        LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> customers = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();
        int totalLength = list.size();
        packageData(keyList.get(0), totalLength, expired, customers);
        packageData(keyList.get(1), totalLength, valid, customers);
        packageData(keyList.get(2), totalLength, unknow, customers);

        return customers;
    }

    /**
     * Fills the title template via String.format, so the key must contain a placeholder. Example:
     * 3 of 10 customers gives "3/10", and an empty group gives "0" instead of "0/10". The same map
     * is returned for chaining.
     */
    private Map<String, List<MstbCrmCustomerInfoDto>> packageData(String key, int totalLength, List<MstbCrmCustomerInfoDto> dataList,
            Map<String, List<MstbCrmCustomerInfoDto>> mList) {
        StringBuilder maxbuilder = new StringBuilder();
        if (dataList.size() == 0) {
            maxbuilder.append("0");
        } else {
            maxbuilder.append(dataList.size());
            maxbuilder.append("/");
            maxbuilder.append(totalLength);
        }
        mList.put(String.format(key, maxbuilder.toString()), dataList);
        return mList;
    }

    /**
     * 根据Amplus的Point 排序
     */
    public synchronized LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getSortCustomerByAmplusPoint(List<MstbCrmCustomerInfoDto> list, final int sortType) {

        List<MstbCrmCustomerInfoDto> hasAmplusPerferList = new ArrayList<MstbCrmCustomerInfoDto>(); //有Amplus
        List<MstbCrmCustomerInfoDto> noAmplusPerferList = new ArrayList<MstbCrmCustomerInfoDto>(); //没有Amplus
        List<MstbCrmCustomerInfoDto> tenmillionList = new ArrayList<MstbCrmCustomerInfoDto>(); //一千万包含拼音排序

        for (MstbCrmCustomerInfoDto dto : list) {

            // A customer enters a points group only when both isAuthAmplus and syncFromEcard equal
            // 1. Everyone else goes to the no-Amplus list.
            if (dto.isAuthAmplus == 1 && dto.syncFromEcard == 1) {
                // Customers whose point value is exactly 9999999 are kept out of the points
                // ranking and sorted by pinyin instead.
                if (dto.amplusPoint == 9999999) {
                    tenmillionList.add(dto);
                } else {
                    hasAmplusPerferList.add(dto);
                }
            } else {
                noAmplusPerferList.add(dto);
            }
        }

        Collections.sort(hasAmplusPerferList, new Comparator<MstbCrmCustomerInfoDto>() {
            @Override
            public int compare(MstbCrmCustomerInfoDto dto1, MstbCrmCustomerInfoDto dto2) {
                int rep1 = dto2.amplusPoint;
                int rep2 = dto1.amplusPoint;

                // result is dto1's points minus dto2's points. The positive type returns 1 when
                // dto1 has more points, which gives ascending order, and the negative type inverts
                // this. Example: 100 and 300 with positive order place 100 first.
                int result = rep2 - rep1;
                if (sortType == SORT_TYPE_POSITIVE) {
                    if (result > 0) {   //从低到高
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    } else {
                        return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                    }
                } else {
                    if (result > 0) { // 从高到低
                        return -1;
                    } else if (result < 0) {
                        return 1;
                    } else {
                        return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                    }
                }

            }
        });
        this.sortByPinYin(noAmplusPerferList);
        this.sortByPinYin(tenmillionList);
        // The 9999999 customers come first in the combined "other" list, followed by the no-Amplus
        // customers, each part in pinyin order.
        tenmillionList.addAll(noAmplusPerferList);

        LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> customers = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();
        // The empty key marks the ranked section, which gets no header row when the map is
        // flattened.
        customers.put("", hasAmplusPerferList);
        // Example: 2 customers in the other list out of 4 in the input gives the title 其他（2/4）.
        customers.put("其他（" + tenmillionList.size() + "/" + list.size() + "）", tenmillionList);

        return customers;
    }

    /*
     * 将分组结果展开为列表：非空的标题（类似"其他（2/4）"）作为一个isSort = true的客户实体插入，
     * 其后紧跟该标题对应的客户列表。
     */
    public synchronized List<MstbCrmCustomerInfoDto> getSortCustomerListByAmplusPoint(List<MstbCrmCustomerInfoDto> list, final int sortType) {
        LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> amplusCustomers = this.getSortCustomerByAmplusPoint(list, sortType);
        List<MstbCrmCustomerInfoDto> returnList = new ArrayList<MstbCrmCustomerInfoDto>();
        if (amplusCustomers == null || amplusCustomers.size() <= 0) {
            return returnList;
        }
        Iterator<Map.Entry<String, List<MstbCrmCustomerInfoDto>>> entries = amplusCustomers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<MstbCrmCustomerInfoDto>> entry = entries.next();
            List<MstbCrmCustomerInfoDto> temp = entry.getValue();
            String key = entry.getKey();
            // A header dto is created only for non-empty keys, so the ranked section appears
            // without a header before the other section's header.
            if (!TextUtils.isEmpty(key)) {
                MstbCrmCustomerInfoDto infoDto = new MstbCrmCustomerInfoDto();
                infoDto.name = key;
                infoDto.isSort = true;
                returnList.add(infoDto);
            }
            // Empty sections still emit their header row but add no customers.
            if (temp != null && temp.size() > 0) {
                returnList.addAll(temp);
            }
        }
        return returnList;
    }

    /**
     * 根据导出帐号日期来排序.
     *
     * @param sortType 升序或降序.
     */
    private void sortCustomerByExportDate(List<MstbCrmCustomerInfoDto> list, final int sortType) {

        Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto>() {

            @Override
            public int compare(MstbCrmCustomerInfoDto dto1, MstbCrmCustomerInfoDto dto2) {
                String expire1 = dto1.expireDate;
                String expire2 = dto2.expireDate;

                // Empty dates sort after present ones, and two empty dates fall back to pinyin
                // order.
                if (TextUtils.isEmpty(expire1) && TextUtils.isEmpty(expire2)) {
                    return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                } else if (TextUtils.isEmpty(expire1) && !TextUtils.isEmpty(expire2)) {
                    return 1;
                } else if (!TextUtils.isEmpty(expire1) && TextUtils.isEmpty(expire2)) {
                    return -1;
                } else {
                    // Dates are parsed only when both strings are non-empty.
                    Date expireDate1 = DateUtil.stringToDate(expire1);
                    Date expireDate2 = DateUtil.stringToDate(expire2);
                    if (sortType == SORT_TYPE_POSITIVE) {//升序
                        if (expireDate1.after(expireDate2)) {
                            return 1;
                        } else if (expireDate1.before(expireDate2)) {
                            return -1;
                        } else {
                            return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                        }
                    } else {//降序
                        // Descending order reverses the before and after results; equal dates
                        // still use ascending pinyin.
                        if (expireDate1.before(expireDate2)) {
                            return 1;
                        } else if (expireDate1.after(expireDate2)) {
                            return -1;
                        } else {
                            return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                        }
                    }

                }

            }
        });
    }

    /**
     * 根据couponType券的类型，按每个客户最近到期的券的到期日升序排序客户。
     *
     * @param couponType 券的类型
     */
    private void sortCustomerByExpiredCouponDate(List<MstbCrmCustomerInfoDto> list, final int couponType, final MstbCrmCouponDao couponDao) {

        Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto>() {
            @Override
            public int compare(MstbCrmCustomerInfoDto dto1, MstbCrmCustomerInfoDto dto2) {
                // The coupon lists are fetched and sorted again on every comparison, so the DAO is
                // queried twice per compare call. The earliest coupon of each customer is then
                // compared in ascending order.
                if (couponType == 1) {
                    List<MstbCoupon> couponsList1 = couponDao.findSixPercentCoupons(dto1.businessId);
                    sortCoupons(couponsList1);
                    List<MstbCoupon> couponsList2 = couponDao.findSixPercentCoupons(dto2.businessId);
                    sortCoupons(couponsList2);

                    MstbCoupon coupon1 = couponsList1.get(0);
                    MstbCoupon coupon2 = couponsList2.get(0);

                    Date date1 = DateUtil.stringToDate(coupon1.expireDate);
                    Date date2 = DateUtil.stringToDate(coupon2.expireDate);

                    if (date1.after(date2)) {
                        return 1;
                    } else if (date1.before(date2)) {
                        return -1;
                    } else {
                        return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                    }

                } else if (couponType == 2) {
                    List<MstbCoupon> couponsList1 = couponDao.findNewJoinCoupons(dto1.businessId);
                    sortCoupons(couponsList1);
                    List<MstbCoupon> couponsList2 = couponDao.findNewJoinCoupons(dto2.businessId);
                    sortCoupons(couponsList2);

                    MstbCoupon coupon1 = couponsList1.get(0);
                    MstbCoupon coupon2 = couponsList2.get(0);

                    Date date1 = DateUtil.stringToDate(coupon1.expireDate);
                    Date date2 = DateUtil.stringToDate(coupon2.expireDate);

                    if (date1.after(date2)) {
                        return 1;
                    } else if (date1.before(date2)) {
                        return -1;
                    } else {
                        return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
                    }
                } else {
                    // For any other coupon type all customers compare equal, so the stable sort
                    // keeps their input order.
                    return 0;
                }

            }
        });
    }

    /**
     * Sorts coupons in place by ascending expire date. A null or empty list is left unchanged, and
     * equal dates keep their order because Collections.sort is stable.
     */
    public void sortCoupons(List<MstbCoupon> coupons) {
        if (coupons == null || coupons.size() == 0)
            return;
        Collections.sort(coupons, new Comparator<MstbCoupon>() {
            @Override
            public int compare(MstbCoupon couponDto1, MstbCoupon couponDto2) {
                Date date1 = DateUtil.stringToDate(couponDto1.expireDate);
                Date date2 = DateUtil.stringToDate(couponDto2.expireDate);
                if (date1.after(date2)) {
                    return 1;
                }
                if (date1.before(date2)) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Orders customers by plain String.compareTo on the pinyin name, which is lexicographic and
     * case-sensitive.
     */
    private void sortByPinYin(List<MstbCrmCustomerInfoDto> unknowDto) {

        Collections.sort(unknowDto, new Comparator<MstbCrmCustomerInfoDto>() {
            @Override
            public int compare(MstbCrmCustomerInfoDto dto1, MstbCrmCustomerInfoDto dto2) {
                return dto1.getNamePinyin().compareTo(dto2.getNamePinyin());
            }
        });
    }

    /**
     * Returns null rather than an empty list for a null or empty map. Otherwise it returns a new
     * list of the titles in insertion order.
     */
    public List<String> getKeyList(LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> customers) {
        if (customers == null || customers.size() == 0) {
            return null;
        }
        List<String> keys = new ArrayList<String>(customers.keySet());
        return keys;
    }
}
