/*
 * Bean for one room in a room list. Several numeric values are held as strings and converted only
 * on read. getRid, getOwner, getType, getGame_type and getTop share one rule: empty, null or
 * literal "null" text gives 0, other text is parsed as an int, and text that is not numeric throws
 * NumberFormatException. usercnt, little_game_type and item_type are real ints. Some fields have
 * getters but no setter, so nothing in this class assigns them: little_game_type, game_tool_name,
 * tag_url, nationalFlag and online_uids. The nested ListBean maps JSON keys onto renamed fields
 * through Gson annotations.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 热门房间数据结构
 * 
 */
public class HotRoomItem implements Serializable {
	/**
	 * Held as an int, unlike total, which stays text.
	 */
	private int usercnt; // 当前房间人数
	private String title; //房间名字
	/**
	 * Kept as text; getRid gives the int form.
	 */
	private String rid;//房间ID
	private String owner;//主持人
	private String type;//房间类型
	/**
	 * No conversion is applied; getTotal returns the text as stored.
	 */
	private String total;//房间容量
	private String rname;//房间用户自定义名字
	private String intro;//房间介绍
	private String bulletin;//房间公告
	private String passwd;//房间密码
	private String pic_url;//房间封面
	private String create_time;//创建时间
	private String update_time;//更新时间
	private String status;//状态
	private String area;//省市
	/**房间加载时间*/
	private String load_time;
	/**房间话题*/
	private String topic;
	/**发言权限*/
	private String admin_limit;
	/**房间简体中文名称*/
	private String rname_cn;
	/**
	 * Returned as text by getOfficial_type, while game_type below is converted to int.
	 */
	private String official_type;
	private String game_type;
	/**房间话题*/
	private String talk_topic;
	/**房间模式*/
	private String mic_mode;
	/**
	 * Kept as text; getTop converts it to an int with the 0 default.
	 */
	private String top;//房间置顶
	private int little_game_type;//小游戏类型
	private String game_tool_name;//游戏工具名称
	private String tag_url;//房间角标
	private String nationalFlag;//国旗
	/**
	 * No setter exists, so this list is never assigned within the class.
	 */
	private List<OnlineUidsBean> online_uids;//在线用户
	/**列表项类型，1 为头图*/
	private int item_type;
	
	public int getUsercnt() {
		return usercnt;
	}
	public void setUsercnt(int usercnt) {
		this.usercnt = usercnt;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * "1024" gives 1024; "", null or "null" give 0; "abc" throws NumberFormatException.
	 */
	public int getRid() {
		return TextUtils.isEmpty(rid) ||rid.equals("null")? 0 : Integer.parseInt(rid);
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	/**
	 * Same conversion rule as getRid, applied to owner.
	 */
	public int getOwner() {
		return TextUtils.isEmpty(owner) ||owner.equals("null") ? 0: Integer.parseInt(owner);
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * Same conversion rule as getRid, applied to type.
	 */
	public int getType() {
		return TextUtils.isEmpty(type) ||type.equals("null")? 0: Integer.parseInt(type);
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getBulletin() {
		return bulletin;
	}
	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	
	public String getLoad_time() {
		return load_time;
	}
	public void setLoad_time(String load_time) {
		this.load_time = load_time;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getAdmin_limit() {
		return admin_limit;
	}
	public void setAdmin_limit(String admin_limit) {
		this.admin_limit = admin_limit;
	}
	public String getRname_cn() {
		return rname_cn;
	}
	public void setRname_cn(String rname_cn) {
		this.rname_cn = rname_cn;
	}
	/**
	 * Same conversion rule as getRid, applied to game_type.
	 */
	public int getGame_type() {
		return TextUtils.isEmpty(game_type) || game_type.equals("null") ? 0: Integer.parseInt(game_type);
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public String getOfficial_type() {
		return official_type;
	}
	public void setOfficial_type(String official_type) {
		this.official_type = official_type;
	}
	public String getTalk_topic() {
		return talk_topic;
	}
	public void setTalk_topic(String talk_topic) {
		this.talk_topic = talk_topic;
	}
	public String getMic_mode() {
		return mic_mode;
	}
	public void setMic_mode(String mic_mode) {
		this.mic_mode = mic_mode;
	}
	/**
	 * Same conversion rule as getRid, applied to top.
	 */
	public int getTop() {
		return TextUtils.isEmpty(top) || top.equals("null") ? 0 : Integer.parseInt(top);
	}
	public void setTop(String top) {
		this.top = top;
	}
	
	
	public int getLittle_game_type() {
		return little_game_type;
	}
	public String getGame_tool_name() {
		return game_tool_name;
	}
	public String getTag_url() {
		return tag_url;
	}
	public String getNationalFlag() {
		return nationalFlag;
	}
	/**
	 * Returns the stored list itself, so a caller's changes to it alter this item; may be null.
	 */
	public List<OnlineUidsBean> getOnline_uids() {
		return online_uids;
	}
	public int getItem_type() {
		return item_type;
	}
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	/**
	 * Holds only an avatar string, with no setter; it serves as the element type for both
	 * online_uids and ListBean.userList.
	 */
	public static class OnlineUidsBean implements Serializable {
		private String avatar;

		public String getAvatar() {
			return avatar;
		}
	}

	/**
	 * 活动房间
	 */
	public static class ListBean implements Serializable {
		/**
		 * Gson's SerializedName maps the JSON keys talk_topic, pic_url, tag_url and usercnt onto
		 * these X-suffixed fields, so "talk_topic" fills talk_topicX.
		 */
		@SerializedName("talk_topic")
		private String talk_topicX;
		@SerializedName("pic_url")
		private String pic_urlX;
		@SerializedName("tag_url")
		private String tag_urlX;
		@SerializedName("usercnt")
		private int usercntX;
		/**
		 * Without annotations, these three fields are matched to JSON keys by their own names.
		 */
		private String nationalFlag;
		private int joinUser;
		/**
		 * Reuses OnlineUidsBean, so each entry exposes only an avatar.
		 */
		private List<OnlineUidsBean> userList;

		public String getTalk_topicX() {
			return talk_topicX;
		}
		public String getPic_urlX() {
			return pic_urlX;
		}
		public String getTag_urlX() {
			return tag_urlX;
		}
		public int getUsercntX() {
			return usercntX;
		}
		public String getNationalFlag() {
			return nationalFlag;
		}
		public int getJoinUser() {
			return joinUser;
		}
		public List<OnlineUidsBean> getUserList() {
			return userList;
		}
	}
}
