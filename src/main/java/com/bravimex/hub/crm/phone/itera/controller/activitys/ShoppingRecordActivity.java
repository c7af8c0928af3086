/*
 * Shows one customer's purchase records in a swipe-menu list, with an empty-state panel, a price
 * total and a reminder strip the user can close. onCreate registers with EventBus before loading
 * data and building views. The two subscriber methods can then refill the list or report an import
 * result when AddShoppingRecordMsg or AddOrderRecordMsg is posted, and onDestroy unregisters.
 * crmPurchaseRecords is the one list shared by the adapter, the click handlers, deletion and the
 * total, so it is changed in place and then notifyDataSetChanged is called. The add icon opens
 * manual entry, or for customers whose channel is 1, a popup choosing order import or manual
 * entry.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.DisplayUtils;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrderRecordMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddShoppingRecordMsg;
import com.bravimex.hub.crm.phone.itera.utils.DataUtil;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenu;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuCreator;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuItem;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuListView;
import com.bravimex.hub.crm.phone.itera.views.adapters.ShoppingRecordListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.module.AddScheduleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingRecordActivity extends CrmBaseActivity implements View.OnClickListener {

    private LinearLayout titleLl;
    private LinearLayout noShoppingRecordLl;
    private SwipeMenuListView shoppingRecordLv;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled rather than
     * replaced, so the adapter always reads the same instance.
     */
    private List<MstbCrmPurchaseRecord> crmPurchaseRecords = new ArrayList<>();
    private ShoppingRecordListAdapter shoppingRecordListAdapter;
    /**
     * Business id of the customer, read from the "customerBusId" intent extra and passed on to
     * every screen this activity opens.
     */
    private String customerBusId = "";
    private MstbCrmCustomerInfo customerInfo;

    private RelativeLayout totalPriceContainer;
    private TextView totalPriceTv;
    private LinearLayout remindContainerLl;
    private ImageView closeRemindIv;
    /**
     * Set once the user closes the reminder strip; AddShoppingRecordCallBack then leaves the strip
     * hidden, but each new instance of this activity starts with it false.
     */
    private boolean isCloseRemind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.shopping_record));
        setRightIcon(R.drawable.add_2x);
        setContentLayout(R.layout.activity_shopping_record);
        // Registered before data loads so events posted while this screen is alive reach the
        // @Subscribe methods; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // initData must run before initView, because initView builds the adapter from
        // crmPurchaseRecords and picks the empty or list layout by its size.
        initData();
        initView();
    }

    private void initData() {
        customerBusId = getIntent().getStringExtra("customerBusId");
        // Looked up under the current ada from ShellSDK; its channel later decides what the add
        // icon does, and its ada and name feed the schedule screen.
        customerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId(this, ShellSDK.getInstance().getCurrentAda(), customerBusId);
        crmPurchaseRecords.addAll(MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(this, ShellSDK.getInstance().getCurrentAda(), customerBusId));
        new MstbCrmPurchaseRecordDao(this).getAllListByCustomerBusId(customerBusId);
    }

    private void initView() {
        titleLl = (LinearLayout) findViewById(R.id.title_ll);
        noShoppingRecordLl = (LinearLayout) findViewById(R.id.no_shopping_record_ll);
        shoppingRecordLv = (SwipeMenuListView) findViewById(R.id.shopping_record_lv);
        totalPriceContainer = (RelativeLayout) findViewById(R.id.shopping_amount_container);
        totalPriceTv = (TextView) findViewById(R.id.shopping_purchase_amount_tv);
        remindContainerLl = (LinearLayout) findViewById(R.id.crm_purchase_record_remind_container);
        closeRemindIv = (ImageView) findViewById(R.id.close_purchase_remind_btn);
        closeRemindIv.setOnClickListener(this);
        shoppingRecordListAdapter = new ShoppingRecordListAdapter(this, crmPurchaseRecords);
        // An empty list hides the column titles, total and reminder and shows the no-record panel;
        // otherwise the reverse, and the total is computed.
        if (crmPurchaseRecords.size() < 1) {
            titleLl.setVisibility(View.GONE);
            noShoppingRecordLl.setVisibility(View.VISIBLE);
            totalPriceContainer.setVisibility(View.GONE);
            remindContainerLl.setVisibility(View.GONE);
        } else {
            titleLl.setVisibility(View.VISIBLE);
            noShoppingRecordLl.setVisibility(View.GONE);
            totalPriceContainer.setVisibility(View.VISIBLE);
            remindContainerLl.setVisibility(View.VISIBLE);
            setTotalPrice();
        }
        shoppingRecordLv.setAdapter(shoppingRecordListAdapter);

        // The creator adds three items in a fixed order, so index 0, 1 and 2 in the listener below
        // mean add schedule, add work record and delete.
        shoppingRecordLv.setMenuCreator(creator);
        shoppingRecordLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 opens the schedule screen with the customer given as ada and name joined
                // by an underscore (ada A1 and name Li give "A1_Li"), plus a memo built from the
                // tapped record's product name.
                if (index == 0) {
                    shoppingRecordLv.closeMenu();
                    Intent intent = new Intent(ShoppingRecordActivity.this, AddScheduleActivity.class);
                    intent.putExtra("customerNames", customerInfo.getAda() + "_" + customerInfo.getName());
                    intent.putExtra("memo", getString(R.string.add_product, crmPurchaseRecords.get(position).productName));
                    intent.putExtra("fromCrm", true);
                    startActivity(intent);
                } else if (index == 1) {
                    shoppingRecordLv.closeMenu();
                    Intent intent = new Intent(ShoppingRecordActivity.this, AddWorkRecordActivity.class);
                    intent.putExtra("customerBusId", customerBusId);
                    startActivity(intent);
                } else if (index == 2) {
                    deleteDialog(position);
                }
            }
        });

        shoppingRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records whose dstTypeCde is 1 open for editing; taps on any other record do
                // nothing. The record travels as an intent extra, so its type must be Serializable
                // or Parcelable.
                MstbCrmPurchaseRecord purchaseRecord = crmPurchaseRecords.get(position);
                if (1 == purchaseRecord.dstTypeCde) {
                    Intent intent = new Intent(ShoppingRecordActivity.this, AddShoppingRecordActivity.class);
                    intent.putExtra("customerBusId", customerBusId);
                    intent.putExtra("isNew", false);
                    intent.putExtra("editPurchaseRecord", purchaseRecord);
                    startActivity(intent);
                }
            }
        });

        // The back text, back icon and add icon all route to onClick, as does the reminder close
        // icon.
        titleBar_leftTv.setOnClickListener(this);
        titleBar_leftIcon.setOnClickListener(this);
        titleBar_rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Title-bar views are matched by id, while the close icon is matched by reference.
        if (viewId == titleBar_leftIcon.getId() || viewId == titleBar_leftTv.getId()) {
            finish();
        } else if (viewId == titleBar_rightIcon.getId()) {
            // An open swipe menu is closed before leaving for an add screen.
            shoppingRecordLv.closeMenu();
            // A null channel counts as not 1, so only a channel of exactly 1 gets the popup. The
            // null test must come first, since comparing a null Integer with 1 would unbox it and
            // throw.
            if (customerInfo.channel == null || customerInfo.channel != 1) {
                Intent intent = new Intent(this, AddShoppingRecordActivity.class);
                intent.putExtra("customerBusId", customerBusId);
                startActivity(intent);
            } else {
                showPcImportTypeDialog(v);
            }
        } else if (v == closeRemindIv) {
            // Hiding the strip and setting the flag together keeps the refresh callback from
            // showing it again.
            isCloseRemind = true;
            remindContainerLl.setVisibility(View.GONE);
        }
    }

    private boolean isPcCustomer(String customerInfoId) {
        return false;
    }

    /**
     * Shows a popup anchored below the add icon. Each of its two rows dismisses it and then starts
     * order import or manual entry.
     */
    private void showPcImportTypeDialog(View view) {
        final PopupWindow oprateWindow = new PopupWindow(ShoppingRecordActivity.this);
        View contentView = LayoutInflater.from(ShoppingRecordActivity.this).inflate(
                R.layout.crm_add_purchase_record_select, null);
        LinearLayout orderLayout = (LinearLayout) contentView.findViewById(R.id.crm_import_type_order_container);
        LinearLayout manuallyLayout = (LinearLayout) contentView.findViewById(R.id.crm_import_type_manually_container);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oprateWindow.dismiss();
                goToOrderImport();
            }
        });
        manuallyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oprateWindow.dismiss();
                goToManuallyImport();
            }
        });
        oprateWindow.setContentView(contentView);
        // Half the screen width; on a screen 1080 pixels wide the popup is 540 pixels wide.
        oprateWindow.setWidth((int) (DisplayUtils.getScreenMetrics(ShoppingRecordActivity.this).x / 2));
        oprateWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside touch and focus lets a tap outside the popup, or the
        // back key, dismiss it.
        oprateWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        oprateWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        oprateWindow.setOutsideTouchable(true);
        oprateWindow.setFocusable(true);
        oprateWindow.setTouchable(true);
        oprateWindow.update();
        oprateWindow.showAsDropDown(view);
    }

    /**
     * Neither import path waits for an activity result; this screen learns of changes only through
     * the EventBus subscribers below.
     */
    private void goToOrderImport() {
        Intent intent = new Intent(this, ImportOrderRecordsActivity.class);
        intent.putExtra("customerBusId", customerBusId);
        startActivity(intent);
    }

    private void goToManuallyImport() {
        Intent intent = new Intent(this, AddShoppingRecordActivity.class);
        intent.putExtra("customerBusId", customerBusId);
        startActivity(intent);
    }

    /**
     * Items are added in the order schedule, work record, delete, which fixes the index values
     * checked in onMenuItemClick.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "add schedule" item
            SwipeMenuItem remindItem = new SwipeMenuItem(ShoppingRecordActivity.this);
            remindItem.setBackground(new ColorDrawable(ShoppingRecordActivity.this.getResources().getColor(R.color.crm_btn_text_bg_blue)));
            // A right margin of 2 separates each blue item from the next; the red delete item sits
            // last and sets none.
            remindItem.setBackgroundMargins(0, 0, 2, 0);
            remindItem.setWidth((int) getResources().getDimension(R.dimen.x41));
            remindItem.setIcon(R.drawable.white_date_2x);
            menu.addMenuItem(remindItem);
            // create "add work record" item
            SwipeMenuItem toFrontItem = new SwipeMenuItem(
                    ShoppingRecordActivity.this);
            toFrontItem.setBackground(new ColorDrawable(ShoppingRecordActivity.this.getResources().getColor(R.color.crm_btn_text_bg_blue)));
            toFrontItem.setBackgroundMargins(0, 0, 2, 0);
            toFrontItem.setWidth((int) getResources().getDimension(R.dimen.x41));
            toFrontItem.setIcon(R.drawable.white_work_2x);
            menu.addMenuItem(toFrontItem);
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    ShoppingRecordActivity.this);
            deleteItem.setBackground(new ColorDrawable(ShoppingRecordActivity.this.getResources().getColor(R.color.crm_btn_text_bg_red)));
            deleteItem.setWidth((int) getResources().getDimension(R.dimen.x41));
            deleteItem.setIcon(R.drawable.white_delete_2x);
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * positon is captured by the confirm listener and used both to pick the record to delete and
     * to remove it from the list. The dialog is not cancelable, so only its two buttons close it.
     */
    private void deleteDialog(final int positon) {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setCancelable(false);
        crmDialog.setContentTv(getString(R.string.delete_shopping_record_hint));
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                shoppingRecordLv.closeMenu();
                crmDialog.dismiss();
            }
        });
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                shoppingRecordLv.closeMenu();
                crmDialog.dismiss();
                // delete shopping record
                try {
                    // The record is deleted in storage first; if that throws, the catch skips the
                    // list removal and view updates, so the list stays matched to storage.
                    MstbCrmPurchaseRecordTransactionBusiness.deleteOfStatus3(ShoppingRecordActivity.this, ShellSDK.getInstance().getCurrentAda(), crmPurchaseRecords.get(positon));
                    crmPurchaseRecords.remove(positon);
                    // The total is recomputed from the remaining records; with none left it is
                    // zero.
                    setTotalPrice();
                    shoppingRecordListAdapter.notifyDataSetChanged();

                    // After the last record goes, the titles give way to the no-record panel and a
                    // visible reminder is hidden.
                    if (crmPurchaseRecords.size() < 1) {
                        titleLl.setVisibility(View.GONE);
                        noShoppingRecordLl.setVisibility(View.VISIBLE);
                        if (remindContainerLl.getVisibility() == View.VISIBLE) {
                            remindContainerLl.setVisibility(View.GONE);
                        }
                    } else {
                        titleLl.setVisibility(View.VISIBLE);
                        noShoppingRecordLl.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        crmDialog.show(getFragmentManager(), "");
    }

    /**
     * Parses each record's price string with Double.valueOf and adds it into a float, then shows
     * it after a currency sign via DataUtil.formatMoney; prices "12.5" and "7.5" give 20. A null
     * or non-numeric price makes Double.valueOf throw.
     */
    private void setTotalPrice() {
        float totalPrice = 0;
        for (MstbCrmPurchaseRecord record : crmPurchaseRecords) {
            totalPrice += Double.valueOf(record.getPrice());
        }
        totalPriceTv.setText("￥" + DataUtil.formatMoney(totalPrice));
    }

    /**
     * Runs on the main thread because it touches views. It reloads the whole list from storage
     * rather than inserting one record, so additions and edits made elsewhere both show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddShoppingRecordCallBack(AddShoppingRecordMsg addShoppingRecordMsg) {
        crmPurchaseRecords.clear();
        crmPurchaseRecords.addAll(MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(this, ShellSDK.getInstance().getCurrentAda(), customerBusId));
        shoppingRecordListAdapter.notifyDataSetChanged();

        if (crmPurchaseRecords.size() < 1) {
            titleLl.setVisibility(View.GONE);
            noShoppingRecordLl.setVisibility(View.VISIBLE);
            totalPriceContainer.setVisibility(View.GONE);
            if (remindContainerLl.getVisibility() == View.VISIBLE) {
                remindContainerLl.setVisibility(View.GONE);
            }
        } else {
            titleLl.setVisibility(View.VISIBLE);
            noShoppingRecordLl.setVisibility(View.GONE);
            totalPriceContainer.setVisibility(View.VISIBLE);
            // The reminder comes back only if the user has not closed it during this activity's
            // life.
            if (!isCloseRemind) {
                remindContainerLl.setVisibility(View.VISIBLE);
            }
            setTotalPrice();
        }
    }

    /**
     * Only shows the counts carried by the message; it does not reload the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddOrderRecordCallBack(AddOrderRecordMsg addOrderRecordMsg) {
        showImportResultDialog(addOrderRecordMsg.failed, addOrderRecordMsg.success);
    }

    /**
     * A failure count of 0 picks the success text with the success count; otherwise the failure
     * text gets both counts, success first. With failed 2 and success 5 it is formatted with "5"
     * then "2". The text is shown as a centred toast with a duration argument of 3000.
     */
    private void showImportResultDialog(int failed, int success) {
        String message = "";
        if (failed == 0) {
            message = String.format(getString(R.string.pc_record_import_success_remind), String.valueOf(success));
        } else {
            message = String.format(getString(R.string.pc_record_import_failed_remind), String.valueOf(success), String.valueOf(failed));
        }
        DialogManager.showCenterToast(this, message, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
