package com.bravimex.schedule.manager;

import android.text.TextUtils;

import com.bravimex.schedule.dao.LocalDao;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.LocalEntity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.utils.DateUtils;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The day index of the main screen (table MSTB_SYNC_Local): one row per day that holds the comma list
 * of the schedules occurring on it. A schedule is indexed on every day of each of its repeats, from
 * its start up to its end-repeat day, or up to the end of the calendar's last year when it has none.
 */
public class LocalManager {

    /** The calendar of the main screen shows up to the end of the year after next. */
    private static final int HORIZON_YEARS = 2;

    private LocalDao localDao;

    public LocalManager() {
        localDao = GreenDaoManager.getInstance().getSession().getLocalDao();
    }

    public void addLocalCache(final ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null || scheduleEntity.getStartTime() == null || TextUtils.equals("D", scheduleEntity.getOpType())) {
            return;
        }
        final String businessId = scheduleEntity.getBusinessId();
        final String ada = scheduleEntity.getAda();
        GreenDaoManager.getInstance().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Date start : findOccurrences(scheduleEntity, scheduleEntity.getStartTime(), getLastDay(scheduleEntity))) {
                    Date end = new Date(start.getTime() + getDuration(scheduleEntity));
                    for (Date day = dayOf(start); !day.after(end); day = nextDay(day)) {
                        addToDay(day, businessId, ada);
                    }
                }
            }
        });
    }

    public void deleteCacheByBusinessId(String businessId) {
        localDao.deleteLocalByBusinessId(businessId);
        localDao.replaceTwoCommasToOne();
        localDao.deleteOneCommaOrNull();
    }

    public void updateLocal(ScheduleEntity scheduleEntity) {
        deleteCacheByBusinessId(scheduleEntity.getBusinessId());
        addLocalCache(scheduleEntity);
    }

    /**
     * The schedules of one day (yyyy-MM-dd): each a copy moved to its occurrence covering that day,
     * or the finished record of that occurrence when it has been finished.
     */
    public List<ScheduleEntity> findLocalCache(String date) {
        List<ScheduleEntity> result = new ArrayList<>();
        String businessIds = localDao.findBusinessIdByDate(date);
        Date day = DateUtils.stringToDate("yyyy-MM-dd", date);
        if (TextUtils.isEmpty(businessIds) || day == null) {
            return result;
        }
        ScheduleManager scheduleManager = new ScheduleManager();
        FinishedScheduleManager finishedScheduleManager = new FinishedScheduleManager();
        for (ScheduleEntity schedule : scheduleManager.findSchedulesByBusinessId(businessIds)) {
            if (TextUtils.equals("D", schedule.getOpType()) || schedule.getStartTime() == null) {
                continue;
            }
            Date start = findOccurrenceOn(schedule, day);
            if (start == null) {
                continue;
            }
            FinishedScheduleEntity finished = finishedScheduleManager.findFinishSCByBusinessId(
                    "F" + DateUtils.getDateString("yyyyMMdd", start) + "_" + schedule.getBusinessId());
            if (finished != null && TextUtils.equals("Y", finished.getIsFinish())) {
                result.add(scheduleManager.copyFinishedSchedule(finished));
                continue;
            }
            long duration = getDuration(schedule);
            schedule.setStartTime(start);
            schedule.setEndTime(new Date(start.getTime() + duration));
            result.add(schedule);
        }
        return result;
    }

    /** Days of the month of the date (yyyy-MM-dd) that hold schedules, as yyyy-MM-dd to "1". */
    public Map<String, String> findPointTypeByMonth(String date) {
        LocalDate localDate = LocalDate.parse(date.substring(0, Math.min(10, date.length())));
        LocalDate first = localDate.withDayOfMonth(1);
        return findPointType(first, first.plusMonths(1).minusDays(1));
    }

    /** Days of the week (Monday to Sunday) of the date (yyyy-MM-dd) that hold schedules. */
    public Map<String, String> findPointTypeByWeek(String date) {
        LocalDate localDate = LocalDate.parse(date.substring(0, Math.min(10, date.length())));
        LocalDate monday = localDate.withDayOfWeek(DateTimeConstants.MONDAY);
        return findPointType(monday, monday.plusDays(6));
    }

    private Map<String, String> findPointType(LocalDate from, LocalDate to) {
        Map<String, String> map = new HashMap<>();
        for (LocalEntity entity : localDao.findLocalsOfMonthByDate(from.toString(), to.toString())) {
            String ids = entity.getSchedule_id();
            if (ids != null && !TextUtils.isEmpty(ids.replace(",", ""))) {
                map.put(DateUtils.getDateString("yyyy-MM-dd", entity.getDate()), "1");
            }
        }
        return map;
    }

    private void addToDay(Date day, String businessId, String ada) {
        String stringDate = DateUtils.getDateString("yyyy-MM-dd", day);
        LocalEntity entity = localDao.findLocalEntityByDate(stringDate);
        if (entity == null) {
            localDao.create(new LocalEntity(null, ada, day, businessId));
            return;
        }
        String ids = entity.getSchedule_id();
        if (TextUtils.isEmpty(ids)) {
            entity.setSchedule_id(businessId);
        } else if (!("," + ids + ",").contains("," + businessId + ",")) {
            entity.setSchedule_id(ids + "," + businessId);
        } else {
            return;
        }
        localDao.update(entity);
    }

    /** The start of the occurrence of the schedule that covers the day, null when none does. */
    private Date findOccurrenceOn(ScheduleEntity schedule, Date day) {
        long duration = getDuration(schedule);
        Date from = dayOf(new Date(day.getTime() - duration));
        Date found = null;
        for (Date start : findOccurrences(schedule, from, nextDay(day))) {
            if (!dayOf(start).after(day) && !dayOf(new Date(start.getTime() + duration)).before(day)) {
                found = start;
            }
        }
        return found;
    }

    /** Starts of the schedule's occurrences whose day lies from the day of "from" to "to". */
    private List<Date> findOccurrences(ScheduleEntity schedule, Date from, Date to) {
        List<Date> starts = new ArrayList<>();
        Date first = schedule.getStartTime();
        Date last = getLastDay(schedule);
        if (last.before(to)) {
            to = last;
        }
        Date fromDay = dayOf(from);
        int[] step = getStep(schedule.getRepeat());
        if (step == null) {
            if (!dayOf(first).before(fromDay) && !dayOf(first).after(to)) {
                starts.add(first);
            }
            return starts;
        }
        int index = 0;
        if (step[0] == Calendar.DATE && fromDay.after(first)) {
            // skip the occurrences before "from" at once
            index = Math.max(0, DateUtils.getGapCount(first, fromDay) / step[1] - 1);
        }
        for (; ; index++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(first);
            calendar.add(step[0], step[1] * index);
            Date start = calendar.getTime();
            if (dayOf(start).after(to)) {
                break;
            }
            if (!dayOf(start).before(fromDay)) {
                starts.add(start);
            }
        }
        return starts;
    }

    /** Calendar field and amount between two occurrences by repeat code; null for no repeat. */
    private int[] getStep(String repeat) {
        if (TextUtils.isEmpty(repeat)) {
            return null;
        }
        switch (repeat) {
            case "2":
                return new int[]{Calendar.DATE, 1};
            case "3":
                return new int[]{Calendar.DATE, 7};
            case "4":
                return new int[]{Calendar.DATE, 14};
            case "5":
                return new int[]{Calendar.MONTH, 1};
            case "6":
                return new int[]{Calendar.MONTH, 3};
            case "7":
                return new int[]{Calendar.MONTH, 6};
            case "8":
                return new int[]{Calendar.MONTH, 12};
            default:
                return null;
        }
    }

    /** The last day an occurrence may start on: the end-repeat day, else the end of the horizon. */
    private Date getLastDay(ScheduleEntity schedule) {
        if (schedule.getEndRepeatTime() != null) {
            return dayOf(schedule.getEndRepeatTime());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dayOf(new Date()));
        calendar.add(Calendar.YEAR, HORIZON_YEARS);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return calendar.getTime();
    }

    private long getDuration(ScheduleEntity schedule) {
        if (schedule.getEndTime() == null || schedule.getEndTime().before(schedule.getStartTime())) {
            return 0;
        }
        return schedule.getEndTime().getTime() - schedule.getStartTime().getTime();
    }

    private static Date dayOf(Date date) {
        return DateUtils.stringToDate("yyyy-MM-dd", DateUtils.getDateString("yyyy-MM-dd", date));
    }

    private static Date nextDay(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }
}
