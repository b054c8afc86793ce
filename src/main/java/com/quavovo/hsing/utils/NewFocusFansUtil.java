/*
 * Builds follow, unfollow, follow-list and blacklist requests to one server endpoint and turns the
 * replies into EventBus events. Each sender fills a parameter map with an action name plus the
 * current user's uid and token. It then hands the map to HttpsUtils.sendRequest, with this
 * singleton as listener, a numeric request code and an extra object. onResult switches on that
 * request code, parses the body with the two list parsers or JSONUtil, and posts an event whose
 * id, data, payload and tag depend on the case. The list loaders and the subscribe and unsubscribe
 * paths start their requests from ThreadPool's long-task executor. The only state kept between
 * calls is the lazily built confirm dialog.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves every request this class sends, so the request code passed to sendRequest is
 * the only thing that tells onResult which reply it has received.
 */
public class NewFocusFansUtil implements HttpsUtils.OnHttpsRequestListener<String> {
    /**
     * volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see a reference to a partly constructed instance.
     */
    private static volatile  NewFocusFansUtil instance = null;

    /**
     * Built on first need in showRemoveBlackDialog and reused after that; it stays null while no
     * top activity is available.
     */
    private RcConfirmDialog confirmDialog;

    private NewFocusFansUtil(){

    }

    public static NewFocusFansUtil getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if(instance == null){
            synchronized (NewFocusFansUtil.class) {
                if(instance == null){
                    instance = new NewFocusFansUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 解析用户信息
     */
    private ArrayList<NewUserInfo> parseUsers(String json) {
        // A null or empty body yields null rather than an empty list, so callers get two different
        // results for "no body" and "no users".
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        ArrayList<NewUserInfo> soloUsers = new ArrayList<>();
        // Expects the shape {response_data:{users:[...]}}. A JSONException partway through is
        // swallowed and the users parsed so far are kept, so a malformed body gives a partial or
        // empty list instead of an exception.
        try {
            JSONObject root = new JSONObject(json);
            JSONObject dataObj = root.getJSONObject("response_data");
            JSONArray subArray = dataObj.getJSONArray("users");
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject subObj = subArray.getJSONObject(i);
                soloUsers.add(NewUserInfo.parseFromJson(subObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return soloUsers;
    }

    /**
     * Same contract as parseUsers, but here response_data is itself the user array; this is the
     * shape read for the blacklist reply (request code 10).
     */
    private ArrayList<NewUserInfo> parseUserList(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }

        ArrayList<NewUserInfo> users = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray dataArr = root.getJSONArray("response_data");
            for(int i=0; i<dataArr.length(); i++){
                JSONObject userObj = dataArr.getJSONObject(i);
                users.add(NewUserInfo.parseFromJson(userObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }


    public void addBlackList(int toUid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "report.addBlackList");
        params.put("touid", toUid);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // The reply comes back as request code 5, with toUid boxed as the extra object.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "report.addBlackList", HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                5, (Integer)toUid);
    }

    public void removeBlackList(int toUid){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "report.delBlackList");
        params.put("touid", toUid);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // The reply comes back as request code 6, and the boxed toUid becomes the payload of event
        // 3302 on success.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "report.delBlackList", HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                6, (Integer)toUid);
    }

    /**
     * type: 1 关注列表, 2 粉丝列表, 3 好友列表, 4 黑名单
     */
    public void loadList(final int type, final int start){
        // Loading runs on a pooled thread. A type outside 1 to 4 matches no case, so nothing is
        // sent.
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                switch (type){
                    case 1:
                        loadSubscribeList(start);
                        break;
                    case 2:
                        loadFansList(start);
                        break;
                    case 3:
                        loadFriendList(start);
                        break;
                    case 4:
                        loadBlackList(start);
                        break;
                }
            }
        });
    }

    protected void loadFansList(int start) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "user.getFansList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // A negative start leaves the start parameter out of the request entirely; 0 or more is
        // sent as is.
        if (start >= 0) {
            params.put("start", start);
        }
        // Reply arrives as request code 2 and is posted as event 305.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getFansList", HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                2, (Integer)start);
    }

    protected void loadSubscribeList(int start) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "user.getSubcribeList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        if (start >= 0) {
            params.put("start", start);
        }
        // Reply arrives as request code 1 and is posted as event 310.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getSubcribeList", HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                1, (Integer)start);
    }

    protected void loadFriendList(int start) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "user.getFriendList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        if (start >= 0) {
            params.put("start", start);
        }
        // Reply is delivered to onResult under request code 3.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getFriendList", HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                3, (Integer)start);
    }

    public void loadBlackList(int start) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "report.getBlackList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        if(start >= 0){
            params.put("start", start);
        }
        // Reply arrives as request code 10 and is posted as event 309. This method is also public
        // for direct use, in which case it runs on the caller's thread.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "report.getBlackList", HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                10, start);
    }

    public void checkInBlackList(int uid){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("touid", uid);
        params.put("action", "report.checkInBlackList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // Sent as POST under request code 11; the uid passed as extra later becomes the event tag.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "report.checkInBlackList", HttpsUtils.HttpMethod.POST, params, NewFocusFansUtil.this,
                11, uid);
    }

    @Override
    public void onResult(int responseCode, String result, int reqCode, Object extraData) {
        // responseCode is the HTTP status and only 200 leads to parsing the body. Adding a request
        // type needs both a unique code and a matching case here.
        switch (reqCode){
            case 5:
                try{
                    if(responseCode == 200 && JSONUtil.isSuccess(new JSONObject(result))){
                        // Adding to the blacklist posts 3301 with no uid attached, while removal
                        // posts 3302 with the uid in payload.
                        EventBus.Event event = new EventBus.Event(3301);
                        EventBus.getInstance().post(event);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;

            case 6:
                try{
                    if(responseCode == 200 && JSONUtil.isSuccess(new JSONObject(result))){
                        EventBus.Event event = new EventBus.Event(3302);
                        event.payload = extraData;
                        EventBus.getInstance().post(event);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;

            // Fans list: a friend flag of 1 means the follow goes both ways, so isEachFocus and
            // isFocus are both set. For example, friend=1 gives true/true, and friend=0 leaves
            // both fields as FocusUser creates them.
            case 2:
                EventBus.Event respFansEvt = new EventBus.Event(305);
                if (responseCode == 200) {
                    ArrayList<NewUserInfo> apiUMList = parseUsers(result);
                    ArrayList<FocusUser> focusUsers = new ArrayList<FocusUser>();
                    for (int index = 0; index < apiUMList.size(); index++) {
                        FocusUser user = new FocusUser();
                        NewUserInfo serverUser = (NewUserInfo) apiUMList.get(index);
                        if (serverUser.getFriend() == 1) {
                            user.isEachFocus = true;
                            user.isFocus = true;
                        }
                        user.mUid = serverUser.getUid();
                        user.mUserInfo = serverUser;
                        focusUsers.add(user);
                    }
                    respFansEvt.data = focusUsers;
                    respFansEvt.handled = true;
                    EventBus.getInstance().post(respFansEvt);
                } else {
                    // On a non-200 status the event carries no data and is marked netInvalid,
                    // which lets listeners tell a failed request from an empty list.
                    respFansEvt.netInvalid = true;
                    EventBus.getInstance().post(respFansEvt);
                }
                break;
            // Follow list: every entry is someone the user follows, so isFocus is always true,
            // while isEachFocus is set only when friend is 1. For example, friend=0 gives
            // isFocus=true and isEachFocus unset.
            case 1:
                EventBus.Event respSubScribeEvt = new EventBus.Event(310);
                if (responseCode == 200) {
                    ArrayList<NewUserInfo> apiUMList = parseUsers(result);
                    ArrayList<FocusUser> focusUsers = new ArrayList<FocusUser>();
                    for (int index = 0; index < apiUMList.size(); index++) {
                        FocusUser user = new FocusUser();
                        NewUserInfo serverUser = (NewUserInfo) apiUMList.get(index);
                        if (serverUser.getFriend() == 1) {
                            user.isEachFocus = true;
                        }
                        user.isFocus = true;
                        user.mUid = serverUser.getUid();
                        user.mUserInfo = serverUser;
                        focusUsers.add(user);
                    }
                    respSubScribeEvt.data = focusUsers;
                    respSubScribeEvt.handled = true;
                    EventBus.getInstance().post(respSubScribeEvt);
                } else {
                    respSubScribeEvt.netInvalid = true;
                    EventBus.getInstance().post(respSubScribeEvt);
                }
                break;
            case 10:
                // The blacklist event 309 is posted only on a 200 response. Its list goes in payload,
                // not data, and is null when the body is empty.
                if (responseCode == 200) {
                    ArrayList<NewUserInfo> apiUMList = parseUserList(result);
                    EventBus.Event evt = new EventBus.Event(309);
                    evt.payload = apiUMList;
                    EventBus.getInstance().post(evt);
                }
                break;

            case 11:
                // The event id here is negative, unlike the other fixed ids in this switch.
                EventBus.Event checkInEvent = new EventBus.Event(-180);
                if(responseCode == 200){
                    try{
                        JSONObject resJson = new JSONObject(result);
                        // An absent or empty error message counts as success, and only then is the
                        // data object read. A missing inblacklist key throws JSONException, which
                        // skips the post.
                        if(JSONUtil.getErrorMessage(resJson) == null || JSONUtil.getErrorMessage(resJson).equals("")){
                            JSONObject msgObj = JSONUtil.getObjectData(resJson);
                            int inBlackList = msgObj.getInt("inblacklist");
                            // The event payload is a Boolean that is true only when the server sends
                            // exactly 1. No event is posted on a non-200 response, an error
                            // message or a parse failure.
                            checkInEvent.payload = inBlackList == 1;
                            // The checked uid rides along as tag, so listeners can match the
                            // answer to the user they asked about.
                            checkInEvent.tag = extraData;
                            checkInEvent.handled = true;
                            EventBus.getInstance().post(checkInEvent);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                // The Bundle built in doSubscribe carries the caller's eventId, arg1 and target
                // uid (arg2). They are copied onto payload, tag and data before the reply is
                // checked, so even a failure event names the user it was about.
                Bundle subsBundle = (Bundle)extraData;
                EventBus.Event subsEvent = new EventBus.Event(subsBundle.getInt("eventId"));
                subsEvent.payload = subsBundle.getInt("arg1");
                subsEvent.tag = subsBundle.getInt("arg2");
                int touid = (Integer) subsEvent.tag;
                subsEvent.data = touid;
                if(responseCode == 200){
                    try{
                        JSONObject resJson = new JSONObject(result);
                        // Success here means an empty error message. Only then is the cached
                        // friend status flipped to true and the target uid stored in extra.
                        if(TextUtils.isEmpty(JSONUtil.getErrorMessage(resJson))){
                            subsEvent.handled = true;
                            NewUserInfoUtil.getInstance().updateFriendStatus(touid, true);
                            subsEvent.extra = touid;
                        }else{
                            // 20001: 对方在黑名单中，提示移除
                            if(JSONUtil.getStatusCode(resJson) == 20001){
                                showRemoveBlackDialog(JSONUtil.getErrorMessage(resJson), touid);
                            }
                            // The server's message and status code are passed on, so listeners can
                            // show the reason a follow failed.
                            subsEvent.message = JSONUtil.getErrorMessage(resJson);
                            subsEvent.code = JSONUtil.getStatusCode(resJson);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        // A body that isn't valid JSON is reported as parseError, distinct from
                        // netInvalid for a non-200 status.
                        subsEvent.parseError = true;
                    }
                }else{
                    subsEvent.netInvalid = true;
                }
                // The event is posted only for a positive eventId. For example, subscribe(42, 0)
                // still updates friend status for uid 42 on success but posts nothing.
                if(subsEvent.eventId > 0) {
                    EventBus.getInstance().post(subsEvent);
                }
                break;

            case 8:
                // Unpacks the same Bundle keys as the follow case, those written by doUnsubscribe.
                Bundle unsubsBun = (Bundle)extraData;
                EventBus.Event unsubsEvent = new EventBus.Event(unsubsBun.getInt("eventId"));
                unsubsEvent.payload = unsubsBun.getInt("arg1");
                unsubsEvent.tag = unsubsBun.getInt("arg2");
                int touid2 = (Integer) unsubsEvent.tag;
                unsubsEvent.data = touid2;
                if(responseCode == 200){
                    try{
                        JSONObject obj = new JSONObject(result);
                        // Unlike the follow case, success is judged by JSONUtil.isSuccess. A
                        // rejected 200 reply sets neither handled nor any message or code.
                        if(JSONUtil.isSuccess(obj)){
                            unsubsEvent.handled = true;
                            NewUserInfoUtil.getInstance().updateFriendStatus(touid2, false);
                            unsubsEvent.extra = touid2;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        unsubsEvent.parseError = true;
                    }
                }else{
                    unsubsEvent.netInvalid = true;
                }
                // Posted whatever the eventId is, including 0 from unsubscribe's default
                // arguments.
                EventBus.getInstance().post(unsubsEvent);
                break;
        }
    }

    /**
     * 从布黑名单提示确认框
     */
    private void showRemoveBlackDialog(String tip, final int touid){
        // The dialog is built once against the activity on top at first use and reused afterwards,
        // so later calls only replace the message text.
        if(confirmDialog == null){
            Activity topAct = ActivityUtil.getTopActivity();
            if(topAct != null) {
                confirmDialog = new RcConfirmDialog(topAct);
                confirmDialog.setMessageGravity(Gravity.CENTER);
                confirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog gtDialog, int whichButton) {
                        gtDialog.cancel();
                    }
                });
                confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.remove_black), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog gtDialog, int whichButton) {
                        // Confirming closes the dialog and sends the removal request, whose
                        // success posts event 3302.
                        gtDialog.cancel();
                        removeBlackList(touid);
                    }
                });
            }
        }
        // With no top activity the dialog is never created and the prompt is skipped without
        // notice.
        if(confirmDialog == null){
            return;
        }
        confirmDialog.setMessage(tip);
        confirmDialog.show();
    }

    /**
     * Uses arg1 = 0 and a null action, which doSubscribe replaces with the default follow action
     * name.
     */
    public void subscribe(final int toUid, final int eventId){
        subscribeAsync(toUid, eventId, 0, null);
    }

    public void subscribeAsync(final int toUid, final int eventId, final int arg1, final String action){
        // The request is started from a pooled long-task thread, not the caller's thread.
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                doSubscribe(toUid, eventId, arg1, action);
            }
        });
    }

    private void doSubscribe(int toUid, int eventId, int arg1, String action){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A non-null action replaces the server action name, letting callers reuse this path and
        // the request code 7 handling in onResult for other actions.
        params.put("action", (action==null)?"user.subcribe":action);
        // uid and token are sent as strings here, while the list loaders put the values in
        // unchanged.
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        params.put("touid", toUid);

        // These Bundle keys must match the ones read back in onResult for request code 7.
        Bundle bundle = new Bundle();
        bundle.putInt("eventId", eventId);
        bundle.putInt("arg1", arg1);
        bundle.putInt("arg2", toUid);

        HttpsUtils.sendRequest(Constants.indexPhpUrl, (action==null)?"user.subcribe":action, HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this,
                7, bundle);
    }

    public void unsubscribe(final int toUid, final int eventId){
        // Uses arg1 = 0 and a null action, which doUnsubscribe replaces with the default unfollow
        // action name.
        unsubscribeAsync(toUid, eventId, 0, null);
    }

    public void unsubscribeAsync(final int toUid, final int eventId, final int arg1, final String action){
        // The request is started from a pooled long-task thread, not the caller's thread.
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                doUnsubscribe(toUid, eventId, arg1, action);
            }
        });
    }

    /**
     * Public, so a direct call runs on the caller's thread and skips the pool used by
     * unsubscribeAsync.
     */
    public void doUnsubscribe(int toUid, int eventId, int arg1, String action){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", (action==null)?"user.unsubcribe":action);
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        params.put("touid", toUid);

        // These Bundle keys must match the ones read back in onResult for request code 8.
        Bundle bundle = new Bundle();
        bundle.putInt("eventId", eventId);
        bundle.putInt("arg1", arg1);
        bundle.putInt("arg2", toUid);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, (action==null)?"user.unsubcribe":action, HttpsUtils.HttpMethod.GET,
                params, NewFocusFansUtil.this,
                8, bundle);
    }

}
