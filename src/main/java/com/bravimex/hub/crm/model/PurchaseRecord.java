package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.engine.database.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 购买记录
 */
@Table(name = "CRM_PurchaseRecord")
public class PurchaseRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	@Table.Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	@Table.Column(name = "isUpdate")
	private int isUpdate;
	@Table.Column(name = "serverId")
	@RemoteObject.Property(name = "serverId")
	private String serverId;
	@Table.Column(name = "terminalId")
	@RemoteObject.Property(name = "terminalId")
	private String terminalId;
	@Table.Column(name = "ownerAda")
	@RemoteObject.Property(name = "ownerAda")
	private String ownerAda;
	@Table.Column(name = "status")
	@RemoteObject.Property(name = "status")
	private int status;
	@Table.Column(name = "serverCreateDate")
	@RemoteObject.Property(name = "serverCreateDate")
	private Date serverCreateDate;
	@Table.Column(name = "terminalCreateDate")
	@RemoteObject.Property(name = "terminalCreateDate")
	private Date terminalCreateDate;
	@Table.Column(name = "customerTerminalId")
	@RemoteObject.Property(name = "customerTerminalId")
	private String customerTerminalId;
	@Table.Column(name = "productName")
	@RemoteObject.Property(name = "productName")
	private String productName;
	@Table.Column(name = "productNo")
	@RemoteObject.Property(name = "productNo")
	private int productNo;
	@Table.Column(name = "purchaseDate")
	@RemoteObject.Property(name = "purchaseDate")
	private Date purchaseDate;
	@Table.Column(name = "remark")
	@RemoteObject.Property(name = "remark")
	private String remark;

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getOwnerAda() {
		return ownerAda;
	}

	public void setOwnerAda(String ownerAda) {
		this.ownerAda = ownerAda;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getServerCreateDate() {
		return serverCreateDate;
	}

	public void setServerCreateDate(Date serverCreateDate) {
		this.serverCreateDate = serverCreateDate;
	}

	public Date getTerminalCreateDate() {
		return terminalCreateDate;
	}

	public void setTerminalCreateDate(Date terminalCreateDate) {
		this.terminalCreateDate = terminalCreateDate;
	}

	public String getCustomerTerminalId() {
		return customerTerminalId;
	}

	public void setCustomerTerminalId(String customerTerminalId) {
		this.customerTerminalId = customerTerminalId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
