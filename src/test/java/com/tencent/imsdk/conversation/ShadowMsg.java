package com.tencent.imsdk.conversation;

import com.tencent.imsdk.IMBridge;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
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
 * Stands in for the IM SDK's native message store behind Msg (libImSDK.so can't load on the JVM),
 * as a Robolectric shadow: each message the SDK makes gets a record that keeps its elements,
 * sender, time, conversation, status, offline push settings and the local flags the app sets. A
 * new message is the signed-in user's own, timed now and sending; the conversation stand-in
 * (ShadowConversation) marks it sent and keeps it for its peer. Removing a message drops it from
 * its conversation.
 */
@Implements(Msg.class)
public class ShadowMsg {
    /** What the native side knows of one message. */
    public static class Record {
        public final long id;
        public final List<TIMElem> elements = new ArrayList<>();
        public String sender = "";
        public boolean self = true;
        // this machine's time: in this instrumented package System.currentTimeMillis reads Robolectric's clock (1970)
        public long time = Instant.now().getEpochSecond();
        public int status = 1;
        public int conversationType;
        public String peer;
        public boolean read = true;
        public int customInt;
        public String customStr = "";
        public String cloudCustomData = "";
        public TIMMessageOfflinePushSettings offlinePush;

        Record(long id) {
            this.id = id;
        }
    }

    private static final Map<Long, Record> records = new ConcurrentHashMap<>();
    private static long lastId;

    /** The record of a message, or null. */
    public static Record record(long cptr) {
        return records.get(cptr);
    }

    /** Makes the message one from sender in the C2C conversation with peer, not the signed-in user's. */
    static Msg incoming(String peer, String sender, Msg msg) {
        Record r = records.get(msg.getCptr());
        r.sender = sender;
        r.self = false;
        r.read = false;
        r.status = 2;
        r.conversationType = TIMConversationType.C2C.value();
        r.peer = peer;
        return msg;
    }

    /** A message object over a record the store keeps. */
    static Msg of(long cptr) {
        return new Msg(cptr);
    }

    @Implementation
    protected static synchronized long nativeNewMsg() {
        Record r = new Record(++lastId);
        records.put(r.id, r);
        return r.id;
    }

    @Implementation
    protected static void nativeDeleteMsg(long cptr) {
        // the store keeps every message for its conversation; a Java object going away drops nothing
    }

    @Implementation
    protected static long nativeCopyFrom(long cptr) {
        Record from = records.get(cptr);
        Record r = records.get(nativeNewMsg());
        r.elements.addAll(from.elements);
        r.sender = from.sender;
        r.self = from.self;
        r.time = from.time;
        return r.id;
    }

    @Implementation
    protected static boolean nativeIsSelf(long cptr) {
        return records.get(cptr).self;
    }

    @Implementation
    protected static long nativeMsgSeq(long cptr) {
        return cptr;
    }

    @Implementation
    protected static long nativeMsgRand(long cptr) {
        return cptr;
    }

    @Implementation
    protected static long nativeMsgUniqueId(long cptr) {
        return cptr;
    }

    @Implementation
    protected static String nativeGetMsgId(long cptr) {
        return "msg-" + cptr;
    }

    @Implementation
    protected static int nativeElemSize(long cptr) {
        return records.get(cptr).elements.size();
    }

    @Implementation
    protected static int nativeAddElem(long cptr, int type, TIMElem elem) {
        records.get(cptr).elements.add(elem);
        return 0;
    }

    @Implementation
    protected static TIMElem nativeGetElement(long cptr, int index) {
        List<TIMElem> elements = records.get(cptr).elements;
        return index < elements.size() ? elements.get(index) : null;
    }

    @Implementation
    protected static String nativeGetSender(long cptr) {
        return records.get(cptr).sender;
    }

    @Implementation
    protected static boolean nativeSetSender(long cptr, String sender) {
        Record r = records.get(cptr);
        r.sender = sender;
        r.self = sender.equals(ShadowNativeManager.signedInUser());
        return true;
    }

    @Implementation
    protected static long nativeMsgTime(long cptr) {
        return records.get(cptr).time;
    }

    @Implementation
    protected static boolean nativeSetTimestamp(long cptr, long time) {
        records.get(cptr).time = time;
        return true;
    }

    @Implementation
    protected static int nativeMsgStatus(long cptr) {
        return records.get(cptr).status;
    }

    @Implementation
    protected static boolean nativeIsRead(long cptr) {
        return records.get(cptr).read;
    }

    @Implementation
    protected static boolean nativeIsPeerRead(long cptr) {
        return false;
    }

    @Implementation
    protected static boolean nativeSetCustomInt(long cptr, int value) {
        records.get(cptr).customInt = value;
        return true;
    }

    @Implementation
    protected static int nativeGetCustomInt(long cptr) {
        return records.get(cptr).customInt;
    }

    @Implementation
    protected static boolean nativeSetCustomStr(long cptr, String value) {
        records.get(cptr).customStr = value;
        return true;
    }

    @Implementation
    protected static String nativeGetCustomStr(long cptr) {
        return records.get(cptr).customStr;
    }

    @Implementation
    protected static boolean nativeSetCloudCustomData(long cptr, String value) {
        records.get(cptr).cloudCustomData = value;
        return true;
    }

    @Implementation
    protected static String nativeGetCloudCustomData(long cptr) {
        return records.get(cptr).cloudCustomData;
    }

    @Implementation
    protected static void nativeSetOfflinePushInfo(long cptr, TIMMessageOfflinePushSettings settings) {
        records.get(cptr).offlinePush = settings;
    }

    /** Fills settings with the message's offline push settings; false when it has none. */
    @Implementation
    protected static boolean nativeGetOfflinePushInfo(long cptr, TIMMessageOfflinePushSettings settings) {
        TIMMessageOfflinePushSettings kept = records.get(cptr).offlinePush;
        if (kept == null) {
            return false;
        }
        settings.setTitle(kept.getTitle()).setDescr(kept.getDescr()).setExt(kept.getExt()).setEnabled(kept.isEnabled())
                .setAndroidSettings(kept.getAndroidSettings()).setIosSettings(kept.getIosSettings());
        return true;
    }

    @Implementation
    protected static boolean nativeRemove(long cptr) {
        Record r = records.get(cptr);
        return r.peer != null && ShadowConversation.messages(r.conversationType, r.peer).remove(Long.valueOf(cptr));
    }

    @Implementation
    protected static TIMConversation nativeGetConversation(long cptr) {
        Record r = records.get(cptr);
        if (r.peer == null) {
            return null;
        }
        TIMConversationType type = TIMConversationType.C2C;
        for (TIMConversationType t : TIMConversationType.values()) {
            if (t.value() == r.conversationType) {
                type = t;
            }
        }
        return IMBridge.newTIMConversation(type, r.peer);
    }

    @Resetter
    public static void reset() {
        records.clear();
        lastId = 0;
    }
}
