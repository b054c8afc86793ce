/*
 * A snapshot of one user's state. The protected constructor reads uid, mute flag, jitter, bitrate,
 * distance, loss rate, role, video flag, frame size and nickname from native code once, and the
 * getters only return those copied values. No setters exist, so a snapshot never changes after
 * construction.
 */
package com.dorlerex.sdk.channel;

public class ChannelUser {
    private long uid;
    private boolean muted;
    private int jitter;
    private int curbps;
    private int distance;
    private int lossRate;
    private ChannelRole audioRole;
    private boolean enableVideo;
    private int width;
    private int height;
    private String nickName;

    private long mUserPtr;

    /**
     * Every field keeps its Java default: 0, false, and null for audioRole and nickName.
     */
    public ChannelUser() {
    }

    protected ChannelUser(long userPtr) {
        // All fields are fetched here, so later changes on the native side are not reflected;
        // ChannelEngine builds a new ChannelUser for each event.
        this.uid = this.nativeGetUid(userPtr);
        this.muted = this.nativeGetMuted(userPtr);
        this.jitter = this.nativeGetJitter(userPtr);
        this.curbps = this.nativeGetCurbps(userPtr);
        this.distance = this.nativeGetDistance(userPtr);
        this.lossRate = this.nativeGetLossRate(userPtr);
        int role = this.nativeGetRole(userPtr);
        // 0 maps to TALKER and any other value to AUDIENCE; for example, 2 gives AUDIENCE.
        audioRole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
        this.enableVideo = this.nativeGetEnableVideo(userPtr);
        this.width = this.nativeGetWidth(userPtr);
        this.height = this.nativeGetHeight(userPtr);
        this.nickName = this.nativeGetNickname(userPtr);
    }

    private native long nativeGetUid(long userPtr);

    private native boolean nativeGetMuted(long userPtr);

    private native int nativeGetRole(long userPtr);

    private native int nativeGetJitter(long userPtr);

    private native int nativeGetCurbps(long userPtr);

    private native int nativeGetDistance(long userPtr);

    private native int nativeGetLossRate(long userPtr);

    private native boolean nativeGetEnableVideo(long userPtr);

    private native int nativeGetWidth(long userPtr);

    private native int nativeGetHeight(long userPtr);

    private native String nativeGetNickname(long userPtr);

    /**
     * 客户端id
     *
     * @return
     */
    public long getUid() {
        return uid;
    }

    /**
     * 是否被静音
     *
     * @return true:静音，false:非静音
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * 终端角色
     * see {@link ChannelRole}
     *
     * @return 说话角色，旁听角色
     */
    public ChannelRole getAudioRole() {
        return audioRole;
    }

    /**
     * 网络抖动
     *
     * @return ms
     */
    public int getJitter() {
        return jitter;
    }

    /**
     * 实时码率
     *
     * @return bps
     */
    public int getCurbps() {
        return curbps;
    }

    /**
     * 最佳节点距离
     *
     * @return 节点距离
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 丢包率
     *
     * @return 丢包率
     */
    public int getLossRate() {
        // Returns the int the native getter gave, with no scaling applied here.
        return lossRate;
    }

    /**
     * 是否支持视频
     *
     * @return true:支持视频，false:不支持视频
     */
    public boolean isEnableVideo() {
        return enableVideo;
    }

    /**
     * 呢称
     *
     * @return 呢称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 视频宽
     *
     * @return 以像素为单位
     */
    public int getWidth() {
        return width;
    }

    /**
     * 视频高
     *
     * @return 以像素为单位
     */
    public int getHeight() {
        return height;
    }
}
