/*
 * Serializable song record with public fields for identity, lyrics, sing statistics and playback
 * state for one item; clone() gives a field-by-field copy.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * 基本的歌曲信息
 */
public class BaseMusic implements Serializable,Cloneable {


	public long id; 						/*歌曲ID*/
	public long torrent_id; 		/*种子ID*/
	public String name;						/*歌名*/
	public String artist;					/*演唱者*/
	public String path;					/*本地保存路径*/
	public String lyric;						/*歌词*/
	public String time;						/*唱过时间*/
	public int status;							/*分享状态*/
	public long duration;					/*歌曲时长*/
	public int sing_count;					/*演唱次数*/
	public int rank;							/*排行位置*/
	public int likes;
	
	public boolean isPlayIng;			/*播放状态*/
	/**
	 * 播放进度
	 */
	public int playIngProgress = 0;

	@Override
	public BaseMusic clone()  {
		BaseMusic o = null;
        try  {
            // Object.clone copies fields shallowly, so the copy shares the same String instances;
            // because the class implements Cloneable the catch is not expected to run.
            o = (BaseMusic) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();  
        }
        return o;
	}
	
}
