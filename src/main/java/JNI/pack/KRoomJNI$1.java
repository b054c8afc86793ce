/*
 * Subclassing TypeToken keeps List<Integer> at runtime so Gson can fill that type.
 */
package JNI.pack;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class KRoomJNI$1 extends TypeToken<List<Integer>> {
    }
