/*
 * Builds a game entry from one JSON object, copying each present key into its field and formatting
 * file_size as a megabyte label. Missing keys leave fields null or 0, and wrong types throw
 * JSONException. mState and mProgress are never set by the parser, so a parsed item starts in
 * GAME_STATE_NOT_DOWNLOADED with progress 0.
 */
package com.quavovo.hsing.model;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息
 * 
 */
public class GameItem {

	
	/**
	 * Values for mState, ordered from not downloaded to installed.
	 */
	public static final int GAME_STATE_NOT_DOWNLOADED = 0; /*no download*/
	public static final int GAME_STATE_DOWNLOADING = 1; /*downloading*/
	public static final int GAME_STATE_DOWNLOADED = 2; /*downloaded*/
	public static final int GAME_STATE_INSTALLED = 3; /*installed*/
	
	public int mId;
	public String mName;    /*游戏名字*/
	public int mProgress;
	public String mGroup;  /*游戏类别*/
	public String mDesc;
	public String mIconUrl;
	public String mDetailUrl;
	public String mUrl;  /*游戏下载链接*/
	public String mFileSize; /*游戏文件大小*/
	public int mState;
	public String mMD5;
	public String mPkgName;/*游戏包名*/
	
	public static GameItem parseGameItem(JSONObject obj) throws JSONException{
		GameItem item = new GameItem();
		/*游戏ID*/
		if(obj.has("id")){
			item.mId = obj.getInt("id");
		}
		/*游戏名字*/
		if (obj.has("name")){
			item.mName = obj.getString("name");
		}
		/*游戏类别*/
		if(obj.has("type")){
			// The JSON "type" key is stored as mGroup.
			item.mGroup = obj.getString("type");
		}
		/*游戏描述信息*/
		if (obj.has("intro")){
			item.mDesc = obj.getString("intro");
		}
		/*游戏详情简介*/
		if (obj.has("intro_url")){
			item.mDetailUrl = obj.getString("intro_url");
		}
		/*游戏图标URL*/
		if (obj.has("icon_url")){
			item.mIconUrl = obj.getString("icon_url");
		}
		/*游戏下载链接*/
		if (obj.has("download_url")){
			item.mUrl = obj.getString("download_url");
		}
		/*游戏MD5值*/
		if (obj.has("md5")){
			item.mMD5 = obj.getString("md5");
		}
		/*游戏文件大小，单位M*/
		if(obj.has("file_size")){
			// file_size is in bytes; dividing by 1024 twice turns 1572864 into 1.5, which the
			// pattern formats as "1.50M" with a literal M suffix. DecimalFormat uses the default
			// locale's decimal separator, so some locales print "1,50M".
			float fileSize = obj.getLong("file_size") / 1024.0F / 1024.0F;
			DecimalFormat df = new DecimalFormat("##0.00M");
			item.mFileSize = df.format(fileSize);
		}
		/*游戏包名*/
		if(obj.has("bundle")){
			item.mPkgName = obj.getString("bundle");
		}

		return item;
	}
	
}
