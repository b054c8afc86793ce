/*
 * Models one drifting bottle and the user who sent it, built by parseFromJson from a server JSON
 * object. Many numeric values are held as strings, and their getters convert them on read,
 * substituting defaults for empty or "null" text. getDistance truncates the stored distance to two
 * decimals with a floor of 0.01. After reading the JSON, the parser looks up locally saved flags
 * in PublicSPUtil. Their keys combine the bottle's usid with the current user's uid, so usid must
 * already be parsed when those lookups run.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.PublicSPUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漂流瓶数据结构
 * 
 */
public class DriftingBottleItem implements Serializable {
	public boolean isPlay; /* 是否正在播放 */
	public String uid; /* 用户id */
	public String sex; /* 性别 */
	public String zone;			/*国家区号，如:+86*/
	public String nick;			/*昵称*/
	public String avatar; 		/*用户头像*/
	public String bottle; 		/*瓶子图片*/
	public double distance; 	/*与用户的距离*/
	public int age; 					/*年龄*/
	/**
	 * Kept private so getTypename can return "" in place of null.
	 */
	private String typename;			/*瓶子类型名称*/
	public int like_flag; 				/*喜欢标识*/

	public String online; 			/*在线状况*/
	public String onlinemsg; 		/*在线状况详细信息*/
	public String credit; 			/*信誉值*/
	public String duration; 		/*歌曲时长*/
	public String songName; 		/*歌曲名字*/
	/**
	 * Distinct from uid: this int is read with getInt from "usid" and is embedded in the local
	 * chat and recording flag keys.
	 */
	public int usid; 					/* 用户ID */
	public int musicId; 			/* 音乐ID */
	public int type; 					/*瓶子类型*/
	public String name;		/* 录音名字 */

	private String smalltypeName; 		/*小类型名称*/
	private String smalltype; 				/*小类型*/
	/**
	 * Set from lyric_first and lyric_second when present; otherwise they stay null.
	 */
	public String lyric_first,lyric_second;
	public boolean has_sing; 		 /*是否录过音*/
	public boolean has_chat; /*是否聊过天*/
	
	/**
	 * Never returns null: an unset or empty type name reads as "".
	 */
	public String getTypename() {
		return TextUtils.isEmpty(typename) ? "" : typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	
	public String getSmalltype() {
		return smalltype;
	}
	public void setSmalltype(String smalltype) {
		this.smalltype = smalltype;
	}
	
	/**
	 * Omits typename, smalltype, smalltypeName and like_flag.
	 */
	@Override
	public String toString() {
		return "DriftingBottleItem{" +
				"isPlay=" + isPlay +
				", uid='" + uid + '\'' +
				", credit='" + credit + '\'' +
				", sex='" + sex + '\'' +
				", zone='" + zone + '\'' +
				", nick='" + nick + '\'' +
				", avatar='" + avatar + '\'' +
				", online='" + online + '\'' +
				", bottle='" + bottle + '\'' +
				", distance=" + distance +
				", age=" + age +
				", onlinemsg='" + onlinemsg + '\'' +
				", duration='" + duration + '\'' +
				", songName='" + songName + '\'' +
				", usid=" + usid +
				", musicId=" + musicId +
				", type=" + type +
				", name='" + name + '\'' +
				", lyric_first='" + lyric_first + '\'' +
				", lyric_second='" + lyric_second + '\'' +
				", has_sing=" + has_sing +
				", has_chat=" + has_chat +
				'}';
	}
	/**
	 * Same rule as getTypename: null or empty gives "".
	 */
	public String getSmalltypeName() {
		return TextUtils.isEmpty(smalltypeName)? "" : smalltypeName;
	}
	public void setSmalltypeName(String type) {
		smalltypeName = type;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public String getSongName() {
		return songName;
	}
	
	public String getOnlinemsg() {
		return onlinemsg;
	}

	public void setOnlinemsg(String arg) {
		onlinemsg = arg;
	}

	/**
	 * Requires uid to hold decimal text; parseInt throws NumberFormatException otherwise,
	 * including when no uid was parsed.
	 */
	public int getUid() {
		return Integer.parseInt(uid);
	}

	/**
	 * Stores the number as decimal text, so setUid(42) followed by getUid() returns 42.
	 */
	public void setUid(int i) {
		uid = "" + i;
	}

	/**
	 * An unset or empty credit reads as 0; any other text must parse as an int.
	 */
	public int getCredit() {
		return TextUtils.isEmpty(credit) ? 0 : Integer.parseInt(credit);
	}

	public void setCredit(int i) {
		credit = "" + i;
	}

	/**
	 * Empty, null or the literal text "null" read as 0; other text is parsed as an int.
	 */
	public int getSex() {
		return TextUtils.isEmpty(sex) || sex.equals("null") ? 0 : Integer.parseInt(sex);
	}

	public void setSex(int i) {
		sex = "" + i;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String arg) {
		zone = arg;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String arg) {
		nick = arg;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String arg) {
		avatar = arg;
	}
	
	/**
	 * An unset, empty or "null" online status is reported as "4".
	 */
	public String getOnline() {		
		return TextUtils.isEmpty(online) || online.equals("null") ? "4" : online;
	}	
	public void setOnline(String arg) {
		online = arg;
	}

	public String getBottle() {
		return bottle;
	}

	public void setBottle(String arg) {
		bottle = arg;
	}

	/** 距离保留两位小数，最小为0.01 */
	public double getDistance() {

		// The string form of the double is what gets truncated, e.g. 3.14159 becomes "3.14159".
		String dis = "" + distance;
		// A zero distance prints as "0.0" and is reported as the minimum 0.01.
		if (TextUtils.isEmpty(dis) || dis.equals("null") || dis.equals("0.0"))
			return 0.01;

		StringBuilder builder = new StringBuilder();
		// Splits at the decimal point: "3.14159" gives ["3", "14159"].
		String[] str = dis.split("\\.");
		if (str.length > 1) {
			String sub = str[1];
			// Only fractions longer than two digits are cut; 2.5 or 12.25 pass through unchanged.
			if (sub.length() > 2) {
				builder.append(str[0]);
				builder.append(".");
				// Truncates rather than rounds: 1.239 becomes "1.23".
				builder.append(str[1].substring(0, 2));
				// Truncating a small value such as 0.004 gives "0.00", which is raised to the 0.01
				// floor.
				if (builder.toString().equals("0.00")) {
					builder.delete(0, builder.length());
					builder.append("0.01");
				}
			} else {
				builder.append(dis);
			}
		} else {
			builder.append(dis);
		}
		return Double.parseDouble(builder.toString());
	}

	public void setDistance(double arg) {
		distance = arg;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int i) {
		age = i;
	}

	public void setSongName(String arg) {
		songName = arg;
	}
	
	public int getUsid() {
		return usid;
	}

	public void setUsid(int i) {
		usid = i;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int i) {
		musicId = i;
	}

	public int getType() {
		return type;
	}

	public void setType(int i) {
		type = i;
	}

	public String getName() {
		return name;
	}

	public void setName(String arg) {
		name = arg;
	}

	public String getLyric_first() {
		return lyric_first;
	}

	public void setLyric_first(String arg) {
		lyric_first = arg;
	}

	public String getLyric_second() {
		return lyric_second;
	}

	public void setLyric_second(String arg) {
		lyric_second = arg;
	}

	/** 解析漂流瓶信息
	 * @param obj
	 * @return DriftingBottleItem*/
	public static DriftingBottleItem parseFromJson(JSONObject obj)
			throws JSONException {
		// Each key is optional and fields stay at their defaults when it is missing; a present key
		// with an incompatible value makes getString, getInt or getBoolean throw JSONException.
		DriftingBottleItem item = new DriftingBottleItem();
		
		/**用户ID*/
		if (obj.has("uid")) {
			item.uid = obj.getString("uid");
		}
		/**用户信誉值*/
		if (obj.has("credit")) {
			item.credit = obj.getString("credit");
		}
		/**性别*/
		if (obj.has("sex")) {
			item.sex = obj.getString("sex");
		}
		/**国家区号*/
		if (obj.has("zone")) {
			item.zone = obj.getString("zone");
		}
		/**昵称*/
		if (obj.has("nick")) {
			item.nick = obj.getString("nick");
		}
		/**用户头像*/
		if (obj.has("avatar")) {
			item.avatar = obj.getString("avatar");
		}
		/**瓶子图片*/
		if (obj.has("bottle")) {
			item.bottle = obj.getString("bottle");
		}
		/*在线状况及详细信息*/
		if (obj.has("online")) {
			// online must be an array whose first two elements are integers: [1, 5] gives online
			// "1" and onlinemsg "5". A non-integer element fails the cast, and an array shorter
			// than two fails get(1).
			item.online = "" + (Integer) obj.getJSONArray("online").get(0);
			item.onlinemsg = "" + (Integer) obj.getJSONArray("online").get(1);
		}
		/*与用户的距离*/
		if (obj.has("distance")) {
			item.distance = obj.getDouble("distance");
		}
		/*年龄*/
		if (obj.has("age")) {
			item.age = obj.getInt("age");
		}
		/*歌曲时长*/
		item.duration = "2:30";
		/*歌曲名字、演唱者姓名*/
		if (obj.has("name") && obj.has("artist")) {
			// Both keys are needed, e.g. "Song" and "Singer" give "Song - Singer"; with either one
			// missing, songName stays null.
			item.songName = obj.getString("name") + " - "
					+ obj.getString("artist");
		}

		/**是否录过音*/
		if (obj.has("has_sing")) {
			item.has_sing = obj.getBoolean("has_sing");
		}
		/*歌词*/
		if (obj.has("lyric_first")) {
			item.lyric_first = obj.getString("lyric_first");
		}
		if (obj.has("lyric_second")) {
			item.lyric_second = obj.getString("lyric_second");
		}

		
		/**用户ID*/
		if (obj.has("usid")) {
			item.usid = obj.getInt("usid");
		}
		/**瓶子类型*/
		if (obj.has("type")) {
			// Read through getString and then parsed, so text that is not numeric throws
			// NumberFormatException.
			item.type = Integer.parseInt(obj.getString("type"));
		}
		// An empty value or the text "null" leaves musicId at 0; any other value must parse as an
		// int.
		if(obj.has("musicId") && !TextUtils.isEmpty(obj.getString("musicId")) 
				&& !obj.getString("musicId").equals("null")) {
			item.musicId = Integer.parseInt(obj.getString("musicId"));
		}
		
		/**小类型*/
		if(obj.has("smalltype")){
			item.smalltype = obj.getString("smalltype");
		}
		/**类型名称*/
		if(obj.has("typename")){
			item.typename = obj.getString("typename");
		}
		/**小类型名称*/
		if(obj.has("smalltypename")){
			item.smalltypeName = obj.getString("smalltypename");
		}
		/**喜欢标识*/
		if(obj.has("like_flag")){
			item.like_flag = obj.getInt("like_flag");
		}
		
		//是否聊过天
		item.has_chat=PublicSPUtil.getInstance().getBoolean2("chat_"+item.usid+"_"+HSingApplication.getInstance().getUid(),false);
		//是否录过音
		if(item.type==3){
			item. has_sing=PublicSPUtil.getInstance().getBoolean2("sound_"+item.usid+"_"+HSingApplication.getInstance().getUid(),false);
		}


		return item;
	}
}
