/*
 * Holds one membership application: applicant and spouse identity, address, shop, contact and
 * document-file fields, the generated ada, freezing details and a status code. generateFromMapInfo
 * builds an instance by serializing a map to JSON with Jackson and reading it back as Apply, so
 * keys must line up with the bean's property names and values must convert to the field types. The
 * two byte-array document fields are marked @JsonIgnore and stay out of that round trip; only
 * their setters fill them. The STATUS_* values name the stages kept in status.
 */
package com.bravimex.hub.crm.payment;

import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Map;

/**
 * 入会申请信息
 *
 */
public class Apply implements Serializable{

	/**
	 * Boxed Long, so it is null until set, unlike the primitive suppCnt and status, which start at
	 * 0.
	 */
	private Long pcApplyID;
    private String applyCerTyp;
    private String applyCerNo;
    private String applyName;
    private String applySex;
    private String applyChannel;
    private String applyBirDte;
    private String applyCerFile1;
    private String applyCerFile1Name;
    private String applyCerFile2;
    private String applyCerFile2Name;

    /**
     * Excluded from JSON, so generateFromMapInfo never fills it; only setApplyCerData does.
     */
    @JsonIgnore
    private byte[] applyCerData;
    /**
     * Excluded from JSON like applyCerData; fill it through setSpouseCerData.
     */
    @JsonIgnore
    private byte[] spouseCerData;
    private String addrPrv;
    private String addrCity;
    private String addr;
    private String addr2;
    private String postalCde;//邮编
    private String mobile;
    private String shopPrv;
    private String shopCde;
    private String shopName;
	private String preAda;
	private String spouseName;
	private String spouseCerTyp;
	private String spouseCerNo;
	private String spouseBirDte;
	private String spouseSex;
	private String knownAmAppr;
	private String introAda; //推荐业务代表码
	private String spouseCerFile1;
	private String spouseCerFile1Name;
	private String spouseCerFile2;
	private String spouseCerFile2Name;
	private String matRecvMeth; //邮寄方式
	private String email;
	private String tel;
	private String telPre;
	private String rsv1;
	private String Rsv2;
	/**
	 * The only field with an initializer; it keeps that value unless setRsv4 or a rsv4 key in the
	 * map replaces it.
	 */
	private String rsv4 = "";
	private String printPackMeth; //是否是印刷品包裹
	private String efileInd;
	/**
	 * 是否签订了个人承诺书
	 */
	@JsonIgnore
	private boolean isProtocalChecked;
	/**
	 * Kept as a String, with no parsing or format check in this class.
	 */
	private String applyTimestamp; //申请时间戳
	/**
	 * Held as Long here, while Customer keeps its ada as a String.
	 */
	private Long ada; //生成的ada
	private Integer freezingStatus; //冻结状态
	private String freezingReason; //冻结原因
	private String adaExpireDate;
	/**
	 * Boxed Boolean, so getShowLink may return null, and unboxing that into a boolean throws
	 * NullPointerException.
	 */
	private Boolean showLink;
	private int suppCnt;
	
	/**
	 * status is a plain int that starts at 0, which equals this value, so an instance built from a
	 * map without a status key reads as this stage.
	 */
	public int STATUS_WAIT_PAY=0 ;//尚待完全提交
	public static final int STATUS_DURING_PAY = 1; //在支付中
	public static final int STATUS_PAY_SUCCESS = 2; //支付成功
	public static final int STATUS_PAY_FAILURE  = 3; //支付失败
	public static final int STATUS_GENERNATE_ADA_FAILURE  = 4;//如果存在生成ADA失败
	public static final int STATUS_APPLY_SUCCESS = 5;//申办完成
	public static final int STATUS_ARCHIVED = 6;
	public static final int STATUS_WAIT_ARCHIVE = 7;
	public static final int STATUS_NORMAL_WITHOUT_CER_FILE = 8;

	/**
	 * 申办状态，取值见 STATUS_* 常量
	 */
	private int status;

	/**
	 * Accepts null, after which getRsv4 returns null as well.
	 */
	public void setRsv4(String value) {
		rsv4 = value;
	}

	public String getRsv4() {
		return rsv4;
	}

	public boolean isProtocalChecked() {
        return isProtocalChecked;
    }

    public void setProtocalChecked(boolean protocalChecked) {
        isProtocalChecked = protocalChecked;
    }

    public Long getPcApplyID() {
        return pcApplyID;
    }

    /**
     * Returns the stored array itself, so writes into it change this object's data;
     * setApplyCerData likewise keeps the caller's array rather than a copy.
     */
    public byte[] getApplyCerData() {
        return applyCerData;
    }

    public void setApplyCerData(byte[] applyCerData) {
        this.applyCerData = applyCerData;
    }

    /**
     * Shares the stored array with the caller in the same way as getApplyCerData.
     */
    public byte[] getSpouseCerData() {
        return spouseCerData;
    }

    public void setSpouseCerData(byte[] spouseCerData) {
        this.spouseCerData = spouseCerData;
    }

    public void setPcApplyID(Long pcApplyID) {
        this.pcApplyID = pcApplyID;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplySex() {
        return applySex;
    }

    public void setApplySex(String applySex) {
        this.applySex = applySex;
    }

    public String getApplyCerTyp() {
        return applyCerTyp;
    }

    public void setApplyCerTyp(String applyCerTyp) {
        this.applyCerTyp = applyCerTyp;
    }

    public String getApplyCerNo() {
        return applyCerNo;
    }

    public void setApplyCerNo(String applyCerNo) {
        this.applyCerNo = applyCerNo;
    }

	public String getMatRecvMeth() {
		return matRecvMeth;
	}

	public void setMatRecvMeth(String matRecvMeth) {
		this.matRecvMeth = matRecvMeth;
	}

	public String getKnownAmAppr() {
		return knownAmAppr;
	}

	public void setKnownAmAppr(String knownAmAppr) {
		this.knownAmAppr = knownAmAppr;
	}

	public String getIntroAda() {
		return introAda;
	}

	public void setIntroAda(String introAda) {
		this.introAda = introAda;
	}

	public String getRsv1() {
		return rsv1;
	}

	public void setRsv1(String rsv1) {
		this.rsv1 = rsv1;
	}

	public String getPrintPackMeth() {
		return printPackMeth;
	}

	public void setPrintPackMeth(String printPackMeth) {
		this.printPackMeth = printPackMeth;
	}

	public String getApplyChannel() {
		return applyChannel;
	}

	public void setApplyChannel(String applyChannel) {
		this.applyChannel = applyChannel;
	}

	public String getApplyBirDte() {
		return applyBirDte;
	}

	public void setApplyBirDte(String applyBirDte) {
		this.applyBirDte = applyBirDte;
	}

	public String getAddrPrv() {
		return addrPrv;
	}

	public void setAddrPrv(String addrPrv) {
		this.addrPrv = addrPrv;
	}

	
	public String getAddrCity() {
		return addrCity;
	}

	public void setAddrCity(String addrCity) {
		this.addrCity = addrCity;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPostalCde() {
		return postalCde;
	}

	public void setPostalCde(String postalCde) {
		this.postalCde = postalCde;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopPrv() {
		return shopPrv;
	}

	public void setShopPrv(String shopPrv) {
		this.shopPrv = shopPrv;
	}

	public String getShopCde() {
		return shopCde;
	}

	public void setShopCde(String shopCde) {
		this.shopCde = shopCde;
	}

	public String getSpouseName() {
		return spouseName;
	}

	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	public String getSpouseBirDte() {
		return spouseBirDte;
	}

	public void setSpouseBirDte(String spouseBirDte) {
		this.spouseBirDte = spouseBirDte;
	}

	public String getSpouseSex() {
		return spouseSex;
	}

	public void setSpouseSex(String spouseSex) {
		this.spouseSex = spouseSex;
	}

	public String getSpouseCerTyp() {
		return spouseCerTyp;
	}

	public void setSpouseCerTyp(String spouseCerTyp) {
		this.spouseCerTyp = spouseCerTyp;
	}

	public String getSpouseCerNo() {
		return spouseCerNo;
	}

	public void setSpouseCerNo(String spouseCerNo) {
		this.spouseCerNo = spouseCerNo;
	}

	public String getRsv2() {
		return Rsv2;
	}

	public void setRsv2(String rsv2) {
		Rsv2 = rsv2;
	}

	public String getTelPre() {
		return telPre;
	}

	public void setTelPre(String telPre) {
		this.telPre = telPre;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPreAda() {
		return this.preAda;
	}

	public void setPreAda(String preAda) {
		this.preAda = preAda;
	}

	public String getApplyCerFile1() {
		return this.applyCerFile1;
	}

	public void setApplyCerFile1(String applyCerFile1) {
		this.applyCerFile1 = applyCerFile1;
	}

	public String getApplyCerFile2() {
		return this.applyCerFile2;
	}

	public void setApplyCerFile2(String applyCerFile2) {
		this.applyCerFile2 = applyCerFile2;
	}

	public String getApplyCerFile1Name() {
		return this.applyCerFile1Name;
	}

	public void setApplyCerFile1Name(String applyCerFile1Name) {
		this.applyCerFile1Name = applyCerFile1Name;
	}

	public String getApplyCerFile2Name() {
		return this.applyCerFile2Name;
	}

	public void setApplyCerFile2Name(String applyCerFile2Name) {
		this.applyCerFile2Name = applyCerFile2Name;
	}

	public String getSpouseCerFile1() {
		return this.spouseCerFile1;
	}

	public void setSpouseCerFile1(String spouseCerFile1) {
		this.spouseCerFile1 = spouseCerFile1;
	}

	public String getSpouseCerFile2() {
		return this.spouseCerFile2;
	}

	public void setSpouseCerFile2(String spouseCerFile2) {
		this.spouseCerFile2 = spouseCerFile2;
	}

	public String getSpouseCerFile1Name() {
		return this.spouseCerFile1Name;
	}

	public void setSpouseCerFile1Name(String spouseCerFile1Name) {
		this.spouseCerFile1Name = spouseCerFile1Name;
	}

	public String getSpouseCerFile2Name() {
		return this.spouseCerFile2Name;
	}

	public void setSpouseCerFile2Name(String spouseCerFile2Name) {
		this.spouseCerFile2Name = spouseCerFile2Name;
	}

	public String getAdaExpireDate() {
		return adaExpireDate;
	}

	public void setAdaExpireDate(String adaExpireDate) {
		this.adaExpireDate = adaExpireDate;
	}


	public String getFreezingReason() {
		return freezingReason;
	}

	public void setFreezingReason(String freezingReason) {
		this.freezingReason = freezingReason;
	}

	/**
	 * Null when unset; check for null before unboxing or compare it with equals.
	 */
	public Integer getFreezingStatus() {
		return freezingStatus;
	}

	public void setFreezingStatus(Integer freezingStatus) {
		this.freezingStatus = freezingStatus;
	}

	/**
	 * Null until set, for example when the map given to generateFromMapInfo had no ada key.
	 */
	public Long getAda() {
		return ada;
	}

	public void setAda(Long ada) {
		this.ada = ada;
	}
	
	public Boolean getShowLink() {
		return showLink;
	}

	public void setShowLink(Boolean showLink) {
		this.showLink = showLink;
	}

	public String getApplyTimestamp() {
		return applyTimestamp;
	}

	public void setApplyTimestamp(String applyTimestamp) {
		this.applyTimestamp = applyTimestamp;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int without checking it against the STATUS_* constants, so values outside 0 to 8
	 * are stored as given.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	/**
	 * Example: a map {"mobile": "123", "status": 2} yields an Apply with mobile "123", status 2
	 * (STATUS_PAY_SUCCESS) and every other field at its default; a number stored under pcApplyID
	 * or ada is converted to Long while reading.
	 */
	public static Apply generateFromMapInfo(Map<String, Object> map) throws ApiException {
	    try{
	    	// A fresh ObjectMapper with default settings on each call; with those defaults a key
	    	// that matches no property of Apply makes readValue throw.
	    	ObjectMapper objectMapper = new ObjectMapper();
	    	// Serializing first lets Jackson apply its normal JSON-to-field conversions, for
	    	// example an Integer value landing in a Long field.
	    	byte[] json = objectMapper.writeValueAsBytes(map);
	    	Apply application = objectMapper.readValue(json, Apply.class);
	    	return application;
	    }catch(Exception ex){
	    	// Any failure from either step is rethrown as ApiException with code 99998 and the
	    	// caught exception's message, which can itself be null.
	    	throw new ApiException("99998", ex.getMessage());
	    }
	}

	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	public int getSuppCnt() {
		return suppCnt;
	}

	public void setSuppCnt(int suppCnt) {
		this.suppCnt = suppCnt;
	}

	public String getEfileInd() {
		return efileInd;
	}

	public void setEfileInd(String efileInd) {
		this.efileInd = efileInd;
	}

	/**
	 * Set through setShopName or a shopName key in the map passed to generateFromMapInfo.
	 */
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
