/*
 * Links a logged-in account to a Facebook identity through one POST to the server, showing a
 * progress dialog while the request runs. The outcome is reported by toast and by an optional
 * callback. On success it also records the Facebook display name through LoginedSPUtil.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.km.live.R;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class FacebookHelper {

	public interface OnBindResultListener {
		void onBindResult(boolean isBound);
	}

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile FacebookHelper instance;

	public static FacebookHelper getInstance() {
		if (instance == null) {
			synchronized (FacebookHelper.class) {
				if (instance == null) {
					instance = new FacebookHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Protected rather than private, so subclasses can still be created alongside the shared
	 * instance.
	 */
	protected FacebookHelper() {
		
	}

	public void bindFacebook(final Activity activity, int id, String token, String fb_id, String fb_token, final String fb_name, final OnBindResultListener listener) {
		// Each value is concatenated with "", so a null argument is sent as the text null rather
		// than being left out.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", id + "");
		params.put("token", token + "");
		params.put("fb_id", fb_id + "");
		params.put("fb_token", fb_token + "");
		HttpsUtils.sendRequest(Constants.bindFacebookUrl, "bind", HttpsUtils.HttpMethod.POST, params,
				new HttpsUtils.OnHttpsProgressListener() {
			@Override
			public void onResult(int result, String json,
					int flag, Object extraObj) {
				// A non-200 HTTP status is treated as failure without reading the body; the dialog
				// is dismissed only while the activity is still alive.
				if (result != 200) {
					if (activity != null && !activity.isFinishing())
						RcProgressDialog.dismiss();
					RCToast.show(activity, R.string.bind_fail);
					if (listener != null) {
						listener.onBindResult(false);
					}
				} else {
					if (activity != null && !activity.isFinishing())
						RcProgressDialog.dismiss();
					try {
						JSONObject results = new JSONObject(json);
						// A body without rescode keeps 0 and falls through to the generic failure
						// below, as do unparsable bodies and any code other than 200 or 302.
						int rescode = 0;
						if (results.has("rescode")) {
							rescode = results.getInt("rescode");
						}
						if (rescode == 200) {
							RCToast.show(activity, R.string.bind_success);
							LoginedSPUtil.getInstance2().setBindFacebookName(fb_name + "");
							if (listener != null) {
								listener.onBindResult(true);
							}
							return;
						} else if (rescode == 302) {
							RCToast.show(activity, R.string.this_facebook_had_binded);
							if (listener != null) {
								listener.onBindResult(false);
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					RCToast.show(activity, R.string.bind_fail);
					if (listener != null) {
						listener.onBindResult(false);
					}
				}
			}

			@Override
			public void onProgressUpdate(long current, long file) {

			}

			@Override
			public void onProgressStart() {
				if (activity != null && !activity.isFinishing())
					RcProgressDialog.show(activity, R.string.binding, true);
			}
		}, 0, null);
	}
}
