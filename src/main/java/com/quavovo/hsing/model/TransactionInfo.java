/*
 * Holds one purchase record through plain getters and setters: order and product ids, signed data
 * and its signature, purchase time, completion status, trade id and account.
 */
package com.quavovo.hsing.model;

/**
 * 存放交易信息的实体类
 */
public class TransactionInfo {
	private String orderId;
	private String productId;
	private String singnatureData;
	private String signature;
	private String purchaseTime;
	private int completeStatus;
	private int tradeId;
	private String account;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSingnatureData() {
		return singnatureData;
	}

	public void setSingnatureData(String singnatureData) {
		this.singnatureData = singnatureData;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getCompleteStatus() {
		return completeStatus;
	}

	public void setCompleteStatus(int completeStatus) {
		this.completeStatus = completeStatus;
	}

	public int getTradeId() {
		return tradeId;
	}

	public void setTradeId(int tradeId) {
		this.tradeId = tradeId;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String toString() {
		// Prints only orderId, productId, completeStatus and purchaseTime, joined by "+" and
		// ending in a newline, e.g. "orderId:A+productId:B+completeStatus:1+purchaseTime:T"
		// followed by a line break. The signatures, tradeId and account are left out.
		return "orderId:" + orderId + "+" + "productId:" + productId + "+" + 
				"completeStatus:" + String.valueOf(completeStatus) + 
		        "+"  + "purchaseTime:" + purchaseTime + "\n";
	}

}
