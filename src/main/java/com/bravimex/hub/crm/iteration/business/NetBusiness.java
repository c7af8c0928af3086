/*
 * Wraps the app's background network work in static entry points that share static flags and
 * counters. sync runs one full pass: system group, configuration, product sync, e-card sync, and
 * then the customer submit on a new thread. The picture upload runs as a callback-driven loop. It
 * takes the first unsynced picture, compresses it, gets or reuses an upload token, uploads it with
 * the Qiniu client, and calls itself again until nothing is left or the retry limit is passed. The
 * loadingImg methods return a cached picture URL while it stays valid, and otherwise go to the
 * loading managers.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.common.BitmapCompressFormatUtil;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.manager.InifConfigManager;
import com.bravimex.hub.crm.iteration.manager.LoadingImgManager;
import com.bravimex.hub.crm.iteration.manager.LoadingImgSynManager;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.manager.SyncEcardCustomerManager;
import com.bravimex.hub.crm.iteration.manager.SyncManager;
import com.bravimex.hub.crm.iteration.manager.SyncProductsManager;
import com.bravimex.hub.crm.iteration.manager.UploadImageManager;
import com.bravimex.hub.crm.iteration.manager.UploadPictureManager;
import com.bravimex.hub.crm.iteration.photo.NYFileUtil;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.qiniu.android.http.ResponseInfo;

import java.util.List;

public class NetBusiness {

    public static void inifConfig(Context context, InifConfigManager.IInifConfigManagerHandler handler) {
        InifConfigManager.initConfig(context, handler);
    }

    /**
     * Used only in log lines. It goes up only when sync fails for a missing owner ada.
     */
    public static long requestIndex = 0;
    /**
     * Gate for sync. It is true while no pass is running. It is cleared when a pass starts and set
     * back to true only on the missing-ada path.
     */
    public static boolean toSyncRun = true;

    /**
     * Static synchronized, so two callers cannot both see the gate open. Only the first caller
     * runs a pass. Later callers get an immediate answer from the else branch. The handler result
     * of a real pass comes from SubmitManager, after the e-card sync calls back.
     */
    public static synchronized void sync(final Context context, String xxx, final SubmitManager.ISyncManagerHandler handler) {
        if (toSyncRun) {
            toSyncRun = false;
            System.out.println(requestIndex + "--sync 开始 -- " + System.currentTimeMillis() + "--" + xxx);
            // Without an owner ada nothing is synced. The handler is told "ada is null" and the
            // gate reopens so a later call can try again.
            if (SysConstantUtil.getOwnerada() == null || SysConstantUtil.getOwnerada().length() == 0) {
                if (handler != null) {
                    System.out.println(requestIndex + "--fail 完成 -- " + System.currentTimeMillis());
                    requestIndex++;
                    handler.fail("ada is null", null);
                }
                toSyncRun = true;
                return;
            }
            //创建系统组
            MstbCrmCustomerGroupBusiness.saveSystemGroup(context);
            //初始化配置
            inifConfig(context, null);
            //同步产品数据
            get_products(context, SysConstantUtil.languages, null);
            //同步e卡匹配数据
            SyncEcardCustomerManager.syncEcardCustomer(context, new SyncEcardCustomerManager.SyncedEcardCustomerCallback() {
                @Override
                public void onComplete() {
                    // Customers are submitted only once the e-card matching sync reports
                    // completion. The product and config syncs above were started with null
                    // handlers and are not waited for.
                    submitCustomer(context, SysConstantUtil.languages, SysConstantUtil.getIsSubmit(), handler);
                }
            });
        } else {
            // A pass was already started. The caller gets fail for a missing ada, or success(null,
            // null) at once, and infoSyncRun records which of the two happened.
            System.out.println(requestIndex + "--sync toSyncRun = false -- " + System.currentTimeMillis() + "--" + xxx);
            if (SysConstantUtil.getOwnerada() == null || SysConstantUtil.getOwnerada().length() == 0) {
                if (handler != null) {
                    handler.fail("ada is null", null);
                }
                infoSyncRun = false;
                return;
            }
            infoSyncRun = true;
            if (handler != null) {
                handler.success(null, null);
            }
        }
    }

    public static void syncCustomer(Context context, String languages, boolean isSubmit, SyncManager.ISyncManagerHandler handler) {
        SyncManager.syncCustomer(context, languages, isSubmit, handler);
    }

    /**
     * Runs SubmitManager on its own thread, so the e-card callback returns right away. The
     * synchronized modifier covers only the thread start, not the submit itself.
     */
    private static synchronized void submitCustomer(final Context context, final String languages, final boolean isSubmit, final SubmitManager.ISyncManagerHandler handler) {
        //同步客户
        new Thread(new Runnable() {
            @Override
            public void run() {
                SubmitManager.submitCustomer(context, languages, isSubmit, handler);
            }
        }).start();
    }

    public static void get_products(Context context, String languages, SyncProductsManager.ISyncProductsManagerHandler handler) {
        SyncProductsManager.syncProducts(context, languages, handler);
    }


    /**
     * Gate for the picture upload loop. Every path that ends the loop sets it back to true: no
     * pictures left, or too many failures.
     */
    public static boolean toUploadPictureRun = true;
    public static boolean infoSyncRun = false;

    /**
     * Starts the upload loop only when the gate is open. Both retry counters are reset first, so
     * each run gets the full retry allowance. If no picture has isSync 0 for the current owner,
     * the gate reopens at once.
     */
    public static void uploadPictureBus(Context context, boolean isSubmit) {
        System.out.println("toUploadPictureRun = " + toUploadPictureRun);
        if (toUploadPictureRun) {
            toUploadPictureRun = false;
            index = 0;
            indexGetUploadToken = 0;
            List<MstbCrmCustomerPic> listByIsSync = MstbCrmCustomerPicBusiness.getListByIsSync(context, SysConstantUtil.getOwnerada(), 0);
            if (listByIsSync != null && listByIsSync.size() > 0) {

                uploadPictureBusinessPIC(context, isSubmit);
            } else {
                toUploadPictureRun = true;
            }
        }
    }

    /**
     * One step of the loop. It takes the first picture still marked 0, compresses it to a file,
     * and uploads it if the file exists. Each upload callback calls this method again, so the loop
     * moves on one picture per round trip.
     */
    public static void uploadPictureBusinessPIC(final Context context, final boolean isSubmit) {
        List<MstbCrmCustomerPic> listByIsSync = MstbCrmCustomerPicBusiness.getListByIsSync(context, SysConstantUtil.getOwnerada(), 0);
        if (listByIsSync != null && listByIsSync.size() > 0) {
            MstbCrmCustomerPic mstbCrmCustomerPic = listByIsSync.get(0);
            BitmapCompressFormatUtil.compressImage2File(context, mstbCrmCustomerPic);
            if (mstbCrmCustomerPic != null && mstbCrmCustomerPic.path != null && mstbCrmCustomerPic.path.length() > 0 && NYFileUtil.isFileExist(mstbCrmCustomerPic.path)) {
                uploadPictureSubmit(context, mstbCrmCustomerPic, isSubmit);
            } else {
                // A record whose file is missing is removed through deleteOfStatus3, and the next
                // picture is tried at once.
                MstbCrmCustomerPicBusiness.deleteOfStatus3(context, mstbCrmCustomerPic);
                uploadPictureBusinessPIC(context, isSubmit);
            }
        } else {
            toUploadPictureRun = true;
        }
    }

    private static void uploadPictureSubmit(final Context context, final MstbCrmCustomerPic mstbCrmCustomerPic, final boolean isSubmit) {
        String uploadToken = SharePrefHelper.getUploadToken(context);
        long uploadTokenTime = SharePrefHelper.getUploadTokenTime(context);
        // The stored token is reused only if its saved time is more than ten minutes after now, in
        // milliseconds. Example: saved time now+15 min gives 15 - 10 > 0, so the token is reused.
        // Saved time now+5 min fails the check, and a new token is requested.
        if (uploadToken != null && (uploadTokenTime - System.currentTimeMillis()) > uploadTokenTimeLong) {
            uploadPictureQINIU(context, mstbCrmCustomerPic, uploadToken, isSubmit);
        } else {
            UploadPictureManager.uploadPicture(context, mstbCrmCustomerPic.path, SysConstantUtil.languages, isSubmit, new UploadPictureManager.IUploadPictureManagerHandler() {
                @Override
                public void success(String uploadToken, long tokenTime) {
                    // A token fetch that works resets its failure count. The token and its time
                    // are stored so the next pictures can skip the fetch.
                    indexGetUploadToken = 0;
                    SharePrefHelper.saveUploadToken(context, uploadToken);
                    SharePrefHelper.saveUploadTokenTime(context, tokenTime);
                    uploadPictureQINIU(context, mstbCrmCustomerPic, uploadToken, isSubmit);
                }

                @Override
                public void fail(String msg, String code) {
                    indexGetUploadToken++;
                    // With indexMax 5, the sixth straight token failure makes the count 6, which
                    // ends the loop. Before that, the same picture is tried again.
                    if (indexGetUploadToken > indexMax) {
                        toUploadPictureRun = true;
                        return;
                    }
                    uploadPictureBusinessPIC(context, isSubmit);
                }
            });
        }
    }

    private static void uploadPictureQINIU(final Context context, final MstbCrmCustomerPic mstbCrmCustomerPic, String uploadToken, final boolean isSubmit) {
        UploadImageManager.uploadPicture(context, mstbCrmCustomerPic, uploadToken, isSubmit, new UploadImageManager.IUploadImageManagerHandler() {
            @Override
            public void success(ResponseInfo response) {
                if (response != null && response.isOK()) {//上传成功
                    index = 0;
                    // isSync is set to 1 and saved through updateStatus2 before the next picture
                    // is taken. The failure count is reset because only consecutive failures
                    // count.
                    mstbCrmCustomerPic.isSync = 1;
                    MstbCrmCustomerPicBusiness.updateStatus2(context, mstbCrmCustomerPic);
                    uploadPictureBusinessPIC(context, isSubmit);
                } else {
                    // A response that is not OK counts as a failure, the same as the fail callback
                    // below.
                    index++;
                    if (index > indexMax) {
                        toUploadPictureRun = true;
                        return;
                    }
                    uploadPictureBusinessPIC(context, isSubmit);
                }
            }

            @Override
            public void fail(String msg, String code) {
                index++;
                if (index > indexMax) {
                    toUploadPictureRun = true;
                    return;
                }
                uploadPictureBusinessPIC(context, isSubmit);
            }
        });
    }

    /**
     * Shared retry limit. The loop stops when index or indexGetUploadToken goes above 5.
     */
    private static final int indexMax = 5;
    private static int index;
    private static int indexGetUploadToken;
    /**
     * Ten minutes in milliseconds. A stored token must have at least this much time left to be
     * reused.
     */
    private static final long uploadTokenTimeLong = 1000L * 60 * 10;

    public static void loadingImg(final Context context, final MstbCrmCustomerPic mstbCrmCustomerPic, String url, LoadingImgManager.ILoadingImgManagerHandler handler) {
        if (mstbCrmCustomerPic == null) {
            if (null != handler) {
                handler.fail("submit data fail");
            }
            return;
        }
        // effectiveTime is compared with the current time in seconds. The cached picUrl is
        // returned only with more than 300 seconds left. Example: effectiveTime = now+400 s
        // returns picUrl, and now+200 s goes to LoadingImgManager.
        if (mstbCrmCustomerPic != null && mstbCrmCustomerPic.picUrl != null && (mstbCrmCustomerPic.effectiveTime - System.currentTimeMillis() / 1000) > 60 * 5) {
            if (null != handler) {
                handler.success(mstbCrmCustomerPic.picUrl);
            }
        } else {
            LoadingImgManager.loadingImg(context, mstbCrmCustomerPic, url, handler);
        }

    }


    /**
     * Blocking version. A null name, or a name with no stored record, gives an empty string
     * instead of null.
     */
    public static String loadingImgSyn(Context context, String picname, String url) {
        if (picname == null) {
            return "";
        }
        MstbCrmCustomerPic mstbCrmCustomerPic = MstbCrmCustomerPicBusiness.getByName(context, SysConstantUtil.getOwnerada(), picname);
        return loadingImgSyn(context, mstbCrmCustomerPic, url);
    }

    public static String loadingImgSyn(Context context, MstbCrmCustomerPic mstbCrmCustomerPic, String url) {
        if (mstbCrmCustomerPic == null) {
            return "";
        }

        // Same 300-second rule as loadingImg, but the URL is returned directly instead of through
        // a handler.
        if (mstbCrmCustomerPic != null && mstbCrmCustomerPic.picUrl != null && (mstbCrmCustomerPic.effectiveTime - System.currentTimeMillis() / 1000) > 60 * 5) {
            return mstbCrmCustomerPic.picUrl;
        } else {
            return LoadingImgSynManager.loadingImg(context, mstbCrmCustomerPic, url);
        }

    }

}
