/*
 * Turns JSON event messages into typed callbacks on registered room listeners. dispatchMessage
 * reads the integer "method" field and pulls the fields that code needs. It turns embedded user,
 * gift, music and room-info JSON text into model objects with one shared Gson instance, then hands
 * them to a private notify method. Each notify method walks the listeners queue and calls one
 * PKRoomEvent callback per handler; several first send a report through reportCallback. The class
 * is a lazily created singleton, so all callers share one listener queue and one Gson, and a
 * handler sees a message only if it was added before dispatchMessage runs.
 */
package com.quavovo.hsing.event;

import JNI.pack.KRoomJNI;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.gson.IntTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ingroup hsingevent
 *
 * @brief 房间事件分发类
 *
 * 通过本类将卡拉OK在房间里发生的事件通知给上层应用
 */
public class PKRoomEventDispatch {

    static String TAG = "PKRoomEventDispatch";// 类名字符串
    /**
     * Null until the first getInstance call creates it.
     */
    static PKRoomEventDispatch instance = null;// 单例模式实体
    /**
     * Built once in the constructor and reused by every case in dispatchMessage, so the int
     * adapter applies to all parsed models.
     */
    private Gson gson;// GSON 对象，用于解析 JSON 字符串
    /**
     * The only queue dispatchMessage delivers to. Because it is a ConcurrentLinkedQueue, handlers
     * can be added or removed from other threads while a notify loop is iterating, with no
     * ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<PKRoomEvent> listeners = new ConcurrentLinkedQueue<PKRoomEvent>();// 监听者队列
    /** Listeners of the room's game modes; each game core adds itself on start and removes itself on stop. */
    public final ConcurrentLinkedQueue<PKRoomDefEvent> defEventListeners = new ConcurrentLinkedQueue<PKRoomDefEvent>();
    /**
     * These queues are public final: the reference is fixed, but callers add and remove entries
     * directly, without the null check and de-duplication that addListener applies to listeners.
     */
    public final ConcurrentLinkedQueue<PKHeartbeatEvent> heartbeatEvents = new ConcurrentLinkedQueue<PKHeartbeatEvent>();
    public final ConcurrentLinkedQueue<PKRoomDrawEvent> drawEvents = new ConcurrentLinkedQueue<PKRoomDrawEvent>();
    public final ConcurrentLinkedQueue<PKRoomPoker21Event> poker21Events = new ConcurrentLinkedQueue<PKRoomPoker21Event>();
    public final ConcurrentLinkedQueue<PKRoomSingEvent> singListeners = new ConcurrentLinkedQueue<PKRoomSingEvent>();
    public final ConcurrentLinkedQueue<PKKTVEvent> ktvListeners = new ConcurrentLinkedQueue<PKKTVEvent>();
    public final ConcurrentLinkedQueue<PKRoomGameToolsEvent> gameToolsEvents = new ConcurrentLinkedQueue<PKRoomGameToolsEvent>();

    /**
     * @ingroup hsingevent
     *
     * @brief 获取事件分发类实体
     * @return 类的实体
     */
    public static PKRoomEventDispatch getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made while
        // holding the class lock, stops two threads that both saw null from each building an
        // instance.
        if (instance == null) {
            synchronized (PKRoomEventDispatch.class) {
                if (instance == null) {
                    instance = new PKRoomEventDispatch();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数，创建注册了整型适配器的 Gson 对象
     */
    private PKRoomEventDispatch() {
        GsonBuilder gb = new GsonBuilder();
        // Registering for int.class affects every primitive int field Gson fills here, for example
        // in KRoomUserInfo, GiftBean, KMusic and KRoomInfo.
        gb.registerTypeAdapter(int.class, new IntTypeAdapter());
        gson = gb.create();

    }

    /**
     * @ingroup hsingevent
     *
     * @brief 添加事件监听
     *
     * @param handler 实现房间事件监听接口的对象
     */
    public void addListener(PKRoomEvent handler) {

        // ConcurrentLinkedQueue does not accept null elements, so a null handler is ignored here
        // instead of making add throw NullPointerException.
        if (null == handler) {
            return;
        }

        // Removing before adding keeps at most one equal entry. Re-adding a handler that is
        // already present moves it to the tail, so it is notified last: with [A, B],
        // addListener(A) gives [B, A].
        listeners.remove(handler);
        listeners.add(handler);
    }

    /**
     * @ingroup hsingevent
     *
     * @brief 移除事件监听
     *
     * @param handler 实现房间事件监听接口的对象
     */
    public void removeListener(PKRoomEvent handler) {
        // Removes the first entry equal to handler; a handler that was never added leaves the
        // queue unchanged.
        listeners.remove(handler);
    }

    /**
     * @ingroup hsingevent
     *
     * @brief 分发事件
     *
     * @param out 事件信息 json 文本
     */
    public void dispatchMessage(JSONObject out) {

        try {
            // getInt throws JSONException when "method" is missing or not numeric; the catch below
            // swallows it, so such a message reaches no listener.
            int intMethod = out.getInt("method");

            // Every case reads its fields before calling a notify method. A required field read
            // with getInt or getString aborts the whole message before any handler runs.
            // optJSONObject("propers") returns null when absent, so handlers must accept a null
            // extra.
            switch (intMethod) { 
                case 600: {

                    // The "roomId" value travels in the variable named reason and becomes the
                    // first argument of onRoomEvent.
                    int reason = out.getInt("roomId");
                    JSONObject exinfo = out.optJSONObject("propers");
                    notifyJoinSuccess(reason, exinfo);

                }
                    break;


                case 601: {
                    int reason = out.getInt("roomId");
                    int opcode = out.getInt("rescode");
                    String errorInfo = out.getString("reason");


                    notifyJoinFailed(reason, opcode, errorInfo);
                }
                    break;

                case 602: {

                    // "user" holds JSON text that Gson maps onto KRoomUserInfo. Malformed text
                    // makes Gson throw an unchecked exception, which the JSONException catch does
                    // not intercept.
                    KRoomUserInfo uinfo = gson.fromJson(out.getString("user"), KRoomUserInfo.class);

                    notifyUserJoined(uinfo);

                }
                    break;

                case 603: {
                    KRoomUserInfo uinfo = gson.fromJson(out.getString("user"), KRoomUserInfo.class);

                    notifyUserLeft(uinfo);

                }
                    break;
                case 604: {

                    KRoomUserInfo uinfo = gson.fromJson(out.getString("user"), KRoomUserInfo.class);

                    notifyUserKicked(uinfo);

                }
                    break;

                case 605: {

                    String msg = out.getString("msg");
                    KRoomUserInfo from = gson.fromJson(out.getString("from"), KRoomUserInfo.class);
                    // Both "from" and "to" are required; if either is missing the message is
                    // dropped before notifyMessage.
                    KRoomUserInfo to = gson.fromJson(out.getString("to"), KRoomUserInfo.class);

                    int timestamp = out.getInt("timestamp");

                    JSONObject extra = out.optJSONObject("propers");

                    notifyMessage(msg, from, to, timestamp, extra);

                }
                    break;
                case 621:{
                    notifyRoomError();

                }
                    break;

                case 629: {
                    int rescode = out.getInt("opcode");
                    String reason = out.getString("reason");
                    notifyCodeReason(rescode, reason);

                }
                    break;

                case 628: {
                    int rescode =  out.getInt("rescode");
                    // All six fields are required here; "num" becomes count and "total_charm"
                    // becomes totalCount.
                    GiftBean gift = gson.fromJson(out.getString("gift"), GiftBean.class);
                    KRoomUserInfo from = gson.fromJson(out.getString("from"), KRoomUserInfo.class);
                    KRoomUserInfo to = gson.fromJson(out.getString("to"), KRoomUserInfo.class);
                    int count = out.getInt("num");
                    int totalCount = out.getInt("total_charm");

                    JSONObject extra = out.optJSONObject("propers");

                    notifyGiftSent(rescode,gift, from, to, count, totalCount, extra);

                }
                    break;

                case 630: {
                    int reason = out.getInt("op");
                    String errorInfo = out.getString("msg");


                    notifyOpReason(reason, errorInfo);
                }
                    break;

                case 636:{
                    // users stays null when "users" is missing or empty, because optString returns
                    // "" for an absent key. Handlers therefore get null, not an empty list.
                    List<KRoomUserInfo> users = null;
                    if (!TextUtils.isEmpty(out.optString("users"))){
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<KRoomUserInfo>, so Gson builds KRoomUserInfo elements rather than
                        // plain maps.
                        users = gson.fromJson(out.optString("users"), new TypeToken<List<KRoomUserInfo>>() {}.getType());
                    }

                    notifyUserListUpdate(users, out.optJSONObject("propers"));

                }
                    break;

                case 679: {
                    // The raw text is logged before parsing, so it is visible even when Gson then
                    // fails on it.
                    LogUtil.debug("METHOD_OnMusicList:", out.optString("musics"));
                    // Unlike the user lists, no emptiness check is made; musics goes to listeners
                    // as Gson returns it.
                    List<KMusic> musics = gson.fromJson(out.optString("musics"), new TypeToken<List<KMusic>>() {
                    }.getType());
                    notifyMusicList(musics, out.optJSONObject("propers"));

                }
                    break;

                case 680: {


                    KRoomUserInfo from = gson.fromJson(out.getString("singer"), KRoomUserInfo.class);
                    int rescode = out.getInt("res");
                    notifyChallenge(from, rescode, out.optJSONObject("propers"));

                }
                    break;

                case 681: {

                    notifyPlayMusic(out.getInt("musicId"), out.optJSONObject("propers"));

                }
                    break;

                case 682: {

                    int op = out.getInt("musicId");
                    JSONObject ext = out.optJSONObject("propers");

                    notifyMusicEvent(op, ext);

                }
                    break;

                case 691: {

                    String[] urls = null;
                    List<String> urllist = null;

                    if (!TextUtils.isEmpty(out.optString("urls"))){
                        // Splits on commas with no trimming. "a,b" gives [a, b], "a,,b" gives [a,
                        // "", b], and "a,b," gives [a, b], because String.split drops trailing
                        // empty strings.
                        urls = out.optString("urls").split(",");
                        // Copied element by element into an ArrayList, so listeners receive a
                        // growable list instead of a fixed array.
                        urllist = new ArrayList<String>();

                        for (int i = 0; i < urls.length; i++) {
                            urllist.add(urls[i]);
                        }
                    }
                    // "uid" is required and is passed in the count parameter of notifyUrlList.
                    // urllist is null when "urls" is missing or empty.
                    notifyUrlList(out.getInt("uid"),urllist, out.optJSONObject("propers"));
                }
                    break;

                case 686: {
                    List<KRoomUserInfo> users = null;
                    if (!TextUtils.isEmpty(out.optString("users"))){
                        users = gson.fromJson(out.optString("users"), new TypeToken<List<KRoomUserInfo>>() {}.getType());
                    }
                    // "usercount" is required even when users is null.
                    notifyUserListWithCount(users, out.getInt("usercount"));

                }
                    break;

                case 685: {

                    KRoomUserInfo from = gson.fromJson(out.getString("singer"), KRoomUserInfo.class);

                    notifySnatch(from, out.optJSONObject("propers"));

                }
                    break;

                case 608: {
                    List<KRoomUserInfo> users = null;
                    if (!TextUtils.isEmpty(out.optString("users"))){
                        users = gson.fromJson(out.optString("users"), new TypeToken<List<KRoomUserInfo>>() {}.getType());
                    }

                    // "start" and "num" are read with getInt and so are required, while the user
                    // list may be null.
                    notifyUserListCount(out.getInt("start"), out.getInt("num"), users);

                }
                    break;

                case 683:{
                    notifyGameStateChange(out.getInt("state"), out.optJSONObject("propers"));

                }
                    break;

                case 684: {

                    KRoomUserInfo from = gson.fromJson(out.getString("user"), KRoomUserInfo.class);
                    notifyVoteStateChange(from, out.getInt("op"));

                }
                    break;

                case 692 :{
                    List<KRoomUserInfo> users = null;
                    if (!TextUtils.isEmpty(out.optString("users"))){
                        users = gson.fromJson(out.optString("users"), new TypeToken<List<KRoomUserInfo>>() {}.getType());
                    }
                    notifyUserListLimit(users, out.getInt("usercount"));
                }
                    break;

                case 687: {

                    KRoomUserInfo from = gson.fromJson(out.getString("singer"), KRoomUserInfo.class);
                    notifySingerCancel(from, out.optJSONObject("propers"));

                }
                    break;

                case 688:{
                    List<KRoomUserInfo> users = null;
                    if (!TextUtils.isEmpty(out.optString("users"))){
                        users = gson.fromJson(out.optString("users"), new TypeToken<List<KRoomUserInfo>>() {}.getType());
                    }
                    notifyUserListOperation( users, out.optJSONObject("propers"));

                }
                    break;

                case  693: {

                     KRoomUserInfo from = gson.fromJson(out.getString("fromUinfo"), KRoomUserInfo.class);
                     KRoomUserInfo to = gson.fromJson(out.getString("toUinfo"), KRoomUserInfo.class);

                     notifyUserPair(from, to, out.optJSONObject("propers"));

                }
                    break;

                case 689: {

                    notifySingerStatic(out.getInt("singerCount"),out.getInt("likeCount"), out.optJSONObject("propers"));

                }
                    break;

                case  690:{

                    notifyGameOpResult(out.getInt("op"), out.optJSONObject("propers"));

                }
                    break;

                case  694:{

                    notifySwitchGame(out.getInt("gameType"), out.optJSONObject("propers"));

                }
                    break;

                case  695:{

                    notifyGameEvent(out.getInt("uid"), out.optJSONObject("propers"));

                }
                    break;
                case 672: {
                    KRoomUserInfo from = gson.fromJson(out.getString("fromUinfo"), KRoomUserInfo.class);
                    KRoomUserInfo to = gson.fromJson(out.getString("toUinfo"), KRoomUserInfo.class);

                    // optInt returns 0 when "pos" is absent or not numeric, so a missing position
                    // arrives as 0.
                    notifyUserPairPosition(from, to, out.optInt("pos"), out.optJSONObject("propers"));


                }
                    break;
                case 1001: {

                    KRoomUserInfo from = gson.fromJson(out.getString("fromUinfo"), KRoomUserInfo.class);
                    KRoomUserInfo to = gson.fromJson(out.getString("toUinfo"), KRoomUserInfo.class);

                    notifyUserPairSwap(from, to, out.optJSONObject("propers"));


                }
                    break;
                case 697: {

                    notifyRoomRefresh();

                }
                    break;
                /**<房间信息的改变*/
                case 696: {
                    KRoomInfo rinfo = gson.fromJson(out.getString("rinfo"), KRoomInfo.class);

                    notifyRoomInfo(rinfo);

                }
                    break;
                case 645: {
                    // With optInt and optString a missing field becomes 0 or "", so this case
                    // never fails for lack of data.
                    notifyCodeMessage(out.optInt("rescode"),out.optString("dKey"));
                }
                    break;
                case 661: {
                    // All three ids default to 0 when absent.
                    notifyThreeInts(out.optInt("fromUid"),out.optInt("uid"),out.optInt("op"));
                }
                    break;
                case 698: {
                    // "fromUinfo" is required; "pos" and "status" default to 0.
                    notifyPositionChange(gson.fromJson(out.getString("fromUinfo"), KRoomUserInfo.class),out.optInt("pos"),out.optInt("status"),out.optJSONObject("propers"));
                }
                break;
                case 699: {
                    notifyStatusChange(gson.fromJson(out.getString("fromUinfo"), KRoomUserInfo.class),out.optInt("pos"),out.optInt("status"),out.optJSONObject("propers"));
                }
                break;
                case 1000:{
                    notifyPositionStatusChange(gson.fromJson(out.getString("fromUinfo"), KRoomUserInfo.class),out.optInt("oldPos"),out.optInt("newPos"),out.optJSONObject("propers"));
                }
                break;
                case 1200:{
                    // Only the "report" object is forwarded, and it is null when absent.
                    notifyProperties(out.optJSONObject("report"));
                }
                break;
                case 1102:{
                    // Follows the same null rule as the other user lists, inline. The generic
                    // result of fromJson is inferred as List<KRoomUserInfo> from the parameter
                    // type.
                    notifyUserListProperties(!TextUtils.isEmpty(out.optString("users")) ? gson.fromJson(out.optString("users"), new TypeToken<List<KRoomUserInfo>>() {}.getType()) : null, out.optJSONObject("propers"));
                }
                break;
                case 1101:{
                    notifyIntPairProperties(out.optInt("type"),out.optInt("rank"), out.optJSONObject("propers"));
                }
                break;
                default:
                    // A method code not listed above throws a RuntimeException. It is not a
                    // JSONException, so it leaves dispatchMessage and reaches the caller.
                    throw new RuntimeException("xxx");

            }

        } catch (JSONException e) {
            // The stack trace is printed and the message is dropped. Since fields are read before
            // notifying, no listener has seen part of the message.
            e.printStackTrace();
        }
    }


    /**
     * Like every notify method, this calls handlers synchronously on the dispatching thread, in
     * queue order. A runtime exception from one handler skips the rest and propagates out of
     * dispatchMessage.
     */
    private void notifyProperties(JSONObject out) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomPayload(out);
            }
        }
    }

    private void notifyUserListProperties(List<KRoomUserInfo> uinfo_list, JSONObject propertyJson) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserListExtra(uinfo_list, propertyJson);
            }
        }
    }

    private void notifyIntPairProperties(int type, int rank, JSONObject propertyJson) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomUpdateResult(type, rank, propertyJson);
            }
        }
    }

    private void notifyThreeInts(int fromUid, int uid, int op) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomCodeResult(fromUid,uid,op);
            }
        }
    }

    /**
     * The report is sent before the loop, so it goes out even when no listener is registered.
     */
    private void notifyJoinSuccess(int reason, JSONObject out) {
        reportCallback("onJoinSuccess");
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomEvent(reason, out);
            }
        }
    }

    /**
     * reason is the room id, rescode the "rescode" field and errorInfo the "reason" text from the
     * message.
     */
    private void notifyJoinFailed(int reason, int rescode,  String errorInfo) {
        reportCallback("onJoinFailed");
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomTextResult(reason, rescode, errorInfo);
            }
        }
    }


    private void notifyUserJoined(KRoomUserInfo from) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserJoined(from);
            }
        }
    }


    private void notifyUserLeft(KRoomUserInfo from) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserLeft(from);
            }
        }
    }


    private void notifyUserKicked(KRoomUserInfo from) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserKicked(from);
            }
        }
    }


    private void notifyMessage(String msg, KRoomUserInfo from, KRoomUserInfo to, int timestamp, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onNamedPairAction(msg, from, to, timestamp, extra);
            }
        }
    }

    /**
     * Sends its report, then calls onRoomEntered on each handler; the message carries no fields.
     */
    private void notifyRoomError() {

        reportCallback("onRoomError");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomEntered();
            }
        }
    }

    private void notifyCodeReason(int code, String reason) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomNotice(code, reason);
            }
        }
    }

    /**
     * rescode, count and totalCount come straight from the "rescode", "num" and "total_charm"
     * fields.
     */
    private void notifyGiftSent(int rescode,GiftBean gift, KRoomUserInfo from, KRoomUserInfo to, int count, int totalCount, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onGiftSent(rescode,gift, from, to, count, totalCount, extra);
            }
        }
    }

    /**
     * start and count come from the "start" and "num" fields; users may be null.
     */
    private void notifyUserListCount(int start, int count, List<KRoomUserInfo> users) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomUserList(start, count, users);
            }
        }
    }

    /**
     * op comes from the "op" field and reason from "msg".
     */
    private void notifyOpReason(int op, String reason) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomTextUpdate(op, reason);
            }
        }
    }

    private void notifyUserListUpdate(List<KRoomUserInfo> users, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserListEvent(users, extra);
            }
        }
    }

    private void notifyMusicList(List<KMusic> musics, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onMusicListEvent(musics, extra);
            }
        }
    }

    /**
     * from is parsed from the "singer" field and rescode from "res".
     */
    private void notifyChallenge(KRoomUserInfo from, int rescode, JSONObject extra) {

        reportCallback("onChallenge");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserEvent(from, rescode, extra);
            }
        }
    }

    /**
     * point holds the "musicId" value read by case 681.
     */
    private void notifyPlayMusic(int point, JSONObject extra) {

        reportCallback("onPlayMusic");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomDataUpdate(point, extra);
            }
        }
    }

    /**
     * op holds the "musicId" value read by case 682.
     */
    private void notifyMusicEvent(int op, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomCustomEvent(op, extra);
            }
        }
    }

    /**
     * state comes from the "state" field.
     */
    private void notifyGameStateChange(int state, JSONObject extra) {

        reportCallback("onGameStateChange");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomExtraEvent(state, extra);
            }
        }
    }

    /**
     * Builds a small JSON record naming the callback and sends it to ReportUtil. Because sendLog
     * sits outside the try, a failing put still sends whatever fields were added before the
     * failure.
     */
    private void reportCallback(String func){

        JSONObject json = new JSONObject();
        try{
            // The room id is fetched through KRoomJNI at report time, not taken from the message
            // being dispatched.
            json.put("rid", KRoomJNI.fetchRoomInfo().getRoomId());
            // Milliseconds since the epoch, taken when the report is built.
            json.put("time", System.currentTimeMillis());
            json.put("func", func);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Every report uses the same log tag and differs only in the "func" value.
        ReportUtil.sendLog("sdk_call_back", json.toString());
    }

    /**
     * op comes from the required "op" field; from is parsed from "user".
     */
    private void notifyVoteStateChange(KRoomUserInfo from, int op) {

        reportCallback("onVoteStateChange");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserStatusChanged(from, op);
            }
        }
    }

    /**
     * from is parsed from the "singer" field.
     */
    private void notifySnatch(KRoomUserInfo from, JSONObject extra) {

        reportCallback("onSnatch");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserDataEvent(from, extra);
            }
        }
    }

    /**
     * count is the required "usercount" field from case 686.
     */
    private void notifyUserListWithCount(List<KRoomUserInfo> users, int count) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserListStatus(users, count);
            }
        }
    }

    /**
     * from is parsed from the "singer" field of case 687.
     */
    private void notifySingerCancel(KRoomUserInfo from, JSONObject extra) {

        reportCallback("onSingerCancel");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserUpdated(from, extra);
            }
        }
    }

    private void notifyUserListOperation(List<KRoomUserInfo> users, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserListCustom(users, extra);
            }
        }
    }

    /**
     * count carries "singerCount" and point carries "likeCount" from case 689.
     */
    private void notifySingerStatic(int count, int point, JSONObject extra) {

        reportCallback("onSingerStatic");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomJsonResult(count, point, extra);
            }
        }
    }

    /**
     * op comes from the "op" field of case 690.
     */
    private void notifyGameOpResult(int op, JSONObject extra) {

        reportCallback("onGameOpResult");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomSignal(op, extra);
            }
        }
    }

    /**
     * count carries the "uid" value from case 691, and urlList may be null.
     */
    private void notifyUrlList(int count, List<String> urlList, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomStringsResult(count, urlList, extra);
            }
        }
    }

    /**
     * count is the required "usercount" field from case 692; users may be null.
     */
    private void notifyUserListLimit(List<KRoomUserInfo> users, int count) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserListChanged(users, count);
            }
        }
    }


    /**
     * singer and audience come from the "fromUinfo" and "toUinfo" fields of case 693.
     */
    private void notifyUserPair(KRoomUserInfo singer, KRoomUserInfo audience, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserPairEvent(singer, audience, extra);
            }
        }
    }

    /**
     * op holds the "gameType" value from case 694.
     */
    private void notifySwitchGame(int op, JSONObject extra) {

        reportCallback("onSwitchGame");

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomNotify(op, extra);
            }
        }
    }

    /**
     * uid comes from the required "uid" field of case 695.
     */
    private void notifyGameEvent(int uid, JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomAlert(uid, extra);
            }
        }
    }

    /**
     * rinfo is parsed from the required "rinfo" field of case 696.
     */
    private void notifyRoomInfo(KRoomInfo rinfo) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomInfoUpdated(rinfo);
            }
        }
    }

    /**
     * Case 697 carries no fields; each handler gets onRoomExited.
     */
    private void notifyRoomRefresh() {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomExited();
            }
        }
    }

    /**
     * Case 698 passes "pos" then "status", so oldPos carries pos and newPos carries status; both
     * default to 0.
     */
    private void notifyPositionChange(KRoomUserInfo singer, int oldPos, int newPos, JSONObject extra) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserActionResult(singer,oldPos,newPos,extra);
            }
        }
    }

    /**
     * Case 699 passes "pos" and "status" in the oldPos and newPos slots and calls
     * onUserLeftAction.
     */
    private void notifyStatusChange(KRoomUserInfo singer, int oldPos, int newPos, JSONObject extra) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserLeftAction(singer,oldPos,newPos,extra);
            }
        }
    }

    /**
     * Case 1000 passes "oldPos" and "newPos". It calls the same onUserLeftAction as
     * notifyStatusChange, so the callback alone does not show which code arrived.
     */
    private void notifyPositionStatusChange(KRoomUserInfo singer, int oldPos, int newPos, JSONObject extra) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserLeftAction(singer,oldPos,newPos,extra);
            }
        }
    }

    /**
     * singerPos is optInt("pos"), so it is 0 when the field is absent.
     */
    private void notifyUserPairPosition(KRoomUserInfo singer, KRoomUserInfo audience,int singerPos , JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserPairAction(singer, audience, singerPos, extra);
            }
        }
    }

    /**
     * user1 and user2 come from the required "fromUinfo" and "toUinfo" fields of case 1001.
     */
    private void notifyUserPairSwap(KRoomUserInfo user1, KRoomUserInfo user2,JSONObject extra) {

        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onUserSwapped(user1, user2, extra);
            }
        }
    }

    /**
     * api carries "rescode" and desc carries "dKey" from case 645; they default to 0 and "".
     */
    private void notifyCodeMessage(int api,String desc) {
        for (PKRoomEvent handler : listeners) {
            if (handler != null) {
                handler.onRoomStringChange(api,desc);
            }
        }
    }
}
