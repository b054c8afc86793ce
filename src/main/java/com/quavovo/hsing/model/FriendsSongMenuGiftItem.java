/*
 * Gift record read from JSON by parseFriendsSongMenuGiftItemFromJson. The parser fills id, name,
 * price, image, amount, vip, type, resource fields, currency and the two tags. Grouping, banner,
 * jump, send and sub-gift fields are left unset here. Missing keys keep their defaults, and a key
 * of the wrong type throws JSONException. compareTo sorts gifts by descending price, so sorting a
 * list puts the priciest gift first.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物数据结构
 * 
 */
public class FriendsSongMenuGiftItem implements Serializable,Comparable<FriendsSongMenuGiftItem> {

	private static final long serialVersionUID = 560757436768710821L;
	public static final String IMAGE_FLOWER = "image_flower";
	public static final int ID_FLOWER = 0;
	/**礼物ID*/
	public int id;
	/**礼物名称*/
	public String name;
	/*礼物价格*/
	public int price;
	/*礼物图片URL*/
	public String image;
	/*礼包数量*/
	public int mAmount;
	/*是否为VIP礼物*/
	public int isVip;
	public int type;
	public int resource_idx;
	public String resource_url;
	public String currency;
	public String mLTag;
	public String mRTag;
	public int gid;
	public int bid;
	public int send_num;
	public int hide_window;
	public String jump_url;
	public String title;
	public String desc;
	public String banner_url;
	public int reback_type;
	public String groupLv;
	public boolean groupSelect;
	public int groupId;
	/**
	 * Nested gifts of the same type; null unless assigned elsewhere.
	 */
	public List<FriendsSongMenuGiftItem> subGifts;
	/**
	 * Only 1 counts as continuous; 0, the default, and any other value make isContinuous false.
	 */
	public int continuous;

	public boolean isContinuous() {
		return continuous == 1;
	}

	public static FriendsSongMenuGiftItem parseFriendsSongMenuGiftItemFromJson(JSONObject obj) throws JSONException {
		FriendsSongMenuGiftItem item = new FriendsSongMenuGiftItem();
		/*礼物ID*/
		if(obj.has("id")){
			item.id = obj.getInt("id");
		}		
		/*礼物名称*/
		if(obj.has("name")){
			item.name = obj.getString("name");
		}
		/*礼物价格*/
		if(obj.has("price")){
			item.price = obj.getInt("price");
		}
		/*礼物图片URL*/
		if(obj.has("image")){
			item.image = obj.getString("image");
		}
		/*礼包数量*/
		if(obj.has("amount")){
			item.mAmount = obj.getInt("amount");
		}
		/*是否为VIP礼物*/
		if(obj.has("vip")){
			item.isVip = obj.getInt("vip");
		}
		if(obj.has("type")){
			// Parsed from its string form, so text that is not numeric throws
			// NumberFormatException.
			item.type = Integer.parseInt(obj.getString("type"));
		}
		if(obj.has("resource_idx")){
			item.resource_idx = obj.getInt("resource_idx");
		}
		if(obj.has("resource_url")){
			item.resource_url = obj.getString("resource_url");
		}
		if(obj.has("currency")){
			item.currency = obj.getString("currency");
		}

		// optString yields "" for an absent key, so unlike the other string fields these two are
		// never null after parsing.
		item.mLTag = obj.optString("ltag");
		item.mRTag = obj.optString("rtag");
		return item;
	}
	
	/** 按价格从高到低排序 */
	@Override
	public int compareTo(FriendsSongMenuGiftItem another)
	{
		// Reversed subtraction: prices 50 and 200 give 150 for the 50 gift, which sorts it after
		// the 200 gift; equal prices give 0.
		return another.price - price;
	}
}
