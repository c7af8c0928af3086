/*
 * Single-choice list of degrees from the degreeArray resource, opened with the current value in
 * the "select" extra. Tapping a row marks it in the adapter and enables the Save text. Save posts
 * the adapter's selected string as a SelectDegreeMsg on the default EventBus and closes the page,
 * while either back control closes without posting.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectDegreeMsg;
import com.bravimex.hub.crm.phone.itera.views.adapters.SelectDegreeListAdapter;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDegreeActivity extends CrmBaseActivity implements View.OnClickListener {

    private ListView degreeLv;
    private List<String> degrees;
    /**
     * initData overwrites this with the "select" extra, which is null when the caller set none;
     * the adapter gets it as the starting choice.
     */
    private String selectStr = "";
    private SelectDegreeListAdapter selectDegreeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setRightTv(getString(R.string.save));
        setTitleTv(getString(R.string.degree));
        setContentLayout(R.layout.activity_select_degree);
        // initData runs first because the adapter built in initView needs degrees and selectStr.
        initData();
        initView();
    }

    private void initView() {
        degreeLv = (ListView) findViewById(R.id.degree_lv);
        titleBar_leftIcon.setOnClickListener(this);
        titleBar_leftTv.setOnClickListener(this);
        titleBar_rightTv.setOnClickListener(this);
        selectDegreeListAdapter = new SelectDegreeListAdapter(this, degrees, selectStr);
        degreeLv.setAdapter(selectDegreeListAdapter);
        degreeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectDegreeListAdapter.setSelect(i);
                titleBar_rightTv.setEnabled(true);
            }
        });
        // Save starts disabled and is enabled by the first row tap.
        titleBar_rightTv.setEnabled(false);
    }

    private void initData() {
        selectStr = getIntent().getStringExtra("select");
        // Arrays.asList gives a fixed-size list backed by the resource array.
        degrees = Arrays.asList(getResources().getStringArray(R.array.degreeArray));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == titleBar_leftTv.getId() || id == titleBar_leftIcon.getId()) {
            finish();
        } else {
            selectStr = selectDegreeListAdapter.getSelect();
            if (!selectStr.equals("")) {
                EventBus.getDefault().post(new SelectDegreeMsg(selectStr));
                finish();
            }
        }
    }
}
