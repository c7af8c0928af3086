/*
 * Collects the string constants shared by the login flow: debug and release base hosts (with a
 * separate Taiwan pair), relative page paths, String.format templates with positional placeholders
 * such as %1$s, response codes held as strings, and keys under which values like tokens, login
 * name and user info are stored locally. WebUtil joins the relative paths to the mutable BASE_URL
 * and fills each template's placeholders in numbered order, so argument order at the call site
 * must follow the template.
 */
package com.welnodor.logincenter.utils;

/**
 * 常用字符串
 */

public class CommonStringUtil {

    /** 开发服的url */
    public static final String DEBUG_BASE_URL = "https://logincenter-qa.corp-cn.example/";
    /** 图片拼接使用 */
    public static final String DEBUG_BASE_IMAGE_URL = "http://10.210.67.239/";
    /**
     * Base hosts end with a slash and the relative paths start without one, so plain concatenation
     * yields a well-formed URL; changing either convention would merge or double the separator.
     */
    public static final String RELEASE_BASE_URL = "https://logincenter.corp-cn.example/";
    /**
     * In release the image base is the same host as the page base, while the debug image base is a
     * different address.
     */
    public static final String RELEASE_BASE_IMAGE_URL = "https://logincenter.corp-cn.example/";
    /**
     * The only non-final field. It starts empty and WebUtil prepends it to every relative path it
     * opens, so it must hold a base host before those methods run; otherwise the opened URL is
     * just the relative path.
     */
    public static String BASE_URL = "";

    /** ---------------------------------台湾分割线------------------------------------ */

    public static final String DEBUG_TW_BASE_URL = "https://lc-qa.corp-tw.example/";
    /**
     * Taiwan release host. The Taiwan paths such as binding and modifyPassword are relative, so
     * they resolve against this host only when BASE_URL has been set to it.
     */
    public static final String RELEASE_TW_BASE_URL = "https://lc.shop-tw.example/";

    /** 用于拼接缓存地址以及图片文件夹 */
    public static final String CHANGE_IMAGE_PATH = "/isoft/logincenter/cache/img/";

    /** 台湾绑定ada和员工 url */
    public static final String URL_TW_BIND_ADA = "alc/logincenter/binding?channelId=%1$s&token=%2$s&userType=%3$d";

    /** 台湾绑定ada和员工 url 不带 员工 */
    public static final String URL_TW_BIND_ADA_NO_HOUSE = "alc/logincenter/binding?channelId=%1$s&token=%2$s";

    /** 台湾忘记Ada的url */
    public static final String URL_TW_FORGET_ADA = "alc/logincenter/retrieveAda?channelId=";

    /** 台湾忘记密码的url */
    public static final String URL_TW_FORGET_PASSWORD = "alc/logincenter/forgetPassword?channelId=";

    /** 忘记密码的url */
    public static final String URL_FORGET_PASSWORD = "alc/forget/passwordByCode?redirectUrl=setAcountNum&channelId=";

    /** 忘记Ada的url */
    public static final String URL_FORGET_ADA = "alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum&channelId=";

    /** 台湾修改密码的url */
    public static final String URL_TW_UPDATE_PASSWORD = "alc/logincenter/modifyPassword?channelId=%1$s&token=%2$s";

    /** 台湾续会的url */
    public static final String URL_TW_RENEWAL_PD = "https://www.shop-tw.example/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=https://www.shop-tw.example/amwayasp4/login/LateRenewal.aspx";
    /** 台湾续会的url */
    public static final String URL_TW_RENEWAL_QA = "http://10.180.161.121/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=http://10.180.161.121/amwayasp4/login/LateRenewal.aspx";

    /** PFOA注册的url */
    public static final String URL_PFOA_REG = "alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s&mobileNumber=%2$s";

    /** 数据返回异常提示 */
    public static final String CODE_RESPONSE_FAIL = "406";

    /** 返回成功类型 */
    public static final String CODE_RESPONSE_SUCCESS = "200";

    /** 返回成功类型 */
    public static final String CODE_RESPONSE_SUCCESS_COMMON = "0";

    /** token过期 */
    public static final String CODE_RESPONSE_TOKEN_TIME_OUT = "401";

    /** 网络断开 */
    public static final String CODE_RESPONSE_NETWOEK_FAIL = "606";

    /** tag,在本地存储一些uuid */
    public static final String TAG_UUID = "tag_uuid";

    /** tag,在本地存储一些login用户名 */
    public static final String TAG_LOGIN_NAME = "tag_login_name";

    /** tag,在本地存储一些login用户密码 */
    public static final String TAG_LOGIN_PASSWORD = "tag_login_password";

    /** tag,存储结果用户信息 */
    public static final String TAG_RESULT_USER_INFO = "tag_result_user_info";

    /** 失败后，会返回一个ada 用来当道参数跳转到忘记ada界面 */
    public static final String TAG_WEB_RESULT_ADA = "tag_web_result_ada";

    /** tag,存储手机号 */
    public static final String TAG_WEB_RESULT_PHONE = "tag_web_result_phone";

    /** 失败后，会返回一个usertiket 用来处理台湾注册 */
    public static final String TAG_WEB_RESULT_USER_TICKET = "tag_web_result_user_ticket";

    /** tag,在本地存储login时的token */
    public static final String TAG_LOGIN_TOKEN = "tag_login_token";

    /** tag,在本地存储login时的ada */
    public static final String TAG_LOGIN_ADA = "tag_login_ada";

    /** tag,在本地存储tiket的accessToken */
    public static final String ACCESS_TOKEN = "access_token";

    /** tag,在本地存储tiket的refreshToken */
    public static final String REFRESH_TOKEN = "refresh_token";

    /** tag,在本地存储tiket的过期时间 */
    public static final String TOKEN_EXPIRE_TIME = "expire_time";

    /** tag,在本地存储jwt加密后的token */
    public static final String DATA_LOGIN_JWT_TOKEN = "data_login_jwt_token";

    /** tag,在本地存储jwt加密后的refreshToken */
    public static final String DATA_LOGIN_JWT_REFRESH_TOKEN = "data_login_jwt_refresh_token";

    /** url,登录内容页 */
    public static final String DEBUG_URL_LOGIN_CONTENT = "https://information.corp-cn.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032601.html";
    /**
     * The debug and release content pages here, like the private-information pair below, are
     * identical strings, so switching environment does not change the page shown.
     */
    public static final String RELEASE_URL_LOGIN_CONTENT = "https://information.corp-cn.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032601.html";

    /** url,登录个人信息说明 */
    public static final String DEBUG_URL_LOGIN_PRIVATE = "https://information.corp-cn.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032608.html";
    /**
     * Absolute address, unlike the alc/ paths, so it needs no base prefix.
     */
    public static final String RELEASE_URL_LOGIN_PRIVATE = "https://information.corp-cn.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032608.html";

    /** 消息说明 */
    public static final String URL_INFORMATION_NOTIFY = "alc/logincenter/informationNotify";

    /** 员工绑定url */
    public static final String URL_BIND_ADA = "alc/bindphone/binding?channel=%1$s&token=%2$s&userType=%3$d";
    /**
     * Six positional slots, filled by WebUtil.openWechatBindAda in this order: channel id,
     * encrypted token, userType, unionId, bind ticket and the wechat flag. %3$d needs an int, and
     * a String there makes String.format throw IllegalFormatConversionException. URL_BIND_ADA
     * above fills its first three slots the same way.
     */
    public static final String URL_WECHAT_BIND_ADA = "alc/bindphone/bindingForWeChat?channel=%1$s&token=%2$s&userType=%3$d&unionId=%4$s&bindUserticket=%5$s&isNeedBindWechat=%6$s";
}
