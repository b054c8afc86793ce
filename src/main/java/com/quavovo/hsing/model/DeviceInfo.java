/*
 * Reads a device description from one JSON object into public fields and keeps the whole JSON text
 * for getJsonInfo. Keys that are absent leave their field at the Java default: 0, null or false.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 * 
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 2567700739285742238L;

	public int mVolume;
	public String mBrand;
	public String mModel;
	public String mSystem;
	public String mNetwork;
	public String mVersion;
	public boolean mHeadSet;

	/**
	 * Set only by the parser, from obj.toString(), before any field is read.
	 */
	private String mJsonInfo;
	
	/**
	 * 从JSON解析设备信息
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static DeviceInfo parseDeviceInfoFromSongFriendsJson(JSONObject obj) throws JSONException{
		DeviceInfo info = new DeviceInfo();
		info.mJsonInfo = obj.toString();
		/**音量*/
		if (obj.has("volume")){
			// getInt throws JSONException if volume holds something that is not a number, which
			// aborts the whole parse.
			info.mVolume = obj.getInt("volume");
		}
		/**手机品牌*/
		if (obj.has("brand")){
			info.mBrand = obj.getString("brand");
		}
		/**型号*/
		if (obj.has("model")){
			info.mModel = obj.getString("model");
		}
		/**操作系统*/
		if (obj.has("system")){
			info.mSystem = obj.getString("system");
		}
		/**网络*/
		if (obj.has("network")){
			info.mNetwork = obj.getString("network");
		}
		/**版本*/
		if (obj.has("version")){
			info.mVersion = obj.getString("version");
		}
		/**是否插入耳机*/
		if (obj.has("headset")) {
			String str = obj.getString("headset");
			// Only the exact strings "true" and "YES" mean a headset is present; "yes", "1" or any
			// other text gives false.
			info.mHeadSet = str.equals("true") || str.equals("YES");
		}
		return info;
	}

	public String getJsonInfo() {
		return mJsonInfo;
	}
}
