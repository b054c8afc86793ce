package com.quavovo.hsing.model;

/**
 * 修改个人信息中的身高
 */
public class HeightItem {

	/**当前身高*/
	public int heigh;   
	/**是否为上次选择的身高*/
	public boolean isSelect;
}
