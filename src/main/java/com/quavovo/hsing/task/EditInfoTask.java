/*
 * Sends one user-info field update to the server and reports the outcome through the event bus
 * with code 401. submit posts the key and value together with the current uid and token. A 200
 * reply is parsed off the callback, on the short thread pool, by EditInfoRunnable. When the server
 * answers true, the runnable asks NewUserInfoUtil to fetch the personal info again. Once that
 * callback fires, it posts an event with code 402 followed by the 401 event carrying the new
 * value. The type given to the constructor is stored in the event's data and, for types 1 to 11,
 * copied into its tag.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息
 *
 */
public class EditInfoTask {
    /**
     * One event instance is created per task and is changed by both the network callback and the
     * runnable before it is posted.
     */
    private EventBus.Event event;
    private Object value, extra;
    private int type;
    private String key;

    public EditInfoTask(int type, String key, Object value, Object extra) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.extra = extra;
        event = new EventBus.Event(401);
        event.handled = false;
        event.data = type;
    }

    public void submit() {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("action", "user.updateUInfo");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        // The value is sent in its toString form under the caller's key, so value must not be
        // null.
        params.put(key, value.toString());

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.updateUInfo", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onResult(int status, String response, int id, Object extra) {
                if (status == 200) {
                    ThreadPool.getInstance().execute(new EditInfoRunnable(response));
                } else {
                    event.netInvalid = true;
                    EventBus.getInstance().post(event);
                }
            }

            @Override
            public void onProgressStart() {
            }

            @Override
            public void onProgressUpdate(long current, long total) {
            }
        }, 0, null);
    }

    private class EditInfoRunnable implements Runnable {
        private String response;

        public EditInfoRunnable(String response) {
            this.response = response;
        }

        @Override
        public void run() {
            String response = this.response;
            event.handled = false;
            try {
                JSONObject json = new JSONObject(response);
                // A reply whose response_data is false leaves handled false and posts nothing; a
                // missing or non-boolean field throws and goes to the catch below.
                final boolean result = json.getBoolean("response_data");
                if (result) {
                    NewUserInfoUtil.getInstance().getPersonalInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
                        @Override
                        public void onPersonalInfo(NewUserInfo userInfo) {
                            event.handled = true;
                            event.payload = value;
                            // Each case copies type into tag, so type 5 yields tag 5; any other
                            // type leaves tag at its default.
                            switch (type) {
                                case 1:
                                    event.tag = 1;
                                    break;
                                case 2:
                                    event.tag = 2;
                                    break;
                                case 3:
                                    event.tag = 3;
                                    break;
                                case 4:
                                    event.tag = 4;
                                    break;
                                case 5:
                                    event.tag = 5;
                                    break;
                                case 6:
                                    event.tag = 6;
                                    break;
                                case 7:
                                    event.tag = 7;
                                    break;
                                case 8:
                                    event.tag = 8;
                                    break;
                                case 9:
                                    event.tag = 9;
                                    break;
                                case 10:
                                    event.tag = 10;
                                    break;
                                case 11:
                                    event.tag = 11;
                                    break;
                                default:
                                    break;
                            }
                            // The 402 event is posted before the 401 result, so its listeners see
                            // it first.
                            EventBus.getInstance().post(new EventBus.Event(402));
                            EventBus.getInstance().post(event);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be parsed is reported as retained, with handled still false.
                event.retained = true;
                EventBus.getInstance().post(event);
            }
        }
    }
}
