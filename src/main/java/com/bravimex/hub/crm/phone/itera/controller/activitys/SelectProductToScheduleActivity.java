/*
 * Lets the user pick products from a list, then opens the schedule-creation screen with a memo
 * naming them. The customer name, product name and product count arrive as intent extras. The
 * product name and count go to SelectProductListAdapter along with the handler, and a handler
 * message with what 1 carries an "enable" flag that switches the add-schedule button. Clicking the
 * button turns the adapter's selection string into a memo and starts AddScheduleActivity with the
 * customer name.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.views.adapters.SelectProductListAdapter;
import com.bravimex.schedule.module.AddScheduleActivity;

public class SelectProductToScheduleActivity extends CrmBaseActivity {
    private ListView listView;
    private TextView addScheduleTv;
    private SelectProductListAdapter selectProductListAdapter;
    private String customerName, productName, productCount;
    /**
     * Only messages with what == 1 are acted on: their bundle's "enable" boolean decides whether
     * the add-schedule button can be pressed. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                boolean isEnable = bundle.getBoolean("enable");
                addScheduleTv.setEnabled(isEnable);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.select_product_to_schedule));
        // The layout must be set before initView, because initView looks its views up from it.
        setContentLayout(R.layout.activity_select_product_to_schedule);

        // getStringExtra gives null for a missing key, and these values are passed to the adapter
        // as they are.
        customerName = getIntent().getStringExtra("customerName");
        productName = getIntent().getStringExtra("productName");
        productCount = getIntent().getStringExtra("productCount");
        initView();
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.product_lv);
        addScheduleTv = (TextView) findViewById(R.id.add_schedule_tv);
        // The button stays disabled until a what == 1 message enables it.
        addScheduleTv.setEnabled(false);

        selectProductListAdapter = new SelectProductListAdapter(this, handler, productName, productCount);
        listView.setAdapter(selectProductListAdapter);

        addScheduleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned string is used as the format argument of R.string.add_product to
                // build the memo.
                String recommendedProduct = selectProductListAdapter.getSelectProducts();
                Intent intent = new Intent(SelectProductToScheduleActivity.this, AddScheduleActivity.class);
                intent.putExtra("customerNames", customerName);
                intent.putExtra("memo", getString(R.string.add_product, recommendedProduct));
                intent.putExtra("fromCrm", true);
                // finish is not called, so this screen stays underneath the schedule screen.
                startActivity(intent);
            }
        });
    }
}
