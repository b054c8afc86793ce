package JNI.pack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the room server behind KRoomJNI (the room native's .so can't load on the JVM), as a
 * Robolectric shadow registered for a run. It answers each call as the native does, with the room
 * events (callback_type 17, the method numbers PKRoomEventDispatch handles) handed to
 * ProtoInterface.callbackProto, worked out from what the call carries and from the room and the
 * users in it that the run gives (setRoom, addUser: the JSON the native's getRoomInfo and
 * getUserInfo answer; a user whose propers.pos is 0 or more sits on that mic). The joining user is
 * described by what the join carries unless the run names them. It remembers only the join (room
 * id and user) and keeps no state of its own beyond that: a mic taken or left, a role or mode
 * changed goes out in the answer and is forgotten. What other users' clients do reaches the room
 * as the server pushes it, when the run says so (said, gave, invite, snatchedBy).
 */
@Implements(KRoomJNI.class)
public class ShadowKRoomJNI {
    public static final int CODE_WRONG_PASSWORD = 513;

    private static JSONObject room = new JSONObject();
    private static final List<JSONObject> users = new ArrayList<>();
    private static int joinedRoomId;
    private static JSONObject joiner;

    /** The room the native describes once joined (KRoomInfo: name, type, owner, propers). */
    public static void setRoom(JSONObject info) {
        room = info;
    }

    /** A user in the room (KRoomUserInfo: uid, nick, name, role, propers). */
    public static void addUser(JSONObject user) {
        users.add(user);
    }

    /** The room pushes user fromUid's chat line to the room (605; the room does not echo the joined user's own sendText). */
    public static void said(int fromUid, String text) throws JSONException {
        send(605, new JSONObject().put("msg", text).put("from", user(fromUid).toString()).put("to", new JSONObject().put("uid", 0).toString())
                .put("timestamp", (int) (System.currentTimeMillis() / 1000)));
    }

    /** The room pushes user fromUid's invitation of the joined user to seat pos (as another client's inviteJoinMic). */
    public static void invite(int fromUid, int pos) throws JSONException {
        send(672, new JSONObject().put("fromUinfo", user(fromUid).toString()).put("toUinfo", user(myUid()).toString()).put("pos", pos));
    }

    /** The room pushes user fromUid's count of the gift name to toUid (628, as another client's sendGift). */
    public static void gave(int fromUid, int toUid, String name, int count) throws JSONException {
        send(628, new JSONObject().put("rescode", 0).put("gift", new JSONObject().put("id", 1).put("name", name).toString())
                .put("from", user(fromUid).toString()).put("to", user(toUid).toString()).put("num", count).put("total_charm", count));
    }

    @Implementation
    protected static void joinRoom(String sessionKey, int mode, String channelName, int sourceType, int uid, String token,
            String nick, String avatar, int roomId, String password, String sex, String clientType) throws JSONException {
        joiner = new JSONObject().put("uid", uid).put("nick", nick).put("name", nick).put("role", 10)
                .put("propers", new JSONObject().put("avatar", avatar).put("sex", Integer.parseInt(sex)));
        joinedRoomId = roomId;
        String passwd = propers().optString("passwd");
        if (!passwd.isEmpty() && !passwd.equals(password) && !user(uid).getString("role").matches("200|500")) {
            send(601, new JSONObject().put("roomId", roomId).put("rescode", CODE_WRONG_PASSWORD).put("reason", "wrong password"));
            return;
        }
        send(600, new JSONObject().put("roomId", roomId));
        send(688, new JSONObject().put("users", new JSONArray(users).toString()));
        sendMics(null, -1);
    }

    @Implementation
    protected static boolean leaveRoom() {
        joinedRoomId = 0;
        joiner = null;
        return true;
    }

    @Implementation
    protected static String getRoomInfo() throws JSONException {
        return joinedRoomId == 0 ? null : new JSONObject(room.toString()).put("roomId", joinedRoomId).put("propers", propers()).toString();
    }

    @Implementation
    protected static String getUserInfo(int uid) throws JSONException {
        return joinedRoomId == 0 ? null : user(uid).toString();
    }

    @Implementation
    protected static int sendGift(int giftId, String resourceIdx, String resourceUrl, int price, String image, String name,
            int count, int toUid, int role, String nick, String toName, String token) throws JSONException {
        JSONObject gift = new JSONObject().put("id", giftId).put("name", name).put("url", image);
        send(628, new JSONObject().put("rescode", 0).put("gift", gift.toString()).put("from", user(myUid()).toString())
                .put("to", user(toUid).toString()).put("num", count).put("total_charm", price * count));
        return 0;
    }

    /** uid takes seat pos (-1: the first free one), or applies for it where the room's mic mode asks. */
    @Implementation
    protected static void joinMic(int uid, int pos, int mode) throws JSONException {
        boolean apply = propers().optInt("mic_mode") != 0 && mode == 0 && uid == myUid()
                && !user(uid).getString("role").matches("200|500");
        int seat = pos >= 0 ? pos : freeSeat();
        JSONObject user = user(uid);
        user.getJSONObject("propers").put("pos", seat);
        send(698, new JSONObject().put("fromUinfo", user.toString()).put("pos", seat).put("status", apply ? 0 : 1)
                .put("propers", new JSONObject().put("apply_num", apply ? 1 : 0)));
        if (!apply) {
            sendMics(user, uid);
        }
    }

    /** The joined user, on a mic, moves to seat pos. */
    @Implementation
    protected static boolean switchPos(int pos) throws JSONException {
        joinMic(myUid(), pos, 1);
        return true;
    }

    @Implementation
    protected static boolean quitMic(int uid, int pos) throws JSONException {
        send(699, new JSONObject().put("fromUinfo", user(uid).toString()).put("pos", pos).put("status", 0));
        sendMics(null, uid);
        return true;
    }

    @Implementation
    protected static void setUserRole(int uid, int role) throws JSONException {
        JSONObject user = user(uid);
        String old = user.getString("role");
        send(693, new JSONObject().put("fromUinfo", user(myUid()).toString()).put("toUinfo", user.put("role", role).toString())
                .put("propers", new JSONObject().put("roleOld", old).put("roleNew", String.valueOf(role))));
    }

    @Implementation
    protected static void kickUser(int uid) throws JSONException {
        send(695, new JSONObject().put("uid", uid).put("propers", new JSONObject().put("nick", user(uid).optString("nick"))));
    }

    @Implementation
    protected static void startGame() throws JSONException {
        send(683, new JSONObject().put("state", 2).put("propers", new JSONObject().put("gameId", joinedRoomId + "-" + System.currentTimeMillis())));
    }

    @Implementation
    protected static void snatch(String musicId) throws JSONException {
        snatchedBy(myUid(), musicId);
    }

    /** The room pushes user uid's snatch of the song musicId (685): uid sings it. */
    public static void snatchedBy(int uid, String musicId) throws JSONException {
        send(685, new JSONObject().put("singer", user(uid).toString()).put("propers", new JSONObject().put("musicId", musicId)));
    }

    @Implementation
    protected static void singerCancel() throws JSONException {
        send(687, new JSONObject().put("singer", user(myUid()).toString()));
    }

    @Implementation
    protected static void like(int singerUid, int musicId) throws JSONException {
        send(684, new JSONObject().put("user", user(myUid()).toString()).put("op", 0));
    }

    @Implementation
    protected static void unLike(int singerUid, int musicId) throws JSONException {
        send(684, new JSONObject().put("user", user(myUid()).toString()).put("op", 1));
    }

    /** op 0 orders the song carried; any other op changes the list, which then starts empty. */
    @Implementation
    protected static boolean updateMusicList(int id, String singer, String url, String name, String lyric, int op, String type)
            throws JSONException {
        JSONArray musics = new JSONArray();
        if (op == 0) {
            musics.put(new JSONObject().put("id", id).put("name", name).put("singer", singer).put("url", url).put("lyric", lyric));
        }
        send(679, new JSONObject().put("musics", musics.toString()).put("propers", new JSONObject().put("change", op == 0 ? "0" : "1")));
        return true;
    }

    @Implementation
    protected static void switchGame(int gameType, String picUrl, String description, String auditionUrl) throws JSONException {
        send(694, new JSONObject().put("gameType", gameType).put("propers", new JSONObject().put("opuid", myUid())));
    }

    private static int myUid() throws JSONException {
        return joiner.getInt("uid");
    }

    private static JSONObject propers() {
        return room.optJSONObject("propers") != null ? room.optJSONObject("propers") : new JSONObject();
    }

    /** A copy of the user the run gave, else the joining user as the join carried them, else an unknown uid's bare entry. */
    private static JSONObject user(int uid) throws JSONException {
        for (JSONObject user : users) {
            if (user.getInt("uid") == uid) {
                return new JSONObject(user.toString());
            }
        }
        if (joiner != null && joiner.getInt("uid") == uid) {
            return new JSONObject(joiner.toString());
        }
        return new JSONObject().put("uid", uid).put("role", 10).put("propers", new JSONObject());
    }

    private static int freeSeat() throws JSONException {
        for (int seat = 0; ; seat++) {
            boolean taken = false;
            for (JSONObject user : users) {
                taken |= user.getJSONObject("propers").optInt("pos", -1) == seat;
            }
            if (!taken) {
                return seat;
            }
        }
    }

    /** The mic list (686): the run's users on a mic, less uid, with seated (if any) at its seat. */
    private static void sendMics(JSONObject seated, int uid) throws JSONException {
        JSONArray mics = new JSONArray();
        for (JSONObject user : users) {
            if (user.getJSONObject("propers").optInt("pos", -1) >= 0 && user.getInt("uid") != uid) {
                mics.put(user);
            }
        }
        if (seated != null) {
            mics.put(seated);
        }
        send(686, new JSONObject().put("users", mics.toString()).put("usercount", users.size()));
    }

    private static void send(int method, JSONObject event) throws JSONException {
        ProtoInterface.getInstance().callbackProto(event.put("callback_type", CallbackType.KROOM).put("method", method).toString());
    }

    @Resetter
    public static void reset() {
        room = new JSONObject();
        users.clear();
        joinedRoomId = 0;
        joiner = null;
    }
}
