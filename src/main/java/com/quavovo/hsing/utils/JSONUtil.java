/*
 * Reads a server reply shaped as response_status (with an optional code and error) and
 * response_data. Missing keys and JSON errors produce a fallback value instead of throwing.
 */
package com.quavovo.hsing.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * True only when response_status exists and has no code; a present code, a missing status or a
	 * non-object status all give false.
	 */
	public static boolean isSuccess(JSONObject object) {
		try {
			if(object.has("response_status")) {
				JSONObject status = object.getJSONObject("response_status");
				if(status.has("code")) {
					return false;
				}else {
					return true;
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the code, 0 when the status has no code, and -1 when there is no status or it can't
	 * be read.
	 */
	public static int getStatusCode(JSONObject object) {
		try {
			if(object.has("response_status")) {
				JSONObject status = object.getJSONObject("response_status");
				if(status.has("code")) {
					return status.getInt("code");
				}else {
					return 0;
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static String getErrorMessage(JSONObject object) {
		try {
			if(object.has("response_status")) {
				JSONObject status = object.getJSONObject("response_status");
				if(status.has("error")) {
					return status.getString("error");
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Also false when the data isn't a boolean, since any exception is caught.
	 */
	public static boolean getBooleanData(JSONObject object) {
		try {
			if(object.has("response_data")) {
				return object.getBoolean("response_data");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * null when response_data is missing or isn't an object; getArrayData does the same for
	 * arrays.
	 */
	public static JSONObject getObjectData(JSONObject object) {
		try {
			if(object.has("response_data")) {
				return object.getJSONObject("response_data");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONArray getArrayData(JSONObject object) {
		try {
			if(object.has("response_data")) {
				return object.getJSONArray("response_data");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
