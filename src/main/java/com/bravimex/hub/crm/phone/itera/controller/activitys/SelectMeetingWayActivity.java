/*
 * Lets the user pick one meeting way from the meetingWayArray resource, starting from the value
 * passed in the "select" extra. A row tap records the choice in the adapter and enables the Save
 * text. Save posts the chosen string as a SelectMeetingWayMsg on EventBus's default bus and
 * finishes, while the back icon or text finish without posting anything.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectMeetingWayMsg;
import com.bravimex.hub.crm.phone.itera.views.adapters.SelectMeetingWayListAdapter;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectMeetingWayActivity extends CrmBaseActivity implements View.OnClickListener {

    private ListView meetingWayLv;
    private List<String> meetingWays;
    /**
     * Replaced in initData by the "select" extra, which is null if the caller did not supply it;
     * the adapter receives this as the starting choice.
     */
    private String selectStr = "";
    private SelectMeetingWayListAdapter selectMeetingWayListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setRightTv(getString(R.string.save));
        setTitleTv(getString(R.string.meeting_way));
        setContentLayout(R.layout.activity_select_meeting_way);
        // Data first: the adapter built in initView needs meetingWays and selectStr.
        initData();
        initView();
    }

    private void initView() {
        meetingWayLv = (ListView) findViewById(R.id.meeting_way_lv);
        titleBar_leftIcon.setOnClickListener(this);
        titleBar_leftTv.setOnClickListener(this);
        titleBar_rightTv.setOnClickListener(this);
        selectMeetingWayListAdapter = new SelectMeetingWayListAdapter(this, meetingWays, selectStr);
        meetingWayLv.setAdapter(selectMeetingWayListAdapter);
        meetingWayLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectMeetingWayListAdapter.setSelect(i);
                titleBar_rightTv.setEnabled(true);
            }
        });
        // Save is disabled until a row is tapped, so it cannot post before a choice is made.
        titleBar_rightTv.setEnabled(false);
    }

    private void initData() {
        selectStr = getIntent().getStringExtra("select");
        // Arrays.asList gives a fixed-size list over the resource array.
        meetingWays = Arrays.asList(getResources().getStringArray(R.array.meetingWayArray));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == titleBar_leftTv.getId() || id == titleBar_leftIcon.getId()) {
            finish();
        } else {
            selectStr = selectMeetingWayListAdapter.getSelect();
            if (!selectStr.equals("")) {
                EventBus.getDefault().post(new SelectMeetingWayMsg(selectStr));
                finish();
            }
        }
    }
}
