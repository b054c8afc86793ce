/*
 * Gson type token for BaseRes<List<SessionItem>>. The subclass keeps the generic type at runtime
 * so JsonParser can build the typed list.
 */
package com.quavovo.hsing.fragment;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.List;

public class RoomChatListFragment$6$1 extends TypeToken<BaseRes<List<SessionItem>>> {
    public RoomChatListFragment$6$1(RoomChatListFragment$6 outer) {
    }
}
