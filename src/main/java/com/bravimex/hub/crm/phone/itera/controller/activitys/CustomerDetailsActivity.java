/*
 * Shows one customer's detail screen. It loads the customer record and its extra fields, groups,
 * tags and unread timeline entries, then fills a header view placed on top of the extra-field
 * list. The customer id comes from the launching intent, either as a plain extra or from
 * notification extras that also set the static notification flags. getData must run before
 * initView, which reads customerInfo and the lists getData fills. EventBus messages and
 * message-row clicks either refresh the unread badge in place or set the update flag, and onResume
 * then reloads through getData and redraws through updateView.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.assist.FailReason;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.common.lib.imgloader.core.listener.ImageLoadingListener;
import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTimelineTransactionBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.business.SortBusinessHelper;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteTagMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsgToCustomerDetailView;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.MyListView;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmDetailsCouponAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.ExtraFieldListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.MessengerListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerDetailsActivity extends CrmBaseActivity {
    private static final String TAG = CustomerDetailsActivity.class
            .getSimpleName();

    //标识是否是通知栏消息跳转至此处
    public static boolean isNotificationCall = false;

    //通知栏消息类型，默认-2
    public static int remindType = -2;
    // head view
    private DisplayImageOptions mOptions;
    private ImageView headIconIV;
    private TextView nameTV;
    private TextView inSortTV;
    private TextView adaTV;
    private TextView endDateTV;
    // clouds para
    private TextView msgNumTV;
    private TextView msgBtn;
    private TextView shoppingRecordBtn;
    private TextView workRecordBtn;
    // extraLayout
    private LinearLayout tagLl;
    private TextView tagTv;
    private LinearLayout introducerLl;
    private TextView introducerTV;
    private LinearLayout phoneLl;
    private TextView phoneNumTV;
    private ImageView callPhoneBtn;
    private ImageView chatBtn;
    // messenger
    private MyListView msgLV;
    /**
     * Looked up in the activity layout rather than in headView. The whole header is attached to it
     * as a list header, so the details and the extra fields scroll as one list.
     */
    private ListView extraFieldLV;
    // head view end

    private LinearLayout amplusLL;
    private TextView ecardAmplusPointTv;
    private TextView ecardAuthExpireDate;
    private TextView ecardAuthExpireLabel;
    private ImageView ecardIconIV;
    private LinearLayout ecardInfoLl;

    private ExtraFieldListAdapter extraFieldListAdapter;
    private MessengerListAdapter messengerListAdapter;
    private MyListView couponLV;
    private List<MstbCoupon> couponList;
    private CrmDetailsCouponAdapter adapter;

    /**
     * Null when the lookup in getData finds no record; getData then finishes the activity, and
     * initView and onResume check for null before using it.
     */
    private MstbCrmCustomerInfoDto customerInfo;
    private String customerBusId;
    
    /**
     * These four lists are only cleared and refilled by getData, never reassigned. The list
     * objects handed to ExtraFieldListAdapter and MessengerListAdapter in initView are therefore
     * the same ones that later reloads update.
     */
    private List<MstbCrmCustomerField> customerFieldList = new ArrayList<>();;
    private List<MstbCrmCustomerTag> tags = new ArrayList<>();
    private List<MstbCrmCustomerGroup> groups = new ArrayList<>();
    private List<MstbCrmCustomerTimelineDto> timelineDtos = new ArrayList<>();

    /**
     * These three flags are set only in initView's dstTypeCde 4 branch and keep their default
     * false otherwise. updateView reads them again without recomputing them.
     */
    private boolean isExpired;
    private boolean isExpiring;
    private boolean isCancelAuthorized;
    /**
     * Raised by the EventBus handlers and by clicks on unread message rows. It is consumed once in
     * onResume, which turns a change made on another screen into a single reload when this screen
     * comes back.
     */
    private boolean update = false;
    private Dialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title bar icon and texts are set through the base class before the content layout; the
        // title bar views these set up get click listeners at the end of initView.
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.customer_details));
        setRightTv(getString(R.string.edit));
        setContentLayout(R.layout.activity_customer_details_1);

        // Shared by both avatar loads in initView and updateView: cached in memory and on disk,
        // EXIF-rotated, and drawn with rounded corners whose radius is the x30 dimension.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(
                        (int) getResources().getDimension(R.dimen.x30)))
                .build();

        // Registered before initData because initData may call finish when the customer is
        // missing; onDestroy unregisters in either case.
        EventBus.getDefault().register(this);

        initData();
        initView();
    }

    /**
     * A launch carrying the isNotificationCall extra reads the id from relateCustomerId and also
     * takes the notification type. Any other launch reads customerBusId and resets both static
     * fields, so values from an earlier notification launch do not carry over.
     */
    private void initData() {
        // 获取通知栏跳转过来参数
        Intent intent = getIntent();
        if(intent.hasExtra("isNotificationCall")){
            //通知栏打开，需要解析参数
            customerBusId = intent.getStringExtra("relateCustomerId");
            isNotificationCall = intent.getBooleanExtra("isNotificationCall", false);
            remindType = intent.getIntExtra("NotificationType", -2);
        }else {
            customerBusId = intent.getStringExtra("customerBusId");
            isNotificationCall = false;
            remindType = -2;

        }

        getData();
    }

    /**
     * Reloads everything for customerBusId under the current ada from ShellSDK. It is called from
     * initData and again from updateData on every onResume that has update set, so it must be safe
     * to repeat.
     */
    private void getData() {
        customerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId2Dto(this,
                ShellSDK.getInstance().getCurrentAda(), customerBusId);

        // After finish the method returns, but onCreate still calls initView, which is why
        // initView returns early when customerInfo is null.
        if(null == customerInfo){
            Toast toast =  Toast.makeText(this, "数据有误", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }

        // Clearing first keeps repeated calls from onResume from appending duplicates to the lists
        // the adapters hold.
        customerFieldList.clear();
        groups.clear();
        tags.clear();
        timelineDtos.clear();

        customerFieldList.addAll(MstbCrmCustomerFieldBusiness
                .getListByCustomerBusId(this,
                        ShellSDK.getInstance().getCurrentAda(), customerBusId));

        groups.addAll(MstbCrmCustomerGroupBusiness
                .getListByCustomerBusIdToRelationSortGroupIndex(this,
                        ShellSDK.getInstance().getCurrentAda(), customerBusId));

        tags.addAll(MstbCrmCustomerTagBusiness.getListByCustomerBusId(this,
                ShellSDK.getInstance().getCurrentAda(), customerBusId));

        timelineDtos.addAll(MstbCrmCustomerTimelineBusiness
                .getListNewNotRead3(this, ShellSDK.getInstance()
                        .getCurrentAda(), customerBusId));

        //通知栏打开且为到期提醒类型时，弹出到期提示
        if(isNotificationCall && remindType == 1){
            // This reminder runs on every getData call, including reloads from onResume. As long
            // as the static flags still say notification with type 1, it can toast again.
            String exportDate = customerInfo.getExpireDate();
            if(!TextUtils.isEmpty(exportDate)){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateUtil.stringToDate(exportDate));
                // Calendar.MONTH is zero-based, so 1 is added. Because the leftmost operands are
                // ints, the sum is computed before string concatenation: a March expiry gives
                // MONTH 2, then 2 + 1 = 3, followed by the month label and the day number.
                String myExportDate = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
                String customerName = customerInfo.getName();
                String info = String.format(getResources().getString(R.string.crm_export_remind), customerName, myExportDate);
                showReminderToast(info);
            }
        }
    }

    /**
     * Inflates the header, binds its views, and fills them from customerInfo and the lists loaded
     * by getData. It then chooses and shows coupons, may toast reminders, attaches adapters and
     * listeners, starts the avatar load and records a page-view event.
     */
    private void initView() {
        View headView = this.getLayoutInflater().inflate(
                R.layout.activity_customer_details_headview, null);
        headIconIV = (ImageView) headView.findViewById(R.id.head_icon_iv);
        ecardIconIV = (ImageView) headView.findViewById(R.id.head_icon_ecard);
        ecardInfoLl = (LinearLayout) headView.findViewById(R.id.crm_details_ecard_info_ll);

        amplusLL = (LinearLayout) headView.findViewById(R.id.crm_amplus_point_ll);
        ecardAmplusPointTv = (TextView) headView.findViewById(R.id.crm_details_ecard_amplus_point_tv);
        ecardAuthExpireDate = (TextView) headView.findViewById(R.id.crm_details_ecard_expire_date_tv);
        ecardAuthExpireLabel = (TextView) headView.findViewById(R.id.crm_details_ecard_auth_label);

        couponLV = (MyListView)headView.findViewById(R.id.extra_coupon_lv);

        nameTV = (TextView) headView.findViewById(R.id.customer_name_tv);
        inSortTV = (TextView) headView.findViewById(R.id.customer_sort_tv);
        adaTV = (TextView) headView.findViewById(R.id.ada_tv);
        endDateTV= (TextView) headView.findViewById(R.id.end_date_tv);

        msgNumTV = (TextView) headView.findViewById(R.id.all_msg_num_tv);
        msgBtn = (TextView) headView.findViewById(R.id.customer_msg_tv);
        shoppingRecordBtn = (TextView) headView
                .findViewById(R.id.shopping_record_tv);
        workRecordBtn = (TextView) headView.findViewById(R.id.work_record_tv);

        phoneNumTV = (TextView) headView.findViewById(R.id.phone_tv);
        introducerTV = (TextView) headView.findViewById(R.id.introducer_tv);
        callPhoneBtn = (ImageView) headView.findViewById(R.id.call_phone_iv);
        chatBtn = (ImageView) headView.findViewById(R.id.chart_iv);

        msgLV = (MyListView) headView.findViewById(R.id.msg_lv);
        // Unlike the other views, this one is found in the activity layout, not in headView.
        extraFieldLV = (ListView) findViewById(R.id.extra_field_lv);

        introducerLl = (LinearLayout) headView.findViewById(R.id.introducer_ll);
        phoneLl = (LinearLayout) headView.findViewById(R.id.phone_ll);

        tagTv = (TextView) headView.findViewById(R.id.tag_tv);
        tagLl = (LinearLayout) headView.findViewById(R.id.tag_ll);

        // The header is added before setAdapter runs further down; older Android releases reject
        // addHeaderView after an adapter is set.
        extraFieldLV.addHeaderView(headView);

        // Reached when getData failed and already called finish; the header is attached, but
        // nothing is filled.
        if(null == customerInfo){
            return;
        }

        String name = customerInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            nameTV.setText(name);
        }

        // Unread badge: 0 hides it, 42 shows "42", and 120 shows "99+". updateMsgView and
        // updateView repeat the same rule.
        if(customerInfo.count0.intValue() < 1){
            msgNumTV.setVisibility(View.GONE);
        }else{
            msgNumTV.setVisibility(View.VISIBLE);
            msgNumTV.setText(customerInfo.count0 > 99 ? "99+" : (customerInfo.count0 + ""));
        }

        inSortTV.setText(getSort());

        // Here the ada and end-date rows are only switched on. When ada or the expiry date is
        // empty, they keep their layout default, whereas updateView hides them explicitly.
        if(null != customerInfo.getAda() && !customerInfo.getAda().equals("")){
            adaTV.setVisibility(View.VISIBLE);
            adaTV.setText(customerInfo.getAda());
            if(!TextUtils.isEmpty(customerInfo.getExpireDate())){
                endDateTV.setVisibility(View.VISIBLE);
                endDateTV.setText(getString(R.string.ada_end_date, customerInfo.getExpireDate()));
                // The ada end date turns red within a 7-day window, while the ecard authorization
                // date below uses 30 days.
                isHighLightExportDate(endDateTV, customerInfo.getExpireDate(), 7L);
            }
        }

        // Trimmed so a number made only of spaces counts as empty and hides the row (a customer
        // from the server may come without a number).
        String phoneNum = customerInfo.getPhoneNum() == null ? "" : customerInfo.getPhoneNum().trim();
        phoneNumTV.setText(phoneNum);

        if(TextUtils.isEmpty(phoneNum)){
            phoneLl.setVisibility(View.GONE);
        }else {
            phoneLl.setVisibility(View.VISIBLE);
            //如果手机号中包含，*则不显示打电话，发短信按钮
             if (phoneNum.contains("*")) {
                // Both action buttons are hidden for a masked number, so MyOnClickListener never
                // builds a tel or smsto URI from it.
                callPhoneBtn.setVisibility(View.GONE);
                chatBtn.setVisibility(View.GONE);
            } else {
                callPhoneBtn.setVisibility(View.VISIBLE);
                chatBtn.setVisibility(View.VISIBLE);
            }
        }

        if(TextUtils.isEmpty(customerInfo.getIntroduce())){
            introducerLl.setVisibility(View.GONE);
        }else {
            introducerLl.setVisibility(View.VISIBLE);
            introducerTV.setText(customerInfo.getIntroduce());
        }

        if(tags.size()>0){
            tagTv.setText(getTag());
            tagLl.setVisibility(View.VISIBLE);
        }else{
            tagLl.setVisibility(View.GONE);
        }
        // Created with null data and filled with setData only when coupons exist; couponLV stays
        // hidden otherwise.
        adapter = new CrmDetailsCouponAdapter(CustomerDetailsActivity.this, null);
        couponLV.setAdapter(adapter);

        // Only customers whose dstTypeCde is 4 get the ecard icon, the points row, the
        // authorization date and the authorization-dependent coupon query. Every other value hides
        // those rows and lists coupons with opt type 1.
        if (customerInfo.dstTypeCde == 4) {
            ecardIconIV.setVisibility(View.VISIBLE);

            //初始化Amplus点数
            int amplusPoint = customerInfo.amplusPoint;
            // The stub is a format string that receives the formatted points value.
            String ecardAmplusPointTVStub = getString(R.string.crm_details_amplus_point_stub);
            // The exact value 9999999 shows the unlimited text instead of a number. Any other
            // value is formatted with pattern "0.0", so 150 becomes "150.0" before it goes into
            // the stub.
            if(amplusPoint == 9999999){
                //展示无限制文案
                String amplusPointStr = getString(R.string.crm_ecard_amplus_point_unlimited);
                ecardAmplusPointTv.setText(amplusPointStr);
            }else{
                DecimalFormat decimalFormat=new DecimalFormat("0.0");
                String amplusPointstr = decimalFormat.format(amplusPoint);
                String amplusPointStr = String.format(ecardAmplusPointTVStub, amplusPointstr);
                ecardAmplusPointTv.setText(amplusPointStr);
            }

            String authExpireDate = customerInfo.authExpireDate;
            // Three cases: a date starting with "299" shows the forever text, an empty date shows
            // nothing, and any other date is reformatted to YYYY-MM-DD with dashes turned into
            // dots and placed in the expired_last_append format.
            String expiredDate = "";
            //判断是否永久授权
            if(!TextUtils.isEmpty(authExpireDate) && authExpireDate.startsWith("299")){
                expiredDate = getResources().getString(R.string.crm_ecard_authorised_forever);
            }else if(TextUtils.isEmpty(authExpireDate)){
                expiredDate = "";
            } else{
                String fromatDate = getString(R.string.crm_ecard_expired_last_append);
                expiredDate = String.format(fromatDate,DateUtil.formatDateToYYYYMMDD(authExpireDate).replace("-", "."));

            }
            ecardAuthExpireDate.setText(expiredDate);
            // isExpiring uses a 30-day window. It only feeds the reminder toast, and only while
            // the authorization is neither cancelled nor expired.
            isExpired = DateUtil.isExpired(authExpireDate);
            isExpiring = DateUtil.isInDeadLine(authExpireDate, 30);

            // Expired: the icon switches to the expired image, label and date turn grey, and the
            // points row is hidden.
            if(isExpired){
                ecardIconIV.setImageResource(R.drawable.crm_ecard_expired_icon);
                ecardAuthExpireLabel.setTextColor(getResources().getColor(R.color.divider_grey));
                ecardAuthExpireDate.setTextColor(getResources().getColor(R.color.divider_grey));
                amplusLL.setVisibility(View.GONE);
                ecardInfoLl.setVisibility(View.VISIBLE);
            }else {
                amplusLL.setVisibility(View.VISIBLE);
                ecardIconIV.setImageResource(R.drawable.crm_ecard_normal_icon);
                ecardAuthExpireLabel.setTextColor(getResources().getColor(R.color.blue));
                ecardAuthExpireDate.setTextColor(getResources().getColor(R.color.black));

                amplusLL.setVisibility(View.VISIBLE);
                ecardInfoLl.setVisibility(View.VISIBLE);
            }

            // Any syncFromEcard other than 1 counts as cancelled. This branch then overrides the
            // expired or normal styling above: the icon is hidden, the date text is replaced, and
            // the points row is hidden.
            isCancelAuthorized = (customerInfo.syncFromEcard == 1) ? false : true;
            if(isCancelAuthorized){
                //如果取消授权显示已授权过期
                ecardInfoLl.setVisibility(View.VISIBLE);
                ecardIconIV.setVisibility(View.GONE);
                ecardAuthExpireLabel.setTextColor(getResources().getColor(R.color.divider_grey));
                ecardAuthExpireDate.setTextColor(getResources().getColor(R.color.divider_grey));

                String expiredString = getString(R.string.crm_ecard_authorized_expire);
                ecardAuthExpireDate.setText(expiredString);

                String toastString = getResources().getString(R.string.crm_ecard_authorized_cancel_reminder);
                //取消授权后，Amplus积分模块，不显示，数据显示灰色
                amplusLL.setVisibility(View.GONE);
                ecardInfoLl.setVisibility(View.VISIBLE);
                // The cancel reminder is keyed by the customer's ada in shared preferences, so it
                // toasts only the first time this screen opens for that ada; the flag is written
                // right after the toast.
                boolean hasShown = SharePrefHelper.isShowAuthorizedToast(CustomerDetailsActivity.this, customerInfo.ada);
                if (!hasShown) {
                    showReminderToast(toastString);
                    SharePrefHelper.setAuthorizedToast(CustomerDetailsActivity.this, customerInfo.ada, true);
                }
            }else if (!isExpired) {
                //授权未过期时，判断文字是否要高亮
                isHighLightExportDate(ecardAuthExpireDate, authExpireDate, 30);
            }

            // Only an active authorization (neither cancelled nor expired) lists coupons with opt
            // type 2. A cancelled or expired one lists every coupon for the customer through
            // findByCustomerBusinessId.
            if(!isCancelAuthorized && !isExpired){
                couponList = new MstbCrmCouponDao(this).findByCustomerIdAndOptType(customerBusId, 2);
            }else{
                couponList = new MstbCrmCouponDao(this).findByCustomerBusinessId(customerBusId);
            }

        } else {
            ecardIconIV.setVisibility(View.GONE);
            amplusLL.setVisibility(View.GONE);
            ecardInfoLl.setVisibility(View.GONE);

            couponList = new MstbCrmCouponDao(this).findByCustomerIdAndOptType(customerBusId, 1);
        }
        // A null or empty result hides the coupon list. Otherwise the coupons are sorted by
        // SortBusinessHelper before being handed to the adapter.
        if(couponList == null || couponList.size() == 0){
            couponLV.setVisibility(View.GONE);
        }else{
            couponLV.setVisibility(View.VISIBLE);
            SortBusinessHelper.getInstance().sortCoupons(couponList);
            adapter.setData(couponList);
        }

        // Set when at least one coupon's expireDate falls within the 30-day DeadLine window. The
        // loop keeps going after a match, which leaves the result unchanged.
        boolean needRemindCoupon = false;
        if(couponList == null || couponList.size() <=0){
            needRemindCoupon = false;
        }else{
            Iterator<MstbCoupon> iterator = couponList.iterator();
            while(iterator.hasNext()){
                MstbCoupon mstbCoupon = iterator.next();
                // The coupon's own expireDate goes to the same DateUtil check used for the
                // authorization date.
                if(DateUtil.isInDeadLine(mstbCoupon.expireDate, 30)){
                    needRemindCoupon = true;
                }
            }
        }

        // The authorization reminder is allowed only for an active authorization; cancelled or
        // expired ones can still trigger the coupon-only reminder.
        if(!isCancelAuthorized && !isExpired){
            showEcardInfoToast(isExpiring, needRemindCoupon);
        }else{
            showEcardInfoToast(false, needRemindCoupon);
        }

        // Built on customerFieldList, which getData later refills in place. A notification launch
        // also passes the customer's name and business id to the adapter.
        extraFieldListAdapter = new ExtraFieldListAdapter(this, customerFieldList);
        // Only notification launches pass these extra values to the adapter.
        if(isNotificationCall){
            extraFieldListAdapter.setCustomerName(customerInfo.getName());
            extraFieldListAdapter.setRelateCustomerBusinessId(customerBusId);
        }
        extraFieldLV.setAdapter(extraFieldListAdapter);

        // 设置图片
        ImageLoader.getInstance().displayImage(
                MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerInfo
                        .getPic()), headIconIV, mOptions,
                new MyImageLoadingListener());

        // Built on timelineDtos, which getData and updateMsgView refill in place before
        // notifyDataSetChanged.
        messengerListAdapter = new MessengerListAdapter(this, timelineDtos,
                true, true);
        msgLV.setAdapter(messengerListAdapter);

        // Each view gets its own listener instance; onClick tells them apart by comparing view
        // ids.
        msgBtn.setOnClickListener(new MyOnClickListener());
        shoppingRecordBtn.setOnClickListener(new MyOnClickListener());
        workRecordBtn.setOnClickListener(new MyOnClickListener());
        callPhoneBtn.setOnClickListener(new MyOnClickListener());
        chatBtn.setOnClickListener(new MyOnClickListener());
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        titleBar_rightTv.setOnClickListener(new MyOnClickListener());

        msgLV.setOnItemClickListener(new MyOnItemClickListener());
        // Last step before the page-view tracking event that closes this method.
        headIconIV.requestFocus();

        // zhuge track
        ZGTrackHelper.getHelper().trackBrowserEvent(
                "顾客详情_顾客管理", "顾客管理",
                CRMZhuGeTrackEvent.getActionName("顾客详情_顾客管理"));
    }

    /**
     * Leaves the color unchanged when the date is empty. Otherwise the text is red2 when the date
     * is expired or inside the thershDays window, and black in every other case. Callers pass 7
     * for the ada end date and 30 for the authorization date.
     */
    private void isHighLightExportDate(TextView timeTV, String expireDateStr, long thershDays) {
        if (TextUtils.isEmpty(expireDateStr)) {
            return;
        }
        boolean isExpired = DateUtil.isExpired(expireDateStr);
        if (DateUtil.isInDeadLine(expireDateStr, thershDays) || isExpired) {
            timeTV.setTextColor(getResources().getColor(R.color.red2));
        }else{
            timeTV.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Maps the two flags to one toast: ecard only, both, or coupon only, each with its own string.
     * When both flags are false, remindText stays null and nothing is shown.
     */
    private void showEcardInfoToast(boolean needRemindEcardExpire, boolean needRemindCouponExpire) {
        String remindText = null;
        if (needRemindEcardExpire && !needRemindCouponExpire) {
            String ecardExpireReminder = getResources().getString(R.string.crm_ecard_authorized_expire_reminder);
            remindText = ecardExpireReminder;
        } else if (needRemindEcardExpire && needRemindCouponExpire) {
            String eCouponReminder = getResources().getString(R.string.crm_ecard_coupon_and_authorized_expire_reminder);
            remindText = eCouponReminder;
        } else if (!needRemindEcardExpire && needRemindCouponExpire) {
            String couponReminder = getResources().getString(R.string.crm_ecard_coupon_expire_reminder);
            remindText = couponReminder;
        }

        if (remindText != null) {
            showReminderToast(remindText);
        }
    }

    /**
     * A long, screen-centred toast, used for every reminder on this screen.
     */
    private void showReminderToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A refresh happens only when an event or a row click set update while the screen was away.
     * The flag is cleared first, so one resume consumes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // customerInfo is checked again because getData may have found no record and called
        // finish.
        if (update) {
            update = false;
            updateData();
            if (null != customerInfo) {
                updateView();
            }
        }
    }

    /**
     * Joins group names with commas and stops after at most five. Seven groups A to G give
     * "A,B,C,D,E", and an empty list gives "".
     */
    private String getSort() {

        String sortStr = "";

        // Caps the loop at five or at the list size, whichever is smaller.
        int size = Math.min(5, groups.size());

        for (int i = 0; i < size; i++) {
            MstbCrmCustomerGroup group = groups.get(i);
            sortStr = sortStr.equals("") ? group.getName() : sortStr + ","
                    + group.getName();
        }

        return sortStr;
    }

    /**
     * Unlike getSort, joins every tag name with commas; an empty list gives "".
     */
    private String getTag() {
        String tagStr = "";
        for (MstbCrmCustomerTag tag : tags) {
            tagStr = tagStr.equals("") ? tag.getName() : tagStr + "," + tag.getName();
        }
        return tagStr;
    }

    /**
     * Adding a customer does not affect this screen; only edits mark it for reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrUpdateCustomerCallBack(AddOrUpdateCustomerMsg msg) {
        if (!msg.isAdd()) {
            update = true;
        }
    }

    /**
     * Any tag deletion marks the screen for reload on resume, whichever customer the tag belongs
     * to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTagCallBack(DeleteTagMsg msg) {
        update = true;
    }

    /**
     * When isInDetailsView is set, the badge and the message list are refreshed right away without
     * a full reload. Otherwise the refresh waits for onResume through update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgView(UpdateMsgSumMsgToCustomerDetailView msg) {
        if (msg.isInDetailsView()) {
            // The unread count is recounted from storage, and the long result is narrowed to int
            // for count0.
            long msgNum = MstbCrmCustomerTimelineBusiness.getNotReadCountByCustomerBusId(CustomerDetailsActivity.this, ShellSDK.getInstance().getCurrentAda(), customerBusId);
            customerInfo.count0 = (int)msgNum;

            timelineDtos.clear();
            timelineDtos.addAll(MstbCrmCustomerTimelineBusiness.getListNewNotRead3(this, ShellSDK.getInstance()
                    .getCurrentAda(), customerBusId));

            if(customerInfo.count0.intValue() < 1){
                msgNumTV.setVisibility(View.GONE);
            }else{
                msgNumTV.setVisibility(View.VISIBLE);
                msgNumTV.setText(customerInfo.count0 > 99 ? "99+" : (customerInfo.count0 + ""));
            }

            // timelineDtos was refilled in place above, so the adapter only needs to be told the
            // data changed.
            messengerListAdapter.notifyDataSetChanged();
        } else {
            // Any other sender defers the refresh to onResume.
            update = true;
        }
    }

    /**
     * Records a tracking event labelled with the current title text, then closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCustomerCallBack(DeleteOneCustomerMsg msg) {
        ZGTrackHelper.getHelper().trackClickEvent("删除顾客成功_顾客管理", "删除顾客成功", "点击", "按钮", titleBar_titleTv.getText().toString());
        finish();
    }

    /**
     * Uses the text shown in phoneNumTV, which has already been trimmed. Confirming dials directly
     * when CALL_PHONE is granted and otherwise asks for it first.
     */
    private void showCallPhoneDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        // Not cancelable, so only the two buttons dismiss this dialog; the SMS dialog keeps the
        // default.
        crmDialog.setCancelable(false);
        crmDialog.setContentTv(getString(R.string.call_phone, phoneNumTV.getText().toString()));
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.show(getFragmentManager(), TAG);
        // Cancel only dismisses the dialog.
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

                //拨号权限的判断和请求
                PermissionCheck permissionCheck = PermissionCheck.getInstance();
                // ACTION_CALL dials without a further prompt and needs CALL_PHONE to be granted.
                if(permissionCheck.checkPermission(CustomerDetailsActivity.this, Manifest.permission.CALL_PHONE)){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phoneNumTV.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }else {
                    // Asks for CALL_PHONE with the phone rationale title and content; only
                    // onGranted places the call.
                    RxPermissionHelper rxPermissionHelper = new RxPermissionHelper(CustomerDetailsActivity.this);
                    rxPermissionHelper.request(
                            StringUtils.getStringRes(CustomerDetailsActivity.this, R.string.permission_request_reminder_type_phone_title),
                            StringUtils.getStringRes(CustomerDetailsActivity.this, R.string.permission_request_reminder_type_phone_content),
                            true,
                            new RxPermissionHelper.PermissionGrantedListener() {
                                @Override
                                public void onGranted() {
                                    // Repeats the direct dial from above once the permission is
                                    // granted.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + phoneNumTV.getText().toString());
                                    intent.setData(data);
                                    startActivity(intent);
                                }

                                @Override
                                public void onDeny() {
                                    
                                }

                                @Override
                                public void shouldShowRequest() {
                                    
                                }
                            },
                            Manifest.permission.CALL_PHONE);
                }
            }

        });
    }

    /**
     * Confirming opens a messaging app through ACTION_SENDTO with an smsto URI, which needs no SMS
     * permission.
     */
    private void showSendMsgDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.send_msg, phoneNumTV.getText().toString()));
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
                // Built from the trimmed number shown in phoneNumTV, the same source the call
                // dialog uses.
                Uri uri = Uri.parse("smsto:" + phoneNumTV.getText().toString());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared click handler for the header buttons and title bar. Messenger, shopping record and
     * work record screens receive customerBusId; the edit screen receives the business id read
     * from customerInfo.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == msgBtn.getId()) {
                Intent messengerIntent = new Intent(
                        CustomerDetailsActivity.this, MessengerActivity.class);
                messengerIntent.putExtra("isIndividual", true);
                messengerIntent.putExtra("customerBusId", customerBusId);
                startActivity(messengerIntent);
            } else if (id == shoppingRecordBtn.getId()) {
                Intent shopRecordIntent = new Intent(
                        CustomerDetailsActivity.this,
                        ShoppingRecordActivity.class);
                shopRecordIntent.putExtra("customerBusId", customerBusId);
                startActivity(shopRecordIntent);
            } else if (id == workRecordBtn.getId()) {
                Intent workRecordIntent = new Intent(
                        CustomerDetailsActivity.this,
                        WorkRecordActivity.class);
                workRecordIntent.putExtra("customerBusId", customerBusId);
                startActivity(workRecordIntent);
            } else if (id == callPhoneBtn.getId()) {

                // The call and SMS dialogs open only when a number is shown. The row holding these
                // buttons is also hidden for an empty number.
                if (!TextUtils.isEmpty(phoneNumTV.getText().toString())) {
                    showCallPhoneDialog();
                }
            } else if (id == chatBtn.getId()) {
                if (!TextUtils.isEmpty(phoneNumTV.getText().toString())) {
                    showSendMsgDialog();
                }
            } else if (id == titleBar_leftIcon.getId()) {
                finish();
            } else if (id == titleBar_leftTv.getId()) {
                finish();
            } else if (id == titleBar_rightTv.getId()) {
                // Opens the editor for this existing customer. An AddOrUpdateCustomerMsg with
                // isAdd false arriving meanwhile sets update, so onResume redraws with the edited
                // data.
                Intent newCustomerDetailIIntent = new Intent(
                        CustomerDetailsActivity.this,
                        CustomerDetailsEditActivity.class);
                newCustomerDetailIIntent.putExtra("isNew", false);

                // Taken from the loaded record rather than from customerBusId.
                newCustomerDetailIIntent.putExtra("customerBusId",
                        customerInfo.getBusinessId());

                startActivity(newCustomerDetailIIntent);
            }
        }

    }

    /**
     * Every row opens the shopping record screen. An unread row is also marked read locally and in
     * storage, and a count-update event is posted.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The row's position does not change which screen opens.
            Intent intent = new Intent(
                    CustomerDetailsActivity.this, ShoppingRecordActivity.class);
            intent.putExtra("customerBusId", customerBusId);
            startActivity(intent);
            // position is used directly as an index into timelineDtos, the list the messenger
            // adapter was built on.
            if(timelineDtos.get(position).getIsRead() == 0){
                update = true;

                timelineDtos.get(position).setIsRead(1);
                // Persists the read status of the row changed just above.
                MstbCrmCustomerTimelineTransactionBusiness.updateStatus2(
                        CustomerDetailsActivity.this,
                        ShellSDK.getInstance()
                                .getCurrentAda(), timelineDtos.get(position));
                // Tells other subscribers that the unread total changed; update, set above,
                // reloads this screen when it resumes.
                EventBus.getDefault().post(new UpdateMsgSumMsg());
            }

        }
    }

    /**
     * Supplies a default avatar that stands in while loading and whenever the load yields no
     * image.
     */
    class MyImageLoadingListener implements ImageLoadingListener {

        int resId;

        /**
         * The default is chosen once per listener from getSex, so each displayImage call gets a
         * fresh listener.
         */
        public MyImageLoadingListener() {// 默认头像
            int sex = MstbCrmCustomerFieldBusiness.getSex(
                    CustomerDetailsActivity.this,
                    CustomerDetailsActivity.this.customerInfo.getBusinessId());

            // =1为男，=2为女
            if (sex == 0) {
                // getSex 0 gives the grey image, 1 the male image and 2 the female image; any
                // other value leaves resId at 0.
                resId = R.drawable.b_gray;
            } else if (sex == 1) {
                resId = R.drawable.s_man;
            } else if (sex == 2) {
                resId = R.drawable.s_woman;
            }
        }

        /**
         * Shows the default while the image loads; a successful load then replaces it.
         */
        @Override
        public void onLoadingStarted(String uri, View view) {
            ((ImageView) view).setImageResource(resId);
        }

        /**
         * A failed load keeps the default avatar.
         */
        @Override
        public void onLoadingFailed(String uri, View view, FailReason failReason) {
            ((ImageView) view).setImageResource(resId);
        }

        /**
         * A loaded bitmap is left as it is; the default is shown only when the bitmap is null or
         * the URI is empty.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // Both checks cover a completed load that produced nothing usable.
            if (loadedImage == null || TextUtils.isEmpty(imageUri)) {
                ((ImageView) view).setImageResource(resId);
            }
        }

        /**
         * A cancelled load falls back to the same default.
         */
        @Override
        public void onLoadingCancelled(String uri, View view) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * Reloads through getData, including its null handling and its notification expiry toast.
     */
    private void updateData() {
        getData();
    }

    /**
     * Redraws the header from the freshly loaded data, reusing the views and adapters created in
     * initView. Unlike initView, it hides the ada, end-date, phone, introducer and tag rows
     * explicitly when their values are empty.
     */
    private void updateView() {
        
        nameTV.setText(customerInfo.getName());
        inSortTV.setText(getSort());

        // An empty ada hides both the ada and end-date rows; an empty expiry date hides only the
        // end date.
        if(TextUtils.isEmpty(customerInfo.getAda())){
            adaTV.setVisibility(View.GONE);
            endDateTV.setVisibility(View.GONE);
        }else{
            adaTV.setVisibility(View.VISIBLE);
            adaTV.setText(customerInfo.getAda());
            if(TextUtils.isEmpty(customerInfo.getExpireDate())){
                endDateTV.setVisibility(View.GONE);
            }else{
                endDateTV.setVisibility(View.VISIBLE);
                endDateTV.setText(getString(R.string.ada_end_date, customerInfo.getExpireDate()));
                isHighLightExportDate(endDateTV, customerInfo.getExpireDate(), 7L);
            }
        }

        // The raw number is set first, then replaced by its trimmed form when it is not blank. A
        // number made only of spaces hides the phone row.
        phoneNumTV.setText(customerInfo.getPhoneNum());
        // The star check from initView is not repeated here, so the call and SMS buttons keep
        // whatever visibility they had.
        if(TextUtils.isEmpty(customerInfo.getPhoneNum()) || TextUtils.isEmpty(customerInfo.getPhoneNum().trim())){
            phoneLl.setVisibility(View.GONE);
        }else{
            phoneLl.setVisibility(View.VISIBLE);
            phoneNumTV.setText(customerInfo.getPhoneNum().trim());
        }
        if(TextUtils.isEmpty(customerInfo.getIntroduce())){
            introducerLl.setVisibility(View.GONE);
        }else{
            introducerLl.setVisibility(View.VISIBLE);
            introducerTV.setText(customerInfo.getIntroduce());
        }

        if(tags.size()>0){
            tagLl.setVisibility(View.VISIBLE);
            tagTv.setText(getTag());
        }else {
            tagLl.setVisibility(View.GONE);
        }

        // 设置图片
        ImageLoader.getInstance().displayImage(
                MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerInfo
                        .getPic()), headIconIV, mOptions,
                new MyImageLoadingListener());

        // customerFieldList was refilled in place by getData, so the adapter is only told to
        // refresh.
        extraFieldListAdapter.setDataChanged();

        if(customerInfo.count0.intValue() < 1){
            msgNumTV.setVisibility(View.GONE);
        }else{
            msgNumTV.setVisibility(View.VISIBLE);
            msgNumTV.setText(customerInfo.count0 > 99 ? "99+" : (customerInfo.count0 + ""));
        }

        messengerListAdapter.notifyDataSetChanged();

        // The coupon query repeats initView's choice but uses the stored ecard flags, which
        // updateView does not recompute.
        if (customerInfo.dstTypeCde == 4) {

            if(!isCancelAuthorized && !isExpired){
                couponList = new MstbCrmCouponDao(this).findByCustomerIdAndOptType(customerBusId, 2);
            }else{
                couponList = new MstbCrmCouponDao(this).findByCustomerBusinessId(customerBusId);
            }

        } else {

            couponList = new MstbCrmCouponDao(this).findByCustomerIdAndOptType(customerBusId, 1);
        }
        // As in initView, an empty result hides the list and otherwise the coupons are sorted
        // before setData.
        if(couponList == null || couponList.size() == 0){
            couponLV.setVisibility(View.GONE);
        }else{
            SortBusinessHelper.getInstance().sortCoupons(couponList);
            couponLV.setVisibility(View.VISIBLE);
            adapter.setData(couponList);
        }
        // Same 30-day coupon check as initView.
        boolean needRemindCoupon = false;
        if(couponList == null || couponList.size() <=0){
            needRemindCoupon = false;
        }else{
            Iterator<MstbCoupon> iterator = couponList.iterator();
            while(iterator.hasNext()){
                MstbCoupon mstbCoupon = iterator.next();
                if(DateUtil.isInDeadLine(mstbCoupon.expireDate, 30)){
                    needRemindCoupon = true;
                }
            }
        }

        // Folds initView's branch into one argument: the authorization reminder counts only when
        // the authorization is neither cancelled nor expired and is inside its 30-day window.
        showEcardInfoToast(!isCancelAuthorized && !isExpired && isExpiring, needRemindCoupon);

    }

    /**
     * Balances the register call in onCreate, so a finished screen no longer receives events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when getData finished the screen early, since registration happened before
        // initData.
        EventBus.getDefault().unregister(this);

    }
}
