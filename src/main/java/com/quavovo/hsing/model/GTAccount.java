/*
 * Login account data with public fields; shortNumber removes a leading "+countryCode" prefix from
 * the stored number.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

/**
 * 账号信息
 * 
 */
public class GTAccount {
	
	/**用户ID*/
	public int id;
	/**登录类型*/
	public int loginType;
	/**国家区号*/
	public int countryCode;
	/**手机号码*/
	public String number;
	/**登录时间戳*/
	public long loginTimestamp;
	/**密码*/
	public String password;
	
	/** 去掉国家区号前缀的号码 */
	public String shortNumber() {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		// Strips as many characters as "+countryCode" has, without checking they match: code 86
		// and "+86123456" give "123456". A countryCode of 0, or a number no longer than the
		// prefix, returns the number unchanged.
		if (countryCode != 0) {
			String shortCode = "+" + countryCode;
			if (number.length() > shortCode.length()) {
				return number.substring(shortCode.length());
			}
		}
		return number;
	}
	
	@Override
	public String toString() {
		return "GTAccount [id=" + id + ", loginType=" + loginType + ", countryCode=" + countryCode + ", number="
				+ number + ", loginTimestamp=" + loginTimestamp + ", password=" + password + "]";
	}
	
}
