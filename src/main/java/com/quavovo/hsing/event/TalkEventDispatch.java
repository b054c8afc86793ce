/*
 * Turns room messages, which are JSON objects whose integer method field picks an event, into
 * calls on every registered TalkEvent listener. Callers get the shared dispatcher from
 * getInstance, register with addTalkEventListener, then pass each message to dispatchRoomMethod.
 * That method reads the fields for its code and either loops over listeners itself or hands off to
 * one of the public dispatch methods. The listeners list is the only shared state; most broadcasts
 * hold its monitor while calling out, and a few iterate a copy instead. Callbacks run
 * synchronously on the thread that dispatches.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not final and with an implicit public constructor, so new TalkEventDispatch() yields a separate
 * dispatcher with its own listener list, unseen by getInstance callers.
 */
public class TalkEventDispatch {

    /**
     * Null until the first getInstance call; being public, it can also be read directly and seen
     * as null before then.
     */
    public static TalkEventDispatch instance;

    /**
     * Listeners in registration order, which is the order every broadcast calls them. The list
     * object is also the lock that addTalkEventListener and most broadcasts synchronize on.
     */
    public List<TalkEvent> listeners = new ArrayList<>();

    /**
     * The unlocked null check skips locking once the instance exists; the second check inside the
     * class lock stops two threads that both saw null from each constructing one.
     */
    public static TalkEventDispatch getInstance() {
        if (instance == null) {
            synchronized (TalkEventDispatch.class) {
                if (instance == null) {
                    instance = new TalkEventDispatch();
                }
            }
        }
        return instance;
    }

    /**
     * Registers a listener once; a listener already registered is not added again.
     */
    public void addTalkEventListener(TalkEvent listener) {
        // Holding the lock makes contains and add one step, so concurrent registrations of one
        // listener store it once; contains uses equals, so an equal but distinct listener is
        // skipped too.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 广播获取用户信息
     * @param info KRoomUserInfo
     */
    public void dispatchUserInfo(KRoomUserInfo info) {
        // Calls each listener under the list lock; if a callback registers a listener during this
        // loop, even on the same thread, the iterator throws ConcurrentModificationException,
        // since the lock is reentrant.
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                listener.onUserInfo(info);
            }
        }
    }

    /**
     * 数据分发
     */
    public void dispatchRoomMethod(JSONObject json) {
        // Only JSONException is caught, raised by the strict get reads when a required key is
        // absent or unconvertible; anything else, including exceptions from listeners or the
        // default branch, reaches the caller.
        try {
            // The method code is required: without it, or with a value that cannot be read as an
            // int, the message is logged and no listener hears of it.
            int method = json.getInt("method");
            // Codes 1 to 11 and 13 to 17 are handled. For example {"method":11,"seconds":30} has
            // no propers, so optJSONObject gives null and dispatchCountdown(30, null) runs.
            switch (method) {
                case 3:
                    // The user field is read with optString, so its absence raises no
                    // JSONException; the string still goes to JsonParser to build a KRoomUserInfo.
                    KRoomUserInfo info = JsonParser.fromJson(json.optString("user"), KRoomUserInfo.class);
                    dispatchUserInfo(info);
                    break;
                case 4:
                    // 房间被关闭
                    synchronized (listeners) {
                        for (TalkEvent listener : listeners) {
                            listener.onRoomClosed();
                        }
                    }
                    break;
                case 1:
                    // 房间更新
                    int roomId1 = json.optInt("roomId");
                    JSONObject propers1 = json.optJSONObject("propers");
                    synchronized (listeners) {
                        for (TalkEvent listener : listeners) {
                            listener.onRoomUpdated(roomId1, propers1);
                        }
                    }
                    break;
                case 15:
                    // 礼物回调
                    int rescode = json.getInt("rescode");
                    GiftBean giftInfo = JsonParser.fromJson(json.getString("gift"), GiftBean.class);
                    KRoomUserInfo from = JsonParser.fromJson(json.getString("from"), KRoomUserInfo.class);
                    KRoomUserInfo to = JsonParser.fromJson(json.getString("to"), KRoomUserInfo.class);
                    int num = json.getInt("num");
                    int total_charm = json.getInt("total_charm");
                    JSONObject propers2 = json.optJSONObject("propers");
                    // Loops over a snapshot, so a listener added during these callbacks misses
                    // this event but cannot disturb the loop; null entries are skipped.
                    List<TalkEvent> listenersCopy = new ArrayList<>(listeners);
                    for (TalkEvent listener : listenersCopy) {
                        if (listener != null) {
                            listener.onGiftSent(rescode, giftInfo, from, to, num, total_charm, propers2);
                        }
                    }
                    break;
                case 6:
                    // 聊天内容
                    String msg = json.optString("msg");
                    KRoomUserInfo from2 = JsonParser.fromJson(json.optString("from"), KRoomUserInfo.class);
                    KRoomUserInfo to2 = JsonParser.fromJson(json.optString("to"), KRoomUserInfo.class);
                    int timestamp = json.optInt("timestamp");
                    JSONObject propers3 = json.optJSONObject("propers");
                    for (TalkEvent listener : listeners) {
                        if (listener != null) {
                            listener.onChatMessage(msg, from2, to2, timestamp, propers3);
                        }
                    }
                    break;
                case 5:
                    int rescode1 = json.optInt("rescode");
                    String dKey = json.optString("dKey");
                    synchronized (listeners) {
                        for (TalkEvent listener : listeners) {
                            if (listener != null) {
                                listener.onDataKeyReceived(rescode1, dKey);
                            }
                        }
                    }
                    break;
                case 2:
                    // Unpacks a room result and broadcasts it through dispatchResult, which is
                    // public and can also be called directly with the same four values.
                    int roomId = json.optInt("roomId");
                    int rescode1223 = json.optInt("rescode");
                    String reason = json.optString("reason");
                    JSONObject propers4 = json.optJSONObject("propers");
                    dispatchResult(roomId, rescode1223, reason, propers4);
                    break;
                case 7:
                    // 状态切换
                    int res = json.optInt("res");
                    JSONObject propers5 = json.optJSONObject("propers");
                    synchronized (listeners) {
                        for (TalkEvent listener : listeners) {
                            if (listener != null) {
                                listener.onResState(res, propers5);
                            }
                        }
                    }
                    break;
                case 8:
                    // 匹配
                    int fromUid = json.optInt("fromUid");
                    int toUid = json.optInt("toUid");
                    int status = json.optInt("status");
                    int isMatch = json.optInt("isMatch");
                    JSONObject propers = json.optJSONObject("propers");
                    dispatchMatch(fromUid, toUid, status, isMatch, propers);
                    break;
                case 9:
                    // 通话状态
                    int fromUid2 = json.optInt("fromUid");
                    int toUid2 = json.optInt("toUid");
                    int channelId3 = json.optInt("channelId");
                    JSONObject propers6 = json.optJSONObject("propers");
                    dispatchStatusChanged(fromUid2, toUid2, channelId3, propers6);
                    break;
                case 10:
                    // An absent msg is forwarded to dispatchMessage as an empty string.
                    String msg2 = json.optString("msg");
                    JSONObject propers7 = json.optJSONObject("propers");
                    dispatchMessage(msg2, propers7);
                    break;
                case 11:
                    int seconds = json.optInt("seconds");
                    JSONObject propers9 = json.optJSONObject("propers");
                    dispatchCountdown(seconds, propers9);
                    break;
                case 16:
                    // type is required, so a message without it is dropped via the catch; like the
                    // gift and user-list codes, this loops over a snapshot.
                    int type = json.getInt("type");
                    JSONObject propers71 = json.optJSONObject("propers");
                    List<TalkEvent> listenersCopy1 = new ArrayList<>(listeners);
                    for (TalkEvent listener : listenersCopy1) {
                        if (listener != null) {
                            listener.onTypeEvent(type, propers71);
                        }
                    }
                    break;
                case 13:
                    int uid = json.optInt("uid");
                    int diamond2 = json.optInt("diamond");
                    JSONObject propers10 = json.optJSONObject("propers");
                    dispatchDiamondChanged(uid, diamond2, propers10);
                    break;
                case 14:
                    // Here from is read as an int, whereas the chat and gift codes read from as
                    // text parsed into a KRoomUserInfo.
                    int from3 = json.optInt("from");
                    int isMatch2 = json.optInt("isMatch");
                    JSONObject propers11 = json.optJSONObject("propers");
                    dispatchMicEvent(from3, isMatch2, propers11);
                    break;
                case 17:
                    // users is required; the anonymous TypeToken subclass captures
                    // List<KRoomUserInfo>, a generic type that a plain class literal cannot
                    // express because of erasure.
                    String usersStr = json.getString("users");
                    List<KRoomUserInfo> users = JsonParser.fromJson(usersStr, new TypeToken<List<KRoomUserInfo>>() {
                    }.getType());
                    JSONObject propers12 = json.optJSONObject("propers");
                    List<TalkEvent> listenersCopy2 = new ArrayList<>(listeners);
                    for (TalkEvent listener : listenersCopy2) {
                        if (listener != null) {
                            listener.onUserListUpdated(users, propers12);
                        }
                    }
                    break;
                default:
                    // A code without a case, such as 12 or 0, throws a RuntimeException that the
                    // JSONException catch does not stop, so the caller sees it.
                    throw new RuntimeException("xxx");
            }
        } catch (JSONException e) {
            // The trace is printed and the message dropped; each case finishes its strict reads
            // before notifying, so no listener gets a partial event.
            e.printStackTrace();
        }
    }


    /**
     * 广播返回结果
     * @param roomId int
     * @param rescode int
     * @param reason String
     * @param propers JSONObject
     */
    public final void dispatchResult(int roomId, int rescode, String reason, JSONObject propers) {
        // Final, so no subclass can replace it; each listener gets onResult in order while the
        // list lock is held.
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                listener.onResult(roomId, rescode, reason, propers);
            }
        }
    }

    /**
     * 广播通话状态改变
     * @param fromUid int
     * @param toUid int
     * @param channelId int
     * @param propers JSONObject
     */
    public final void dispatchStatusChanged(int fromUid, int toUid, int channelId, JSONObject propers) {
        // Same locked loop as the other broadcasts, with null entries skipped; the four values
        // pass through unchanged.
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(fromUid, toUid, channelId, propers);
                }
            }
        }
    }

    /**
     * 广播在线匹配
     * @param fromUid int
     * @param toUid int
     * @param status int
     * @param isMatch int
     * @param propers JSONOjbect
     */
    public final void dispatchMatch(int fromUid, int toUid, int status, int isMatch, JSONObject propers) {
        // Passes the five match values unchanged to each non-null listener, in registration order,
        // under the list lock.
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                if (listener != null) {
                    listener.onMatched(fromUid, toUid, status, isMatch, propers);
                }
            }
        }
    }

    /**
     * 广播上下麦通知
     * @param from int
     * @param isMatch int
     * @param propers JSONOjbect
     */
    public final void dispatchMicEvent(int from, int isMatch, JSONObject propers) {
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                if (listener != null) {
                    listener.onMicEvent(from, isMatch, propers);
                }
            }
        }
    }

    /**
     * 广播聊天信息
     * @param msg String
     * @param propers JSONOjbect
     */
    public final void dispatchMessage(String msg, JSONObject propers) {
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                if (listener != null) {
                    listener.onMessage(msg, propers);
                }
            }
        }
    }

    /**
     * 广播剩余钻石
     * @param uid int
     * @param diamond int
     * @param propers JSONOjbect
     */
    public final void dispatchDiamondChanged(int uid, int diamond, JSONObject propers) {
        // The diamond value is passed through unchecked, so zero or a negative count reaches
        // listeners as is.
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                if (listener != null) {
                    listener.onDiamondChanged(uid, diamond, propers);
                }
            }
        }
    }

    /**
     * 广播倒计时
     * @param seconds int
     * @param propers JSONOjbect
     */
    public final void dispatchCountdown(int seconds, JSONObject propers) {
        synchronized (listeners) {
            for (TalkEvent listener : listeners) {
                if (listener != null) {
                    listener.onCountdown(seconds, propers);
                }
            }
        }
    }

    /**
     * Message codes map to methods as 1 onRoomUpdated, 2 onResult, 3 onUserInfo, 4 onRoomClosed, 5
     * onDataKeyReceived, 6 onChatMessage, 7 onResState, 8 onMatched, 9 onStatusChanged, 10
     * onMessage, 11 onCountdown, 13 onDiamondChanged, 14 onMicEvent, 15 onGiftSent, 16 onTypeEvent
     * and 17 onUserListUpdated. Implementations often run inside the list lock, so a slow one
     * delays other threads that register or dispatch.
     */
    public interface TalkEvent {

        /**
         * 用户信息
         * @param uid KRoomUserInfo
         */
        void onUserInfo(KRoomUserInfo uid);

        /**
         * 房间刷新
         * @param roomId int
         * @param propers JSONObject
         */
        void onRoomUpdated(int roomId, JSONObject propers);

        /**
         * 房间关闭
         */
        void onRoomClosed();

        /**
         * 返回当前状态
         * @param res int
         * @param propers JSONOcject
         */
        void onResState(int res, JSONObject propers);

        /**
         * 返回结果
         * @param roomId int
         * @param resCode int
         * @param reason String
         * @param propers JSONOcject
         */
        void onResult(int roomId, int resCode, String reason, JSONObject propers);

        /**
         * 在线匹配
         * @param fromUid int
         * @param toUid int
         * @param status int
         * @param isMatch int
         * @param propers JSONOcject
         */
        void onMatched(int fromUid, int toUid, int status, int isMatch, JSONObject propers);

        /**
         * 通话状态
         * @param fromUid
         * @param toUid
         * @param channelId
         * @param propers
         */
        void onStatusChanged(int fromUid, int toUid, int channelId, JSONObject propers);

        /**
         * 消息
         * @param msg
         * @param propers
         */
        void onMessage(String msg, JSONObject propers);

        /**
         * 倒计时
         * @param seconds
         * @param propers
         */
        void onCountdown(int seconds, JSONObject propers);

        /**
         * 类型事件
         * @param type
         * @param propers
         */
        void onTypeEvent(int type, JSONObject propers);

        /**
         * 钻石变化
         * @param uid
         * @param diamond
         * @param propers
         */
        void onDiamondChanged(int uid, int diamond, JSONObject propers);

        /**
         * 上下麦通知
         * @param from
         * @param isMatch
         * @param propers
         */
        void onMicEvent(int from, int isMatch, JSONObject propers);

        /**
         * 更新列表
         * @param users
         * @param propers
         */
        void onUserListUpdated(List<KRoomUserInfo> users, JSONObject propers);

        /**
         * 收到聊天信息
         * @param msg String
         * @param from KRoomUserInfo
         * @param to KRoomUserInfo
         * @param timestamp int
         * @param propers JSONObject
         */
        void onChatMessage(String msg, KRoomUserInfo from, KRoomUserInfo to, int timestamp, JSONObject propers);

        /**
         * 收到礼物
         * @param rescode int
         * @param gift GiftBean
         * @param from KRoomUserInfo
         * @param to KRoomUserInfo
         * @param num int
         * @param total_charm int
         * @param propers JSONObject
         */
        void onGiftSent(int rescode, GiftBean gift, KRoomUserInfo from, KRoomUserInfo to, int num, int total_charm, JSONObject propers);

        /**
         * 收到 DataKey
         * @param rescode int
         * @param dKey String
         */
        void onDataKeyReceived(int rescode, String dKey);
    }
}
