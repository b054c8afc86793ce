package com.tencent.imsdk.conversation;

import com.tencent.imsdk.IMBridge;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.common.ICallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/**
 * Stands in for the IM server's push of new messages behind the IM SDK's ConversationManager
 * (libImSDK.so can't load on the JVM), as a Robolectric shadow: it holds the message listener the
 * SDK registers at its init, and {@link #deliver} hands it a message that a peer sent to the
 * signed-in user (with the offline push settings the peer's client set on it, if any), kept in
 * their conversation as the server would, so that the SDK's own listener passes it to the app's
 * TIMMessageListeners (ImUtil.onNewMessages). Deleting a conversation with its messages drops what
 * was kept for it.
 */
@Implements(ConversationManager.class)
public class ShadowConversationManager {
    private static MessageListener listener;

    /** The peer uid sends the signed-in user a message of these elements. */
    public static void deliver(String fromUid, TIMElem... elements) {
        TIMMessage sent = new TIMMessage();
        for (TIMElem element : elements) {
            sent.addElement(element);
        }
        deliver(fromUid, sent);
    }

    /** The peer uid sends the signed-in user this message, as its client made it (elements, push settings). */
    public static void deliver(String fromUid, TIMMessage sent) {
        Msg msg = ShadowMsg.incoming(fromUid, fromUid, IMBridge.getMsgFromTIMMessage(sent));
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
