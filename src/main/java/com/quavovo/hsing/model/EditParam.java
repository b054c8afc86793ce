/*
 * Serializable set of options for a text editing screen: byte-length bounds, a minimum line count,
 * starting content, hint, title, space filtering and a save callback.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.activity.RoomTopicEditActivity;

import java.io.Serializable;

public class EditParam implements Serializable {

	private static final long serialVersionUID = 6596244734295569947L;
	/**事件ID*/
	public int mEventId;
	/**最小byte长度*/
	public double mMinByteLength;
	/**最大byte长度*/
	public double mMaxByteLength;
	/**最小行数*/
	public int mMinLines;
	/**编辑内容*/
	public String mContent;
	/**提示信息*/
	public String mHint;
	/**标题*/
	public String mTitle;
	/**是否过滤空格*/
	public boolean mFilterSpace;	
	/**保存事件的监听*/
	public RoomTopicEditActivity.OnSaveListener mOnSaveListener;
	

	
}
