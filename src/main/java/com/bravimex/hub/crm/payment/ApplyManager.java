/*
 * Wraps the back-end services for payment applications. Each method looks up the ApiEngine
 * component, builds an input map, calls one named service, and turns the reply map into a boolean,
 * an Apply, a PaymentInfo or a string. saveDraft and confirm fill the caller's Apply with values
 * from the current ShellSDK login before sending it. On success they write the server's pcApplyID
 * back into it, and pay, repay, delete and resend then send that id as their key. Most services
 * signal success with SUCCESS equal to "Y"; the two payment services read a lowercase success key
 * instead.
 */
package com.bravimex.hub.crm.payment;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Extends BaseComponent so that ComponentEngine can hand it out, as PayTask does with
 * getComponent(ApplyManager.class).
 */
public class ApplyManager extends BaseComponent {

	/**
	 * 分页查询报单申请列表
	 * 
	 * @param pageNo
	 *            页码
	 * @param pageRowNum
	 *            每页条数
	 * @return 结果包括：<br/> applies:报单申请列表<br/> totalPage:总页数<br/>
	 *         recordCount:记录数
	 * @throws ApiException
	 */
	public Map<String,Object> findAll(int pageNo,int pageRowNum) throws ApiException {

		// The engine is looked up on every call rather than held in a field, so the class keeps no
		// state between calls.
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);
		
		Map<String, Object> input  = new HashMap<String, Object>();
		
		input.put("pageNo", pageNo);
		input.put("pageRowNum", pageRowNum);
		
		Map<String, Object>  result= apiEngine.requestService("viewapplylist", input);
		
		// Each record is a raw map. The casts below require status, freezingStatus and pcApplyID
		// to arrive as Integer and the text fields as String, or a ClassCastException is thrown.
		@SuppressWarnings("unchecked")
		List<Map> recordList = ((List<Map>)(result.get("recordList")));
		Map<String, Object> resultMap=new HashMap<String, Object>();
		// A missing recordList yields an empty list with zero counts. A list that is present but
		// empty still copies totalPage and recordCount from the reply as they are.
		if(recordList == null) {
			resultMap.put("applies", new ArrayList<Apply>());
			resultMap.put("totalPage", 0);
			resultMap.put("recordCount", 0);
		} else {
			List<Apply> applies = new ArrayList<Apply>();
			for (Map map : recordList) {
				Apply apply=new Apply();
				apply.setSpouseName((String) map.get("spouseName"));
				apply.setAdaExpireDate((String) map.get("adaExpDte"));
				// ada may arrive as any number or numeric string: String.valueOf then parseLong
				// turns 12345 or "12345" into 12345L, while a missing value stays null.
				if(map.get("ada")==null){
					apply.setAda(null);
				}else{
					apply.setAda(Long.parseLong(String.valueOf(map.get("ada"))));
				}
				// parseBoolean gives true only for the text "true" in any letter case, so a
				// missing showLink becomes false.
				apply.setShowLink(Boolean.parseBoolean((String) map
						.get("showLink")));
				apply.setApplyTimestamp((String) (map.get("applyTs")));
				apply.setStatus((Integer) map.get("status"));
				// pcApplyID is required in every record, because a null value fails on
				// longValue().
				apply.setPcApplyID(((Integer) map.get("pcApplyID")).longValue());
				apply.setApplyName((String) map.get("applyName"));
				apply.setFreezingReason((String)map.get("freezing_Reason"));
				apply.setFreezingStatus((Integer)map.get("freezingStatus"));
				applies.add(apply);
			}
			resultMap.put("applies", applies);
			resultMap.put("totalPage", result.get("totalPage"));
			resultMap.put("recordCount", result.get("recordCount"));
		}
		return resultMap;
	}

	/**
	 * 查询报单申请详情
	 * 
	 * @param applyID
	 *            报单申请id
	 * @return 完整的报单申请信息
	 * @throws ApiException
	 */
	public Apply fetchDetail(Long applyID) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("pcApplyID", applyID);
		Map<String, Object> result = apiEngine
				.requestService("viewapplyinfo", input);
		// The whole reply map is converted in Apply.generateFromMapInfo, so any new detail field
		// is read there.
		return Apply.generateFromMapInfo(result);
	}

	/**
	 * 保存申请单
	 * 
	 * @param apply
	 *            申请单
	 * @return 是否成功
	 * @throws ApiException
	 */
	public boolean saveDraft(Apply apply) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);
		// The applicant certificate type must be non-null here. For type "1", every lowercase x in
		// the first file and its name is upper-cased, so "12x34" is sent as "12X34"; null fields
		// are left as they are.
		if (apply.getApplyCerTyp().equals("1")){
		    if (apply.getApplyCerFile1() !=null)
			apply.setApplyCerFile1(apply.getApplyCerFile1().replace("x", "X"));
		    if (apply.getApplyCerFile1Name() !=null)
			apply.setApplyCerFile1Name(apply.getApplyCerFile1Name().replace("x", "X"));
		}
		
		// The same rule applies to the spouse certificate, whose type must also be non-null.
		if (apply.getSpouseCerTyp().equals("1")){
		    if (apply.getSpouseCerFile1()!=null)
			apply.setSpouseCerFile1(apply.getSpouseCerFile1().replace("x", "X"));
		    if (apply.getSpouseCerFile1Name()!=null)
			apply.setSpouseCerFile1Name(apply.getSpouseCerFile1Name().replace("x", "X"));
		}
		
		// These fixed codes, and the current login's ada, name and spouse name, are written into
		// the caller's Apply, so they stay set even if the request later fails.
		ShellSDK shellSDK = ShellSDK.getInstance();
		apply.setKnownAmAppr("2");
		apply.setIntroAda(shellSDK.getCurrentAda());
		apply.setRsv1(shellSDK.getCurrentLoginUser().getName());
		apply.setApplyChannel("9");
		apply.setRsv2(shellSDK.getCurrentLoginUser().getSpouseName());
		apply.setPrintPackMeth("1");
		
	    // matRecvMeth defaults to "1" only when unset; a value set by the caller is kept.
	    if (apply.getMatRecvMeth() == null){
		apply.setMatRecvMeth("1");
	    }
		
        try {
			// Jackson serialises the bean through its getters and reads the bytes back as a
			// HashMap. This gives the request one key per bean property without listing them by
			// hand.
			ObjectMapper objectMapper = new ObjectMapper();
			byte[] writtenBytes = objectMapper.writeValueAsBytes(apply);
			@SuppressWarnings("unchecked")
			Map<String, Object> applyInfo = objectMapper.readValue(writtenBytes,
					  HashMap.class);
		
			// 提交
			Map<String, Object> input = applyInfo;
			Map<String, Object> result = apiEngine
					.requestService("savedraft", input);
			String success = (String) result.get("SUCCESS");
			boolean b = false;
			// Only an exact "Y" counts as success. A missing flag or any other value returns false
			// and leaves pcApplyID untouched.
			if (null == success || !success.equals("Y")) {
				b = false;
			} else {
				b = true;
			}
			if (b) {
				// The new id is stored on the Apply so that later pay, delete or resend calls
				// address the same draft. The reply must carry it as an Integer.
				apply.setPcApplyID(((Integer) result.get("pcApplyID"))
						.longValue());
			}
			return b;
		} catch (IOException e) {
			// Serialisation failures surface as ApiException with code 99998, so callers handle a
			// single exception type.
			throw new ApiException("99998", e.getMessage());
		}
	}
	
	/**
	 * 确认申请单
	 * 
	 * @param apply
	 *            申请单
	 * @return 是否成功
	 * @throws ApiException
	 */
	public boolean confirm(Apply apply) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);

		
		// Unlike saveDraft, confirm neither upper-cases the certificate file fields nor defaults
		// matRecvMeth; apart from these fixed values, it sends the Apply as the caller left it.
		ShellSDK shellSDK = ShellSDK.getInstance();
		apply.setKnownAmAppr("2");
		apply.setIntroAda(shellSDK.getCurrentAda());
		apply.setRsv1(shellSDK.getCurrentLoginUser().getName());
		apply.setApplyChannel("9");
		apply.setRsv2(shellSDK.getCurrentLoginUser().getSpouseName());
		apply.setPrintPackMeth("1");
		
        try {
			ObjectMapper objectMapper = new ObjectMapper();
			byte[] writtenBytes = objectMapper.writeValueAsBytes(apply);
			@SuppressWarnings("unchecked")
			Map<String, Object> applyInfo = objectMapper.readValue(writtenBytes,
					  HashMap.class);
        
		   // The two certificate data properties are dropped from the map, so they never reach
		   // saveconfirm.
		   applyInfo.remove("applyCerData");
		   applyInfo.remove("spouseCerData");
		
			// 提交
			Map<String, Object> input = applyInfo;
			Map<String, Object> result = apiEngine
					.requestService("saveconfirm", input);
			String success = (String) result.get("SUCCESS");
			boolean b = false;
			if (null == success || !success.equals("Y")) {
				b = false;
			} else {
				b = true;
			}
			if (b) {
				apply.setPcApplyID(((Integer) result.get("pcApplyID"))
						.longValue());
			}
			return b;
		} catch (IOException e) {
			throw new ApiException("99998", e.getMessage());
		}
		
	}

	/**
	 * 付款
	 * 
	 * @throws ApiException
	 */
	public PaymentInfo pay(Apply apply, PayMethod method) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);

		Map<String, Object> input = new HashMap<String, Object>();
		// Only the id and the method code are sent, so the id must already exist, for example from
		// saveDraft or confirm.
		input.put("pcApplyID", apply.getPcApplyID());
		input.put("payMethod", method.getCode());
		Map<String, Object> result = apiEngine.requestService(
				"mpayment.payment", input);
		// This service reports its flag under a lowercase success key, not SUCCESS.
		String success = (String) result.get("success");
		PaymentInfo pay = null;
		if (null == success || !success.equals("Y")) {
			// A refused payment yields an unsuccessful PaymentInfo with no order number or
			// payload, rather than an exception.
			pay = new PaymentInfo(false, null, null);
		} else {
			// unionpay就用随机数代替
			String txNo;
			String payload;
			// For code H the order number is a fresh UUID and the payload is the server's
			// outTradeNo. For any other method, outTradeNo becomes the order number and luanchPay
			// the payload.
			if (method.getCode().equals("H")) {
				txNo = UUID.randomUUID().toString();
				payload = (String) result.get("outTradeNo");
			} else {
				txNo = (String) result.get("outTradeNo");
				payload = (String) result.get("luanchPay");
			}
			pay = new PaymentInfo(true, txNo, payload);

		}
		return pay;
	}

	/**
	 * 重新支付
	 * 
	 * @throws ApiException
	 */
	public PaymentInfo repay(Apply apply, PayMethod method) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);

		Map<String, Object> input = new HashMap<String, Object>();
		input.put("pcApplyID", apply.getPcApplyID());
		input.put("payMethod", method.getCode());

		// Request and reply handling match pay, but go to the repayment service; PayTask chooses
		// this method for applications in status 1 or 3.
		Map<String, Object> result = apiEngine.requestService(
				"mpayment.repayment", input);
		String success = (String) result.get("success");
		PaymentInfo pay = null;
		if (null == success || !success.equals("Y")) {
			pay = new PaymentInfo(false, null, null);
		} else {
			// unionpay就用随机数代替
			String txNo;
			String payload;
			if (method.getCode().equals("H")) {
				txNo = UUID.randomUUID().toString();
				payload = (String) result.get("outTradeNo");
			} else {
				txNo = (String) result.get("outTradeNo");
				payload = (String) result.get("luanchPay");
			}
			pay = new PaymentInfo(true, txNo, payload);

		}
		return pay;
	}

	/**
	 * 删除草稿
	 * 
	 * @throws ApiException
	 */
	public boolean delete(Apply apply) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);

		Map<String, Object> input = new HashMap<String, Object>();
		input.put("pcApplyID", apply.getPcApplyID());

		Map<String, Object> result = apiEngine.requestService("delpcdraft",
				input);
		String success = (String) result.get("SUCCESS");
		// Returns true only when SUCCESS is exactly "Y".
		if (null == success || !success.equals("Y")) {
			return false;
		}
		return true;
	}
	
	/** 冻结原因
	 * 
	 * @throws ApiException
	 */
	public String getFreezingReason(Apply apply) throws ApiException{
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);

	    Map<String, Object> input = new HashMap<String, Object>();

	    // The lookup is keyed by the application's ada, not by pcApplyID. A reply without a reason
	    // gives null.
	    input.put("queryAda", apply.getAda());

	    Map<String, Object> result = apiEngine.requestService("viewAdaFreezingReason", input);
		String reason = (String) result.get("reason");
		return reason;
	}
	
	/**
	 * 重新提交
	 * 
	 * @throws ApiException
	 */
	public boolean resend(Apply apply) throws ApiException {
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(
				ApiEngine.class);

		Map<String, Object> input = new HashMap<String, Object>();

		input.put("pcApplyID", apply.getPcApplyID());
		input.put("spouseName",apply.getSpouseName());
		input.put("applyCerFile1", apply.getApplyCerFile1());
		input.put("applyCerFile2", apply.getApplyCerFile2());
		input.put("applyCerFile1Name", apply.getApplyCerFile1Name());
		input.put("applyCerFile2Name", apply.getApplyCerFile2Name());
		input.put("spouseCerFile1", apply.getSpouseCerFile1());
		input.put("spouseCerFile2", apply.getSpouseCerFile2());
		input.put("spouseCerFile1Name", apply.getSpouseCerFile1Name());
		input.put("spouseCerFile2Name", apply.getSpouseCerFile2Name());
		// status and suppCnt are sent as text through String.valueOf, so 2 becomes "2".
		input.put("status", String.valueOf(apply.getStatus()));
		input.put("suppCnt", String.valueOf(apply.getSuppCnt()));
		
		Map<String, Object> result = apiEngine.requestService("savesupplement",
				input);
		String success = (String) result.get("SUCCESS");
		// Calling equals on the literal avoids a null check: a missing flag simply returns false.
		if ("Y".equals(success)) {
			return true;
		} else {
			return false;
		}
	}

}
