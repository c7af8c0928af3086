/*
 * Holds a logged-in user's profile, token and password state as plain fields with getters and
 * setters, and is Serializable so an instance can be stored with Java serialization. toJsonObject
 * copies a subset of the fields into a JSONObject, mostly under short snake_case keys. The
 * password, its question and answer, the login flags and mode, loginTime, tokenExpiryMillis, the
 * phone field and hasQuotaPermission are not written there. The static hasPass flag is shared
 * across all instances rather than held per user.
 */
package com.bravimex.hub.shellsdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户的基本信息。
 */
public class User implements Serializable {

    /**
     * 用户唯一标识码ID（oneBravimexID）
     */
    private Long ada;

    /**
     * 经销商类型
     */
    private String dstTypeCode;

    /**
     * 经销商类型描述
     */
    private String dstTypeName;

    /**
     * Token过期日期
     */
    private String expiryDate;

    /**
     * Token过期日期(距过期剩余天数)
     */
    private Long expiryDays;

    /**
     * 中文姓名
     */
    private String fullName;

    /**
     * 性别
     */
    private String gender;

    /**
     * 证件号
     */
    private String idCard;

    /**
     * 是否首次登录系统
     */
    private Long isFirstLogin;

    /**
     * 密码是否过期
     */
    private Long isPasswordOverdue;

    /**
     * 创建日期
     */
    private String joinDate;

    /**
     * 名称
     */
    private String name;

    /**
     * 当前用户密码
     */
    private String password;

    /**
     * Password过期日期
     */
    private String passwordExpiryDate;

    /**
     * Password过期日期(距过期剩余天数)
     */
    private Long passwordExpiryDays;

    /**
     * pin等级Code
     */
    private String pinLevelCode;

    /**
     * 配偶性别
     */
    private String spouseGender;

    /**
     * 配偶名字
     */
    private String spouseName;

    /**
     * token代码
     */
    private String token;

    /**
     * Token过期时间戳
     */
    private Long tokenExpiryMillis;

    /**
     * 是否有盘点权限
     */
    private boolean hasQuotaPermission;

    /**
     * 冻结状态
     */
    private String freezingStatus;

    /**
     * 脱敏后得电话号码
     */
    private String phoneSatinique;

    /**
     * 统一升级登录态
     */
    private String apphub_token;


    /**
     * Static, so every User sees the same value and Java serialization of an instance does not
     * include it.
     */
    public static boolean hasPass = false;

    /**
     * 登录mode
     */
    private Long loginMode;

    /**
     * login in flag
     */
    private Long isLogin;

    /**
     * 密保问题
     */
    private String passwordQuestion;

    /**
     * 密保答案
     */
    private String passwordAnwser;


    /**
     * Read and written only through its accessors; toJsonObject leaves it out.
     */
    private String loginTime;


    /**
     * These three are Strings, unlike the Long ada, and toJsonObject writes them under their
     * camelCase field names.
     */
    private String activeUser;
    private String masterBravimexId;
    private String spouseBravimexId;

    /**
     * Builds a new JSONObject on each call, so changing the result does not affect this User.
     * Android's JSONObject.put removes the key when the value is null, so unset fields are absent
     * from the output rather than written as JSON null.
     */
    public JSONObject toJsonObject() throws JSONException {

        JSONObject obj = new JSONObject();
        // Any reader of this object must use these exact keys, e.g. dstTypeCode goes out as
        // dst_typ_cde and pinLevelCode as pin_lvl_cde.
        obj.put("ada", this.ada);

        obj.put("dst_typ_cde", this.dstTypeCode);
        obj.put("dst_typ_name", this.dstTypeName);

        obj.put("full_name", this.fullName);
        obj.put("gender", this.gender);

        obj.put("id_card", this.idCard);
        obj.put("name", this.name);

        obj.put("join_date", this.joinDate);

        obj.put("token", this.token);
        obj.put("pin_lvl_cde", this.pinLevelCode);

        obj.put("spouse_gender", this.spouseGender);
        obj.put("spouse_name", this.spouseName);

        // Both password expiry values are written here, while the password itself never is.
        obj.put("password_expiry_days", this.passwordExpiryDays);
        obj.put("password_expiry_date", this.passwordExpiryDate);
        obj.put("expiry_date", this.expiryDate);
        obj.put("expiry_days", this.expiryDays);

        // From here on the keys are the field names as written, camelCase or apphub_token.
        obj.put("freezingStatus", this.freezingStatus);
        obj.put("apphub_token", this.apphub_token);

        obj.put("activeUser", this.activeUser);
        obj.put("masterBravimexId", this.masterBravimexId);
        obj.put("spouseBravimexId", this.spouseBravimexId);

        return obj;
    }


    /**
     * A boxed Long, so it is null until set; callers that unbox it need a null check first.
     */
    public Long getAda() {
        return ada;
    }

    public void setAda(Long value) {
        this.ada = value;
    }

    public String getDstTypeCode() {
        return dstTypeCode;
    }

    public void setDstTypeCode(String value) {
        this.dstTypeCode = value;
    }

    public String getDstTypeName() {
        return dstTypeName;
    }

    public void setDstTypeName(String value) {
        this.dstTypeName = value;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }

    public Long getExpiryDays() {
        return expiryDays;
    }

    public void setExpiryDays(Long value) {
        this.expiryDays = value;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String value) {
        this.gender = value;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String value) {
        this.idCard = value;
    }

    /**
     * A Long rather than a boolean; this class does not fix which values mean first login.
     */
    public Long getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(Long value) {
        this.isFirstLogin = value;
    }

    public Long getIsPasswordOverdue() {
        return isPasswordOverdue;
    }

    public void setIsPasswordOverdue(Long value) {
        this.isPasswordOverdue = value;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String value) {
        this.joinDate = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Part of the Java-serialized state of this object, although toJsonObject omits it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getPasswordExpiryDate() {
        return passwordExpiryDate;
    }

    public void setPasswordExpiryDate(String value) {
        this.passwordExpiryDate = value;
    }

    public Long getPasswordExpiryDays() {
        return passwordExpiryDays;
    }

    public void setPasswordExpiryDays(Long value) {
        this.passwordExpiryDays = value;
    }

    public String getPinLevelCode() {
        return pinLevelCode;
    }

    public void setPinLevelCode(String value) {
        this.pinLevelCode = value;
    }

    public String getSpouseGender() {
        return spouseGender;
    }

    public void setSpouseGender(String value) {
        this.spouseGender = value;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String value) {
        this.spouseName = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    /**
     * Absent from the JSON form, so only Java serialization or the setter carries this value.
     */
    public Long getTokenExpiryMillis() {
        return tokenExpiryMillis;
    }

    public void setTokenExpiryMillis(Long value) {
        this.tokenExpiryMillis = value;
    }

    public Long getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(Long value) {
        this.loginMode = value;
    }

    public Long getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Long value) {
        this.isLogin = value;
    }

    public String getPasswordQuestion() {
        return passwordQuestion;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public String getPasswordAnwser() {
        return passwordAnwser;
    }

    public void setPasswordAnwser(String passwordAnwser) {
        this.passwordAnwser = passwordAnwser;
    }

    /**
     * A primitive, so it defaults to false rather than null, and it is not written by
     * toJsonObject.
     */
    public boolean isHasQuotaPermission() {
        return hasQuotaPermission;
    }

    public void setHasQuotaPermission(boolean hasQuotaPermission) {
        this.hasQuotaPermission = hasQuotaPermission;
    }

    public String getFreezingStatus() {
        return freezingStatus;
    }

    public void setFreezingStatus(String freezingStatus) {
        this.freezingStatus = freezingStatus;
    }


    public String getPhoneSatinique() {
        return phoneSatinique;
    }

    public void setPhoneSatinique(String phoneSatinique) {
        this.phoneSatinique = phoneSatinique;
    }

    /**
     * The accessor keeps the field's underscore, matching the apphub_token JSON key.
     */
    public String getApphub_token() {
        return apphub_token;
    }

    public void setApphub_token(String apphub_token) {
        this.apphub_token = apphub_token;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getMasterBravimexId() {
        return masterBravimexId;
    }

    public void setMasterBravimexId(String masterBravimexId) {
        this.masterBravimexId = masterBravimexId;
    }

    public String getSpouseBravimexId() {
        return spouseBravimexId;
    }

    public void setSpouseBravimexId(String spouseBravimexId) {
        this.spouseBravimexId = spouseBravimexId;
    }

    /**
     * Returned as stored; toJsonObject writes it under the key activeUser.
     */
    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }
}
