package com.tencent.imsdk.conversation;

import com.tencent.imsdk.common.ICallback;
import com.tencent.imsdk.manager.ShadowNativeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the IM server's conversations behind the IM SDK's Conversation (libImSDK.so
 * can't load on the JVM), as a Robolectric shadow: a send gives the message the conversation, the
 * signed-in user as sender and the sent status, keeps it for the conversation's peer and answers
 * the send callback (a send the run has it refuse gets the failed status and the error); a local
 * insert keeps it under the sender it names; history answers what was kept, newest first, older than the message it starts from. Messages the peer sends arrive through
 * ShadowConversationManager.deliver. It keeps only what the run's messages put in it.
 */
@Implements(Conversation.class)
public class ShadowConversation {
    private static final Map<Long, Object[]> conversations = new ConcurrentHashMap<>();
    private static final Map<String, List<Long>> kept = new ConcurrentHashMap<>();
    private static long lastId;
    private static int refusal;

    /** The records of the messages kept for a C2C peer, oldest first. */
    public static List<ShadowMsg.Record> kept(String peer) {
        List<ShadowMsg.Record> list = new ArrayList<>();
        for (long id : messages(1, peer)) {
            list.add(ShadowMsg.record(id));
        }
        return list;
    }

    static synchronized List<Long> messages(int type, String peer) {
        return kept.computeIfAbsent(type + "/" + peer, key -> new ArrayList<>());
    }

    private static List<Long> messages(long cptr) {
        Object[] conversation = conversations.get(cptr);
        return messages((Integer) conversation[0], (String) conversation[1]);
    }

    private static void keep(long cptr, long msgPtr, String sender, int status) {
        Object[] conversation = conversations.get(cptr);
        ShadowMsg.Record r = ShadowMsg.record(msgPtr);
        r.conversationType = (Integer) conversation[0];
        r.peer = (String) conversation[1];
        r.sender = sender;
        r.self = sender.equals(ShadowNativeManager.signedInUser());
        r.status = status;
        List<Long> list = messages(cptr);
        synchronized (list) {
            if (!list.contains(msgPtr)) {
                list.add(msgPtr);
            }
        }
    }

    @Implementation
    protected static synchronized long nativeGetConversation(int type, String peer) {
        conversations.put(++lastId, new Object[]{type, peer});
        return lastId;
    }

    /** Frees the handle (the SDK's Conversation.delete, run by its finalizer); the messages stay. */
    @Implementation
    protected static void nativeDeleteConversation(long cptr) {
        conversations.remove(cptr);
    }

    /** The IM server refuses the next send with this error code (as it refuses a message to a user who blocked the sender). */
    public static void refuseNextSend(int code) {
        refusal = code;
    }

    @Implementation
    protected void nativeSendMessage(long cptr, long msgPtr, boolean signalling, ICallback callback) {
        int code = refusal;
        refusal = 0;
        keep(cptr, msgPtr, ShadowNativeManager.signedInUser(), code != 0 ? 3 : 2);
        ShadowMsg.record(msgPtr).time = Instant.now().getEpochSecond();
        if (code != 0) {
            callback.fail(code, "refused");
            return;
        }
        callback.done(null);
    }

    @Implementation
    protected int nativeSaveMessage(long cptr, long msgPtr, String sender, boolean read) {
        keep(cptr, msgPtr, sender, 5);
        return 0;
    }

    @Implementation
    protected void nativeGetMessage(long cptr, long lastMsgPtr, int count, boolean cloud, boolean forward,
            ICallback<List<Msg>> callback) {
        List<Long> list = new ArrayList<>(messages(cptr));
        int end = lastMsgPtr != 0 && list.contains(lastMsgPtr) ? list.indexOf(lastMsgPtr) : list.size();
        List<Msg> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(ShadowMsg.of(list.get(i)));
        }
        callback.done(page);
    }

    @Implementation
    protected void nativeReportReaded(long cptr, long msgPtr, ICallback callback) {
        for (long id : messages(cptr)) {
            ShadowMsg.record(id).read = true;
        }
        callback.done(null);
    }

    @Implementation
    protected static int nativeGetUnreadNum(long cptr) {
        int unread = 0;
        for (long id : messages(cptr)) {
            unread += ShadowMsg.record(id).read ? 0 : 1;
        }
        return unread;
    }

    @Implementation
    protected static Msg nativeGetLastMsg(long cptr) {
        List<Long> list = messages(cptr);
        return list.isEmpty() ? null : ShadowMsg.of(list.get(list.size() - 1));
    }

    @Implementation
    protected void nativeDeleteLocalMessage(long cptr, ICallback callback) {
        messages(cptr).clear();
        callback.done(null);
    }

    @Resetter
    public static void reset() {
        conversations.clear();
        kept.clear();
        lastId = 0;
        refusal = 0;
    }
}
