package com.tencent.imsdk.conversation;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.common.ICallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stands in for the IM server's push of new messages behind the IM SDK's ConversationManager
 * (libImSDK.so can't load on the JVM), as a Robolectric shadow: it holds the message listener the
 * SDK registers at its init, and {@link #deliver} hands it a message that a peer sent to the
 * signed-in user, kept in their conversation as the server would, so that the SDK's own listener
 * passes it to the app's TIMMessageListeners (ImUtil.onNewMessages). Deleting a conversation with
 * its messages drops what was kept for it.
 */
@Implements(ConversationManager.class)
public class ShadowConversationManager {
    private static MessageListener listener;

    /** The peer uid sends the signed-in user a message of these elements. */
    public static void deliver(String fromUid, TIMElem... elements) {
        Msg msg = ShadowMsg.incoming(fromUid, fromUid, Arrays.asList(elements));
        ShadowConversation.messages(TIMConversationType.C2C.value(), fromUid).add(msg.getCptr());
        listener.onRecvMessage(Collections.singletonList(msg));
    }

    @Implementation
    protected void nativeSetMessageListener(MessageListener messageListener) {
        listener = messageListener;
    }

    @Implementation
    protected void nativeDeleteConversationAndLocalMsgs(int type, String peer, ICallback callback) {
        ShadowConversation.messages(type, peer).clear();
        callback.done(null);
    }
}
