/*
 * Serializable login result holding account-level flags and tokens, plus a list of per-person
 * entries of the nested LoginUser type. A caller fills it through setters and reads it back
 * through getters; nothing here validates or derives values. The list starts empty, but
 * setUsersInfo replaces it outright, including with null.
 */
package com.welnodor.logincenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginInfo implements Serializable {

    public LoginInfo() {
    }

    private String ada;
    private String distributorType;
    private boolean activeStatus;
    private String userTicket;
    /**
     * Boolean fields are named isX, but their accessors drop that prefix
     * (isHasSpouse/setHasSpouse, isMaster/setMaster). A bean-based mapper therefore sees
     * properties such as hasSpouse, master, bindPhone and expiredPwd rather than the field names.
     */
    private boolean isHasSpouse;
    private boolean isMaster;
    private String unionId;
    private boolean isBindPhone;
    private boolean isExpiredPwd;

    /**
     * These three are strings, not booleans, so callers compare text. getIsForcedChangePwd keeps
     * the is prefix in its property name, unlike the boolean fields above.
     */
    private String isForcedChangePwd;
    private String changePwdToken;
    private String mustChangedPwd;

    /**
     * Starts as an empty ArrayList, so getUsersInfo returns null only after setUsersInfo(null).
     * The getter hands out the live list, so additions made through it change this object.
     */
    private List<LoginUser> usersInfo = new ArrayList<>();

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getDistributorType() {
        return distributorType;
    }

    public void setDistributorType(String distributorType) {
        this.distributorType = distributorType;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }

    public boolean isHasSpouse() {
        return isHasSpouse;
    }

    public void setHasSpouse(boolean isHasSpouse) {
        this.isHasSpouse = isHasSpouse;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public List<LoginUser> getUsersInfo() {
        return usersInfo;
    }

    public void setUsersInfo(List<LoginUser> usersInfo) {
        this.usersInfo = usersInfo;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public boolean isExpiredPwd() {
        return isExpiredPwd;
    }

    public void setExpiredPwd(boolean expiredPwd) {
        isExpiredPwd = expiredPwd;
    }

    public String getIsForcedChangePwd() {
        return isForcedChangePwd;
    }

    public void setIsForcedChangePwd(String isForcedChangePwd) {
        this.isForcedChangePwd = isForcedChangePwd;
    }

    public String getChangePwdToken() {
        return changePwdToken;
    }

    public void setChangePwdToken(String changePwdToken) {
        this.changePwdToken = changePwdToken;
    }

    public String getMustChangedPwd() {
        return mustChangedPwd;
    }

    public void setMustChangedPwd(String mustChangedPwd) {
        this.mustChangedPwd = mustChangedPwd;
    }



    /**
     * Non-static inner class: each instance needs an enclosing LoginInfo and is created as
     * info.new LoginUser(). Serialising a LoginUser also serialises that enclosing LoginInfo
     * through its hidden reference. It repeats the ticket, master and phone-binding fields for
     * each person.
     */
    public class LoginUser implements Serializable{
        private String name;
        private String bravimexId;
        private String mobile;
        private boolean isBindPhone;
        private boolean isMaster;
        private String userTicket;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBravimexId() {
            return bravimexId;
        }

        public void setBravimexId(String bravimexId) {
            this.bravimexId = bravimexId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public boolean isBindPhone() {
            return isBindPhone;
        }

        public void setBindPhone(boolean bindPhone) {
            isBindPhone = bindPhone;
        }

        public boolean isMaster() {
            return isMaster;
        }

        public void setMaster(boolean master) {
            isMaster = master;
        }


        public String getUserTicket() {
            return userTicket;
        }

        public void setUserTicket(String userTicket) {
            this.userTicket = userTicket;
        }
    }
}
