package com.quavovo.hsing.model;

/**
 * Field names match server keys, with lock taking 0 for unlocked and 1 for locked.
 */
public class MedalSlot {

	/**
	 * slot	int	勋章位置	
		medal_id	int	勋章ID	
		url	String	图片URL	
		lock	int	0 没有锁，1 锁定	
		remind_days	Int	这几天需要佩戴本勋章
	 */
	
	private int slot;
	private int medal_id;
	private String url;
	/**
	 * Only 0 (unlocked) and 1 (locked) are listed in the key notes above.
	 */
	private int lock;
	
	private int remind_days;

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getMedal_id() {
		return medal_id;
	}

	public void setMedal_id(int medal_id) {
		this.medal_id = medal_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public int getRemind_days() {
		return remind_days;
	}

	public void setRemind_days(int remind_days) {
		this.remind_days = remind_days;
	}

}
