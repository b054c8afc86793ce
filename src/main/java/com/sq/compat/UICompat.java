/*
 * Static helpers that tune share channels, topic count text, time formatting and view visibility
 * to EnvConfig's current area type or language type. Each method switches on one of those values
 * and writes straight into the passed list or view, and a value with no matching case leaves it
 * unchanged.
 */
package com.sq.compat;

import android.view.View;
import android.widget.TextView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;

public class UICompat {
	/**
	 * 添加分享渠道
	 *
	 * @param dataList
	 */
	public static void addShareItems(ArrayList<ShareItem> dataList) {
		// Area types 0 and 1 append two entries each; 2, 3 and any other type append nothing.
		switch (EnvConfig.getAreaType()) {
			case 0:
				dataList.add(new ShareItem(R.string.line, R.drawable.share_to_line, 4));
				dataList.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
				break;
			case 1:
				dataList.add(new ShareItem("zalo", R.drawable.ic_zalo_114, 6));
				dataList.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
				break;
			case 2:
				break;
		}
	}


	public static void setTopicCountText(TextView textView, String showNum) {
		switch (EnvConfig.languageType) {
			// showNum must be non-null here because equals is called on it; "0" shows the no-topic
			// tip instead of a count.
			case 0:
				//zh
				if (showNum.equals("0")){
					textView.setText(HSingApplication.getStringRes(R.string.no_topic_tip));
				}else {
					textView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.topic_moment_count), showNum));
				}
				break;
			// Types 1 and 2 show the count even for "0"; type 3 or any other value leaves the text
			// unchanged.
			case 1:
				//vi
			case 2:
				//in
				textView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.topic_moment_count), LabelTextBinder.concat(showNum, "")));
				break;
		}
	}

	public static String formatDisplayTime(long time){
		if(EnvConfig.languageType == 2){
			return DateUtil.formatDate(time);
		}else{
			return DateUtil.formatRelativeDate(HSingApplication.getInstance(), time);
		}
	}

	public static void setTextViewVisibility(TextView tagView){
		// Areas 0 to 2 show the view and 3 hides it; setViewVisibility below applies the same rule
		// to any View.
		switch (EnvConfig.getAreaType()){
			case 0:
			case 1:
			case 2:
				tagView.setVisibility(View.VISIBLE);
				break;
			case 3:
				tagView.setVisibility(View.GONE);
				break;
		}
	}

	public static void setViewVisibility(View mSexView){
		switch (EnvConfig.getAreaType()){
			case 0:
			case 1:
			case 2:
				mSexView.setVisibility(View.VISIBLE);
				break;
			case 3:
				mSexView.setVisibility(View.GONE);
				break;
		}
	}
}
