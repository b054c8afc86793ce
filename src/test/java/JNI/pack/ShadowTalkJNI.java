package JNI.pack;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the talk server behind TalkJNI (its .so can't load on the JVM), as a Robolectric
 * shadow: it answers as the native does, through the protocol callbacks (callback_type 18, handed
 * to TalkEventDispatch). Entering the service, once the app has set TalkJNI.serviceInfo, answers
 * "connected" (method 1). A call placed rings the peer and answers "placed" (method 7, res 0);
 * whether the peer picks up is the run's part ({@link #peerAnswers}), which connects the call (method
 * 9, with the channel, key and audio/video model of the call). A peer's call ({@link #peerCalls},
 * method 8) reaches the app only once it entered the service, as the server reaches only connected
 * clients; accepting it connects it the same way; hanging up, or the peer hanging up
 * ({@link #peerHangsUp}), ends it (method 8, status 1); the peer turning it down ({@link #peerRejects})
 * cancels it (method 14). A match started is answered by the run's
 * {@link #matchWith}; a text in a call goes to the peer ({@link #sentTexts}), and the peer's
 * ({@link #peerSays}) comes as the chat event (method 6); the peer's gift ({@link #peerGives}) comes
 * as the gift event (method 15); a key request answers method 5. It keeps only whether the app is in
 * the service, the call in progress and what the app sent.
 */
@Implements(TalkJNI.class)
public class ShadowTalkJNI {
    /** The texts the app sent in calls, as "uid:text". */
    public static final List<String> sentTexts = new ArrayList<>();
    private static int peer;
    /** Whether the app entered the service (and has not left it). */
    private static boolean entered;
    private static boolean isVideo;
    private static boolean matching;

    private static void send(JSONObject event) {
        try {
            ProtoInterface.getInstance().callbackProto(event.put("callback_type", CallbackType.TALK).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user the protocol login signed in, on whose session the calls go. */
    private static int self() {
        return HSingApplication.getInstance().getUid();
    }

    private static JSONObject call(int fromUid, int toUid, int status, int isMatch) throws JSONException {
        return new JSONObject().put("fromUid", fromUid).put("toUid", toUid).put("status", status).put("isMatch", isMatch)
                .put("propers", new JSONObject().put("isVideo", isVideo ? 1 : 0));
    }

    /** The peer picks up the call this user placed. */
    public static void peerAnswers() throws JSONException {
        connect(self());
    }

    /** The peer uid calls this user (a video call when video): the incoming call event, if the app is in the service. */
    public static void peerCalls(int uid, boolean video) throws JSONException {
        if (!entered) {
            return;
        }
        peer = uid;
        isVideo = video;
        send(call(uid, self(), 0, 0).put("method", 8));
    }

    /** The peer turns down the call this user placed (the cancel event, method 14). */
    public static void peerRejects() throws JSONException {
        send(new JSONObject().put("method", 14).put("from", peer).put("isMatch", 0));
        peer = 0;
    }

    /** The peer ends the call in progress. */
    public static void peerHangsUp() throws JSONException {
        send(call(peer, self(), 1, 0).put("method", 8));
        peer = 0;
    }

    /** The server matches this user, who started a match, with uid. */
    public static void matchWith(int uid) throws JSONException {
        matching = false;
        peer = uid;
        send(call(uid, self(), 0, 1).put("method", 8));
    }

    /** The call with the peer connects; activeUid is the one who placed it. */
    private static void connect(int activeUid) throws JSONException {
        int a = Math.min(peer, self());
        int b = Math.max(peer, self());
        JSONObject propers = new JSONObject().put("isVideo", isVideo ? 1 : 0).put("activeUid", activeUid)
                .put("channelName", "call-" + a + "-" + b)
                .put(isVideo ? "videoKey" : "agoraKey", "key-" + a + "-" + b)
                .put(isVideo ? "video_model" : "audio_model", "agora");
        send(new JSONObject().put("method", 9).put("fromUid", peer).put("toUid", self()).put("channelId", 0)
                .put("propers", propers));
    }

    private static boolean video(String extra) {
        return extra != null && extra.contains("\"isVideo\":\"1\"");
    }

    @Implementation
    protected static boolean enterService() throws JSONException {
        if (TextUtils.isEmpty(TalkJNI.serviceInfo)) {
            return false;
        }
        entered = true;
        send(new JSONObject().put("method", 1).put("roomId", 0));
        return true;
    }

    @Implementation
    protected static boolean leaveService() {
        entered = false;
        peer = 0;
        return true;
    }

    @Implementation
    protected static boolean startCall(int uid, String extra) throws JSONException {
        peer = uid;
        isVideo = video(extra);
        send(new JSONObject().put("method", 7).put("res", 0));
        return true;
    }

    @Implementation
    protected static boolean acceptCall(int uid, int matchMode, String extra) throws JSONException {
        if (uid != peer) {
            return false;
        }
        connect(uid);
        return true;
    }

    @Implementation
    protected static boolean rejectCall(int uid, int rejectType, String extra) {
        peer = 0;
        return true;
    }

    @Implementation
    protected static boolean hangUp(int uid, int matchMode, String extra) throws JSONException {
        if (uid != peer) {
            return false;
        }
        send(call(uid, self(), 1, matchMode).put("method", 8));
        peer = 0;
        return true;
    }

    @Implementation
    protected static boolean startMatch(String extra) {
        matching = true;
        isVideo = video(extra);
        return true;
    }

    @Implementation
    protected static boolean cancelMatch(String extra) throws JSONException {
        if (matching) {
            matching = false;
            send(call(0, self(), 1, 1).put("method", 8));
        }
        return true;
    }

    /** The peer of the call in progress says text in it (the room's chat event, method 6). */
    public static void peerSays(String text) throws JSONException {
        send(new JSONObject().put("method", 6).put("msg", text)
                .put("from", new JSONObject().put("uid", peer)).put("to", new JSONObject().put("uid", self()))
                .put("timestamp", System.currentTimeMillis() / 1000));
    }

    @Implementation
    protected static boolean sendText(int uid, String text, String extra) {
        // delivered to the peer; the sender's screen shows its own text itself
        sentTexts.add(uid + ":" + text);
        return uid == peer;
    }

    /** The peer of the call in progress gives this user count of a gift (the gift event, method 15). */
    public static void peerGives(int giftId, String name, int count) throws JSONException {
        send(new JSONObject().put("method", 15).put("rescode", 0).put("gift", new JSONObject().put("id", giftId).put("name", name))
                .put("from", new JSONObject().put("uid", peer)).put("to", new JSONObject().put("uid", self()))
                .put("num", count).put("total_charm", 0));
    }

    @Implementation
    protected static boolean getDynamicKey(int callMode) throws JSONException {
        send(new JSONObject().put("method", 5).put("rescode", callMode).put("dKey", "key-" + callMode));
        return true;
    }

    @Resetter
    public static void reset() {
        sentTexts.clear();
        entered = false;
        peer = 0;
        matching = false;
        isVideo = false;
    }
}
