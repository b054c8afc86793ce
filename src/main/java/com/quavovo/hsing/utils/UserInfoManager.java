/*
 * Sends profile edits (nick, sex, birthday and, in one variant, zone) to the server as action
 * "user.updateUInfo" and passes the server's yes/no answer to every registered listener. Both
 * update methods first write the new values into the locally stored current user and save it, then
 * send the request with this singleton as the HTTPS listener and request code 1. onResult handles
 * only that code and turns the reply into one boolean for all listeners.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager implements HttpsUtils.OnHttpsRequestListener<String>{
    public static UserInfoManager instance;
    /**
     * Creates the single manager on the first call; the second check inside the lock stops two
     * threads that both passed the outer check from each creating one.
     */
    public static UserInfoManager getInstance(){
        if(instance == null){
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }
    private UserInfoManager(){}
    public ArrayList<ISetUserInfo> listeners = new ArrayList<>();
    /**
     * Null is ignored and a listener already in the list is not added again, so each listener is
     * told once per reply.
     */
    public void addListener(ISetUserInfo listener){
        if(listener == null) return;
        if(!listeners.contains(listener)) listeners.add(listener);
    }
    public void removeListener(ISetUserInfo listener){
        listeners.remove(listener);
    }

    /**
     * zone must not be null: the server gets zone.id, while the local copy stores zone.name.
     */
    public void updateUserInfo(String nick, int sex, Zone zone, String birthday){
        HashMap<String , Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.updateUInfo");

        params.put("nick", nick);
        params.put("sex", sex);
        params.put("zone", zone.id);
        params.put("birthday", birthday);

        // The cached user is changed and saved before the request is sent, so the local profile
        // holds the new values whatever the server later answers.
        NewUserInfo userInfo =  NewUserInfoUtil.getInstance().getCurrentUserInfo();
        if(userInfo != null){
            userInfo.nick = nick;
            userInfo.setSex(sex);
            userInfo.zone = zone.name;
            userInfo.birthday = birthday;
            NewUserInfoUtil.getInstance().saveUserInfo(userInfo);
        }
        // Request code 1 is the only code onResult acts on; any other code is ignored.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.updateUInfo", HttpsUtils.HttpMethod.POST, params, this, 1, null);
    }


    /**
     * Sends nick, sex and birthday, keeping the zone the account has; the result goes to the
     * listeners as with updateUserInfo.
     */
    public void setUserInfo(String nick, int sex, String birthday){
        HashMap<String , Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.updateUInfo");
        params.put("nick", nick);
        params.put("sex", sex);
        params.put("birthday", birthday);
        NewUserInfo userInfo =  NewUserInfoUtil.getInstance().getCurrentUserInfo();
        if(userInfo != null){
            userInfo.nick = nick;
            userInfo.setSex(sex);
            userInfo.birthday = birthday;
            NewUserInfoUtil.getInstance().saveUserInfo(userInfo);
        }
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.updateUInfo", HttpsUtils.HttpMethod.POST, params, this, 1, null);
    }

    /**
     * Receives true only when the server answered with success and a true response_data.
     */
    public interface ISetUserInfo{
        void onUserInfoUpdated(boolean result);
    }

    private static BaseDialog dialog;
    @Override
    public void onResult(int status, String responseText, int requestCode, Object tag) {
        // result stays false on a non-200 status, unparsable JSON, a failure reply or a missing
        // response_data, and listeners are still told in each of these cases.
        if(requestCode == 1){
            boolean result = false;
            if(status == 200){
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    if(JSONUtil.isSuccess(jsonObject)){
                        if(jsonObject.has("response_data")) result = jsonObject.getBoolean("response_data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for(ISetUserInfo listener : listeners)
                listener.onUserInfoUpdated(result);
            
        }
    }
}
