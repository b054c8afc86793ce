/*
 * Wraps one native channel handle and forwards every public call to a native method, with that
 * handle as the first argument. Events come back through the private on* methods. These turn raw
 * ints and longs into ChannelRole and ChannelUser values for the registered ChannelObserver, and
 * drop the event when none is set. Audio frames travel through two direct buffers shared with
 * native code: recordOnData and playbackOnData hand a buffer and its byte count to the
 * AudioDataObserver. delete zeroes the handle and clears ChannelFactory's cached engine and
 * context, so the next GetChannelInstance builds a new engine.
 */
package com.dorlerex.sdk.channel;

import java.nio.ByteBuffer;

public class ChannelEngine {
    /**
     * Native handle; 0 means none, and while it is 0, createLocalPlayer and createRemotePlayer
     * return null.
     */
    private long mChannelPtr = 0;
    private ChannelObserver mChannelObserver = null;
    private AudioDataObserver mAudiDataObserver = null;
    /**
     * Capacity of each direct audio buffer: 10 * 1024 = 10240 bytes.
     */
    private final static int BUFSIZE = 10 * 1024;
    private ByteBuffer mRecordByteBuf = null;
    private ByteBuffer mPlaybackByteBuf = null;

    /**
     * Reachable within the package; ChannelFactory.GetChannelInstance builds it only with a
     * non-zero handle.
     */
    protected ChannelEngine(long channelPtr) {
        mChannelPtr = channelPtr;
    }

    /**
     * 频道基本参数设置
     *
     * @param profile 音质：标准音质、音乐音质
     * @param mode    模式：实时、缓存
     */
    public void setAudioQuality(int profile, int mode) {
        nativeSetAudioQuality(mChannelPtr, profile, mode);
    }

    /**
     * 频道事件回调接口
     *
     * @param observer
     * @see ChannelObserver
     */
    public void setObserver(ChannelObserver observer) {
        // Stored before native registration, so callbacks that arrive once registration takes
        // effect already find a listener.
        mChannelObserver = observer;
        nativeSetObserver(mChannelPtr);
    }

    /**
     * 设置用户uid
     *
     * @param uid 用户uid
     */
    public void setUid(long uid) {
        nativeSetUid(mChannelPtr, uid);
    }

    public void setNickname(String nickname) {
        nativeSetNickname(mChannelPtr, nickname);
    }

    /**
     * 录音/播放音频回调接口，包括混音前录音原始数据，混音后数据
     *
     * @param observer
     */
    public synchronized void setAudioDataObserver(AudioDataObserver observer, boolean enableRecord, boolean enableplayback) {
        // Direct buffers let native code reach their memory without copying. Each is allocated
        // once and reused for the engine's lifetime.
        if (mRecordByteBuf == null) {
            mRecordByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
        if (mPlaybackByteBuf == null) {
            mPlaybackByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
            // Native registration happens only on the first call, while the playback buffer is
            // still null. Later calls just swap the observer, so their enableRecord and
            // enableplayback flags are not passed to native code.
            nativeSetAudioDataObserver(mChannelPtr, mRecordByteBuf, mPlaybackByteBuf, enableRecord, enableplayback);
        }
        mAudiDataObserver = observer;
    }

    /**
     * 加入房间
     *
     * @param roomid 房间号
     * @param role   用户角色：说话，旁听
     * @param token  安全认证的token
     */
    public void join(long roomid, ChannelRole role, String token) {
        // role.value() converts the enum to the int that the native join takes.
        nativeJoin(mChannelPtr, roomid, role.value(), token);
    }

    /**
     * 创建本地实时推流通道
     *
     * @param profile
     * @param mode
     * @return
     */
    public ChannelPlayer createLocalPlayer(int profile, int mode) {
        // A deleted engine (handle 0) yields null. A zero player handle from native code still
        // produces a ChannelPlayer, but one without a payload buffer.
        if (mChannelPtr == 0) return null;
        long playerPtr = nativeCreateLocalPlayer(mChannelPtr, profile, mode);
        return new ChannelPlayer(playerPtr);
    }

    /***
     * 创建远程实时推流通道
     *
     * @param profile
     * @param mode
     * @return
     */
    public ChannelPlayer createRemotePlayer(int profile, int mode) {
        if (mChannelPtr == 0) return null;
        long playerPtr = nativeCreateRemotePlayer(mChannelPtr, profile, mode);
        return new ChannelPlayer(playerPtr);
    }

    /**
     * 切换用户角色
     *
     * @param role 用户角色：说话，旁听
     */
    public void changeRole(ChannelRole role) {
        nativeChangeRole(mChannelPtr, role.value());
    }

    /**
     * 远端用户静音
     *
     * @param uid   远端用户ID
     * @param muted true:静音，false:关静音
     */
    public void mute(long uid, boolean muted) {
        nativeMute(mChannelPtr, uid, muted);
    }


    /**
     * 调节其他人播放音量
     *
     * @param uid    远端用户ID
     * @param volume 声音大小
     */
    public void adjustUserVolume(long uid, int volume) {
        nativeAdjustUserVolume(mChannelPtr, uid, volume);
    }

    /**
     * 调节录音音量
     *
     * @param volume 声音大小
     */
    public void adjustMicVolume(int volume) {
        nativeAdjustMicVolume(mChannelPtr, volume);
    }

    /**
     * 调节频道多人播放音量
     *
     * @param volume 声音大小
     */
    public void adjustPlayVolume(int volume) {
        nativeAdjustPlayVolume(mChannelPtr, volume);
    }

    /**
     * 录制混音后音频文件
     *
     * @param filename 录制的音频文件保存路径
     */
    public void startRecord(String filename) {
        nativeStartRecord(mChannelPtr, filename);
    }

    /**
     * 停止录制混音后音频文件
     */
    public void stopRecord() {
        nativeStopRecord(mChannelPtr);
    }

    /**
     * 离开房间
     */
    public void leave() {
        nativeLeave(mChannelPtr);
    }

    /**
     * 离开房间后使用，销毁频道实例
     */
    public void delete() {
        // The native instance is destroyed before the handle is zeroed. Clearing
        // ChannelFactory.instance and mContext means GetChannelInstance would pass a null context
        // unless SetContext is called again.
        nativeDelete(mChannelPtr);
        this.mChannelPtr = 0;
        ChannelFactory.instance = null;
        ChannelFactory.mContext = null;
    }

    /**************************************************************************/
    private void onJoinSuccess(long roomId, long uid, int role) {
        if (mChannelObserver != null) {
            // Native role 0 means TALKER; any other value, for example 1, maps to AUDIENCE.
            // onSelfRoleChanged and ChannelUser apply the same rule.
            ChannelRole crole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            mChannelObserver.onJoinSuccess(roomId, uid, crole);
        }
    }

    private void onJoinFail(int errType, String info) {
        if (mChannelObserver != null) {
            mChannelObserver.onJoinFail(errType, info);
        }
    }

    private void onClose() {
        if (mChannelObserver != null) {
            mChannelObserver.onClose();
        }
    }

    private void onSelfTalking(int volume) {
        if (mChannelObserver != null) {
            mChannelObserver.onSelfTalking(volume);
        }
    }

    private void onOtherJoin(long uid) {
        if (mChannelObserver != null) {
            // Each event builds a fresh ChannelUser snapshot, reading its fields through native
            // getters with the received long as the handle.
            mChannelObserver.onOtherJoin(new ChannelUser(uid));
        }
    }

    private void onOtherTalking(long uid, int volume) {
        if (mChannelObserver != null) {
            mChannelObserver.onOtherTalking(new ChannelUser(uid), volume);
        }
    }

    private void onOtherMuted(long uid) {
        if (mChannelObserver != null) {
            mChannelObserver.onOtherMuted(new ChannelUser(uid));
        }
    }

    private void onOtherRoleChanged(long uid) {
        if (mChannelObserver != null) {
            mChannelObserver.onOtherRoleChanged(new ChannelUser(uid));
        }
    }

    private void onSelfRoleChanged(int role) {
        if (mChannelObserver != null) {
            ChannelRole crole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            mChannelObserver.onSelfRoleChanged(crole);
        }
    }

    private void onOtherNetworkStats(long uid) {
        if (mChannelObserver != null) {
            mChannelObserver.onOtherNetworkStats(new ChannelUser(uid));
        }
    }

    private void onSelfNetworkStats(int quality) {
        if (mChannelObserver != null) {
            mChannelObserver.onSelfNetworkStats(quality);
        }
    }

    private void onOtherLeave(long uid) {
        if (mChannelObserver != null) {
            mChannelObserver.onOtherLeave(new ChannelUser(uid));
        }
    }

    /**
     * With no observer this returns true to the native caller; otherwise the observer's own
     * boolean is passed back unchanged.
     */
    private boolean onWaitReconnecting(int seconds) {
        if (mChannelObserver != null) {
            return mChannelObserver.onWaitReconnecting(seconds);
        }
        return true;
    }

    /**
     * Hands over the shared record buffer with the byte count the native side reports. The same
     * buffer object serves every frame, so data kept past the callback has to be copied out.
     * Returns false when no observer is set.
     */
    private boolean recordOnData(int size) {
        if (mAudiDataObserver != null) {
            return mAudiDataObserver.onRecordData(mRecordByteBuf, size);
        }
        return false;
    }

    private boolean playbackOnData(int size) {
        if (mAudiDataObserver != null) {
            return mAudiDataObserver.onPlaybackData(mPlaybackByteBuf, size);
        }
        return false;
    }

    /**
     * Each native binding takes the channel handle as its first parameter.
     */
    private native void nativeSetAudioQuality(long channelPtr, int profile, int mode);

    private native void nativeSetObserver(long channelPtr);

    private native void nativeSetUid(long channelPtr, long uid);

    private native void nativeSetNickname(long channelPtr, String nickname);

    private native void nativeSetServer(long channelPtr, String host, int port, String region);

    private native long nativeCreateLocalPlayer(long channelPtr, int profile, int mode);

    private native long nativeCreateRemotePlayer(long channelPtr, int profile, int mode);

    private native void nativeJoin(long channelPtr, long roomId, int role, String token);

    private native void nativeChangeRole(long channelPtr, int role);

    private native void nativeSetAudioDataObserver(long channelPtr, ByteBuffer record, ByteBuffer playback, boolean enableRecord, boolean enablePlayback);

    private native void nativeMute(long channelPtr, long uid, boolean mute);

    private native void nativeAdjustUserVolume(long channelPtr, long uid, int gain);

    private native void nativeAdjustMicVolume(long channelPtr, int gain);

    private native void nativeAdjustPlayVolume(long channelPtr, int gain);

    private native void nativeStartRecord(long channelPtr, String filename);

    private native void nativeStopRecord(long channelPtr);

    private native void nativeLeave(long channelPtr);

    private native void nativeDelete(long channelPtr);
}
