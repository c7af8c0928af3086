/*
 * Picture resource reference holding its resource id and path, both public and unchecked.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class pictureInfo {
    public String picResourceId; //图片资源ID
    public String picPath;//图片资源地址
}
