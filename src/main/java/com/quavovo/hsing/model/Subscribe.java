/*
 * Holds one friend or group request record: a row id, a TYPE_ code, the related id, name, nick,
 * word, a RESULT_ code, a timestamp and the read state.
 */
package com.quavovo.hsing.model;

public class Subscribe {
	public long _id;

	public static final int TYPE_APPLY = 1;// 好友申请
	public static final int TYPE_APPLY_RESULT = 2;// 申请处理结果
	public static final int TYPE_GROUP_INVITE = 3;// 群邀请
	public static final int TYPE_GROUP_INVITE_RESULT = 4;// 邀请等待处理
	public static final int TYPE_GROUP_APPLY = 5;// 入群申请
	public static final int TYPE_GROUP_APPLY_RESULT = 6;// 等待处理群申请

	public static final int RESULT_WAIT = 0; // 等待处理
	public static final int RESULT_ACCEPT = 1; // 接受
	public static final int RESULT_REJECT = 2; // 拒绝
	public static final int RESULT_FAIL_FULL = 3; // 人数过多
	public static final int RESULT_FAIL_LIMIT = 4;// 距离限制
	public static final int RESULT_FAIL_NOT_EXISTS = 5; // 群不存在

	public int type;
	public int id;
	public String name;
	public String nick;
	public String word;
	public int result;
	public long timestamp;
	public int deprecated;
	public int mIsNew;// -1 读 1未读
	public int mUid;

	/**
	 * Parameter names differ from the fields: id goes to _id, and key goes to the id field.
	 */
	public Subscribe(long id, int type, int key, String name, String nick,
			String word, int result, long timestamp, int deprecated, int isnew,
			int uid) {
		super();
		this._id = id;
		this.type = type;
		this.id = key;
		this.name = name;
		this.nick = nick;
		this.word = word;
		this.result = result;
		this.timestamp = timestamp;
		this.deprecated = deprecated;
		this.mIsNew = isnew;
		this.mUid = uid;
	}

	public Subscribe() {
		super();
	}

	/**
	 * Only TYPE_APPLY (1) and TYPE_APPLY_RESULT (2) count as personal. Every other value is
	 * treated as a group request, including the 0 left by the no-argument constructor and unknown
	 * codes such as 9.
	 */
	public boolean isGroupSub() {
		if (type == Subscribe.TYPE_APPLY || type == Subscribe.TYPE_APPLY_RESULT) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		// Prints mIsNew under the label "isnew".
		return "Subscribe [_id=" + _id + ", type=" + type + ", id=" + id
				+ ", name=" + name + ", nick=" + nick + ", word=" + word
				+ ", result=" + result + ", timestamp=" + timestamp
				+ ", deprecated=" + deprecated + ", isnew=" + mIsNew + ", uid="
				+ mUid + "]";
	}
}
