/*
 * Caps an EditText by a byte-style length. After each change the whole text is measured in GBK
 * bytes. When that exceeds maxLength, the text is cut to its longest prefix in which one-byte
 * UTF-8 characters count 1 and all others count 2, written back, and the cursor is restored within
 * the new length.
 */
package com.quavovo.hsing.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxLengthWatcher implements TextWatcher {

	public int maxLength = 0;
	public EditText editText = null;
	
	public MaxLengthWatcher(int maxLength, EditText editText) {
		this.maxLength = maxLength;
		this.editText = editText;
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int count, int after) {
		Editable editable = editText.getText();
		String str = editable + "";
		int len = editable.length();
		// If GBK is unavailable, len stays the character count.
		try {
			// gbk中文2个字节，英文1个字节
			len = str.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (len > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String beyondStr = editable.toString();
			LogUtil.debug("MaxLengthWatcher", "str:"+beyondStr+"|len:"+len);
			// 逐字截取，单字节字符计1，多字节字符计2，直到超出最大长度
			StringBuffer sb = new StringBuffer();
			int charCount = beyondStr.length();
			int counted = 0;
			// Example with maxLength 5 and ab中文c: the counts run 1, 2, 4, 6, so the loop stops at
			// 文 and keeps ab中.
			for (int i = 0; i < charCount; i++) {
				try {
					String tem = beyondStr.substring(i, i + 1);
					int byteLen = tem.getBytes("utf-8").length;
					if (byteLen == 1) {
						counted++;
					} else if (byteLen > 1) {
						counted += 2;
					}
					if (counted > maxLength) {
						break;
					}
					sb.append(tem);
					Log.e("string", "tem is " + tem + "\tlength is " + counted + "\tsb is " + sb.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
			}
			String newStr = sb.toString();
			LogUtil.debug("MaxLengthWatcher", "newStr:"+newStr+"|len:"+len);
			// 新字符长度小于原始，这里需要重新设置进去，否则界面依然会显示超出原大小部分的字符
			editText.setText(newStr);
			// 新字符串长度
			editable = editText.getText();
			int newLen = editable.length();
			// The old cursor may lie past the shortened text, so it is clamped to the new length.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}

}
