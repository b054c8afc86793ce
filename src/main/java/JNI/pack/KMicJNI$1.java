/*
 * Subclassing TypeToken keeps List<KMicItem> available at runtime, so Gson can deserialize that
 * generic list.
 */
package JNI.pack;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KMicItem;

import java.util.List;

final class KMicJNI$1 extends TypeToken<List<KMicItem>> {
    }
