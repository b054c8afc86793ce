/*
 * Keeps the message-notification bit flags for each uid and syncs changes with the server.
 * setMsgButtonFlag posts msg.setMsgButton with request code 4102 and a Bundle holding oper and
 * flag. onResult, the manager's own listener, updates the cached flags once the server confirms,
 * saves them through LoginedSPUtil, and posts an EventBus.Event tagged with the request code for
 * every reply. getConfig loads each uid's flags from preferences on first need, and isFlagOff
 * tests bits against them.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MsgNotifyManager implements HttpsUtils.OnHttpsRequestListener<String> {

	private static MsgNotifyManager instance;

	/**
	 * Keyed by the uid from HSingApplication; each entry caches that user's flag bits.
	 */
	private HashMap<Integer, MsgNotifyConfig> configs = new HashMap<Integer, MsgNotifyConfig>();
	private MsgNotifyManager() {}

	public static MsgNotifyManager getInstance() {
		if (instance == null) {
			synchronized (MsgNotifyManager.class) {
				if (instance == null) {
					instance = new MsgNotifyManager();
				}
			}
		}
		return instance;
	}

	public void setMsgButtonFlag(int oper, int flag){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "msg.setMsgButton");
		params.put("oper", oper);
		params.put("flag", flag);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		// The Bundle comes back as args in onResult, so the 4102 branch knows which oper and flag
		// were requested.
		Bundle data = new Bundle();
		data.putInt("oper", oper);
		data.putInt("flag", flag);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "msg.setMsgButton", HttpsUtils.HttpMethod.POST, params, this, 4102, data);
	}

	@Override
	public void onResult(int code, String response, int requestCode, Object args) {
		// Posted for every outcome: handled is set on success, code and message on a server error,
		// retained on a parse exception, and netInvalid on a non-200 reply.
		EventBus.Event event = new EventBus.Event(requestCode);
		if (code == 200) {// 联网请求结果
			try {
				JSONObject obj = new JSONObject(response);
                if (JSONUtil.isSuccess(obj)) {
                    event.handled = true;
					switch (requestCode) {
						// Replaces the cached flags for the current uid with the server's value
						// and saves them; optInt gives 0 when "flag" is absent.
						case 4101:
							JSONObject data = JSONUtil.getObjectData(obj);
							if (data != null) {
								int flag = data.optInt("flag");
								MsgNotifyConfig config = new MsgNotifyConfig();
								config.flag = flag;
								configs.put(HSingApplication.getInstance().getUid(), config);
								LoginedSPUtil.getInstance2().putIntAsync("key_msg_notify_flag", config.flag);
							}
							break;
						case 4102:
							// A response_data of 1 means the change was applied, and the event
							// payload carries that as a boolean.
							int isSuccess = obj.optInt("response_data");
							event.payload = (isSuccess == 1);
							if(isSuccess==1){
								Bundle bundle = (Bundle) args;
								// The local flags change only after the server confirms, keeping
								// the cache in line with the server.
								updateFlag(bundle.getInt("oper"), bundle.getInt("flag"));
							}
							break;
					}
                } else {
                    event.code = JSONUtil.getStatusCode(obj);
                    event.message = JSONUtil.getErrorMessage(obj);
                }
			} catch (Exception e) {
				e.printStackTrace();
                event.retained = true;
			}
		} else {
			event.netInvalid = true;
		}
		EventBus.getInstance().post(event);
	}

	private static class MsgNotifyConfig {

		private int flag;

	}

	/**
	 * Returns the current uid's entry, building it from the saved flags (default 0) on first use
	 * so that later updates change one shared object.
	 */
	private MsgNotifyConfig getConfig() {
		MsgNotifyConfig config = configs.get(HSingApplication.getInstance().getUid());
		if (config == null) {
			config = new MsgNotifyConfig();
			config.flag = LoginedSPUtil.getInstance2().getInt2("key_msg_notify_flag", 0);
			configs.put(HSingApplication.getInstance().getUid(), config);
		}
		return config;
	}

    public boolean isFlagOff(int flag) {
        // With saved flags 6 (binary 110), flag 2 gives 2 & 6 = 2, so false, and flag 1 gives 0,
        // so true. When flag holds several bits, the result is true only if none of them is set.
        return (flag & getConfig().flag) == 0;
    }

	private void updateFlag(int oper, int flag){
		MsgNotifyConfig config = getConfig();
		// oper 0 flips the given bits with XOR, so 6 ^ 2 = 4; any other oper sets them with OR, so
		// 4 | 2 = 6.
		if(oper==0){
			config.flag = config.flag ^ flag;
		}else{
			config.flag = config.flag | flag;
		}
		LoginedSPUtil.getInstance2().putIntAsync("key_msg_notify_flag", config.flag);
	}
}
