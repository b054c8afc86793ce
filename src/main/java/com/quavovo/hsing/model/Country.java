/*
 * Builds a Country from one JSON object, turning a dial code string into an int stored in both
 * mobileCode and code.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 国家/地区选择
 */
public class Country implements Serializable {
	
	/**国家名称*/
	public String name;
	/**MobileCODE*/
	public int mobileCode;
	/**国家区号*/
	public int code;
	/**国家简写*/
	public String shortCode;
	
	
	/**解析国家名称、MobileCODE、国家区号、国家简写**/
	public static Country parseCountryFromJson(JSONObject obj){
		Country item = new Country();
		/**国家名称*/
		item.name = obj.optString("country");
		/**国家区号*/
		String temp = obj.optString("code");
		// Removing the plus lets "+86" parse as 86; an absent code gives "" and parseInt then
		// throws NumberFormatException.
		temp = temp.replace("+", "");
		item.mobileCode = Integer.parseInt(temp);
		/*国家区号*/
		item.code = Integer.parseInt(temp);
		/**国家简写*/
		if(obj.has("fs_code")){
			item.shortCode = obj.optString("fs_code");
		}else if(obj.has("fscode")){
			item.shortCode = obj.optString("fscode");
		}		
		return item;
	}
}
