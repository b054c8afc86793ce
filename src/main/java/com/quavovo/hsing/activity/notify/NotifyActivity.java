/*
 * Handles a clicked external link without showing any UI. It URL-decodes the intent's data string
 * as UTF-8, takes the text after the notify_url_suffix string, passes it to
 * ActivityUtil.dispatchControllerJson and finishes at once.
 */
package com.quavovo.hsing.activity.notify;

import android.app.Activity;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 外链分发点击处理页面<br>
 */
public class NotifyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String str = getIntent().getDataString();
		if (str != null) {
			try {
				str = URLDecoder.decode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
        if (str != null) {//根据链接做不同处理
			LogUtil.info("TEST", "NOTIFY --> " + str);
			String jsonStr = "";
			try {
                // When the suffix followed by "/" appears past the start, the text after its first
                // occurrence is used. Otherwise the bare suffix is the separator. If the suffix is
                // missing, split gives one element, [1] throws, and the empty jsonStr is still
                // dispatched.
                if (str.indexOf(HSingApplication.getStringRes(R.string.notify_url_suffix) + "/") > 0) {
                    jsonStr = str.split(HSingApplication.getStringRes(R.string.notify_url_suffix) + "/")[1];
                } else {
                    jsonStr = str.split(HSingApplication.getStringRes(R.string.notify_url_suffix))[1];
                }
			} catch (Exception e) {
			}

			ActivityUtil.dispatchControllerJson(jsonStr);
		}
		// Called on every path, including a null data string, so the activity never stays open.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
