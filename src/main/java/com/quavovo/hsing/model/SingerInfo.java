/*
 * Holds one song entry: artist, name, description, duration, comment and like counts, like and
 * subscribe flags, a rank and an add time, plus two nested user summaries, follow and main, each
 * with avatar, nick, uid, path and usid. Every class in the graph is Serializable, so a whole
 * SingerInfo with both nested beans can go through Java serialization. Apart from isPlaying, all
 * state is private and reached through plain getters and setters that neither compute nor check
 * anything.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * Fields have no initializers, so until they are set the strings and both beans are null, the
 * numbers are zero and isPlaying is false.
 */
public class SingerInfo implements Serializable{
	private String artist;
	private int comments;
	private String desc;
	private int duration;
	private FollowBean follow;
	private int is_like;
	private int is_subcribe;
	private int likes;
	private MainBean main;
	private int model;
	private int music_id;
	private String name;
	private int rank;
	/**
	 * Held as a long, unlike the other numeric fields, so values beyond the int range fit.
	 */
	private long us_addtime;

	/**
	 * artist has a getter but no setter, and the shown code never assigns it; Java deserialization
	 * restores it along with the other fields.
	 */
	public String getArtist() {
		return artist;
	}

	public int getComments() {
		return comments;
	}

	public String getDesc() {
		return desc;
	}

	public int getDuration() {
		return duration;
	}

	public FollowBean getFollow() {
		return follow;
	}

	public int getIs_like() {
		return is_like;
	}

	public int getIs_subcribe() {
		return is_subcribe;
	}

	public int getLikes() {
		return likes;
	}

	public MainBean getMain() {
		return main;
	}

	public int getModel() {
		return model;
	}

	public int getMusic_id() {
		return music_id;
	}

	public String getName() {
		return name;
	}

	public int getRank() {
		return rank;
	}

	public long getUs_addtime() {
		return us_addtime;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFollow(FollowBean follow) {
		this.follow = follow;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public void setIs_subcribe(int is_subcribe) {
		this.is_subcribe = is_subcribe;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setMain(MainBean main) {
		this.main = main;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUs_addtime(long us_addtime) {
		this.us_addtime = us_addtime;
	}

	/**
	 * FollowBean and MainBean have the same fields but are separate types, so a value of one can't
	 * be stored in the other's field without copying each field across.
	 */
	public static class FollowBean implements Serializable{
		private String avatar;
		private String nick;
		private int uid;
		private String us_path;
		private int usid;

		public String getAvatar() {
			return avatar;
		}

		public String getNick() {
			return nick;
		}

		public int getUid() {
			return uid;
		}

		public String getUs_path() {
			return us_path;
		}

		public int getUsid() {
			return usid;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public void setUs_path(String us_path) {
			this.us_path = us_path;
		}

		public void setUsid(int usid) {
			this.usid = usid;
		}
	}

	public static class MainBean implements Serializable{
		private String avatar;
		private String nick;
		private int uid;
		private String us_path;
		private int usid;

		public String getAvatar() {
			return avatar;
		}

		public String getNick() {
			return nick;
		}

		public int getUid() {
			return uid;
		}

		public String getUs_path() {
			return us_path;
		}

		public int getUsid() {
			return usid;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public void setUs_path(String us_path) {
			this.us_path = us_path;
		}

		public void setUsid(int usid) {
			this.usid = usid;
		}
	}

    /**
     * Public, with no accessor, and not marked transient, so its current value is serialized and
     * restored with the other fields.
     */
    public boolean isPlaying;
}
