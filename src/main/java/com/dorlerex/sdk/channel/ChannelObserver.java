package com.dorlerex.sdk.channel;

/**
 * Native code calls these through ChannelEngine; user arguments are snapshots taken at the time of
 * the event.
 */
public interface ChannelObserver {
    /**
     * 加入频道成功或者重连成功
     *
     * @param roomId 房间号
     * @param uid    自己的id
     * @param role   自己的角色，参考 ChannelRole
     */
    void onJoinSuccess(long roomId, long uid, ChannelRole role);

    /**
     * 加入失败
     *
     * @param errType 错误码
     * @param info    错误说明
     */
    void onJoinFail(int errType, String info);

    /**
     * 退出频道成功
     */
    void onClose();

    /**
     * 自己说话的音量大小for vumeter
     *
     * @param volume 说话音量
     */
    void onSelfTalking(int volume);

    /**
     * 有人加入
     *
     * @param user 远端用户信息
     */
    void onOtherJoin(ChannelUser user);

    /**
     * 其他人的语音音量for vumeter
     *
     * @param talker 远端用户信息
     * @param volume 远端用户说话音量
     */
    void onOtherTalking(ChannelUser talker, int volume);

    /**
     * 其他人被静音状态发生变化
     *
     * @param talker 远端用户信息
     */
    void onOtherMuted(ChannelUser talker);


    /**
     * 其他人角色改变
     *
     * @param talker 远端用户信息
     */
    void onOtherRoleChanged(ChannelUser talker);

    /**
     * 自己角色改变回调
     *
     * @param role 用户自己角色，参考 ChannelRole : TALKER:说话角色;  AUDIENCE：旁听角色
     */
    void onSelfRoleChanged(ChannelRole role);

    /**
     * 其他人网络状态发生变化，用户可以根据接口显示网络状态
     *
     * @param stats 远端用户信息
     */
    void onOtherNetworkStats(ChannelUser stats);

    /**
     * 自己网络状态发生变化
     *
     * @param quality 网络质量
     */
    void onSelfNetworkStats(int quality);

    /**
     * 别人离开频道
     */
    void onOtherLeave(ChannelUser talker);

    /**
     * 等待重连程度
     *
     * @param seconds
     */
    boolean onWaitReconnecting(int seconds);

}
