/*
 * Screen for creating a customer or editing an existing one, with groups, tags, extra fields, head
 * picture, e-card number, expiry date and coupons. onCreate sets up the title bar and image
 * options, initData loads the customer and its lists (or gives a new customer a default group),
 * and initView binds the widgets and decides which fields are read-only from dstTypeCde,
 * syncFromEcard and authExpireDate. Pickers for groups, tags, contacts, degree and meeting way
 * answer through EventBus subscriber methods that replace the shared customerGroups and
 * customerTags lists or forward to the extra-field view. The save button checks the name and
 * phone, then addOrUpdateCustomer writes everything through
 * MstbCrmCustomerInfoTransactionBusiness: one save call for a new customer, or an update with
 * diffs of groups, tags, fields and coupons for an existing one. The EventBus registration made in
 * onCreate is removed in onDestroy.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.photo.NYPickPhotoUtil;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.business.SortBusinessHelper;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteTagMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.HideDatePickerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectDegreeMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectMeetingWayMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectPhonebookMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectSortMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectTagMsg;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.PickChangListener;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.ScrollViewListener;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.DateUtils;
import com.bravimex.hub.crm.phone.itera.utils.HanZiToPinYinUtils;
import com.bravimex.hub.crm.phone.itera.utils.ImageUtils;
import com.bravimex.hub.crm.phone.itera.utils.NumberUtils;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.ExtraFieldSelectDialog;
import com.bravimex.hub.crm.phone.itera.views.ExtraFieldView.ExtraFieldViewGroup;
import com.bravimex.hub.crm.phone.itera.views.LineBreakLayout;
import com.bravimex.hub.crm.phone.itera.views.MyListView;
import com.bravimex.hub.crm.phone.itera.views.ObservableScrollView;
import com.bravimex.hub.crm.phone.itera.views.adapters.AddUnauthrizeCouponAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmDetailsCouponAdapter;
import com.bravimex.hub.crm.phone.itera.views.pickerView.DatePickView;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerDetailsEditActivity extends CrmBaseActivity implements
        ScrollViewListener {
    /**
     * Used as the fragment tag when the delete confirmation dialog is shown.
     */
    private static final String TAG = CustomerDetailsEditActivity.class
            .getSimpleName();

    private ImageView headIconBtn;
    private ImageView ecardIconIV;
    private DatePickView datePickView;
    private TextView deleteCustomerBtn;
    private TextView addOtherInfoBtn;
    private LinearLayout deleteCustomerLl;
    private LinearLayout addOtherInfoLl;
    private TextView phoneBookBtn;
    private EditText nameET;
    private EditText adaET;
    private EditText introducerET;
    private TextView inSortTV;
    private TextView inSortLabelTV;
    private EditText phoneNumET;
    private LineBreakLayout mBreakLayout;
    /**
     * mOptions is built in onCreate and used each time the head picture is loaded into
     * headIconBtn.
     */
    private DisplayImageOptions.Builder mOptions, mLocalOptions;
    private LinearLayout contentLL;
    private Dialog permissionDialog;

    private ObservableScrollView scrollView;
    /**
     * Starts as an empty record so the new-customer path has an object to fill on save; for an
     * existing customer initData replaces it with the stored record.
     */
    private MstbCrmCustomerInfo customerInfo = new MstbCrmCustomerInfo();
    /**
     * Extra fields of the customer, handed to ExtraFieldViewGroup and ExtraFieldSelectDialog as
     * the same list object; on save, entries with empty content are removed from it.
     */
    private List<MstbCrmCustomerField> customerFieldList = new ArrayList<MstbCrmCustomerField>();
    /**
     * Extra fields to delete on update; the save step adds fields that were emptied but already
     * carry a customerBusId, and ExtraFieldViewGroup receives this list too.
     */
    private List<MstbCrmCustomerField> delFields = new ArrayList<MstbCrmCustomerField>();
    /**
     * Groups currently selected; replaced in place by selectSortCallBack and sent whole to the
     * save call.
     */
    private List<MstbCrmCustomerGroup> customerGroups = new ArrayList<MstbCrmCustomerGroup>();
    /**
     * Snapshot of the groups loaded at start; on update, any cached group whose name is no longer
     * in customerGroups is passed as removed.
     */
    private List<MstbCrmCustomerGroup> cacheGroups = new ArrayList<MstbCrmCustomerGroup>();
    /**
     * Comma-joined names of the groups loaded at start; the group lock checks for SPECIAL_GROUP[0]
     * in this string, and selectSortCallBack does not change it.
     */
    private String allSortStr = "";
    /**
     * Taken from the "isNew" intent extra, false when absent; it picks the load path, the view
     * setup and the save call.
     */
    private boolean newCustomer = false;
    /**
     * Tags currently attached; replaced by the tag callbacks, shrunk by the chip delete buttons,
     * and shown by showTagList.
     */
    private List<MstbCrmCustomerTag> customerTags = new ArrayList<MstbCrmCustomerTag>();
    /**
     * Snapshot of the tags loaded at start; on update, cached tags missing by name from
     * customerTags are passed as removed.
     */
    private List<MstbCrmCustomerTag> cacheTags = new ArrayList<MstbCrmCustomerTag>();
    private final int RESULT_PHONEBOOK = 1;
    /**
     * Content of the birthday field at load time, empty when there was none; on save it decides
     * between the add and the update birthday reminder.
     */
    private String currentBirthday = "";
    private ExtraFieldViewGroup extraFieldViewGroup;

    /**
     * The value shown here is a formatted display string and is not read back by
     * addOrUpdateCustomer.
     */
    private EditText amplusPointTv;  //金装积分
    private RelativeLayout amplusPointRl;
    private TextView amplusPointLabelTv;

    /**
     * Coupons loaded for the customer; which query fills it depends on the e-card branch in
     * initView.
     */
    private List<MstbCoupon> couponList;
    private MyListView authrizedCouponLv;
    private MyListView unAuthrizedCouponLv;

    private TextView endDateTV;
    private TextView endDateTitleTV;
    /**
     * False only for e-card imported customers whose authorization has not expired; it blocks the
     * expiry-date picker and the contact name fill-in.
     */
    private boolean isEcardInfoEditable = true;
    private TextView adaLabel;
    private LinearLayout adaInfoLl;
    private LinearLayout adaExpireInfoLl;
    private AddUnauthrizeCouponAdapter unAuthrizeCouponAdapter;
    private Button addCouponBtn;
    private List<Coupon> addCouponList = new ArrayList<Coupon>();
    private View footView;

    /**
     * Copy of customerInfo.channel with null read as 0; channel 2 or 3 locks group editing, and
     * new customers are saved with channel 0.
     */
    private int channel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftTv(getString(R.string.cancel));
        setTitleTv(getString(R.string.customer_edit_details));
        setRightTv(getString(R.string.save));
        setContentLayout(R.layout.activity_customer_details_edit);
        // Registered before the views exist, but each subscriber touches views or lists only after
        // a picker screen replies; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The same hint bitmap stands in while loading, on failure and for an empty URI, and the
        // displayer rounds corners by the x30 dimension.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(
                        new BitmapDrawable(ImageUtils
                                .addIconHintBitmap(CustomerDetailsEditActivity.this)))
                .showImageOnLoading(
                        new BitmapDrawable(ImageUtils
                                .addIconHintBitmap(CustomerDetailsEditActivity.this)))
                .showImageForEmptyUri(
                        new BitmapDrawable(ImageUtils
                                .addIconHintBitmap(CustomerDetailsEditActivity.this)))
                .displayer(
                        new RoundedBitmapDisplayer((int) getResources()
                                .getDimension(R.dimen.x30)));
        // initData must run first, because initView reads customerInfo, the group string and the
        // field list that it loads.
        initData();
        initView();
    }

    /**
     * Loads the customer's extra fields, record, groups and tags from the business layer using the
     * "customerBusId" extra and the current user's ada from ShellSDK; a new customer only gets a
     * default group.
     */
    private void initData() {
        Intent intent = getIntent();
        newCustomer = intent.getBooleanExtra("isNew", false);

        if (!newCustomer) {
            String businessId = getIntent().getStringExtra("customerBusId");
            customerFieldList.addAll(MstbCrmCustomerFieldBusiness
                    .getListByCustomerBusId(CustomerDetailsEditActivity.this,
                            ShellSDK.getInstance().getCurrentAda(), businessId));
            MstbCrmCustomerField customerField;
            for (int i = 0; i < customerFieldList.size(); i++) {
                customerField = customerFieldList.get(i);
                // Every loaded field is flagged as checked before the list reaches the extra-field
                // views.
                customerField.isChecked = true;
                if (customerField.fieldName.equals("公历生日") || customerField.fieldName.equals("农历生日")) {
                    // If both birthday fields exist, the later one in the list decides
                    // currentBirthday.
                    currentBirthday = customerField.fieldContent;
                }
            }

            customerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId(
                    CustomerDetailsEditActivity.this,
                    ShellSDK.getInstance().getCurrentAda(), businessId);
            customerGroups = MstbCrmCustomerGroupBusiness
                    .getListByCustomerBusIdToRelationSortGroupIndex(
                            CustomerDetailsEditActivity.this, ShellSDK
                                    .getInstance().getCurrentAda(), businessId);
            // The cache holds the same group objects, so the diff on save compares names rather
            // than list positions.
            cacheGroups.addAll(customerGroups);
            // Builds the display string; for groups named A and B it becomes "A,B", and with no
            // groups it stays empty.
            for (MstbCrmCustomerGroup customerGroup : customerGroups) {
                if (allSortStr.equals("")) {
                    allSortStr = customerGroup.getName();
                } else {
                    allSortStr = allSortStr + ","+customerGroup.getName();
                }
            }
            customerTags.addAll(MstbCrmCustomerTagBusiness.getListByCustomerBusId(
                    CustomerDetailsEditActivity.this,
                    ShellSDK.getInstance().getCurrentAda(), businessId));
            // Tag snapshot taken at the same moment as the group snapshot, for the same diff on
            // save.
            cacheTags.addAll(customerTags);
        } else {
            // A new customer starts in the group looked up by this fixed name; the cache lists
            // stay empty since the new-customer save does no diff.
            customerGroups.add(MstbCrmCustomerGroupBusiness.getByName(
                    CustomerDetailsEditActivity.this,
                    ShellSDK.getInstance().getCurrentAda(),
                    "待跟进顾客"));
        }
    }

    /**
     * Binds every widget, fills the form for an existing customer, applies the read-only rules of
     * the three e-card cases, attaches the extra-field views, wires listeners and renders the tag
     * chips.
     */
    private void initView() {
        headIconBtn = (ImageView) findViewById(R.id.head_icon_iv);
        ecardIconIV = (ImageView) findViewById(R.id.head_icon_ecard);
        datePickView = (DatePickView) findViewById(R.id.end_date_picker);
        nameET = (EditText) findViewById(R.id.customer_name_et);
        nameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("nameET focus ==", String.valueOf(hasFocus));
            }
        });

        // A new customer starts with the cursor in the name box.
        if (newCustomer) {
            nameET.setFocusable(true);
            nameET.setFocusableInTouchMode(true);
            nameET.requestFocus();
        }
        inSortTV = (TextView) findViewById(R.id.customer_sort_tv);
        inSortLabelTV = (TextView) findViewById(R.id.crm_info_group_label);
        adaLabel = (TextView) findViewById(R.id.crm_info_ada_label);
        adaInfoLl = (LinearLayout) findViewById(R.id.crm_edit_ada_info_ll);
        adaExpireInfoLl = (LinearLayout) findViewById(R.id.crm_edit_ada_expire_info_ll);
        adaET = (EditText) findViewById(R.id.ada_et);
        endDateTitleTV = (TextView) findViewById(R.id.end_date_title_tv);
        endDateTV = (TextView) findViewById(R.id.end_date_et);

        phoneBookBtn = (TextView) findViewById(R.id.phonebook_tv);
        phoneNumET = (EditText) findViewById(R.id.phone_et);
        introducerET = (EditText) findViewById(R.id.introducer_ev);
        introducerET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("introducerET focus ==", String.valueOf(hasFocus));
            }
        });

        mBreakLayout = (LineBreakLayout) findViewById(R.id.tag_breaklayout);
        deleteCustomerBtn = (TextView) findViewById(R.id.delete_customer_tv);
        addOtherInfoBtn = (TextView) findViewById(R.id.add_other_info_tv);
        deleteCustomerLl = (LinearLayout) findViewById(R.id.delete_customer_ll);
        addOtherInfoLl = (LinearLayout) findViewById(R.id.add_other_info_ll);
        contentLL = (LinearLayout) findViewById(R.id.content_ll);

        scrollView = (ObservableScrollView) findViewById(R.id.observable_scrollview);
        // Opens the form at its top.
        scrollView.smoothScrollTo(0, 0);

        authrizedCouponLv = (MyListView) findViewById(R.id.crm_edit_coupon_lv);
        unAuthrizedCouponLv = (MyListView) findViewById(R.id.crm_edit_add_coupon_lv);
        // Rows cannot take focus, so focus stays on the list itself and its focus listener can
        // tell the adapter when focus leaves.
        unAuthrizedCouponLv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        unAuthrizedCouponLv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    unAuthrizeCouponAdapter.lostFocus();
                }
            }
        });


        amplusPointRl = (RelativeLayout) findViewById(R.id.crm_amplus_point_rl);
        amplusPointTv = (EditText) findViewById(R.id.crm_amplus_point_tv);
        amplusPointLabelTv = (TextView) findViewById(R.id.crm_amplus_point_tv_label);

        // The adapter starts with no coupons; its finish callback reports whether its list is
        // empty, which drives the add button state.
        unAuthrizeCouponAdapter = new AddUnauthrizeCouponAdapter(CustomerDetailsEditActivity.this, null, unAuthrizedCouponLv, new AddUnauthrizeCouponAdapter.OnFinishListener() {
            @Override
            public void onFinish(boolean isEmpty) {
                initAddCouponStatus(isEmpty);
            }
        });
        unAuthrizedCouponLv.setAdapter(unAuthrizeCouponAdapter);
        footView = LayoutInflater.from(CustomerDetailsEditActivity.this).inflate(R.layout.crm_edit_add_coupon_foot_view, null);
        addCouponBtn = (Button) footView.findViewById(R.id.add_coupon_view_add_btn);
        // Creates a blank coupon with optType 1 and status 1, tied to the customer's ada, owner
        // and business id, with effective, create and update times set to now, then appends it,
        // greys the add button and resizes the list.
        addCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MstbCoupon coupon = new MstbCoupon();
                coupon.optType = 1;
                coupon.businessId = coupon.genenalBusinessId();
                coupon.status = 1;
                coupon.ownerada = customerInfo.ownerada;
                coupon.ada = customerInfo.ada;
                coupon.customerBusId = customerInfo.businessId;
                coupon.effectiveDate = DateUtil.formatCurrentDate(new Date());
                coupon.createTime = DateUtil.formatCurrentDate(new Date());
                coupon.updateTime = DateUtil.formatCurrentDate(new Date());
                unAuthrizeCouponAdapter.dataChange(coupon);
                initAddCouponStatus(false);
                // Called after every change to the number of coupon rows.
                ScreenUtils.setListViewHeight(unAuthrizedCouponLv);
            }
        });
        unAuthrizedCouponLv.addFooterView(footView);
        // Fills the form from the loaded record; delete is only offered for an existing customer.
        if (!newCustomer) {
            nameET.setText(customerInfo.getName());
            // Places the cursor after the last character of the loaded name.
            nameET.setSelection(nameET.getText().toString().length());
            inSortTV.setText(allSortStr);
            adaET.setText(customerInfo.getAda());
            endDateTV.setText(customerInfo.getExpireDate());
            phoneNumET.setText(customerInfo.getPhoneNum());
            introducerET.setText(customerInfo.getIntroduce());
            deleteCustomerLl.setVisibility(View.VISIBLE);

            // A null channel counts as 0.
            channel = customerInfo.channel == null ? 0: customerInfo.channel;

            // Same lock condition as the group click handler: a locked group row is greyed and
            // loses its arrow, an unlocked one shows black text with a right arrow.
            if (channel == 2 || channel == 3 || allSortStr.contains(Constants.SPECIAL_GROUP[0])) {
                inSortTV.setTextColor(getResources().getColor(R.color.divider_grey));
                inSortLabelTV.setTextColor(getResources().getColor(R.color.divider_grey));
                inSortTV.setCompoundDrawables(null, null, null, null);
            } else {
                inSortTV.setTextColor(getResources().getColor(R.color.black));
                inSortLabelTV.setTextColor(getResources().getColor(R.color.black));
                Drawable startDrawable = getResources().getDrawable(R.drawable.arrow_right_deep_2x);
                startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight()); // 设置边界
                inSortTV.setCompoundDrawables(null, null, startDrawable, null);
            }

            // For dstTypeCde 4 the three branches cover every combination: imported and unexpired
            // is read-only, not imported is editable, imported and expired is editable with the
            // expired icon.
            if (customerInfo.dstTypeCde.intValue() == 4) {
                ecardIconIV.setVisibility(View.VISIBLE);
                // Dots in the stored expiry are turned into dashes before DateUtil.isExpired
                // parses it.
                boolean isExpire = DateUtil.isExpired(customerInfo.authExpireDate.replace(".", "-"));
                // Only syncFromEcard equal to 1 counts as imported.
                boolean isEcardImport = (customerInfo.syncFromEcard.intValue() == 1);
                if (isEcardImport && !isExpire) {
                    // 未过期,金装积分&优惠券信息只读
                    isEcardInfoEditable = false;

                    nameET.setEnabled(false);
                    amplusPointTv.setFocusable(false);
                    authrizedCouponLv.setVisibility(View.VISIBLE);
                    unAuthrizedCouponLv.setVisibility(View.GONE);
                    ecardIconIV.setImageResource(R.drawable.crm_ecard_normal_icon);
                    adaLabel.setTextColor(getResources().getColor(R.color.divider_grey));
                    adaET.setTextColor(getResources().getColor(R.color.divider_grey));
                    adaET.setFocusable(false);
                    // Taps on the locked e-card number show the "edit limited" toast instead of
                    // editing.
                    adaET.setOnClickListener(new OnEditLimitedClickListener());
                    endDateTitleTV.setEnabled(false);
                    endDateTitleTV.setTextColor(getResources().getColor(R.color.divider_grey));
                    endDateTV.setTextColor(getResources().getColor(R.color.divider_grey));

                    amplusPointRl.setVisibility(View.VISIBLE);
                    amplusPointLabelTv.setTextColor(getResources().getColor(R.color.divider_grey));
                    amplusPointTv.setTextColor(getResources().getColor(R.color.divider_grey));
                    amplusPointTv.setOnClickListener(new OnEditLimitedClickListener());
                    amplusPointLabelTv.setOnClickListener(new OnEditLimitedClickListener());

                    // The value 9999999 shows the unlimited string resource; any other value is
                    // formatted with one decimal, so 1234 becomes "1234.0", and inserted into the
                    // points stub string.
                    int amplusPoint = customerInfo.amplusPoint;
                    String amplusPointStr = "";
                    if (amplusPoint == 9999999) {
                        amplusPointStr = getString(R.string.crm_ecard_amplus_point_unlimited);
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");// 一位小数
                        amplusPointStr = decimalFormat.format(amplusPoint);
                        amplusPointStr = String.format(getString(R.string.crm_details_amplus_point_stub), amplusPointStr);
                    }
                    amplusPointTv.setText(amplusPointStr);

                    // Read-only mode shows only optType 2 coupons, in the separate authorized
                    // list.
                    couponList = new MstbCrmCouponDao(CustomerDetailsEditActivity.this).findByCustomerIdAndOptType(customerInfo.businessId, 2);
                    CrmDetailsCouponAdapter couponAdapter = new CrmDetailsCouponAdapter(CustomerDetailsEditActivity.this, couponList);
                    couponAdapter.setEdit(true);
                    authrizedCouponLv.setAdapter(couponAdapter);

                    // Any tap on an authorized coupon shows the read-only toast.
                    authrizedCouponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String tip = getString(R.string.crm_ecard_edit_limited);
                            showNotEditInfoToast(tip);
                        }
                    });

                    ScreenUtils.setListViewHeight(unAuthrizedCouponLv);
                } else if (!isEcardImport) {
                    // 非授权导入客户，直接编辑
                    isEcardInfoEditable = true;
                    nameET.setFocusable(true);
                    endDateTitleTV.setEnabled(true);
                    ecardIconIV.setVisibility(View.GONE);
                    adaLabel.setTextColor(getResources().getColor(R.color.black));
                    adaET.setFocusable(true);
                    endDateTitleTV.setTextColor(getResources().getColor(R.color.black));
                    endDateTV.setFocusable(true);
                    amplusPointRl.setVisibility(View.GONE);
                    authrizedCouponLv.setVisibility(View.GONE);
                    unAuthrizedCouponLv.setVisibility(View.VISIBLE);
                    // Editable mode loads all coupons of the customer regardless of optType,
                    // sorted by SortBusinessHelper before they reach the adapter.
                    couponList = new MstbCrmCouponDao(CustomerDetailsEditActivity.this).findByCustomerBusinessId(customerInfo.businessId);
                    SortBusinessHelper.getInstance().sortCoupons(couponList);
                    unAuthrizeCouponAdapter.dataChange(couponList);
                    ScreenUtils.setListViewHeight(unAuthrizedCouponLv);
                } else if (isExpire) {
                    // 已过期，可以编辑
                    isEcardInfoEditable = true;
                    nameET.setEnabled(true);
                    authrizedCouponLv.setVisibility(View.GONE);
                    ecardIconIV.setVisibility(View.VISIBLE);
                    ecardIconIV.setImageResource(R.drawable.crm_ecard_expired_icon);
                    adaLabel.setTextColor(getResources().getColor(R.color.black));
                    adaET.setFocusable(true);
                    endDateTitleTV.setEnabled(true);
                    endDateTitleTV.setTextColor(getResources().getColor(R.color.black));
                    endDateTV.setEnabled(true);

                    amplusPointRl.setVisibility(View.GONE);
                    unAuthrizedCouponLv.setVisibility(View.VISIBLE);
                    // Expired import is treated like a non-imported customer: every coupon is
                    // loaded into the editable list.
                    couponList = new MstbCrmCouponDao(CustomerDetailsEditActivity.this).findByCustomerBusinessId(customerInfo.businessId);
                    SortBusinessHelper.getInstance().sortCoupons(couponList); // 对优惠券排序
                    unAuthrizeCouponAdapter.dataChange(couponList);
                    ScreenUtils.setListViewHeight(unAuthrizedCouponLv);
                }
            } else {
                nameET.setEnabled(true);
                ecardIconIV.setVisibility(View.GONE);
                adaLabel.setTextColor(getResources().getColor(R.color.black));
                adaET.setEnabled(true);
                endDateTitleTV.setTextColor(getResources().getColor(R.color.black));
                endDateTV.setEnabled(true);
                authrizedCouponLv.setVisibility(View.GONE);
                amplusPointRl.setVisibility(View.GONE);
                // Customers outside dstTypeCde 4 load only optType 1 coupons into the editable
                // list.
                couponList = new MstbCrmCouponDao(CustomerDetailsEditActivity.this).findByCustomerIdAndOptType(customerInfo.businessId, 1);
                unAuthrizedCouponLv.setVisibility(View.VISIBLE);
                SortBusinessHelper.getInstance().sortCoupons(couponList);
                unAuthrizeCouponAdapter.dataChange(couponList);
            }
        } else {
            // The save button stays disabled until MyTextWatcher sees a non-blank name, and the
            // add coupon button starts enabled since the list is empty.
            ecardIconIV.setVisibility(View.GONE);
            amplusPointRl.setVisibility(View.GONE);
            titleBar_rightTv.setEnabled(false);
            deleteCustomerLl.setVisibility(View.GONE);
            unAuthrizedCouponLv.setVisibility(View.VISIBLE);
            authrizedCouponLv.setVisibility(View.GONE);
            initAddCouponStatus(true);
            adaLabel.setTextColor(getResources().getColor(R.color.black));
            adaET.setEnabled(true);
            endDateTitleTV.setTextColor(getResources().getColor(R.color.black));
            endDateTV.setEnabled(true);
            amplusPointTv.setEnabled(true);
        }


        // The group receives the same field and delete lists, so setContent and the field dialog
        // work on the objects that are later saved.
        extraFieldViewGroup = new ExtraFieldViewGroup(this, customerFieldList,
                delFields);
        contentLL.addView(extraFieldViewGroup);

        // Scrolling the form hides the soft keyboard through onScrollChanged.
        scrollView.setScrollViewListener(this);
        nameET.addTextChangedListener(new MyTextWatcher());
        // One listener class handles all these views and dispatches by view id.
        headIconBtn.setOnClickListener(new MyOnClickListener());
        phoneBookBtn.setOnClickListener(new MyOnClickListener());
        deleteCustomerLl.setOnClickListener(new MyOnClickListener());
        addOtherInfoLl.setOnClickListener(new MyOnClickListener());
        inSortTV.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        titleBar_rightTv.setOnClickListener(new MyOnClickListener());
        // On a press with the picker hidden it seeds the picker from the field text and focuses
        // the field, whose focus listener then shows the picker; a press with the picker open
        // clears focus and hides it.
        endDateTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isEcardInfoEditable) {
                        if (datePickView.getVisibility() == View.GONE) {
                            String dateStr = endDateTV.getText().toString();
                            showDatePickerView(dateStr);
                            endDateTV.setFocusable(true);
                            endDateTV.setFocusableInTouchMode(true);
                            endDateTV.requestFocus();
                        } else {
                            endDateTV.clearFocus();
                        }
                    } else {
                        String tip = getString(R.string.crm_ecard_edit_limited);
                        showNotEditInfoToast(tip);
                        // Returning true consumes the press so a locked field never gains focus
                        // and the picker never opens.
                        return true;
                    }

                }
                // Returning false lets the normal focus and click handling go on.
                return false;
            }
        });

        // The picker's visibility follows the focus of the expiry field.
        endDateTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePickView.setVisibility(View.VISIBLE);
                } else {
                    datePickView.setVisibility(View.GONE);
                }
            }
        });

        // Wheel changes reach the field only while the picker is visible, so changes made while it
        // is hidden are ignored.
        datePickView.setPickChangListener(new PickChangListener() {
            @Override
            public void onWheelSelected(String date) {
                if (datePickView.getVisibility() == View.VISIBLE) {
                    endDateTV.setText(date);
                }
            }
        });


        // 获取图片并显示
        ImageLoader.getInstance().displayImage(
                MstbCrmCustomerPicBusiness
                        .getMstbCrmCustomerPicURL(customerInfo.getPic()),
                headIconBtn, mOptions.build());
        // Draws the tag chips and the add chip from customerTags.
        showTagList();

        // New and existing customers log different page-view events.
        if (newCustomer) {
            ZGTrackHelper.getHelper().trackBrowserEvent("添加新顾客_顾客管理",
                    "顾客管理", CRMZhuGeTrackEvent.getActionName("添加新顾客_顾客管理"));
        } else {
            ZGTrackHelper.getHelper().trackBrowserEvent("顾客详情编辑_顾客管理",
                    "顾客管理", CRMZhuGeTrackEvent.getActionName("顾客详情编辑_顾客管理"));
        }
    }

    /**
     * Any scroll hides the soft keyboard from the window's decor view.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * True enables the button and colours it blue, false disables it and greys it; the adapter's
     * callback passes whether its list is empty, and adding a coupon passes false.
     */
    private void initAddCouponStatus(boolean isEmptyList) {
        addCouponBtn.setEnabled(isEmptyList);
        if (isEmptyList) {
            addCouponBtn.setBackgroundResource(R.drawable.bg_border_corner_blue);
            addCouponBtn.setTextColor(getResources().getColor(R.color.blue));
        } else {
            addCouponBtn.setBackgroundResource(R.drawable.bg_border_corner_grey);
            addCouponBtn.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Short toast centred on screen, used for the read-only and group-lock messages.
     */
    private void showNotEditInfoToast(String tip) {
        Toast toast = Toast.makeText(CustomerDetailsEditActivity.this, tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0); // 中间显示
        toast.show();
    }

    /**
     * Text that is empty or lacks a dash seeds the picker with today's date; otherwise the field
     * text is used, and any date picker inside the extra fields is closed.
     */
    private void showDatePickerView(String dateStr) {
        if (TextUtils.isEmpty(dateStr) || !dateStr.contains("-")) {
            datePickView
                    .setCurrentDate(DateUtils.getDateStringYYYYMMDD(new Date()));
        } else {
            datePickView.setCurrentDate(dateStr);
        }
        extraFieldViewGroup.hideDateView(null);
    }

    /**
     * Hides the keyboard first, then dispatches on the clicked view's id to the contact picker,
     * delete, extra-field dialog, group picker, cancel, save, expiry date or photo picker.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ScreenUtils.hideSoftInput(CustomerDetailsEditActivity.this);
            int id = v.getId();
            if (id == phoneBookBtn.getId()) {
                //检查通讯录权限
                new RxPermissionHelper(CustomerDetailsEditActivity.this).request(
                        StringUtils.getStringRes(CustomerDetailsEditActivity.this, R.string.permission_request_reminder_type_phone_record_title),
                        StringUtils.getStringRes(CustomerDetailsEditActivity.this, R.string.permission_request_reminder_type_phone_record_content),
                        true,
                        new RxPermissionHelper.PermissionGrantedListener() {
                            @Override
                            public void onGranted() {
                                // The contact picker answers with a SelectPhonebookMsg handled by
                                // selectPhonebookCallBack, not by an activity result.
                                Intent intent = new Intent(
                                        CustomerDetailsEditActivity.this,
                                        PhonebookActivity.class);
                                intent.putExtra("isSingle", true);
                                startActivity(intent);
                            }

                            @Override
                            public void onDeny() {
                                DialogManager dialogManager = DialogManager.getInstance();
                                // The dialog is kept in a field so its own button handler can
                                // dismiss it.
                                permissionDialog = dialogManager.showPermissionUnavailableDialog(CustomerDetailsEditActivity.this, "通讯录",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (null != permissionDialog) {
                                                    permissionDialog.dismiss();
                                                }
                                            }
                                        });
                                permissionDialog.show();
                            }

                            @Override
                            public void shouldShowRequest() {

                            }
                        }, Manifest.permission.READ_CONTACTS);
            } else if (id == deleteCustomerLl.getId()) {
                showDeleteCustomer();
            } else if (id == addOtherInfoLl.getId()) {
                showSelectDialog();
            } else if (id == inSortTV.getId()) {
                // Closes both date pickers before the group screen or the lock toast appears.
                datePickView.setVisibility(View.GONE);
                extraFieldViewGroup.hideDateView(null);
                // Customers on channel 2 or 3, or whose loaded groups include SPECIAL_GROUP[0],
                // may not change groups.
                if (channel == 2 || channel == 3 || allSortStr.contains(Constants.SPECIAL_GROUP[0])) {
                    // 特定渠道或特殊分组，提示不能编辑
                    String tip = getString(R.string.crm_ecard_group_edit_limited);
                    showNotEditInfoToast(tip);
                    return;
                }
                // 跳转到选择分组界面
                Intent intent = new Intent(CustomerDetailsEditActivity.this,
                        SelectSortActivity.class);
                // 传递对象
                intent.putExtra("select", (Serializable) customerGroups);
                startActivity(intent);
            } else if (id == titleBar_leftTv.getId()) {
                finish();
            } else if (id == titleBar_rightTv.getId()) {
                // Disabled at once to block a second save; each failed check below enables it
                // again before returning.
                titleBar_rightTv.setEnabled(false);
                // Only an exactly empty name is rejected here; the text watcher separately
                // disables the button for whitespace-only input.
                if (nameET.getText().toString().equals("")) {
                    Toast.makeText(CustomerDetailsEditActivity.this, "顾客名字不能为空", Toast.LENGTH_LONG).show();
                    titleBar_rightTv.setEnabled(true);
                    return;
                }
                String phone = phoneNumET.getText().toString();
                // An empty phone number, or one containing an asterisk, skips the format check.
                if (!TextUtils.isEmpty(phone) && !phone.contains("*")){
                    if (!NumberUtils.isCrmPhone(phoneNumET.getText().toString())) {
                        titleBar_rightTv.setEnabled(true);
                        Toast.makeText(CustomerDetailsEditActivity.this, "电话号码格式错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                addOrUpdateCustomer();
            } else if (id == endDateTV.getId() || id == endDateTitleTV.getId()) {
                if (isEcardInfoEditable) {
                    String dateStr = endDateTV.getText().toString();
                    showDatePickerView(dateStr);
                } else {
                    String tip = getString(R.string.crm_ecard_edit_limited);
                    showNotEditInfoToast(tip);
                }
            } else if (id == headIconBtn.getId()) {
                // The picture choice comes back through onActivityResult.
                NYPickPhotoUtil.showSelectGalleryPhotoTakePhotoPopupWindow(
                        CustomerDetailsEditActivity.this, v);
            }
        }
    }

    /**
     * Shared handler for tapping locked e-card fields: only shows the "edit limited" toast.
     */
    class OnEditLimitedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String tip = getString(R.string.crm_ecard_edit_limited);
            showNotEditInfoToast(tip);
        }
    }

    /**
     * Keeps the save button enabled only while the trimmed name is non-empty.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                titleBar_rightTv.setEnabled(false);
            } else {
                titleBar_rightTv.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Asks for confirmation; on confirm the record is deleted through deleteOfStatus3, a
     * DeleteOneCustomerMsg is posted for other screens, and this screen closes.
     */
    private void showDeleteCustomer() {
        ZGTrackHelper.getHelper().trackBrowserEvent("删除顾客_顾客管理",
                "顾客管理", CRMZhuGeTrackEvent.getActionName("删除顾客_顾客管理"));
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.delete_customer_hint));
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.show(getFragmentManager(), TAG);
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                crmDialog.dismiss();
            }
        });
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                crmDialog.dismiss();
                MstbCrmCustomerInfoTransactionBusiness.deleteOfStatus3(
                        CustomerDetailsEditActivity.this, ShellSDK
                                .getInstance().getCurrentAda(), customerInfo);
                EventBus.getDefault().post(new DeleteOneCustomerMsg());
                finish();
            }
        });
    }

    /**
     * Copies the form into customerInfo, drops empty extra fields, then saves as new or as an
     * update; on success it posts AddOrUpdateCustomerMsg and finishes, on failure it re-enables
     * the save button and shows a toast.
     */
    private void addOrUpdateCustomer() {
        DialogManager.getInstance();
        DialogManager.showLoadingDialog(CustomerDetailsEditActivity.this, false);
        String name = nameET.getText().toString().trim();
        customerInfo.setName(name);
        // Stores the uppercased head characters of the name's pinyin and a first letter derived
        // from them.
        customerInfo.setNamePinyin(HanZiToPinYinUtils.getPinYinHeadChar(name)
                .toUpperCase());
        customerInfo
                .setNameFirstLetter(HanZiToPinYinUtils
                        .getFirstCharByPinyin(customerInfo.getNamePinyin()));
        // An empty e-card number also clears the expiry date, so an expiry is saved only with a
        // number.
        if (TextUtils.isEmpty(adaET.getText().toString())) {
            customerInfo.setAda("");
            customerInfo.setExpireDate("");
        } else {
            customerInfo.setAda(adaET.getText().toString().trim());
            customerInfo.setExpireDate(endDateTV.getText().toString());
        }
        customerInfo.setPhoneNum(phoneNumET.getText().toString().trim());
        customerInfo.setIntroduce(introducerET.getText().toString().trim());

        // 添加扩展字段保存内容
        extraFieldViewGroup.setContent();
        // 移除掉内容为空的字段 items
        MstbCrmCustomerField customerField;
        // Removes through the iterator to avoid a ConcurrentModificationException; a field that
        // already has a customerBusId is also queued in delFields, while one never saved is simply
        // dropped.
        for (Iterator<MstbCrmCustomerField> iterator = customerFieldList
                .iterator(); iterator.hasNext(); ) {
            customerField = iterator.next();
            if (customerField.getFieldContent().equals("")) {
                if (!TextUtils.isEmpty(customerField.getCustomerBusId())) {
                    delFields.add(customerField);
                }
                iterator.remove();
            }
        }

        // A new customer is saved in one call with its fields, groups, tags, picture and the
        // adapter's whole coupon list; a null result means failure.
        if (newCustomer) {
            List<MstbCoupon> couponList = null;
            long startTime = System.currentTimeMillis();
            customerInfo.channel = 0;
            if (unAuthrizeCouponAdapter != null) {
                couponList = unAuthrizeCouponAdapter.getCouponList();
            }
            MstbCrmCustomerInfo savedInfo = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5ByMstbCrmCustomerInfoToId(
                    CustomerDetailsEditActivity.this, ShellSDK.getInstance().getCurrentAda(),
                    customerInfo, customerFieldList, customerGroups, customerTags, customerInfo.getPic(), couponList);
            long endTime = System.currentTimeMillis();
            System.out.println("保存时间----------" + (endTime - startTime));
            if (savedInfo != null) {
                // One birthday reminder toast is shown for each birthday field that is saved.
                if (customerFieldList != null && customerFieldList.size() > 0) {
                    for (int i = 0; i < customerFieldList.size(); i++) {
                        MstbCrmCustomerField customerField1 = customerFieldList.get(i);
                        if (customerField1.fieldName.equals("农历生日") || customerField1.fieldName.equals("公历生日")) {
                            showMessage(getResources().getString(R.string.crm_add_birthday_remind));
                        }
                    }
                }
                // Carries true and the saved business id so listeners can find the new record.
                EventBus.getDefault().post(
                        new AddOrUpdateCustomerMsg(true, savedInfo
                                .getBusinessId()));
                DialogManager.getInstance();
                DialogManager.dismissLoadingDialog();
                ZGTrackHelper.getHelper().trackClickEvent("添加新顾客成功_顾客管理",
                        CRMZhuGeTrackEvent.getActionName("添加新顾客成功_顾客管理"), "点击", "按钮", titleBar_titleTv.getText().toString());
                // Tells the calling screen the add succeeded before closing.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                titleBar_rightTv.setEnabled(true);
                Toast.makeText(CustomerDetailsEditActivity.this, "添加顾客失败", Toast.LENGTH_LONG).show();
            }
        } else {
            // 取出被移除的 MstbCrmCustomerGroup 和 MstbCrmCustomerTag
            List<MstbCrmCustomerGroup> newGroupList = new ArrayList<MstbCrmCustomerGroup>();
            List<MstbCrmCustomerTag> newTagList = new ArrayList<MstbCrmCustomerTag>();

            boolean isCacheExist = false;
            // 比较 MstbCrmCustomerGroup 缓存和当前所有的 groups，取出不同的元素
            for (MstbCrmCustomerGroup cacheGroup : cacheGroups) {
                isCacheExist = false;
                for (MstbCrmCustomerGroup allGroup : customerGroups) {
                    if (cacheGroup.getName().equals(allGroup.getName())) {
                        isCacheExist = true;
                        break;
                    }
                }
                if (!isCacheExist) {
                    newGroupList.add(cacheGroup);
                }
            }

            // 比较 tag cache & 所有的，取出不同元素
            boolean tagContinue = false;
            for (MstbCrmCustomerTag cacheTag : cacheTags) {
                tagContinue = false;
                for (MstbCrmCustomerTag allTag : customerTags) {
                    if (cacheTag.getName().equals(allTag.getName())) {
                        tagContinue = true;
                        break;
                    }
                }
                if (!tagContinue) {
                    newTagList.add(cacheTag);
                }
            }

            // True when the customer had no birthday at load; then any saved birthday gets the add
            // reminder, otherwise a changed birthday gets the update reminder.
            boolean isContainse = TextUtils.isEmpty(currentBirthday);

            if (customerFieldList != null && customerFieldList.size() > 0) {
                for (int i = 0; i < customerFieldList.size(); i++) {
                    MstbCrmCustomerField customerField1 = customerFieldList.get(i);
                    if (customerField1.fieldName.equals("农历生日") || customerField1.fieldName.equals("公历生日")) {
                        if (isContainse) {
                            showMessage(getResources().getString(R.string.crm_add_birthday_remind));
                        } else if (!customerField1.fieldContent.equals(currentBirthday)) {
                            showMessage(getResources().getString(R.string.crm_update_birthday_remind));
                        }
                    }
                }
            }

            // Coupons with status 3 go to the delete list and those with status 1 or 2 to the
            // add/edit list; any other status is not sent.
            List<MstbCoupon> updateAddList = new ArrayList<MstbCoupon>();
            List<MstbCoupon> updateDeleteList = new ArrayList<MstbCoupon>();
            List<MstbCoupon> couponList = null;
            if (unAuthrizeCouponAdapter != null) {
                couponList = unAuthrizeCouponAdapter.getCouponList();
            }
            if (couponList != null && couponList.size() > 0) {
                for (MstbCoupon coupon : couponList) {
                    if (coupon.status == 3) { // 删除
                        updateDeleteList.add(coupon);
                    } else if (coupon.status == 1 || coupon.status == 2) { // 新增和编辑
                        updateAddList.add(coupon);
                    }
                }
            }

            // The update call takes the current lists together with the removed fields, groups,
            // tags and coupons, and returns whether it succeeded.
            if (MstbCrmCustomerInfoTransactionBusiness.updateStatus2(
                    CustomerDetailsEditActivity.this, ShellSDK.getInstance()
                            .getCurrentAda(), customerInfo, customerFieldList,
                    customerGroups, customerTags, customerInfo.getPic(),
                    updateAddList, delFields, newGroupList, newTagList, updateDeleteList)) {
                EventBus.getDefault().post(new AddOrUpdateCustomerMsg(false));
                DialogManager.getInstance();
                DialogManager.dismissLoadingDialog();
                finish();
            } else {
                titleBar_rightTv.setEnabled(true);

                Toast.makeText(CustomerDetailsEditActivity.this, "编辑顾客信息失败", Toast.LENGTH_LONG).show();
            }
        }
        // Runs on every path, so the loading dialog also closes after a failed save.
        DialogManager.getInstance();
        DialogManager.dismissLoadingDialog();
    }

    /**
     * Replaces the selection in place and rebuilds the displayed comma list, for example groups A
     * and B give "A,B".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectSortCallBack(SelectSortMsg msg) {
        String sortStr = "";
        customerGroups.clear();
        customerGroups.addAll(msg.getSortNames());
        for (MstbCrmCustomerGroup customerGroup : customerGroups) {
            if (sortStr.equals("")) {
                sortStr = customerGroup.getName();
            } else {
                sortStr = sortStr + "," + customerGroup.getName();
            }
        }
        inSortTV.setText(sortStr);
    }

    /**
     * Replaces the tag list with the picker's result and redraws the chips.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectTagCallBack(SelectTagMsg msg) {
        customerTags.clear();
        customerTags.addAll(msg.getTags());
        showTagList();
    }

    /**
     * Keeps each tag whose name matches none of the deleted tags, then swaps the list contents and
     * redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTagCallBack(DeleteTagMsg msg) {
        List<MstbCrmCustomerTag> delTags = msg.getmDelTags();
        boolean hit;
        List<MstbCrmCustomerTag> tagsNew = new ArrayList<MstbCrmCustomerTag>();
        for (MstbCrmCustomerTag customerTag : customerTags) {
            hit = false;
            for (MstbCrmCustomerTag delTag : delTags) {
                if (customerTag.getName().equals(delTag.getName())) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                tagsNew.add(customerTag);
            }

        }
        customerTags.clear();
        customerTags.addAll(tagsNew);
        showTagList();
    }

    /**
     * The contact's name is copied only while the e-card fields are editable; the number is always
     * copied after NumberUtils.getNumberByString reduces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectPhonebookCallBack(SelectPhonebookMsg msg) {
        ContactNamePhoneBean contactNamePhoneBean = msg.getContactNamePhoneBean();
        if (isEcardInfoEditable) {
            if (!TextUtils.isEmpty(contactNamePhoneBean.displayName)) {
                nameET.setText(contactNamePhoneBean.displayName);
            }
        }
        if (!TextUtils.isEmpty(contactNamePhoneBean.number)) {
            phoneNumET.setText(NumberUtils.getNumberByString(contactNamePhoneBean.number));
        }
        TextUtils.isEmpty(contactNamePhoneBean.birthday);
    }

    /**
     * Forwards the chosen value to the extra-field view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectDegreeCallBack(SelectDegreeMsg msg) {
        extraFieldViewGroup.setDegree(msg.getSelectDegree());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectMeetingWayCallBack(SelectMeetingWayMsg msg) {
        extraFieldViewGroup.setMeetingWay(msg.getSelectMeetingWayMsg());
    }

    /**
     * Closes the expiry-date picker when another view asks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideDataPickerCallBack(HideDatePickerMsg msg) {
        if (datePickView.getVisibility() == View.VISIBLE) {
            datePickView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves typed values into the fields first, so that the dialog, which works on the same list,
     * does not lose them; confirming redraws the field views.
     */
    private void showSelectDialog() {
        extraFieldViewGroup.setContent();
        ExtraFieldSelectDialog extraFieldSelectDialog = new ExtraFieldSelectDialog();
        extraFieldSelectDialog.bindData(CustomerDetailsEditActivity.this,
                this.customerFieldList);
        extraFieldSelectDialog
                .setBtnClickListener(new ExtraFieldSelectDialog.BtnClickListener() {
                    @Override
                    public void onClickConfirmBtn() {
                        updateView();
                    }
                });
        extraFieldSelectDialog.show(getFragmentManager(), "");
    }

    /**
     * Sorts the fields by ascending fieldIndex, so indexes 3,1,2 become 1,2,3, then rebuilds the
     * field views in that order.
     */
    private void updateView() {
        Collections.sort(customerFieldList,
                new Comparator<MstbCrmCustomerField>() {
                    @Override
                    public int compare(MstbCrmCustomerField lhs,
                                       MstbCrmCustomerField rhs) {
                        if (lhs.getFieldIndex() > rhs.getFieldIndex()) {
                            return 1;
                        } else if (lhs.getFieldIndex() == rhs.getFieldIndex()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
        extraFieldViewGroup.addItemView();
    }

    /**
     * The photo helper handles the result; a gallery pick or a camera shot both set the head
     * picture, and a zoom-clip success does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NYPickPhotoUtil.activityResult(this, requestCode, resultCode, data,
                null, 0, 0, new NYPickPhotoUtil.IActivityResultHandler() {
                    @Override
                    public void pickPhotoFromGallerySuccess() {
                        addHead();
                    }

                    @Override
                    public void pickPhotoFromTakePhotoSuccess() {
                        addHead();
                    }

                    @Override
                    public void photoZoomClipSuccess() {
                    }
                });
    }

    /**
     * Builds an unsynced picture record from the helper's current file, with business id made of
     * the current ada plus the current milliseconds, and name made of that id plus the file's
     * extension, so "a/b.jpg" gives ".jpg".
     */
    private void addHead() {
        MstbCrmCustomerPic mstbCrmCustomerPic = new MstbCrmCustomerPic();
        mstbCrmCustomerPic.setPath(NYPickPhotoUtil.currentFilePath);
        mstbCrmCustomerPic.setBusinessId(ShellSDK.getInstance().getCurrentAda()
                + System.currentTimeMillis());
        mstbCrmCustomerPic.setRelateBusId(customerInfo.getBusinessId());
        mstbCrmCustomerPic.setOwnerada(ShellSDK.getInstance().getCurrentAda());
        mstbCrmCustomerPic.setIsSync(0);
        String extName = mstbCrmCustomerPic.getPath().substring(
                mstbCrmCustomerPic.getPath().lastIndexOf("."));
        mstbCrmCustomerPic.setName(mstbCrmCustomerPic.getBusinessId() + extName);

        // The picture is only attached to customerInfo here; it is written when the customer is
        // saved.
        customerInfo.setPic(mstbCrmCustomerPic);

        ImageLoader.getInstance().displayImage(
                MstbCrmCustomerPicBusiness
                        .getMstbCrmCustomerPicURL(customerInfo.getPic()),
                headIconBtn, mOptions.build());
    }

    /**
     * Rebuilds the chip row from scratch: one chip per tag with a non-null name, a delete icon for
     * deletable tags, then a blue add chip that opens the tag picker.
     */
    private void showTagList() {
        mBreakLayout.removeAllViews();
        mBreakLayout.setVisibility(View.VISIBLE);
        mBreakLayout.getMeasuredWidth();

        for (MstbCrmCustomerTag customerTag : customerTags) {
            if (customerTag.getName() != null) {
                LinearLayout tagLayout = new LinearLayout(CustomerDetailsEditActivity.this);
                android.view.ViewGroup.MarginLayoutParams l = new ViewGroup.MarginLayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                l.setMargins(0, 0, 10, 10);
                tagLayout.setLayoutParams(l);
                tagLayout.setBackgroundResource(R.drawable.tag_item_bg_red);
                tagLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView tv = new TextView(CustomerDetailsEditActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                        1);
                tv.setLayoutParams(lp);
                tv.setTextColor(getResources().getColor(R.color.black));
                // Shows the text after the first underscore, so "x_y" shows "y"; a name without
                // one shows whole because indexOf gives -1.
                tv.setText(customerTag.getName().substring(
                        customerTag.getName().indexOf("_") + 1));
                tagLayout.addView(tv);

                if (customerTag.isDeleteable) {
                    ImageView del = new ImageView(CustomerDetailsEditActivity.this);
                    LinearLayout.LayoutParams delLParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    delLParams.setMargins((int) CustomerDetailsEditActivity.this
                            .getResources().getDimension(R.dimen.x10), 0, 0, 0);
                    del.setLayoutParams(delLParams);
                    del.setImageResource(R.drawable.cancel_little_2x);
                    tagLayout.addView(del);

                    // Each delete icon gets its own listener holding its chip and tag.
                    del.setOnClickListener(new DeleteTagOnClickListener(
                            tagLayout, customerTag));
                }

                mBreakLayout.addView(tagLayout);
            }
        }

        LinearLayout tagLayout = new LinearLayout(CustomerDetailsEditActivity.this);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        l.setMargins(10, 0, 0, 10);
        tagLayout.setLayoutParams(l);
        tagLayout.setBackgroundResource(R.drawable.tag_item_bg_blue);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setPadding((int) getResources().getDimension(R.dimen.x35),
                (int) getResources().getDimension(R.dimen.x5), (int) getResources()
                .getDimension(R.dimen.x35), (int) getResources().getDimension(
                R.dimen.x5));

        ImageView add = new ImageView(CustomerDetailsEditActivity.this);
        LinearLayout.LayoutParams addLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        add.setLayoutParams(addLParams);
        add.setImageResource(R.drawable.add_little_2x);
        tagLayout.addView(add);

        // Sends the current tags so the picker can mark them; its reply arrives in
        // selectTagCallBack.
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到选择标签界面
                Intent intent = new Intent(CustomerDetailsEditActivity.this, SelectTagActivity.class);
                // 为了标记已选择的标签
                intent.putExtra("selectedTags", (Serializable) customerTags);
                startActivity(intent);
            }
        });

        mBreakLayout.addView(tagLayout);
    }

    /**
     * Removes one chip and its tag from customerTags directly, without rebuilding the chip row.
     */
    class DeleteTagOnClickListener implements View.OnClickListener {
        LinearLayout linearLayout;
        MstbCrmCustomerTag tag;

        public DeleteTagOnClickListener(LinearLayout linearLayout,
                                        MstbCrmCustomerTag tag) {
            this.linearLayout = linearLayout;
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            mBreakLayout.removeView(linearLayout);
            customerTags.remove(tag);
        }
    }

    /**
     * Returns a new list without tags named SPECIAL_TAG[1]; a null or empty input gives an empty
     * list.
     */
    private List<MstbCrmCustomerTag> filterTag(List<MstbCrmCustomerTag> tags) {
        List<MstbCrmCustomerTag> newTags = new ArrayList<MstbCrmCustomerTag>();
        if (tags != null && tags.size() > 0) {
            for (MstbCrmCustomerTag tag : tags) {
                if (tag.getName().equals(Constants.SPECIAL_TAG[1])) {
                    continue;
                }
                newTags.add(tag);
            }
        }
        return newTags;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber methods added in onCreate, then hides the keyboard.
        EventBus.getDefault().unregister(this);
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Long toast centred on screen, used for the birthday reminders.
     */
    private void showMessage(String content) {
        Toast toast = Toast.makeText(CustomerDetailsEditActivity.this, content, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void addExtraFieldView() {

    }
}
