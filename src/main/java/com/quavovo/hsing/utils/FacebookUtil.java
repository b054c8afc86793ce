/*
 * Sends the same Facebook bind request as a background sync and reports the outcome only through
 * EventBus, never through UI or a direct callback. One EventBus.Event with code 704 is created per
 * call. Its fields are set from the HTTP status and the server's rescode, and it is posted once
 * when the response arrives.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtil {
	/**
	 * Double-brace initialization builds an anonymous ArrayList subclass holding user_friends and
	 * public_profile.
	 */
	private final static List<String> friendPermissions = new ArrayList<String>(){
		{
		    add("user_friends");
		    add("public_profile");
		}
	};
	private FacebookUtil(){
	}
	
	public static void syncFacebookBind(final int id, String token,
			String fb_id, String fb_token, final String fb_name) {
		final EventBus.Event event = new EventBus.Event(704);
		event.handled= false;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", id + "");
		params.put("token", token + "");
		params.put("fb_id", fb_id + "");
		params.put("fb_token", fb_token + "");
		HttpsUtils.sendRequest(Constants.bindFacebookUrl, "syncBind", HttpsUtils.HttpMethod.POST, params,
				new HttpsUtils.OnHttpsProgressListener() {
			@Override
			public void onProgressUpdate(long current, long file) {

			}
			@Override
			public void onProgressStart() {

			}

			@Override
			public void onResult(int result, String json,
					int flag, Object extraObj) {
				// A non-200 status sets netInvalid and posts the event without parsing the body.
				if (result != 200) {
					event.netInvalid = true;
					EventBus.getInstance().post(event);
				} else {
					try {
						JSONObject results = new JSONObject(json);
						// A body without rescode leaves every field at its initial value. rescode
						// 200 stores the name and sets handled, while 302 and any other code only
						// set payload, to 302 or 0.
						if (results.has("rescode")) {
							int rescode = results.getInt("rescode");
							if (rescode == 200) {
								LoginedSPUtil.getInstance2().setBindFacebookName(fb_name + "");
								event.handled = true;
							} else if (rescode == 302) {
								event.payload = 302;
							} else {
								event.payload = 0;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body is flagged through retained rather than netInvalid, and
						// the event is still posted below.
						event.retained = true;
					}
					EventBus.getInstance().post(event);
				}
			}
		}, 0, null);
	}
}
