/*
 * Handles a remote payment service that lives in a separate plugin package. It checks that the
 * plugin is installed at a minimum version and offers to install a copy bundled in the app's
 * assets. It also forwards a payment request to the bound service on a background thread. One
 * eagerly created instance serves every caller, and aboutMapQuery(Context) must run before the
 * private install helpers because it stores the context they use.
 */
package com.bravimex.pay.boc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import com.chinamworld.electronicpayment.IRemoteClientService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BocPayment {

    private static BocPayment m_Self = new BocPayment();

    /**
     * Set by aboutMapQuery and read by every helper that touches packages, assets, the cache
     * directory or activities.
     */
    private Context context;

    private String packageName = "com.chinamworld.electronicpayment";
    private String apkName = "BOCmbcsPlugins.apk";
    private String dialogMessage;
    /**
     * Lowest installed plugin versionCode accepted; a lower one prompts an update.
     */
    private int versionCode = 8;

    /**
     * Static and shared: getInstanse clears it on each call, then the install check and the
     * dialog's positive button set it.
     */
    private static boolean mFlag;

    private BocPayment() {
    }

    public static BocPayment getInstanse() {
        mFlag = false;
        return m_Self;
    }

    public void bocPay(final IRemoteClientService mIRemoteService,
            final Handler payHandle, final String businessResult) {
        // The remote pay call blocks until the service answers, so it runs on its own thread. Both
        // a reply and a RemoteException end as message 10, the latter with a null obj.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String ret = mIRemoteService.pay(businessResult);
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = ret;
                    System.out.println("end" + ret);
                    payHandle.sendMessage(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = null;
                    payHandle.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * A call with an Activity-typed argument binds to this overload at compile time, so it only
     * records the context and returns the current mFlag without checking the plugin.
     */
    public boolean aboutMapQuery(Activity context) {
        this.context = context;
        dialogMessage = "您尚未安装中国银行移动支付插件，立即安装并完成支付！";

        return mFlag;
    }

    /**
     * <b>检查中国银行移动支付插件，未安装或需更新时提示安装</b>
     *
     * @param context Context对象
     * @return boolean
     */
    public boolean aboutMapQuery(Context context) {
        this.context = context;
        dialogMessage = "您尚未安装中国银行移动支付插件，立即安装并完成支付！";

        // True only when a non-system package with this name is installed at versionCode 8 or
        // above.
        mFlag = inexistenceOrNeedUpdate(packageName);
        if (!mFlag) {
            // show() does not block, so the value returned below is the check's result; a started
            // install changes mFlag only for later reads.
            new AlertDialog.Builder(context).setTitle("提示信息").setMessage(dialogMessage)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                installApp(apkName);
                                mFlag = true;
                            } catch (Exception e) {
                                mFlag = false;
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

        }
        return mFlag;
    }

    /**
     * 比较apk是否存在
     *
     * 功能描述: 判断本地是否已拥有需要下载的apk插件或apk比较旧 如果不存在或比较旧，则返回false，否则返回true
     *
     * @return boolean
     */
    private boolean inexistenceOrNeedUpdate(String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packInfo = packages.get(i);
            // Packages flagged as system apps are skipped, so a system copy of the plugin counts
            // as not installed.
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (packInfo.packageName.equals(pkgName)) {
                    // An installed versionCode of 7 sets the update message and returns false,
                    // while 8 returns true.
                    if (packInfo.versionCode < versionCode) {
                        dialogMessage = "您的中国银行移动支付插件需要更新，请确认更新！";
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        // 还是没有找到，就需要下载了。
        return false;
    }

    /**
     * <b>安装assets中的apk插件</b> 功能描述: 先解析出到cache目录下，赋权后安装
     */
    private void installApp(String file) throws Exception {
        File apkFile = new File(context.getCacheDir().getAbsolutePath() + "/" + file);
        if (!retrieveApkFromAssets(file, apkFile.toString())) {
            throw new IOException("apk copy failed: " + apkFile.toString());
        }
        chmod("644", apkFile.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that need not be an Activity, and the
        // read grant lets it open the content URI used from API 24.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".crm.fileprovider", apkFile)
                : Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * <b>卸载中国银行移动支付插件</b>
     */
    private void uninstall() {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse("package:com.chinamworld.electronicpayment.bocmbcsplugin"));
        context.startActivity(uninstallIntent);
    }

    /**
     * <b>改变apk文件权限</b>
     *
     * @param permission
     * @param path
     */

    private static void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <b>解析assets里的Apk文件</b>
     *
     * @param assetsApkName
     * @param apkFile
     * @return
     */
    private boolean retrieveApkFromAssets(String assetsApkName, String apkFile) {
        boolean bRet = true;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetsApkName);
            System.out.println("" + is + (is == null));
            File file = new File(apkFile);
            // An existing cached copy is truncated when the output stream opens, so each install
            // rewrites it from the asset.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, such as a missing asset, makes installApp throw instead of
            // launching the installer.
            bRet = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bRet;
    }
}
