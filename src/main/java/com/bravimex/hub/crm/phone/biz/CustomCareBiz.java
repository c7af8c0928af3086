/*
 * Serves requests that arrive as JSON strings and answers each with a ResponseBaseEntity
 * serialized by Gson, using status Y or N with code 100 for success, 400 for a failure or missing
 * app, and 500 for an app-launch exception. The constructor scans the installed apps once and
 * caches the package names of three apps picked by their displayed label; the three launch methods
 * only read these cached fields. The call, SMS and mail handlers read a tag field and hand it to a
 * system intent. customerCareList builds a contact list of customers due for care from the local
 * managers, and updateCareDate stamps one interaction as cared for.
 */
package com.bravimex.hub.crm.phone.biz;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.bravimex.hub.crm.manager.CustomerInteractiveManager;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.FieldContentManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.phone.entity.response.CustomCareInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomCareList;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomCareBiz {
    private Gson gson;
    /**
     * Package names found by the constructor's scan; each stays empty when no installed app has
     * the matching label, and the matching launch method then answers 400.
     */
    private String packageNameWeibo = "";
    private String packageNameWeixin = "";
    private String packageNameQq = "";

    public CustomCareBiz() {
        gson = new Gson();
        // The scan runs only here, so apps installed after this object is built are not seen until
        // a new instance is created.
        getNeededPackageName();
    }

    /**
     * Expects JSON with a string field tag; e.g. {tag:'123'} opens the dialer with tel:123 filled
     * in, without placing the call. There is no try block, so malformed JSON or a missing tag
     * throws to the caller instead of producing an N reply, and the reply is Y/100 whenever
     * startActivity returns.
     */
    public String changeToCall(String requestParams) {

        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(requestParams);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String tag = jsonObject.get("tag").getAsString();
        Uri uri = Uri.parse("tel:" + tag);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        ShellSDK.getInstance().getCurrentContext().startActivity(intent);

        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        responseBaseEntity.setStatus("Y");
        responseBaseEntity.setErrorCode("100");
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Same flow as changeToCall with an smsto: URI, opening a message composer addressed to the
     * tag.
     */
    public String changeToSms(String requestParams) {

        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(requestParams);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String tag = jsonObject.get("tag").getAsString();
        Uri uri = Uri.parse("smsto:" + tag);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        ShellSDK.getInstance().getCurrentContext().startActivity(intent);

        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        responseBaseEntity.setStatus("Y");
        responseBaseEntity.setErrorCode("100");
        return gson.toJson(responseBaseEntity);

    }

    /**
     * Same flow with a mailto: URI addressed to the tag.
     */
    public String changeToMail(String requestParams) {

        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(requestParams);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String tag = jsonObject.get("tag").getAsString();
        Uri uri = Uri.parse("mailto:" + tag);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        ShellSDK.getInstance().getCurrentContext().startActivity(intent);

        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        responseBaseEntity.setStatus("Y");
        responseBaseEntity.setErrorCode("100");
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Launches the app cached for the first label: an empty cache gives N/400, and any exception
     * from startApp, including a missing launcher activity, gives N/500 with the exception
     * message.
     */
    public String changeToWeibo(String requestParams) {

        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            if (packageNameWeibo != "") {
                startApp(packageNameWeibo);
                responseBaseEntity.setStatus("Y");
                responseBaseEntity.setErrorCode("100");
            } else {
                responseBaseEntity.setStatus("N");
                responseBaseEntity.setErrorCode("400");
            }
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("500");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        }
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Same pattern as changeToWeibo for the second cached package.
     */
    public String changeToWeixin(String requestParams) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            if (packageNameWeixin != "") {
                startApp(packageNameWeixin);
                responseBaseEntity.setStatus("Y");
                responseBaseEntity.setErrorCode("100");
            } else {
                responseBaseEntity.setStatus("N");
                responseBaseEntity.setErrorCode("400");
            }
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("500");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        }

        return gson.toJson(responseBaseEntity);
    }

    /**
     * Same pattern for the third cached package.
     */
    public String changeToQQ(String requestParams) {

        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            if (packageNameQq != "") {
                startApp(packageNameQq);
                responseBaseEntity.setStatus("Y");
                responseBaseEntity.setErrorCode("100");
            } else {
                responseBaseEntity.setStatus("N");
                responseBaseEntity.setErrorCode("400");
            }
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("500");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        }
        return gson.toJson(responseBaseEntity);
    }


    /**
     * Lists installed packages with no extra flags, skips entries whose versionName is null and
     * compares each label with three fixed labels; when several packages share a label, the last
     * one listed wins. Any exception is swallowed and keeps whatever was found up to that point,
     * possibly nothing.
     */
    private void getNeededPackageName() {
        try {
            List<PackageInfo> packages = ShellSDK.getInstance().getCurrentContext().getPackageManager()
                    .getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.versionName == null) {
                    continue;
                }
                // 应用的包名
                String appPackageName = packageInfo.packageName;
                // Matching uses the exact label text returned by loadLabel, not the package name.
                String projectName = packageInfo.applicationInfo.loadLabel(ShellSDK.getInstance().getCurrentContext().getPackageManager()).toString();
                if (projectName.equals("微博")) {
                    packageNameWeibo = appPackageName;

                } else if (projectName.equals("微信")) {
                    packageNameWeixin = appPackageName;
                } else if (projectName.equals("QQ")) {
                    packageNameQq = appPackageName;
                }

            }
            Log.d("CustomCareTest", "packageNameWeibo:" + packageNameWeibo + "\npackageNameWeixin:" + packageNameWeixin + "\npackageNameQq:" + packageNameQq);
        } catch (Exception e) {

        }

    }

    /**
     * Launches the first launcher activity found for the package. NameNotFoundException is rethrown
     * unchecked. It and other exceptions, such as the one from next() when no launcher activity exists, reach
     * the caller's "500" handler.
     */
    private void startApp(String packageName) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            // Confirms the package is installed; a NameNotFoundException here becomes the
            // RuntimeException below.
            PackageInfo pi = ShellSDK.getInstance().getCurrentContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            // Asks the package manager for MAIN/LAUNCHER activities limited to this package and
            // takes the first one it returns.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            ResolveInfo resolveinfo = ShellSDK.getInstance().getCurrentContext().getPackageManager()
                    .queryIntentActivities(resolveIntent, 0).iterator().next();
            if (resolveinfo != null) {
                String packageNameTmp = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK lets the launch proceed from the SDK's current context even when that
                // context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packageNameTmp,
                        className);
                intent.setComponent(cn);
                ShellSDK.getInstance().getCurrentContext().startActivity(intent);
            }

        } catch (PackageManager.NameNotFoundException e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("400");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Expects JSON with int fields intervalDays, passed to findCareCustomer, and size, the largest
     * number of entries returned. Reply data is a list of CustomCareList, each holding days since
     * the last care, the interaction and customer ids, picture, name, optional gender and a list
     * of contact entries.
     */
    public String customerCareList(String requestParams) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        String result;
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(requestParams);
            int intervalDays = jsonElement.getAsJsonObject().get("intervalDays").getAsInt();
            int count = jsonElement.getAsJsonObject().get("size").getAsInt();

            List<CustomCareList> customCareLists = new ArrayList<>();

            Date now = new Date();

            CustomerInteractiveManager customerInteractiveManager = new CustomerInteractiveManager();
            FieldContentManager fieldManager = new FieldContentManager();
            CustomerManager customerManager = new CustomerManager();
            List<CustomerInteractive> customerInteractives = customerInteractiveManager.findCareCustomer(intervalDays);

            //过滤对应customer为null情况
            List<CustomerInteractive> customerInteractives1 = new ArrayList<>();
            // Interactions whose customer no longer resolves by terminal id are dropped first, and
            // count is capped against the rest; e.g. size 10 with 4 remaining gives at most 4
            // entries.
            for (int i = 0; i < customerInteractives.size(); i++) {
                Customer customer = customerManager.findByTerminalId(customerInteractives.get(i).getCustomerTerminalId());
                if (customer != null) {
                    customerInteractives1.add(customerInteractives.get(i));
                }
            }
            count = Math.min(count, customerInteractives1.size());

            // Entries keep the order that findCareCustomer returned, and only the first count of
            // the remaining interactions are used.
            for (int i = 0; i < count; i++) {
                Log.e("count", i + "");
                List<CustomCareInfo> customCareInfos = new ArrayList<>();

                CustomCareList customCareList = new CustomCareList();
                Date careDate = customerInteractives1.get(i).getCareDate();
                long between = (now.getTime() - careDate.getTime());//得到两者的毫秒数
                // Whole days, truncated, at 86,400,000 ms per day; a care date 3 days and 5 hours
                // ago gives 3.
                int intervaldays = (int) ((between) / (1000 * 60 * 60 * 24));//计算天数
                customCareList.setIntervaldays(intervaldays);
                customCareList.setCustomerInteractiveTerminalId(customerInteractives1.get(i).getTerminalId());
                // A customer missing on this second lookup skips the entry, so the list can end up
                // shorter than count.
                if (customerManager.findByTerminalId(customerInteractives1.get(i).getCustomerTerminalId()) == null) {
                    continue;
                }
                customCareList.setCustomId(customerInteractives1.get(i).getCustomerTerminalId());
                customCareList.setCustomerImage(customerManager.findByTerminalId(customerInteractives1.get(i).getCustomerTerminalId()).getPic());
                Customer customer = customerManager.findByTerminalId(customerInteractives1.get(i).getCustomerTerminalId());
                customCareList.setCustomName(customer.getName());
                String id = customCareList.getCustomId();
                List<FieldContent> fieldContents = fieldManager.searchFieldsByCustomerId2(id);
                String phoneNum = customer.getPhoneNum();
                // A non-empty customer phone number becomes the first contact entry, with field
                // type 4, index 100, system flag 1, status 0 and an empty terminal id.
                if (phoneNum != null && !phoneNum.equalsIgnoreCase("")) {
                    CustomCareInfo customCareInfo = new CustomCareInfo();
                    customCareInfo.setfieldType(4);
                    customCareInfo.setindexs(100);
                    customCareInfo.setisSystem(1);
                    customCareInfo.setfieldName("手机号码");
                    customCareInfo.setfieldContent(phoneNum);
                    customCareInfo.setstatus(0);
                    customCareInfo.setterminalId("");
                    customCareInfos.add(customCareInfo);
                }
                for (int j = 0; j < fieldContents.size(); j++) {
                    int fieldType = fieldContents.get(j).getFieldType();
                    // Type-4 fields are kept only for the listed index values and only when status
                    // is 0 or more; the status value is copied into both isSystem and status.
                    if (fieldType == 4) {
                        CustomCareInfo customCareInfo = new CustomCareInfo();
                        int indexs = fieldContents.get(j).getIndexs();
                        if (indexs == 100 || indexs == 101 || indexs == 102 || indexs == 201
                                || indexs == 202 || indexs == 300 || indexs == 301 || indexs == 401
                                || indexs == 402 || indexs == 403 || indexs == 1001) {
                            if (fieldContents.get(j).getStatus() > -1) {
                                customCareInfo.setfieldType(fieldContents.get(j).getFieldType());
                                customCareInfo.setindexs(indexs);
                                customCareInfo.setisSystem(fieldContents.get(j).getStatus());
                                customCareInfo.setfieldName(fieldContents.get(j).getFieldName());
                                customCareInfo.setfieldContent(fieldContents.get(j).getFieldContent());
                                customCareInfo.setstatus(fieldContents.get(j).getStatus());
                                customCareInfo.setterminalId(fieldContents.get(j).getTerminalId());
                                customCareInfos.add(customCareInfo);
                            }
                        }
                    } else if (fieldType == 8) {
                        // A type-8 field with index 601 supplies the gender, with a fixed default
                        // when its content is null or empty; without such a field the gender stays
                        // unset.
                        if (fieldContents.get(j).getIndexs() == 601) {
                            String content = fieldContents.get(j).getFieldContent();
                            if (content != null && !content.equals("")) {
                                customCareList.setGender(content);
                            } else {
                                customCareList.setGender("男");
                            }

                        }
                    }
                }
                customCareList.setCustomCareInfo(customCareInfos);
                customCareLists.add(customCareList);
            }
            responseBaseEntity.setStatus("Y");
            responseBaseEntity.setErrorCode("100");
            responseBaseEntity.setMsg("");
            responseBaseEntity.setData(customCareLists);
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("400");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            // Serializing in finally sends both outcomes through the same logging and return path.
            result = gson.toJson(responseBaseEntity);
            Log.d("Response", "Response Result: " + result);
        }
        return result;
    }

    /**
     * Expects JSON with a string terminalId and saves that interaction with the current time as
     * its care date, status 2 and isUpdate 0. The manager's boolean decides between Y/100 and
     * N/400. If the lookup yields null, the setter throws and the catch also answers N/400.
     */
    public String updateCareDate(String requestParams) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        String result;
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(requestParams);
            String terminalId = jsonElement.getAsJsonObject().get("terminalId").getAsString();

            CustomerInteractiveManager customerInteractiveManager = new CustomerInteractiveManager();
            CustomerInteractive customerInteractive = customerInteractiveManager.findByTerminalID(terminalId);
            customerInteractive.setCareDate(new Date());
            customerInteractive.setStatus(2);
            customerInteractive.setIsUpdate(0);
            boolean updateWith = customerInteractiveManager.updateWithCustomerInteractive(customerInteractive);
            if (updateWith) {
                responseBaseEntity.setStatus("Y");
                responseBaseEntity.setErrorCode("100");
            } else {
                responseBaseEntity.setStatus("N");
                responseBaseEntity.setErrorCode("400");
            }
            responseBaseEntity.setMsg("");
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("400");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            result = gson.toJson(responseBaseEntity);
            Log.d("Response", "Response Result: " + result);
        }
        return result;
    }


}
