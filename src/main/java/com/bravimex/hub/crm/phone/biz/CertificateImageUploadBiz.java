/*
 * Decodes Base64 image strings and posts each one as a multipart JPEG to
 * Environment.IMAGE_UPLOAD_URL, then reports the outcome as a single-quoted JSON-like string.
 * uploadPhotoImage and uploadSRImage both send every image through uploadImage. uploadImage signs
 * each request with a token that generatePSW builds from the name and the current time.
 * uploadImage resets and sets the static exceptionMsg, and uploadPhotoImage records stored names
 * in static fields, so this state is shared by every call and each call overwrites what the
 * previous one left.
 */
package com.bravimex.hub.crm.phone.biz;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.AES;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * 上传证件图片
 */

public class CertificateImageUploadBiz {

    /**
     * Names and dated paths of successful ID-image uploads; being static, any one a call does not
     * reassign is reported with the value an earlier call stored.
     */
    private static String idCardName1 = "";
    private static String idCardName2 = "";
    private static String idCardFile1 = "";
    private static String idCardFile2 = "";
    /**
     * Message of the exception caught by the most recent uploadImage call, or empty when that call
     * threw nothing, so a two-image call reflects only its last upload.
     */
    private static String exceptionMsg = "";
    /**
     * Six %s slots filled in order: result, exceptionMsg, then stored name and path for the first
     * image and for the second.
     */
    private static String resultTemplate = "{success:'%s',error:'%s',idCardName:'%s',idCardFile:'%s',idCardName2:'%s',idCardFile2:'%s'}";

    @SuppressLint("SimpleDateFormat")
    public static String uploadPhotoImage(String idCard, String idCard2, String imgStr, String imgStr2) {
        // Day stamp used as the folder part of each stored path, taken once so both images of a
        // call share it; e.g. name X_0 becomes <yyyyMMdd>/X_0.jpg.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Suffix _0 marks the first image and _2 the second, e.g. idCard X gives X_0 and idCard2 Y
        // gives Y_2; the local idCardName2 shadows the static field, which is why the static one
        // is written with the class prefix.
        String idCardName = String.format("%s_%s", idCard, "0");
        String idCardName2 = String.format("%s_%s", idCard2, "2");
        String result = "";
        // Three cases: both images, only the first, or otherwise the second alone; in the first
        // case the second upload runs only after the first returned Y, so a failed first upload
        // gives N and sends no second request.
        if (!TextUtils.isEmpty(imgStr) && !TextUtils.isEmpty(imgStr2)) {
            // 第一张图片上传成功后上传第二张图片
            byte[] idCardCodeData = Base64.decode(imgStr, Base64.NO_WRAP);
            result = uploadImage(idCardName, idCardCodeData);
            if ("Y".equals(result) && imgStr2.length() > 0) {
                CertificateImageUploadBiz.idCardName1 = idCardName + ".jpg";
                CertificateImageUploadBiz.idCardFile1 = date + "/" + idCardName + ".jpg";
                //成功后上传第二张图片
                byte[] idCardCodeData2 = Base64.decode(imgStr2, Base64.NO_WRAP);
                result = uploadImage(idCardName2, idCardCodeData2);
                if ("Y".equals(result)) {
                    CertificateImageUploadBiz.idCardName2 = idCardName2 + ".jpg";
                    CertificateImageUploadBiz.idCardFile2 = date + "/" + idCardName2 + ".jpg";
                }
            }
        } else if (!TextUtils.isEmpty(imgStr) && TextUtils.isEmpty(imgStr2)) {
            byte[] idCardCodeData = Base64.decode(imgStr, Base64.NO_WRAP);
            result = uploadImage(idCardName, idCardCodeData);
            // On success the second slot is cleared so the reply carries no name left from an
            // earlier call.
            if ("Y".equals(result)) {
                CertificateImageUploadBiz.idCardName1 = idCardName + ".jpg";
                CertificateImageUploadBiz.idCardFile1 = date + "/" + idCardName + ".jpg";
                CertificateImageUploadBiz.idCardName2 = "";
                CertificateImageUploadBiz.idCardFile2 = "";
            }
        } else {
            byte[] idCardCodeData = Base64.decode(imgStr2, Base64.NO_WRAP);
            result = uploadImage(idCardName2, idCardCodeData);
            // Likewise the first slot is cleared when only the second image was sent.
            if ("Y".equals(result)) {
                CertificateImageUploadBiz.idCardName2 = idCardName2 + ".jpg";
                CertificateImageUploadBiz.idCardFile2 = date + "/" + idCardName2 + ".jpg";
                CertificateImageUploadBiz.idCardName1 = "";
                CertificateImageUploadBiz.idCardFile1 = "";
            }
        }
        // Result is Y or N from the last upload attempted; e.g. with both images, first Y and
        // second N, success is N while idCardName1 is already set.
        return String.format(resultTemplate,
                result, exceptionMsg, idCardName1, idCardFile1, CertificateImageUploadBiz.idCardName2, idCardFile2);
    }

    // 上传SR图片
    public static String uploadSRImage(String[] fileName, String[] imgStr) {
        // Uploads imgStr[i] under fileName[i], so fileName needs at least as many entries as
        // imgStr; any empty image string rejects the whole call before anything is sent.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        boolean isCarImageNull = false;
        for (int i = 0; i < imgStr.length; i++) {
            if (TextUtils.isEmpty(imgStr[i])) {
                isCarImageNull = true;
            }
        }
        if (isCarImageNull) {
            // 图片为空
            return String.format("{success:'%s',error:'%s'}", 'N', "上传的图片不能为空");
        }
        String carFile = "";
        String carName = "";
        // Uploads run in order and stop at the first N; images sent before that stay on the server
        // although the reply reports failure.
        for (int i = 0; i < imgStr.length; i++) {
            byte[] carCodeData = Base64.decode(imgStr[i], Base64.NO_WRAP);
            String result = uploadImage(fileName[i], carCodeData);
            if ("N".equals(result)) {
                return String.format("{success:'%s',error:'%s'}", 'N', "上传失败");
            }
            // Each entry is prefixed with a comma and substring(1) below drops the leading one;
            // e.g. names a and b give carName 'a.jpg','b.jpg'.
            carFile += ",'" + date + "/" + fileName[i] + ".jpg'";
            carName += ",'" + fileName[i] + ".jpg'";
        }
        return "{success:'Y',error:'上传成功',carName:[" + carName.substring(1) + "],carFile:[" + carFile.substring(1) + "]}";
    }

    /**
     * Returns Y only when the server answers HTTP 200 with a body exactly equal to Y; any other
     * status, body or exception yields N.
     */
    private static String uploadImage(String idCard, byte[] data) {
        String result = "N";
        // Cleared first so a message from an earlier upload is not reported for this one.
        exceptionMsg = "";
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        // Form fields: the image bytes as a JPEG part, the name the image is stored under (ada), a
        // fixed p value and the time-based psw token.
        multipartEntityBuilder.addBinaryBody("media", data, ContentType.create("image/jpeg"), "image.jpg");
        multipartEntityBuilder.addTextBody("ada", idCard);
        multipartEntityBuilder.addTextBody("p", "amwayhub");
        multipartEntityBuilder.addTextBody("psw", generatePSW(idCard));

        HttpEntity httpEntity = multipartEntityBuilder.build();
        // A fresh client per upload; the finally block aborts the request and shuts its connection
        // manager down so nothing is kept between uploads.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Environment.IMAGE_UPLOAD_URL);
        httpPost.setEntity(httpEntity);
        try {
            Log.d("AMWAYHUB_DEBUG.SHELLSDK", "uploading apply cer file....");
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("AMWAYHUB_DEBUG.SHELLSDK", "apply cer file upload completed.");

            HttpEntity resEntity = response.getEntity();
            InputStream inputStream = resEntity.getContent();
            if (response.getStatusLine().getStatusCode() == 200) {
                result = IOUtils.toString(inputStream).equals("Y") ? "Y" : "N";
            } else {
                String responseString = IOUtils.toString(inputStream);
                // Non-200 bodies are only logged; result stays N and exceptionMsg stays empty, so
                // the caller sees a failure with no message.
                Log.e("AMWAYHUB_DEBUG.SHELLSDK", String.format("upload cer file error: %s", responseString));
            }
        } catch (Exception e) {
            // Network, protocol or read errors end here with result still N, and the message
            // surfaces in the error field of uploadPhotoImage's reply.
            exceptionMsg = e.getMessage();
        } finally {
            httpPost.abort();
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Builds "name yyyy-MM-dd HH:mm:ss", AES-encrypts its UTF-8 bytes with
     * Environment.IMAGE_UPLOAD_AES_KEY through the component engine and Base64-encodes the result
     * without line breaks; since the current second is part of the text, the token changes every
     * second, and if UTF-8 were unsupported the literal error would be sent instead.
     */
    @SuppressLint("SimpleDateFormat")
    private static String generatePSW(String idCard) {
        String psw = "error";
        String text = String.format("%s %s", idCard, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        try {
            byte[] textData = text.getBytes("UTF-8");
            byte[] pswBytes = ComponentEngine.getInstance().getComponent(AES.class).encrypt(textData, Environment.IMAGE_UPLOAD_AES_KEY);
            psw = new String(Base64.encode(pswBytes, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        return psw;
    }

}
