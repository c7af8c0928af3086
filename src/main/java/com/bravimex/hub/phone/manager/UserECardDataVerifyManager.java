/*
 * Asks the server whether the logged-in user's e-card data needs attention and, if it does, shows
 * a two-button dialog. verify starts an AsyncTask whose background step sends the user's token and
 * device type to the check URL. The JSON reply is parsed on the UI thread, and only when both
 * success and isShowWin are true are the button ids and redirect URL stored on the task and the
 * dialog shown. Either button closes the dialog and reports its button id to a second URL on a new
 * thread; the right button also opens the returned URL through the com.bravimex.cordova.web.phone
 * intent action.
 */
package com.bravimex.hub.phone.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserECardDataVerifyManager {

    /**
     * Button positions passed to doReportToService: BUTTON_RIGHT sends buttonId, and any other
     * value sends buttonIdwait.
     */
    public static final int BUTTON_RIGHT = 0;
    public static final int BUTTON_LEFT = 1;

    /**
     * 计算是否未更新数据
     */
    public static void verify(Context context){
        // A new task is needed for each call because an AsyncTask runs only once. The context is
        // later cast to Activity in showDialog, so callers must pass an Activity.
        new UserDataVerifyTask(context).execute();
    }

    /**
     * buttonId, buttonIdwait and redirectUrl are filled by dealWithData on the UI thread and read
     * later by the dialog button handlers, so they are set before any button can be pressed.
     */
    public static class UserDataVerifyTask extends AsyncTask<Void,Void,String> {
        private String buttonIdwait;
        private String buttonId;
        private Context context;
        private String redirectUrl;
        public UserDataVerifyTask(Context context){
            this.context = context;
        }
        @Override
        protected String doInBackground(Void... params) {
            User currentLoginUser = ShellSDK.getInstance().getCurrentLoginUser();
            UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
            Map<String,String> paramMap = new HashMap<String, String>();
            // With no logged-in user the request is still sent, using an empty token.
            paramMap.put("token",currentLoginUser == null ? "": currentLoginUser.getApphub_token());
            paramMap.put("device","phone");
            // The reply goes to onPostExecute, where a null or empty string skips all dialog work.
            return userManager.verifyUserECardData("GET", Environment.USER_DATA_VERIFY_URL,paramMap);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!TextUtils.isEmpty(s)){
                dealWithData(s);
            }
        }

        private void dealWithData(String jsonData) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // getBoolean and getString throw JSONException when a key is missing or has the
                // wrong type, so any missing field ends in the catch and no dialog is shown.
                boolean success = jsonObject.getBoolean("success");
                // isShowWin is read only when success is true, so a failed reply does not need to
                // carry it.
                if(success && jsonObject.getBoolean("isShowWin")){
                    String buttonName = jsonObject.getString("buttonName");
                    buttonId = jsonObject.getString("buttonId");
                    buttonIdwait = jsonObject.getString("buttonIdwait");
                    redirectUrl = jsonObject.getString("url");
                    String content = jsonObject.getString("content");
                    showDialog(buttonName,content,redirectUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void doReportToService(final int buttonPosition) {
            // The report runs on its own thread so the UI thread is not blocked, and its reply is
            // discarded.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    if(buttonPosition == BUTTON_RIGHT){
                        // Only one of the two ids is sent, chosen by the button that was pressed.
                        paramMap.put("buttonId", buttonId);
                    }else{
                        paramMap.put("buttonIdwait", buttonIdwait);
                    }
                    // Needs a logged-in user at click time, because the current user is used here
                    // without a null check.
                    paramMap.put("token", ShellSDK.getInstance().getCurrentLoginUser().getApphub_token());
                    UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
                    userManager.verifyUserECardData("GET", Environment.USER_DATA_VERIFY_CALL_RESPONSE_URL, paramMap);
                }
            }).start();
        }

        private void showDialog(String buttonName, String content,final String redirectUrl) {
            final CrmDialog crmDialog = new CrmDialog();
            crmDialog.setRightBtnTv(buttonName);
            crmDialog.setContentTv(content);
            crmDialog.setLeftBtnTv("暂不");
            crmDialog.setLeftBtnColor(context.getResources().getColor(R.color.l_blue));
            crmDialog.setRightBtnColor(context.getResources().getColor(R.color.l_blue));
            crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener(){
                @Override
                public void onClickLeftBtn() {
                    crmDialog.dismiss();
                    doReportToService(BUTTON_LEFT);
                }

            });
            crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener(){
                @Override
                public void onClickRightBtn() {
                    crmDialog.dismiss();
                    // The right button opens the URL and then reports buttonId; the left button
                    // only dismisses and reports buttonIdwait.
                    redirect(redirectUrl);
                    doReportToService(BUTTON_RIGHT);
                }

            });
            // This cast is why verify needs an Activity context; the dialog fragment is shown with
            // an empty tag.
            crmDialog.show(((Activity)context).getFragmentManager(),"");
        }


        private void redirect(String url){
            // The page opens through an implicit action, so some activity must handle it; hasNav,
            // firstIn and backAble are all passed as true.
            Intent intent = new Intent("com.bravimex.cordova.web.phone");
            intent.putExtra("url", url);
            intent.putExtra("hasNav", true);
            intent.putExtra("firstIn", true);
            intent.putExtra("backAble", true);
            context.startActivity(intent);
        }
    }

}
