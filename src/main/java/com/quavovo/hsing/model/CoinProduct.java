package com.quavovo.hsing.model;

/**
 * The price is kept as text, so it is not used for arithmetic here.
 */
public class CoinProduct {
	/**产品ID*/
	public String mProductId;
	/**产品名称*/
	public String mProductName;
	/**产品数量*/
	public int mCount;
	/**产品价格*/
	public String mProductPrice;	
}
