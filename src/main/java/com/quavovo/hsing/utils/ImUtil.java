/*
 * Keeps one Tencent IM session for the app. It logs in with an identifier and signature, and for
 * certain error codes it fetches a new signature from the app server; other failures are retried
 * through a Handler that replays login2 with the last credentials. Outgoing messages are built
 * either with the older TIMMessage API or with the V2 message manager, and most custom ones carry
 * a JSON desc {"type":N} plus an optional JSON data payload. Incoming batches arrive in
 * onNewMessages, which writes session and unread-message rows to the local databases, may show a
 * notification while the app is in the background, and then hands the batch to every registered
 * MsgCallback. Each login outcome is broadcast as EventBus event -400, with handled carrying the
 * result.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.km.live.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.sq.cp.entity.ClockInRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImUtil implements TIMMessageListener
{
    private String tag = ImUtil.class.getSimpleName();

    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    private static ImUtil instance;

    /**
     * Credentials of the most recent login2 call; the retry Handler logs in again with these, not
     * with a fresh signature.
     */
    private String identifier;
    private String userSig;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first constructs this object. That thread must have a Looper, normally the main thread, or
     * construction throws.
     */
    private Handler handler;
    /**
     * Listeners told of each incoming batch. It is a plain ArrayList iterated in onNewMessages, so
     * a callback must not add or remove listeners from inside onMessages. It is emptied only when
     * logout succeeds.
     */
    private ArrayList<MsgCallback> callbacks = new ArrayList<>();

    public static ImUtil getInstance()
    {
        if(instance == null)
        {
            synchronized (ImUtil.class)
            {
                if(instance == null)
                {
                    instance = new ImUtil();
                }
            }
        }
        return instance;
    }

    public interface MsgCallback
    {
        /**
         * Receives the same list given to onNewMessages, after that method's database writes are
         * done.
         */
        void onMessages(List<TIMMessage> messages);
    }

    public void addCallback(MsgCallback callback)
    {
        // There is no duplicate check: a callback added twice is called twice per batch and needs
        // two removals.
        callbacks.add(callback);
    }

    public void removeCallback(MsgCallback callback)
    {
        callbacks.remove(callback);
    }

    public ImUtil()
    {
        // Installs the status, connection, group and refresh listeners, plus read receipts, on
        // TIMManager before any login can run.
        initUserConfig();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Any queued message, whatever its what value, means "retry": login2 runs with the
                // stored identifier and userSig.
                login2(identifier, userSig);
            }
        };
    }

    /**
     * Set while a login request is outstanding and cleared in both of its callbacks; login2
     * ignores calls made in the meantime.
     */
    private boolean loggingIn = false;

    /**
     * True between a successful IM login and the next failure, logout, kick-out or expiry.
     */
    public boolean loggedIn = false;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Starts an IM login. On failure it picks a retry path by error code and reports failure; on
     * success it cancels queued retries, reports success and registers the offline push token. A
     * retry uses either login, which gets a new signature from the server, or the Handler, which
     * reuses the same credentials after a delay.
     */
    public void login2(String identifier, String userSig)
    {
        // A call made while another login is pending is ignored, and so are its credentials.
        if(loggingIn)
        {
            return;
        }
        loggingIn = true;
        this.identifier = identifier;
        this.userSig = userSig;
        // Removing before adding keeps this object from being added as message listener a second
        // time when login2 runs again.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "login failed. code: " + code + " errmsg: " + desc);
                // For these codes a new signature is asked for with the application's uid and
                // token, and the login runs again with it.
                if (code == 70001 || code == 70013 || code == 70014 || code == 70052) {
                    login(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken());
                } else if(code == 70050) {
                    handler.sendEmptyMessageDelayed(0, 60000);
                } else {
                    handler.sendEmptyMessageDelayed(0, 10000);
                }
                // Cleared after the retry is queued; the delayed Handler retry runs later, so it
                // finds the guard open.
                loggingIn = false;
                loggedIn = false;
                // Posted on failure with handled false; onSuccess posts the same code -400 with
                // handled true, so listeners tell the two outcomes apart by handled.
                EventBus.Event event = new EventBus.Event(-400);
                event.handled = false;
                EventBus.getInstance().post(event);
            }

            @Override
            public void onSuccess() {
                loggingIn = false;
                loggedIn = true;
                Log.d(tag, "login succ");
                // Drops every retry still queued, for example a 60-second one left from an earlier
                // failure, so it cannot start another login after this success.
                handler.removeCallbacksAndMessages(null);
                EventBus.Event event = new EventBus.Event(-400);
                event.handled = true;
                EventBus.getInstance().post(event);

                // Runs only after a successful login.
                setOfflinePushToken2();
            }
        });
    }

    public void setOfflinePushToken2() {
        // Uses Constants.extraInfo when it is non-empty, otherwise the Firebase instance token.
        final String pushToken = TextUtils.isEmpty(Constants.extraInfo) ? FirebaseInstanceId.getInstance().getToken() : Constants.extraInfo;
        // Sent as the id half of the TIMOfflinePushToken and logged with both outcomes; the result
        // changes nothing else.
        long k_gcm_sender_id = 7347;
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(k_gcm_sender_id, pushToken), new TIMCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(tag,"set offline info filed---id:" + k_gcm_sender_id);
            }

            @Override
            public void onSuccess() {
                Log.d(tag,"set offline info succ---id:" + k_gcm_sender_id);
            }
        });
    }

    public void logout2()
    {
        // Cleared before the server answers, so isLoggedIn reads false even when the logout then
        // fails.
        loggedIn = false;
        // Removed first, so no new messages reach onNewMessages or the callbacks during or after
        // logout.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                // Callbacks are dropped only after a successful logout; after a failed one they
                // stay registered.
                callbacks.clear();
            }
        });
    }

    /**
     * Sends text to the C2C peer tagperid with the older API. When bhi is true, a custom element
     * with desc {"type":100} goes before the text element, and the receiving onNewMessages turns
     * it into mHi = 1. Returns null without sending if JSON building or either addElement fails
     * (non-zero result); otherwise it returns the message at once and reports delivery to msg.
     */
    public TIMMessage sendTextMessage(int tagperid, boolean bhi, String text, TIMValueCallBack msg){

        TIMMessage timMessage = new TIMMessage();

        //hi消息
        if(bhi){
            TIMCustomElem elem = new TIMCustomElem();
            try {
                JSONObject object = new JSONObject();
                object.put("type", 100);
            elem.setDesc(object.toString());

                if (timMessage.addElement(elem) != 0)
                {
                    return null;
                }
            } catch (JSONException e) {
                return  null;
            }
        }

        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);

        if (timMessage.addElement(textElem) != 0){
            return null;
        }
        // The peer id is the uid written in decimal, e.g. 1234 becomes "1234".
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, tagperid+"");
        conversation.sendMessage(timMessage,msg);

        return timMessage;
    }

    /**
     * Sends text to the C2C peer uid through the V2 message manager. Returns the message at once;
     * the delivery result goes to callback.
     */
    public V2TIMMessage sendText(int uid, String text, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        // A null group id makes this a one-to-one send, false for onlineUserOnly keeps the message
        // for a receiver who is offline, and no offline push info is attached.
        V2TIMManager.getMessageManager().sendMessage(message, String.valueOf(uid), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, callback);
        return message;
    }

    /**
     * Tells the peer how a video call ended, as a text message: the call time for a call that was
     * connected (status 1), "no answer" otherwise.
     */
    public V2TIMMessage sendCallMessage(int uid, int status, String duration) {
        // Status 1 formats duration into the call-time string; any other status, 0 included, sends
        // the no-answer string. There is no callback, so the send result isn't reported.
        String text = status == 1
                ? Utils.formatString(HSingApplication.getStringRes(R.string.video_call_time), duration)
                : HSingApplication.getStringRes(R.string.video_call_no_answer);
        return sendText(uid, text, null);
    }

    /**
     * Custom types the IM layer consumes itself rather than showing them as chat rows: 100 (the hi
     * greeting marker) and 102 (a follow change).
     */
    public boolean isSystemType(int type) {
        return type == 100 || type == 102;
    }

    /**
     * Sends uid a custom message whose desc holds the type and whose data is the JSON given.
     */
    private V2TIMMessage sendCustom(int uid, int type, JSONObject data, V2TIMSendCallback<V2TIMMessage> callback) {
        JSONObject desc = new JSONObject();
        try {
            desc.put("type", type);
        } catch (JSONException e) {
            // Returns null and sends nothing if the desc can't be built.
            return null;
        }
        // data is sent as the bytes of its JSON text in the platform default charset, which is
        // UTF-8 on Android. The desc uses the same {"type":N} layout that onNewMessages reads.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes(), desc.toString(), null);
        V2TIMManager.getMessageManager().sendMessage(message, String.valueOf(uid), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, callback);
        return message;
    }

    /**
     * Tells uid that this user unfollowed them (type 205, no data); the peer's chat clears the
     * follow bit on it and shows no row.
     */
    public V2TIMMessage sendUnfollowTip(int uid, V2TIMSendCallback<V2TIMMessage> callback) {
        return sendCustom(uid, 205, new JSONObject(), callback);
    }

    /**
     * Opens a cupid chat with uid by the hi greeting (type 100), sent ahead of the first text.
     */
    public V2TIMMessage sendCupidGreeting(int uid, V2TIMSendCallback<V2TIMMessage> callback) {
        return sendCustom(uid, 100, new JSONObject(), callback);
    }

    /**
     * Tells the partner uid of a couple cancel (type 602): the ask_id and, as ret, the cancel type
     * (2, dissolved at once, makes the partner's chat reload the relation).
     */
    public V2TIMMessage sendCancelCoupleMessage(int uid, int askId, int cancelType) {
        JSONObject data = new JSONObject();
        try {
            data.put("ask_id", askId);
            data.put("ret", cancelType);
        } catch (JSONException e) {
            return null;
        }
        return sendCustom(uid, 602, data, null);
    }

    /**
     * Sends uid the courting request (type 603): the ask_id, which the peer's chat ages out after a
     * day, and the letter and ring with the keys of the ask's imCPMsgBody.
     */
    public V2TIMMessage sendCpAskMessage(int uid, int askId, String text, int day, int intimacy, int ringId, int flash,
                                         int charmValue, int loveValue, String ringUrl, V2TIMSendCallback<V2TIMMessage> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("ask_id", askId);
            data.put("ringId", ringId);
            data.put("ringUrl", ringUrl);
            data.put("flash", flash);
            data.put("charmValue", charmValue);
            data.put("loveValue", loveValue);
            data.put("letterText", text);
            data.put("day", day);
            data.put("intimacy", intimacy);
        } catch (JSONException e) {
            return null;
        }
        return sendCustom(uid, 603, data, callback);
    }

    /**
     * Tells the partner uid of a ring sent to them (type 608, which makes the partner's chat reload
     * the relation).
     */
    public V2TIMMessage sendRingMessage(int uid, int ringId, String ringName, String ringUrl, int charmValue, int loveValue, int flash) {
        JSONObject data = new JSONObject();
        try {
            // Carries both ends of the exchange: from_uid is the signed-in uid from the
            // application, and to_uid is the receiver.
            data.put("from_uid", HSingApplication.getInstance().getUid());
            data.put("to_uid", uid);
            data.put("ringId", ringId);
            data.put("ringName", ringName);
            data.put("ringUrl", ringUrl);
            data.put("charmValue", charmValue);
            data.put("loveValue", loveValue);
            data.put("flash", flash);
        } catch (JSONException e) {
            return null;
        }
        return sendCustom(uid, 608, data, null);
    }

    /**
     * The couple's clock-in row for the chat: the result's desc (type and text) as the message desc
     * and its data as the payload. Only created, not sent.
     */
    public V2TIMMessage createClockInMessage(ClockInRes res) {
        return V2TIMManager.getMessageManager().createCustomMessage(JsonParser.toJson(res.data).getBytes(),
                JsonParser.toJson(res.desc), null);
    }

    /**
     * Sends the couple's clock-in row to the partner (cp_uid).
     */
    public V2TIMMessage sendClockInMessage(ClockInRes res) {
        V2TIMMessage message = createClockInMessage(res);
        // Addressed to res.cp_uid with no callback, so a failed send is not reported.
        V2TIMManager.getMessageManager().sendMessage(message, String.valueOf(res.cp_uid), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, null);
        return message;
    }

    /**
     * Same layout as sendTextMessage, except that a sound element holding the local file path and
     * duration takes the place of the text; the same null returns apply.
     */
    public TIMMessage sendSoundMessage(int tagperid, boolean bhi, int duration, String path, TIMValueCallBack msg){
        TIMMessage timMessage = new TIMMessage();

        //hi消息
        if(bhi){
            TIMCustomElem elem = new TIMCustomElem();
            try {
                JSONObject object = new JSONObject();
                object.put("type", 100);
                elem.setDesc(object.toString());

                if (timMessage.addElement(elem) != 0)
                {
                    return null;
                }
            } catch (JSONException e) {
                return  null;
            }
        }

        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(path);
        soundElem.setDuration(duration);
        if (timMessage.addElement(soundElem) != 0){
            return null;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, tagperid+"");
        conversation.sendMessage(timMessage,msg);

        return timMessage;
    }

    /**
     * Custom type 103 message to usid. The payload keys map as follows: name from songname (null
     * becomes ""), usid from productid, url from cover, time from url; the usid parameter only
     * picks the receiver. Any failure, including the UTF-8 encoding, returns null unsent.
     */
    public TIMMessage sendCategoryMessage(String typename, String smalltypename, String smalltype,
                                          int usid, String songname, int type, int productid, String cover,String url,TIMValueCallBack msg){
        TIMMessage timMessage = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject object = new JSONObject();
            object.put("type", 103);
            elem.setDesc(object.toString());

            JSONObject object2 = new JSONObject();
            object2.put("name", songname == null ? "" : songname);
            object2.put("usid", productid);
            object2.put("type", type);
            object2.put("url", cover);
            object2.put("time", url);
            object2.put("smalltype", smalltype);
            object2.put("typename", typename);
            object2.put("smalltypename", smalltypename);

            elem.setData(object2.toString().getBytes("utf-8"));

            if (timMessage.addElement(elem) != 0)
            {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, usid+"");
        conversation.sendMessage(timMessage,msg);

        return timMessage;
    }

    /**
     * Custom type 105 invitation to targetUid, with the room's name, avatar, comment, id and type
     * as payload. For type 105, the receiving onNewMessages records only the peer uid on the
     * session.
     */
    public TIMMessage sendRoomInviteMessage(String roomName, String roomAvater, String roomComment, int roomId, int roomType, int targetUid, TIMValueCallBack msg){
        TIMMessage timMessage = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject object = new JSONObject();
            object.put("type", 105);
            elem.setDesc(object.toString());

            JSONObject object2 = new JSONObject();
            object2.put("roomName", roomName);
            object2.put("roomAvater", roomAvater);
            object2.put("comment", roomComment);
            object2.put("roomId", roomId);
            object2.put("roomType", roomType);

            elem.setData(object2.toString().getBytes("utf-8"));

            if (timMessage.addElement(elem) != 0)
            {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetUid+"");
        conversation.sendMessage(timMessage,msg);

        return timMessage;
    }

    /**
     * Also custom type 103, so the receiver handles it the same way as sendCategoryMessage's
     * message. Sound lengths go from milliseconds to whole seconds by integer division (2500
     * becomes 2), from_usid carries select, and lyric_second is included only when type is 1.
     */
    public TIMMessage sendLyricMessage(int targetUid, int select, String lyric_first, String lyric_second, String songname, int type, long firstsoundTime, long secondSoundTime, String url, int songid,
                                       TIMValueCallBack msg){
        TIMMessage timMessage = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject object = new JSONObject();
            object.put("type", 103);
            elem.setDesc(object.toString());

            JSONObject object2 = new JSONObject();
            object2.put("lyric_first", lyric_first);
            object2.put("song_name", songname);
            object2.put("first_lenth", firstsoundTime/1000);
            object2.put("second_lenth", secondSoundTime/1000);
            object2.put("type", type);
            object2.put("url", url);
            object2.put("usid", songid);
            object2.put("from_usid",select);
            if(type == 1){
                object2.put("lyric_second", lyric_second);
            }

            elem.setData(object2.toString().getBytes("utf-8"));

            if (timMessage.addElement(elem) != 0)
            {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetUid+"");
        conversation.sendMessage(timMessage,msg);

        return timMessage;
    }

    /**
     * Custom type 104 carrying the strings as a JSON array under "comments". The receiver stores
     * an unread row for it and shows the comment tips text in the session.
     */
    @RequiresApi
    public TIMMessage sendCommentsMessage(int tagperid, String[] comment, TIMValueCallBack msg){
        TIMMessage timMessage = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject object = new JSONObject();
            object.put("type", 104);
            elem.setDesc(object.toString());

            JSONObject object2 = new JSONObject();
            object2.put("comments", new JSONArray(comment));
            elem.setData(object2.toString().getBytes("utf-8"));

            if (timMessage.addElement(elem) != 0)
            {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, tagperid+"");
        conversation.sendMessage(timMessage,msg);

        return timMessage;
    }

    /**
     * Asks the app server (Constants.userSigUrl, getNewToken) for IM credentials using the app uid
     * and token, then passes them to login2.
     */
    public void login(int uid, String token)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        HttpsUtils.sendRequest(Constants.userSigUrl, "getNewToken", HttpsUtils.HttpMethod.POST, params,
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int code, String response, int req, Object attach) {
                        // A non-200 HTTP result queues the Handler retry in 60 seconds, which
                        // reuses the stored identifier and userSig rather than asking the server
                        // again. A 200 whose body status isn't 200, or whose JSON doesn't parse,
                        // queues nothing.
                        if (code == 200) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getInt("status") == 200) {
                                    String identifier = json.getString("identifier");
                                    String userSig = json.getString("userSig");

                                    login2(identifier, userSig);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(0, 60000);
                        }
                    }
                },0,null);
    }

    private void initUserConfig(){
        //设置用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        //设置用户状态变化的监听器
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.i(tag, "onForceOffline");
                //发现您被踢下线
                LoginLogoutUtil.forceLogout();
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                Log.i(tag, "onUserSigExpired");

                // An expired signature takes the same path as the signature error codes in login2:
                // a fresh signature is fetched from the server.
                login(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken());
            }
        })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(tag, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        //连接断开
                        Log.i(tag, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        //wifi需要认证
                        Log.i(tag, "onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i(tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                       Log.i(tag, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Log.i(tag, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });
        //将用户配置与通讯管理器进行绑定
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig);
        // Read receipts are switched on in the config before the config is handed to TIMManager.
        ext.enableReadReceipt(true);

        TIMManager.getInstance().setUserConfig(ext);
    }

    /**
     * Builds one SessionItem per message from its elements, with later elements overwriting fields
     * set by earlier ones, and saves it if some element set uid. Custom elements are routed by
     * desc type (102, 100, 101, 103/104, 105); text, image and sound elements become the session
     * preview and an unread IMMessage row. Exceptions are caught per element, so a bad element is
     * skipped while the rest of the message still counts.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs){

        for (TIMMessage message: msgs) {
            SessionItem item = new SessionItem();
            // Server timestamps are in seconds, e.g. 1000 becomes 1000000 ms.
            item.mTime = message.timestamp() * 1000;


            for(int i = 0; i < message.getElementCount(); i++){
                TIMElem elem = message.getElement(i);
                try {
                    if (elem.getType() == TIMElemType.Custom) {
                        // The desc must be JSON with an integer type; a missing or non-JSON desc
                        // throws, and the catch below skips that element.
                        int type = new JSONObject(((TIMCustomElem) elem).getDesc()).getInt("type");
                        //关注变更消息
                        if(type == 102) {
                            // Follow change: the data names touid and relation, which are written
                            // to the session table at once. uid stays unset, so a message holding
                            // only this element saves no session.
                            JSONObject object = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                            int touid = object.getInt("touid");
                            int relation = object.getInt("relation");
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).updateRelation(touid, relation);
                        }
                        //hi消息回传
                        else if(type == 100){
                            item.mHi = 1;
                        } else if(type == 101){  //系统通知
                            JSONObject object = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                            // System notices are filed under uid 10000. The item is saved here
                            // and, since uid is now non-zero, saved again after the element loop.
                            item.uid = 10000;
                            item.mType = type;
                            item.mBody = object.getString("content");
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(item);
                        } else if(type == 104||type==103) {
                            // The conversation peer must be numeric; otherwise Integer.valueOf
                            // throws and the element is skipped.
                            item.uid = Integer.valueOf(message.getConversation().getPeer());
                            // mType gets the element-type value of Custom, not 103 or 104.
                            item.mType = elem.getType().value();
                            item.mBody = HSingApplication.getStringRes(R.string.comment_tips);
                            IMMessage msg = new IMMessage();
                            msg.speak_id = Integer.valueOf(message.getConversation().getPeer());
                            msg.read = 0;
                            msg.msg_id = String.valueOf(message.getMsgUniqueId());
                            // msg_id is the SDK's unique id as text, and read 0 marks the row
                            // unread.
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(msg);
                        }else if(type == 105){
                            item.uid = Integer.valueOf(message.getConversation().getPeer());
                        }
                    } else  {
                        // uid and mType are set before the type check, so an element that reaches
                        // the continue below still leaves them on the item.
                        item.uid = Integer.valueOf(message.getConversation().getPeer());
                        item.mType = elem.getType().value();

                        if (elem.getType() == TIMElemType.Text) {
                            item.mBody = ((TIMTextElem) elem).getText();
                        } else if(elem.getType() == TIMElemType.Image){
                            item.mBody = HSingApplication.getStringRes(R.string.msg_pic);
                        } else if(elem.getType() == TIMElemType.Sound){
                            item.mBody = HSingApplication.getStringRes(R.string.msg_voice);
                        } else {
                            continue;
                        }
                        // Plain messages from uid 10000 are filed as type 101, so they list like
                        // the custom system notices.
                        if(item.uid == 10000) {
                            item.mType = 101;       //系统通知类型消息为自定义消息
                        }

                        IMMessage msg = new IMMessage();
                        msg.speak_id = Integer.valueOf(message.getConversation().getPeer());
                        msg.read = 0;
                        msg.msg_id = String.valueOf(message.getMsgUniqueId());
                        // 1 for sound, 0 for text and image.
                        msg.isSound = (elem.getType() == TIMElemType.Sound)?1:0;
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // uid 0 means no element named a peer (e.g. the message held only a 102 or 100
            // element), so nothing is saved or notified.
            if(item.uid != 0) {
                SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(item);

                // A local notification is shown only while the app is in the background and the
                // message has offline push enabled. Tapping it opens PrivateChatActivity with
                // opposite_uid set to the session uid, and the push description fills both text
                // arguments.
                if(!HSingApplication.getInstance().getAppForeground()) {
                    if (message.getOfflinePushSettings() != null) {
                        if (message.getOfflinePushSettings().isEnabled()) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("opposite_uid", item.uid);
                            String controlJson = NotifyUtil.buildControlJson(PrivateChatActivity.class.getCanonicalName(), params);

                            NotifyUtil.showNotification(null, message.getOfflinePushSettings().getAndroidSettings().getTitle(), message.getOfflinePushSettings().getDescr(), message.getOfflinePushSettings().getDescr(), controlJson, 0, "");
                        }
                    }
                }
            }
        }

        // Callbacks get the whole batch, including messages whose elements failed to parse.
        for (MsgCallback callback:callbacks)
        {
            callback.onMessages(msgs);
        }

        return true;
    }

}
