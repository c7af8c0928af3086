package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;

import java.util.List;

/**
 * The answer to a submit: the owner's customer data as the server keeps it after the submit.
 */
public class SubmitCustomerResponse {
	public boolean success;
	public String message;
	public String syncTime;
	public List<MstbCrmCustomerInfo> customerInfo;
	public List<MstbCrmCustomerGroup> customerGroup;
	public List<MstbCrmCustomerTag> customerTag;
	public List<MstbCrmCustomerRelation> customerRelation;
	public List<MstbCrmCustomerField> customerField;
	public List<MstbCrmCustomerPic> customerPic;
	public List<MstbCrmCustomerTimeline> customerTimeline;
	public List<MstbCrmWorkRecord> workRecord;
	public List<MstbCrmPurchaseRecord> purchaseRecord;
	public List<MstbCoupon> customerCoupon;
}
