/*
 * Anonymous TypeToken subclass that records List<KRoomUserInfo> for Gson generic deserialization.
 */
package JNI.pack;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

final class KRoomJNI$2 extends TypeToken<List<KRoomUserInfo>> {
    }
