/*
 * Orders schedules by update time with the most recently updated first; equal update times compare
 * as 0.
 */
package com.bravimex.schedule.helper;

import com.bravimex.schedule.entity.ScheduleEntity;

import java.util.Comparator;

/**
 * 日程排序比较器
 */
public class FinishedScheduleComparator implements Comparator<ScheduleEntity> {
    @Override
    public int compare(ScheduleEntity o1, ScheduleEntity o2) {
            if (o1.getUpdateTime().getTime() == o2.getUpdateTime().getTime()) {
                return 0;
            } else {
                // The comparison is reversed, so o1 at 1000 ms and o2 at 2000 ms gives 1 and o2
                // sorts ahead of o1.
                return o1.getUpdateTime().getTime() < o2.getUpdateTime().getTime()
                        ? 1 : -1;
            }
    }
}
