package com.quavovo.hsing.interfaces;

/**
 * 语音输入框按下监听
 */
public interface OnVoiceTouchListener {
	/**
	 * 触摸 
	 */
	void onTouchDown();
	
	/**
	 * 改变触摸位置 
	 * @param isCancel
	 */
	void onVoiceTouchChanged(boolean isCancel);
	
	/**
	 * 取消触摸 
	 */
	void onTouchUp();

}
