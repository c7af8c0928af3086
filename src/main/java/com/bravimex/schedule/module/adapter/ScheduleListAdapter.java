/*
 * Shows schedules in a ListView, lets the user mark each one finished or unfinished through a
 * confirmation dialog, and persists that change. getView builds each row, colours it by type and
 * finish state, and reports the finished-versus-total count to MainSchedulerActivity's progress
 * display. A confirmed toggle writes a finished-schedule record and its MD5 record through
 * saveSchedule and starts SyncIntentService. It then sends a notification event, switches the
 * entity's businessId between its plain and "F"-prefixed forms, re-sorts the list and refreshes.
 * The list passed to the constructor is the same one that is cleared, refilled and reordered here.
 */
package com.bravimex.schedule.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.R;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.Md5Entity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.helper.FinishedScheduleComparator;
import com.bravimex.schedule.helper.ScheduleComparator;
import com.bravimex.schedule.manager.FinishedScheduleManager;
import com.bravimex.schedule.manager.MD5Manager;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.manager.SyncScheduleManager;
import com.bravimex.schedule.message.NotificationEventManager;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.sync.SyncIntentService;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.MD5Utils;
import com.bravimex.schedule.utils.ShowViewTextUtil;
import com.bravimex.schedule.view.ScheduleCustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
    private static final String TAG = "ScheduleListAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ScheduleEntity> mScheduleList;
    private ScheduleCustomDialog customDialog;
    private ScheduleManager scheduleManager;
    private SyncScheduleManager syncScheduleManager;
    private FinishedScheduleManager finishedScheduleManager;
    private MD5Manager md5Manager;
    private Md5Entity md5;

    /**
     * The constructor takes a MainSchedulerActivity, which is what lets the later casts of
     * mContext for setProgress and getFragmentManager hold.
     */
    public ScheduleListAdapter(List<ScheduleEntity> entityList, MainSchedulerActivity context) {
        this.mScheduleList = entityList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        scheduleManager = new ScheduleManager();
        syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager.class);
        finishedScheduleManager = new FinishedScheduleManager();
        md5Manager = new MD5Manager();
        md5 = new Md5Entity();
    }

    public void addSchedulerList(List<ScheduleEntity> list) {
        // Copies the entries into the list held since construction instead of replacing the
        // reference, so the list the caller passed to the constructor changes too.
        mScheduleList.clear();
        mScheduleList.addAll(list);
        ScheduleListAdapter.this.notifyDataSetChanged();
    }

    public void removeAll() {
        mScheduleList.clear();
    }

    /**
     * 获取已完成日程的数量
     */
    public int getCompleteCount() {
        // Counts entries whose isFinish is exactly "Y"; TextUtils.equals treats null as not
        // finished, so entries marked "Y", "N" and null give a count of 1.
        int count = 0;
        for (ScheduleEntity entity : mScheduleList) {
            if (TextUtils.equals("Y", entity.getIsFinish())) {
                count++;
            }
        }

        return count;
    }

    @Override
    public int getCount() {
        return mScheduleList.size();
    }

    @Override
    public ScheduleEntity getItem(int i) {
        return mScheduleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever scheduleSortList reorders entries.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Each call inflates a new row and a new holder rather than reusing convertView, so the
        // holder fields and click listener belong to this row only.
        final ViewHolder mHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.sc_item_schedule_list,
                null);
        mHolder.leftViewType = convertView.findViewById(R.id.sc_schedule_list_left_type);
        mHolder.titleIv = (TextView) convertView.findViewById(R.id.sc_schedule_list_title);
        mHolder.startTimeIv = (TextView) convertView.findViewById(R.id.sc_schedule_list__start_time);
        mHolder.timeDividerTv = (TextView) convertView.findViewById(R.id.sc_schedule_list_divider);
        mHolder.endTimeIv = (TextView) convertView.findViewById(R.id.sc_schedule_list_end_time);
        mHolder.checkIv = (ImageView) convertView.findViewById(R.id.sc_schedule_list_check_iv);
        mHolder.finishIv = (ImageView) convertView.findViewById(R.id.sc_menu_list_finish);
        mHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.sc_menu_list_item);
        // 取出数据存放
        final ScheduleEntity schedule = mScheduleList.get(i);
        // An empty title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(schedule.getTitle())) {
            mHolder.titleIv.setText(schedule.getTitle());
        }

        if (schedule.getEndTime() != null) {
            if (schedule.getStartTime() != null) {
                // When DateUtils.getGapCount reports a positive gap between start and end, both
                // times show the full date; otherwise only hours and minutes. A missing start or
                // end leaves both time fields unset.
                if (DateUtils.getGapCount(schedule.getStartTime(), schedule.getEndTime()) > 0) {
                    // 跨天
                    mHolder.startTimeIv.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm", schedule.getStartTime()));
                    mHolder.endTimeIv.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm", schedule.getEndTime()));
                } else {
                    // 不跨天
                    mHolder.startTimeIv.setText(DateUtils.getDateString("HH:mm", schedule.getStartTime()));
                    mHolder.endTimeIv.setText(DateUtils.getDateString("HH:mm", schedule.getEndTime()));
                }
            }
        }

        if (!TextUtils.isEmpty(schedule.getScheduleType())) {
            // Type "M" gets the blue side bar and any other non-empty type gets rose red; an empty
            // type leaves the bar's layout default.
            if ("M".equals(schedule.getScheduleType())) {
                mHolder.leftViewType.setBackgroundColor(mContext.getResources().getColor(R.color.sc_blue));
            } else {
                mHolder.leftViewType.setBackgroundColor(mContext.getResources().getColor(R.color.sc_rose_red));
            }
        }

        ((MainSchedulerActivity) mContext).setProgress(getCompleteCount(), getCount());

        // Finished rows get white text, the grey check, the finish mark and a dark grey
        // background; any other value, null included, gets the unfinished styling.
        if ("Y".equals(schedule.getIsFinish())) {
            mHolder.titleIv.setTextColor(Color.WHITE);
            mHolder.startTimeIv.setTextColor(Color.WHITE);
            mHolder.timeDividerTv.setTextColor(Color.WHITE);
            mHolder.endTimeIv.setTextColor(Color.WHITE);
            mHolder.checkIv.setImageResource(R.drawable.sc_ico_checked_grey);
            mHolder.finishIv.setVisibility(View.VISIBLE);
            mHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.sc_dark_gray));
        } else {
            mHolder.titleIv.setTextColor(mContext.getResources().getColor(R.color.sc_dark_white));
            mHolder.startTimeIv.setTextColor(mContext.getResources().getColor(R.color.sc_deep_gray));
            mHolder.timeDividerTv.setTextColor(mContext.getResources().getColor(R.color.sc_deep_gray));
            mHolder.endTimeIv.setTextColor(mContext.getResources().getColor(R.color.sc_deep_gray));
            mHolder.checkIv.setImageResource(R.drawable.sc_ico_circle);
            mHolder.finishIv.setVisibility(View.GONE);
            mHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        mHolder.checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The red check shows only while the dialog is open, and each dialog outcome sets
                // it back to grey or to the empty circle.
                mHolder.checkIv.setImageResource(R.drawable.sc_ico_checked_red);
                customDialog = new ScheduleCustomDialog();
                customDialog.setCancelable(false);
                Date currentDate = new Date();
                //如果已完成日程已经过期，不能取消完成
                if (schedule.getEndTime() != null && schedule.getEndTime().getTime() <= currentDate.getTime() && mHolder.finishIv.getVisibility() == View.VISIBLE) {
                    String messagesString = mContext.getString(R.string.sc_dialog_message_schedule_can_not_cancel);
                    Bundle bundle = new Bundle();
                    bundle.putInt("onlyButton", View.GONE);
                    customDialog.setArguments(bundle);
                    customDialog.setTitleMessage(messagesString);
                    customDialog.show(((MainSchedulerActivity) mContext).getFragmentManager(), TAG);
                    customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            customDialog.dismiss();
                            mHolder.checkIv.setImageResource(R.drawable.sc_ico_checked_grey);
                        }
                    });
                } else {
                    // The finish mark's visibility, not the entity's isFinish, decides the
                    // direction: hidden means the dialog asks to finish, shown means it asks to
                    // unfinish.
                    String messagesString = mHolder.finishIv.getVisibility() == View.GONE ? mContext.getResources().getString(R.string.sc_dialog_message_finish) : mContext.getResources().getString(R.string.sc_dialog_message_unfinish);
                    customDialog.setTitleMessage(messagesString);
                    customDialog.show(((MainSchedulerActivity) mContext).getFragmentManager(), "Dialog");

                    customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                        @Override
                        public void onCancel() {
                            if (mHolder.finishIv.getVisibility() == View.GONE) {
                                mHolder.checkIv.setImageResource(R.drawable.sc_ico_circle);
                            } else {
                                mHolder.checkIv.setImageResource(R.drawable.sc_ico_checked_grey);
                            }
                            customDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            if (mHolder.finishIv.getVisibility() == View.GONE) {
                                mHolder.titleIv.setTextColor(Color.WHITE);
                                mHolder.startTimeIv.setTextColor(Color.WHITE);
                                mHolder.timeDividerTv.setTextColor(Color.WHITE);
                                mHolder.endTimeIv.setTextColor(Color.WHITE);
                                mHolder.checkIv.setImageResource(R.drawable.sc_ico_checked_grey);
                                mHolder.finishIv.setVisibility(View.VISIBLE);
                                mHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.sc_dark_gray));
                                // saveSchedule runs while the entity still has its plain
                                // businessId and builds the prefixed id itself for the finished
                                // record.
                                saveSchedule(schedule, "Y", "A");

                                // The lookup uses the plain id, so it must come before the rename
                                // below. A missing remind time is derived by ShowViewTextUtil
                                // before the notification event is sent.
                                ScheduleEntity scheduleSyncEntity = scheduleManager.findScheduleByBusinessId(schedule.getBusinessId());
                                if (scheduleSyncEntity.getRemindTime() == null) {
                                    scheduleSyncEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleSyncEntity));
                                }

                                NotificationEventManager.getInstance().notifyEvent(scheduleSyncEntity);
                                // The entity's id becomes "F", the start day as yyyyMMdd, an
                                // underscore and the old id; an id abc becomes F, the eight-digit
                                // day and "_abc", matching the id saveSchedule gave the finished
                                // record.
                                schedule.setBusinessId("F" + DateUtils.getDateString("yyyyMMdd", schedule.getStartTime()) + "_" + schedule.getBusinessId());
                                schedule.setIsFinish("Y");
                                schedule.setUpdateTime(new Date());

                                ((MainSchedulerActivity) mContext).setProgress(getCompleteCount(), getCount());
                                // Sorting moves this now finished entry below the unfinished ones
                                // before the list redraws.
                                scheduleSortList();
                                notifyDataSetChanged();
                            } else {
                                mHolder.titleIv.setTextColor(mContext.getResources().getColor(R.color.sc_dark_white));
                                mHolder.startTimeIv.setTextColor(mContext.getResources().getColor(R.color.sc_deep_gray));
                                mHolder.timeDividerTv.setTextColor(mContext.getResources().getColor(R.color.sc_deep_gray));
                                mHolder.endTimeIv.setTextColor(mContext.getResources().getColor(R.color.sc_deep_gray));
                                mHolder.checkIv.setImageResource(R.drawable.sc_ico_circle);
                                mHolder.finishIv.setVisibility(View.GONE);
                                mHolder.linearLayout.setBackgroundColor(Color.WHITE);
                                // Here the entity still carries its "F"-prefixed id, so
                                // saveSchedule updates the finished record saved under that id.
                                saveSchedule(schedule, "N", "U");
                                // Everything up to and including the first underscore is dropped.
                                // The yyyyMMdd prefix has none, so "F" plus the day plus "_a_b"
                                // returns to "a_b", and an id with no underscore is kept whole
                                // because indexOf gives -1.
                                String busId = schedule.getBusinessId().substring(schedule.getBusinessId().indexOf("_") + 1);
                                schedule.setBusinessId(busId);
                                schedule.setIsFinish("N");
                                schedule.setUpdateTime(new Date());

                                // Unlike the finish branch, this lookup comes after the rename
                                // because the stored schedule is found by the plain id.
                                ScheduleEntity scheduleSyncEntity = scheduleManager.findScheduleByBusinessId(schedule.getBusinessId());
                                if (scheduleSyncEntity.getRemindTime() == null) {
                                    scheduleSyncEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleSyncEntity));
                                }

                                NotificationEventManager.getInstance().notifyEvent(scheduleSyncEntity);
                                ((MainSchedulerActivity) mContext).setProgress(getCompleteCount(), getCount());
                                scheduleSortList();
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * 重新日程list排序
     */
    private void scheduleSortList() {
        // Splits by isFinish, sorts unfinished and finished entries each with its own comparator,
        // and writes them back into the same list so unfinished ones come first. It does not
        // notify the view itself.
        List<ScheduleEntity> unFinishSorts = new ArrayList<>();
        List<ScheduleEntity> finishSorts = new ArrayList<>();

        for (ScheduleEntity entity : mScheduleList) {
            if (TextUtils.equals("Y", entity.getIsFinish())) {
                finishSorts.add(entity);
            } else {
                unFinishSorts.add(entity);
            }
        }
        Collections.sort(finishSorts, new FinishedScheduleComparator());
        Collections.sort(unFinishSorts, new ScheduleComparator());

        mScheduleList.clear();
        mScheduleList.addAll(unFinishSorts);
        mScheduleList.addAll(finishSorts);
    }

    private void saveSchedule(ScheduleEntity schedule, String isFinish, String opType) {
        Log.d(TAG, "saveSchedule isFinish: " + isFinish);
        // Works on a FinishedScheduleEntity copy, leaving the entity shown in the row unchanged
        // here.
        FinishedScheduleEntity copy = finishedScheduleManager.copySchedule(schedule);
        if (isFinish.equals("Y")) {
            // For a finish, the copy gets the same "F" + yyyyMMdd + "_" prefix the caller later
            // puts on the entity. For an unfinish, the id is used as given, which is already
            // prefixed.
            String businessId = "F" + DateUtils.getDateString("yyyyMMdd", copy.getStartTime()) + "_" + schedule.getBusinessId();
            copy.setBusinessId(businessId);
        }
        copy.setOpType(opType);
        copy.setIsFinish(isFinish);
        Date now = new Date();
        copy.setUpdateTime(now);
        // The md5 and push flag are cleared before the copy is converted and hashed; md5 is then
        // set again from the new hash.
        copy.setMd5(null);
        copy.setIsNeedPush(null);
        try {
            ScheduleEntity scheduleCopy = scheduleManager.copyFinishedSchedule(copy);
            Md5Entity findMD5Sync;
            // A finish starts a fresh MD5 record, while an unfinish looks up the existing one by
            // the prefixed id.
            if (isFinish.equals("Y")) {
                findMD5Sync = new Md5Entity();
            } else {
                findMD5Sync = md5Manager.findMd5(copy.getBusinessId());
            }
            String md5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(scheduleCopy));
            copy.setMd5(md5);
            scheduleCopy.setMd5(md5);

            //更新md5
            findMD5Sync.setMd5(md5);
            findMD5Sync.setOpTime(now);
            findMD5Sync.setBusinessId(scheduleCopy.getBusinessId());
            findMD5Sync.setBusinessType(scheduleCopy.getScheduleType());
            findMD5Sync.setAda(scheduleCopy.getAda());

            FinishedScheduleEntity finishedSync = finishedScheduleManager.findFinishSCByBusinessId(copy.getBusinessId());
            // Only a finish with no finished record yet under that id inserts both records; a
            // finish that finds one, and every unfinish, updates both.
            if (isFinish.equals("Y") && finishedSync == null) {
                finishedScheduleManager.insert(copy);
                md5Manager.create(findMD5Sync);
            } else {
                finishedScheduleManager.update(copy);
                md5Manager.update(findMD5Sync);
            }

            // 启动sync service
            Intent syncServiceIntent = new Intent(mContext, SyncIntentService.class);
            mContext.startService(syncServiceIntent);
        } catch (Exception e) {
            Log.d(TAG, "saveSchedule Exception: " + e.getMessage());
        }
    }

    /**
     * Caches the row's views for the click listeners; titleIv, startTimeIv and endTimeIv are
     * TextViews.
     */
    class ViewHolder {
        View leftViewType;
        TextView titleIv;
        TextView startTimeIv;
        TextView endTimeIv;
        TextView timeDividerTv;
        ImageView checkIv;
        ImageView finishIv;
        LinearLayout linearLayout;
    }
}
