/*
 * Orders schedules by ascending start time. When start times are equal, the earlier-created
 * schedule comes first, and only equal start and create times compare as 0.
 */
package com.bravimex.schedule.helper;

import com.bravimex.schedule.entity.ScheduleEntity;

import java.util.Comparator;

/**
 * 日程排序比较器
 */
public class ScheduleComparator implements Comparator<ScheduleEntity> {
    @Override
    public int compare(ScheduleEntity o1, ScheduleEntity o2) {
        if (o1.getStartTime().getTime() == o2.getStartTime().getTime()) {
            //当开始时间相等时比较创建时间
            if (o1.getCreateTime().getTime() == o2.getCreateTime().getTime()) {
                return 0;
            } else {
                // For example, with equal start times and create times of 5 for o1 and 3 for o2,
                // the result is 1, so o2 sorts first.
                return o1.getCreateTime().getTime() > o2.getCreateTime().getTime()
                        ? 1 : -1;
            }
        } else {
            if (o1.getStartTime().getTime() == o2.getStartTime().getTime()) {
                return 0;
            } else {
                // Start times of 100 for o1 and 200 for o2 give -1, so the earlier start comes
                // first.
                return o1.getStartTime().getTime() > o2.getStartTime().getTime()
                        ? 1 : -1;
            }
        }
    }
}
