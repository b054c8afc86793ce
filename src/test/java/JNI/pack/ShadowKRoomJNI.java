package JNI.pack;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the room native library behind KRoomJNI (its .so can't load on the JVM), as a
 * Robolectric shadow registered for a run: a join is answered as the native answers it, with the
 * join-success event (callback_type 17, method 600) for the requested room handed to
 * ProtoInterface.callbackProto; the room info of the joined room then carries the room id the join
 * named. It knows nothing beyond what the join request carries.
 */
@Implements(KRoomJNI.class)
public class ShadowKRoomJNI {
    private static int joinedRoomId;

    @Implementation
    protected static void joinRoom(String sessionKey, int mode, String channelName, int sourceType, int uid, String token,
            String nick, String avatar, int roomId, String password, String sex, String clientType) throws JSONException {
        joinedRoomId = roomId;
        JSONObject event = new JSONObject();
        event.put("callback_type", 17);
        event.put("method", 600);
        event.put("roomId", roomId);
        ProtoInterface.getInstance().callbackProto(event.toString());
    }

    @Implementation
    protected static boolean leaveRoom() {
        joinedRoomId = 0;
        return true;
    }

    @Implementation
    protected static String getRoomInfo() throws JSONException {
        return joinedRoomId == 0 ? null : new JSONObject().put("roomId", joinedRoomId).toString();
    }

    @Resetter
    public static void reset() {
        joinedRoomId = 0;
    }
}
