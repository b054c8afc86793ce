/*
 * Queries the server's task.hasSignIn action for the current user's sign-in state and turns a
 * valid reply into an EventBus event with code 10108. The request carries the app's uid and token.
 * On status 200 the listener parses the reply, fills the event's handled, tag, payload, data and
 * extra, and posts it. A non-200 status, a non-empty error message, a missing data object or a
 * JSON error post nothing.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.SignInDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInManager {
  public static SignInManager instance;


  /**
   * Builds the one instance lazily. The second null check inside the lock stops two threads that
   * both saw null from each creating one.
   */
  public static SignInManager getInstance() {
    if (instance == null) {
      synchronized (SignInManager.class) {
        if (instance == null) {
          instance = new SignInManager();
        }
      }
    }
    return instance;
  }

  private SignInManager() {
  }


  /**
   * showLoading goes straight to sendRequest as its last argument, and the request uses id 0.
   */
  public void checkSignIn(final boolean showLoading) {
    HashMap<String, Object> params = new HashMap<>();
    String method = "task.hasSignIn";
    params.put("action", method);
    params.put("uid", HSingApplication.getInstance().getUid());
    params.put("token", HSingApplication.getInstance().getToken());

    HttpsUtils.OnHttpsRequestListener<String> listener = new HttpsUtils.OnHttpsRequestListener<String>() {
      @Override
      public void onResult(int statusCode, String response, int id, Object arg0) {
        switch (statusCode) {
          case 200: {
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(response);
              String errorMsg = JSONUtil.getErrorMessage(jsonObject);
              if (errorMsg.equals("")) {
                JSONObject dataObject = JSONUtil.getObjectData(jsonObject);
                // 签到状态结果事件
                EventBus.Event ret = new EventBus.Event(10108);
                if (dataObject != null) {
                  ret.handled = true;
                  ret.tag = arg0;
                  // getInt throws if hassign is missing, and the catch below swallows that before
                  // any post. hassign 0 maps to payload true and any other value to false, e.g. 1
                  // gives false.
                  int hasSign = dataObject.getInt("hassign");
                  if (hasSign == 0) {
                    ret.payload = true;
                  } else {
                    ret.payload = false;
                  }

                  // process defaults to 0 and a missing sign_list yields an empty list, so neither
                  // blocks the post.
                  int process = dataObject.optInt("process");
                  JSONArray signList = dataObject.optJSONArray("sign_list");
                  ArrayList<SignInDialog.SignInDay> list = new ArrayList<>();
                  if (signList != null) {
                    for (int i = 0; i < signList.length(); i++) {
                      JSONObject object = signList.getJSONObject(i);
                      SignInDialog.SignInDay sign = SignInDialog.SignInDay.fromJson(object);
                      list.add(sign);
                    }
                  }

                  ret.data = process;
                  ret.extra = list;

                  EventBus.getInstance().post(ret);
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          }
        }
      }
    };

    HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.GET, params, listener, 0, showLoading);
  }
}
