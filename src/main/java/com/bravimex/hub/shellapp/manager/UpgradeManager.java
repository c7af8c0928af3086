/*
 * Checks a remote JSON feed for a newer build of this app and downloads the build file to external
 * storage. checkUpgrade fetches the feed, picks the entry under CHECK_KEY and uses versionCompare
 * against the installed version to fill an UpgradeInfo. downloadAndInstall streams a file from a
 * given URL into storagePath on an AsyncTask background thread. cancelDownLoad sets the shared
 * isCancel flag, which the download loop reads between buffer writes. installApp opens an existing
 * file with the system package-archive viewer.
 */
package com.bravimex.hub.shellapp.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UpgradeManager extends BaseComponent {

    public static final String CHECK_KEY = "amwayhub.android.phone";
    public static final int UPDATE_DOWNLOAD_STATUS = 1;
    public static final int COMPLETE_DOWNLOAD_STATUS = 2;
    public static final int CANCEL_DOWNLOAD_STATUS = 3;
    public static final int FAILED_DOWNLOAD_STATUS = 4;
    /**
     * Ends with a slash, so a file name can be appended directly; it is public and mutable, so the
     * download target changes if a caller reassigns it before downloading.
     */
    public String storagePath    = Environment.getExternalStorageDirectory().getPath() + "/bravimex/download/";
    /**
     * Volatile because cancelDownLoad writes it from the caller's thread while the download loop
     * reads it on a background thread; the task never resets it, so it stays true until
     * cancelDownLoad(false) is called.
     */
    private volatile boolean isCancel = false;

    /**
     * Any IOException from connecting, reading or parsing is rethrown as ApiException code "99999"
     * with the exception's message; a feed without the CHECK_KEY entry raises the same code.
     */
    public UpgradeInfo checkUpgrade() throws ApiException {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            ObjectMapper objectMapper = new JsonMapper();
            URL url = null;
            if (DevelopMode.Publish == ShellSDK.getInstance().getCurrentDevelopMode()) {
                url = new URL(com.bravimex.hub.shellapp.config.Environment.UPGRADE_INFO_URL);
                conn = (HttpURLConnection) url.openConnection();
            } else {
                url = new URL(com.bravimex.hub.shellapp.config.Environment.UPGRADE_INFO_URL);
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20000);
            conn.setUseCaches(false);
            // Throws IOException on HTTP failure, which the catch below turns into ApiException.
            inputStream = conn.getInputStream();
            if (null == inputStream) {
                throw new ApiException("99999", "网络异常");
            } else {
                // The feed is expected to be a JSON object whose values are objects of string
                // fields, keyed by platform key.
                Map<String, Map<String, String>> upgradeList = objectMapper.readValue(inputStream, HashMap.class);

                Map<String, String> upgradeInfoMap = upgradeList == null ? null : upgradeList.get(CHECK_KEY);
                if (null == upgradeInfoMap) {
                    throw new ApiException("99999", "upgrade info not found");
                }
                DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                String isOffLine = upgradeInfoMap.get("offline");
                upgradeInfo.setOffline(isOffLine);
                upgradeInfo.setDescription(upgradeInfoMap.get("description"));
                String appVersion = upgradeInfoMap.get("appVersion");
                upgradeInfo.setAppVersion(appVersion);
                String currentVersion = deviceManager.getAppVersion();
                // Needs DeviceManager to be registered in ComponentEngine, since its installed
                // version is the left side of the comparison.
                boolean isNeedUpgrade = versionCompare(currentVersion, appVersion);
                upgradeInfo.setNeedUpgrade(isNeedUpgrade);
                upgradeInfo.setRequireUpgrade(upgradeInfoMap.get("requireUpgrade"));
                // type is only set when present, so UpgradeInfo keeps its own default otherwise.
                if (upgradeInfoMap.containsKey("type")){
                    upgradeInfo.setType(upgradeInfoMap.get("type"));
                }
                upgradeInfo.setUrl(upgradeInfoMap.get("url"));

                return upgradeInfo;
            }

        } catch (IOException e) {
            throw new ApiException("99999", e.getMessage());
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }

                if (null != conn) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when appVersion is strictly newer, comparing major, minor and patch as
     * integers in turn. For example "1.2.3" against "1.3.0": majors tie, minor 3 beats 2, so true.
     * Versions with fewer than three parts that tie on the parts present hit ArrayIndexOutOfBounds
     * and give false, as does any non-numeric part.
     */
    private boolean versionCompare(String currentVersion, String appVersion) {

        if(TextUtils.isEmpty(appVersion)) {
            return false;
        }

        try {
        String[] downLoadVersions = appVersion.split("\\.");
        String[] currentVersions = currentVersion.split("\\.");

        int downLoadV = Integer.valueOf(downLoadVersions[0]);
        int currentV = Integer.valueOf(currentVersions[0]);
        if (downLoadV > currentV) {
            return true;
        } else if(downLoadV < currentV) {
            return false;
        }else {
            downLoadV = Integer.valueOf(downLoadVersions[1]);
            currentV = Integer.valueOf(currentVersions[1]);
            if (downLoadV > currentV) {
                return true;
            } else if(downLoadV < currentV) {
                return false;
            }else {
                downLoadV = Integer.valueOf(downLoadVersions[2]);
                currentV = Integer.valueOf(currentVersions[2]);
                if (downLoadV > currentV) {
                    return true;
                } else if(downLoadV <= currentV) {
                    return false;
                }
            }
        }
        } catch (NumberFormatException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }

        return false;
    }

    /**
     * Returns at once; the work runs on an AsyncTask.
     */
    public void downloadAndInstall(final Context context, final String url, final Handler handler) {
        new AsyncTask<Void, Integer, String>(){

            @Override
            protected String doInBackground(Void... params) {
                FileOutputStream fos = null;
                InputStream inputStream = null;
                HttpURLConnection conn = null;
                String fileName = null;
                try {
                    URL httpUrl = new URL(url);

                    conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    // Used only for the percentage; -1 when the server sends no length.
                    long contentLength = conn.getContentLength();
                    File updateDir = new File(storagePath);
                    if(!updateDir.exists()) {
                        updateDir.mkdirs();
                    }


                    // getFileName keeps the leading slash of the URL's last segment.
                    fileName = storagePath + getFileName(url);
                    File file = new File(fileName);
                    // Removes any earlier copy so the new stream starts from an empty file.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    long downloadSize = 0;
                    int length = 0;
                    while((length = inputStream.read(buffer)) != -1) {
                        // Checked after each read and before writing, so a cancel leaves a partial
                        // file that is still flushed and whose path is still returned.
                        if(isCancel) {
                            break;
                        }
                        fos.write(buffer, 0 , length);
                        downloadSize += length;
                        // Percent of bytes received, e.g. 1024 of 2048 bytes gives (1024 / 2048.0)
                        // * 100 = 50.
                        publishProgress((int) ((downloadSize / (float) contentLength) * 100));
                    }
                    fos.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (null != fos) {
                            fos.close();
                        }

                        if (null != inputStream) {
                            inputStream.close();
                        }

                        if (null != conn) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return fileName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            // Receives the saved file path, or null after a failure.
            @Override
            protected void onPostExecute(String filePth) {
                super.onPostExecute(filePth);
            }
        }.execute();
    }

    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/"), url.length());
    }

    /**
     * Passing true stops a running download at its next buffer; it must be set back to false
     * before a new download can complete.
     */
    public void cancelDownLoad(boolean cancel) {
        isCancel = cancel;
    }

    private void installApp(Context context, String filePath) {
        File apkFile = new File(filePath);
        if (!apkFile.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
