package com.quavovo.hsing.interfaces;

/**
 * Recording lifecycle callbacks: start, then time ticks, then stop.
 */
public interface OnRecordBtCallback {

	/** onRecordStart */
	void onRecordStart();
	
	/** onRecordTime 
	* @param time
	*/
	void onRecordTime(int time);
	
	/** onRecordStop */
	void onRecordStop();

}
