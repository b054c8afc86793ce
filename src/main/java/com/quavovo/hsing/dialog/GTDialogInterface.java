/*
 * Click callback type that receives the clicked RcDialog and a which value.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

/**
 * 封装自定义dialog的接口
 *
 */
public interface GTDialogInterface {
	public interface OnClickListener{
		public void onClick(RcDialog dialog, int which);
	}

}
