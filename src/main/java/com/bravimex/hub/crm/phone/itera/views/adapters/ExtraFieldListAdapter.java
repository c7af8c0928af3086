/*
 * Renders a customer's extra fields as list rows, choosing one of three layouts per field: a
 * collapsible family row, a plain row for "品牌认可度", and a default row that also handles birthdays.
 * Family fields hold JSON objects, which the constructor and setDataChanged parse into string maps
 * stored by business id, so getView only looks them up. Birthday rows turn red when the birthday
 * is today or tomorrow and may show a one-time centered reminder toast. The toast text uses the
 * name from setCustomerName and fires only for the customer set by setRelateCustomerBusinessId, so
 * both should be called before rows are drawn.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.constants.CrmConstants;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.utils.DateUtils;
import com.bravimex.hub.crm.phone.itera.utils.LunarCalendar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraFieldListAdapter extends BaseAdapter {

    private Context context;
    private List<MstbCrmCustomerField> crmCustomerFields;
    /**
     * Row currently being bound; getView overwrites it on every call, so it only means something
     * during that call.
     */
    private MstbCrmCustomerField crmCustomerField;
    private boolean init = false;
    private String customerName;
    private boolean isShowed = false;// 保证该联络人过生日只闹钟提醒一次toast

    /**
     * Parsed contents of family fields, keyed by each field's business id; getView reads from here
     * instead of parsing JSON per row.
     */
    private Map<String, Map<String, String>> familyInfoMaps;
    /**
     * Business id of the customer the reminder belongs to; while it is empty no reminder toast is
     * shown.
     */
    private String relateCustomerBusinessId;

    public ExtraFieldListAdapter(Context context, List<MstbCrmCustomerField> crmCustomerFields) {
        familyInfoMaps = new HashMap<String, Map<String,String>>();
        this.context = context;
        this.crmCustomerFields = crmCustomerFields;
        // Only fields whose name appears in CrmConstants.familys are parsed; the TypeToken
        // captures Map<String, String> so Gson yields string values.
        for(MstbCrmCustomerField field : crmCustomerFields) {
            if(CrmConstants.familys.contains(field.getFieldName())) {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> map = (Map<String, String>) NYGsonParser.json2Object(field.getFieldContent(), type);
                familyInfoMaps.put(field.getBusinessId(), map);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so a family row's expanded or
        // collapsed state lives only in that view and is rebuilt from the data each time the row
        // is redrawn.
        crmCustomerField = crmCustomerFields.get(position);
        // Type 4 marks family fields; their content comes from familyInfoMaps, not from
        // getFieldContent.
        if (crmCustomerField.getType() == 4) {
            convertView = LayoutInflater.from(context).inflate(R.layout.extra_field_list_family_item_layout, null);

            TextView familyKeyTv = (TextView) convertView.findViewById(R.id.family_key_tv);
            TextView familyNameTv = (TextView) convertView.findViewById(R.id.family_name_tv);
            TextView family2ndKeyTv = (TextView) convertView.findViewById(R.id.family_2nd_key_tv);
            TextView family2ndValueTv = (TextView) convertView.findViewById(R.id.family_2nd_value_tv);
            TextView family3rdKeyTv = (TextView) convertView.findViewById(R.id.family_3rd_key_tv);
            TextView family3rdValueTv = (TextView) convertView.findViewById(R.id.family_3rd_value_tv);
            ImageView showDetailIv = (ImageView) convertView.findViewById(R.id.show_detail_iv);
            TextView longLineTv = (TextView) convertView.findViewById(R.id.long_line_tv);
            TextView birthday_line_tv = (TextView) convertView.findViewById(R.id.birthday_line_tv);
            TextView remark_line_tv = (TextView) convertView.findViewById(R.id.remark_line_tv);

            LinearLayout familyOtherInfoLl = (LinearLayout) convertView.findViewById(R.id.family_other_info_ll);
            LinearLayout birthdayLl = (LinearLayout) convertView.findViewById(R.id.birthday_ll);
            LinearLayout remarkLl = (LinearLayout) convertView.findViewById(R.id.remark_ll);

            showDetailIv.setOnClickListener(new MyOnClickListener(longLineTv, familyOtherInfoLl,position));
            familyKeyTv.setText(crmCustomerField.getFieldName() + "：");

            // If the field's JSON gave no map, the row keeps its layout defaults and shows only
            // the field name.
            Map<String, String> map = familyInfoMaps.get(crmCustomerField.getBusinessId());
            if (map != null) {
                familyNameTv.setText(map.get("姓名"));
                // The solar birthday key takes precedence: the lunar key is consulted only when
                // the map has no solar birthday key at all, and a solar key with an empty value
                // hides the birthday line without falling back to lunar.
                if (map.keySet().contains(context.getString(R.string.birthday))) {
                    if (TextUtils.isEmpty(map.get(context.getString(R.string.birthday)))) {
                        birthdayLl.setVisibility(View.GONE);
                        birthday_line_tv.setVisibility(View.GONE);
                    } else {
                        birthday_line_tv.setVisibility(View.VISIBLE);
                        birthdayLl.setVisibility(View.VISIBLE);
                        family2ndKeyTv.setText(context.getString(R.string.birthday_));
                        family2ndValueTv.setText(map.get(context.getString(R.string.birthday)));
                    }
                } else {
                    if (TextUtils.isEmpty(map.get(context.getString(R.string.lunar_birthday)))) {
                        birthdayLl.setVisibility(View.GONE);
                        birthday_line_tv.setVisibility(View.GONE);
                    } else {
                        birthday_line_tv.setVisibility(View.VISIBLE);
                        birthdayLl.setVisibility(View.VISIBLE);
                        family2ndKeyTv.setText(context.getString(R.string.lunar_birthday_));
                        String solBirthday = map.get(context.getString(R.string.birthday));
                        family2ndValueTv.setText(map.get(context.getString(R.string.lunar_birthday)));
                    }
                }

                // With no remark and no birthday there is nothing to expand, so the arrow, divider
                // and detail area are all hidden; with a birthday the detail area starts expanded.
                if(TextUtils.isEmpty(map.get("备注"))) {
                    remarkLl.setVisibility(View.GONE);
                    remark_line_tv.setVisibility(View.GONE);

                    if(birthdayLl.getVisibility() == View.GONE){
                        showDetailIv.setVisibility(View.GONE);
                        longLineTv.setVisibility(View.GONE);
                        familyOtherInfoLl.setVisibility(View.GONE);
                    }else {
                        familyOtherInfoLl.setVisibility(View.VISIBLE);
                        showDetailIv.setVisibility(View.VISIBLE);
                        longLineTv.setVisibility(View.VISIBLE);
                    }
                }else {
                    remark_line_tv.setVisibility(View.VISIBLE);
                    remarkLl.setVisibility(View.VISIBLE);
                    family3rdKeyTv.setText("备注：");
                    family3rdValueTv.setText(map.get("备注"));
                }
            }
        }else if(crmCustomerField.getFieldName().equals("品牌认可度")){
            convertView = LayoutInflater.from(context).inflate(R.layout.extra_field_list_other_item_layout_2, null);
            TextView fieldNameTv = (TextView) convertView.findViewById(R.id.field_name_tv);
            TextView fieldValueTv = (TextView) convertView.findViewById(R.id.field_value_tv);
            fieldNameTv.setText(crmCustomerField.getFieldName() + "：");
            fieldValueTv.setText(crmCustomerField.getFieldContent());
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.extra_field_list_other_item_layout, null);
            TextView fieldNameTv = (TextView) convertView.findViewById(R.id.field_name_tv);
            TextView fieldValueTv = (TextView) convertView.findViewById(R.id.field_value_tv);

            String fieldName = crmCustomerField.getFieldName();
            fieldNameTv.setText(fieldName + "：");
            String fieldValue = crmCustomerField.getFieldContent();
            // A lunar birthday stored with dashes is parsed as a yyyy-MM-dd solar date and
            // converted for display, while the stored solar value is what drives highlighting and
            // the toast.
            if(fieldName.equals(context.getString(R.string.lunar_birthday)) && fieldValue.contains("-")){
                Date date = DateUtils.stringToDate("yyyy-MM-dd", crmCustomerField.getFieldContent());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // solarToLunar returns year, month index, day index and a leap flag; the month
                // index selects from LunarCalendar.lunarMonth and the day index from the lunarDay
                // string array.
                int[] lunarBirthday = LunarCalendar.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                String month = LunarCalendar.lunarMonth[lunarBirthday[1]] + "月";
                // A leap flag of 1 appends "润" after "月".
                if(lunarBirthday[3] == 1){
                    month += "润";
                }
                String localDay = context.getResources().getStringArray(R.array.lunarDay)[lunarBirthday[2]];
                fieldValueTv.setText(lunarBirthday[0] + "年" + month + localDay);
                isHighLightBirthday(fieldNameTv, fieldValue,false);
                isHighLightBirthday(fieldValueTv, fieldValue,false);
                showReminderToast(fieldValue,crmCustomerField.getCustomerBusId(),false);
            }else if (fieldName.equals(context.getString(R.string.lunar_birthday)) && !fieldValue.contains("-")) {
                fieldValueTv.setText(fieldValue);
                isHighLightBirthday(fieldNameTv, fieldValue,true);
                isHighLightBirthday(fieldValueTv, fieldValue,true);
                showReminderToast(fieldValue,crmCustomerField.getCustomerBusId(),true);
            }else{
                fieldValueTv.setText(fieldValue);
                // Among the remaining plain fields only the solar birthday gets highlighting and a
                // reminder.
                if(fieldName.equals(context.getString(R.string.birthday))){
                    isHighLightBirthday(fieldNameTv, fieldValue,false);
                    isHighLightBirthday(fieldValueTv, fieldValue,false);
                    showReminderToast(fieldValue,crmCustomerField.getCustomerBusId(),false);
                }
            }
        }
        return convertView;
    }

    /**
     * 设置联络人姓名
     * @param customerName
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setRelateCustomerBusinessId(String relateCustomerBusinessId) {
        this.relateCustomerBusinessId = relateCustomerBusinessId;
    }

    /**
     * Shows the birthday reminder at most once per adapter: it returns at once for an empty value
     * or once isShowed is set, and otherwise needs the details screen to have been opened from a
     * notification with remindType 0 and the row's customer to match relateCustomerBusinessId.
     */
    private void showReminderToast(String days,String customerBusId,boolean isLunar) {
        if(TextUtils.isEmpty(days)||isShowed)
            return;
        boolean isNeedShowToast =isNeedShowToast(customerBusId);
        if(CustomerDetailsActivity. isNotificationCall&&CustomerDetailsActivity.remindType==0) {
            if(isNeedShowToast) {
                String toastText = context.getResources().getString(R.string.crm_birthday_remind);
                Calendar cal = Calendar.getInstance();
                if(isLunar) {
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    // For a lunar value the first four characters are replaced by the current
                    // year, keeping everything from index 4 on, and lunarToStrDate turns the
                    // result into a solar date string for this year.
                    days = String.valueOf(now.get(Calendar.YEAR)) + days.substring(4, days.length());
                    days = LunarCalendar.lunarToStrDate(days);
                }
                cal.setTime(DateUtil.stringToDate(days));

                // Calendar.MONTH counts from 0, hence the +1: MONTH 2 and DAY_OF_MONTH 5 give
                // "3月5日", which fills the first placeholder of crm_birthday_remind, and the
                // customer name fills the second.
                toastText = String.format(toastText, (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日", customerName);
                Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Set only after a toast is actually shown, so rows that did not qualify leave
                // later rows free to show it.
                isShowed =true;
            }
        }
    }

    /**
     * True only when relateCustomerBusinessId is non-empty and equals the given id; a null
     * customerBusId gives false.
     */
    private boolean isNeedShowToast(String customerBusId) {
        if(TextUtils.isEmpty(relateCustomerBusinessId)) {
            return false;
        }
        return relateCustomerBusinessId.equals(customerBusId)?true:false;
    }

    /**
     * Colors the view red2 when the birthday is today or tomorrow and black otherwise; any parse
     * or conversion error is caught and printed, leaving the color as it was.
     */
    private void isHighLightBirthday(TextView tv,String days,boolean isLunar){
        try {
            if(TextUtils.isEmpty(days)) return;
            Date now = new Date();
            String pattern ="yyyy-MM-dd";
            boolean isHighLight = false;
            if(isLunar) {
                SimpleDateFormat simpleDateFormat= new SimpleDateFormat(pattern);
                String curDate = simpleDateFormat.format(now);
                // Today's date is converted to a lunar string so both sides compare in the lunar
                // calendar; the row is highlighted only when the months match and diffDays returns
                // 0 or -1.
                String lunarCurDate = LunarCalendar.strDateToStrlunar(curDate);
                isHighLight = LunarCalendar.isSameMouth(lunarCurDate, days);
                if(isHighLight) {
                    int diffDays = LunarCalendar.diffDays(lunarCurDate, days);
                    isHighLight = (diffDays==-1||diffDays==0)?true:false;
                }
            }else {
                Date date = DateUtil.stringToDate(days);
                Calendar birthdayCal = Calendar.getInstance();
                birthdayCal.setTime(date);
                Calendar current = Calendar.getInstance();
                current.setTime(now);

                int birthdayMonth = birthdayCal.get(Calendar.MONTH) + 1;
                int currentMonth = current.get(Calendar.MONTH) + 1;
                int birthdayDay = birthdayCal.get(Calendar.DAY_OF_MONTH);
                int currentDay = current.get(Calendar.DAY_OF_MONTH);
                // The year is ignored. Example: today is the 14th and the birthday is the 15th of
                // the same month, so the difference is 1 and the text turns red; a birthday on the
                // 1st of next month while today is the last day of this month is not highlighted,
                // because the months differ.
                isHighLight = (birthdayMonth == currentMonth&& ((birthdayDay > currentDay&& birthdayDay- currentDay == 1) || birthdayDay== currentDay));
            }
            if(isHighLight) {
                tv.setTextColor(context.getResources().getColor(R.color.red2));
            }else {
                tv.setTextColor(context.getResources().getColor(R.color.black));
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return crmCustomerFields.size();
    }

    @Override
    public Object getItem(int position) {
        return crmCustomerFields.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets init and redraws all rows.
     */
    public void setViewInit() {
        init = true;
        this.notifyDataSetChanged();
    }

    /**
     * Re-parses family JSON before notifying, so edits to family fields in the shared list show up
     * when rows are rebuilt; entries with the same business id are overwritten.
     */
    public void setDataChanged(){
        for(MstbCrmCustomerField field : crmCustomerFields) {
            if(CrmConstants.familys.contains(field.getFieldName())){
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> map = (Map<String, String>) NYGsonParser.json2Object(field.getFieldContent(), type);
                familyInfoMaps.put(field.getBusinessId(), map);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Toggles a family row's detail area and divider together and swaps the arrow icon to match;
     * it acts only on the views it was given at bind time.
     */
    class MyOnClickListener implements View.OnClickListener {

        TextView lineView;
        LinearLayout familyInfoView;
        int position;

        public MyOnClickListener(TextView lineView, LinearLayout familyInfoView, int position){
            this.lineView = lineView;
            this.familyInfoView = familyInfoView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(familyInfoView.getVisibility() == View.VISIBLE){
                lineView.setVisibility(View.GONE);
                familyInfoView.setVisibility(View.GONE);
                ((ImageView)v).setImageResource(R.drawable.arrow_down_deep_2x);
            } else {
                lineView.setVisibility(View.VISIBLE);
                familyInfoView.setVisibility(View.VISIBLE);
                ((ImageView)v).setImageResource(R.drawable.arrow_up_deep_2x);
            }
        }

    }

}
