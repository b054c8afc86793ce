/*
 * Holds the process-wide context and a single cached ChannelEngine, and loads the native library
 * when the class initializes. SetContext stores the context, passes it to AudioOutput and tells
 * native code whether a particular installed audio effect exists. GetChannelInstance then asks
 * native code for a channel handle and caches the engine built from it.
 */
package com.dorlerex.sdk.channel;

import android.content.Context;
import android.media.audiofx.AudioEffect;

/**
 * 房间的工厂类
 *
 */
public class ChannelFactory {
    protected static Context mContext = null;
    protected static ChannelEngine instance = null;

    static {
        System.loadLibrary("DorleRex");
    }

    private static native void setEffectChecked(boolean checked);

    private static native long nativeGetChannelInstance(Object context);

    public static void SetContext(Context context) {
        mContext = context;
        AudioOutput.setContext(mContext);
        AudioEffect.Descriptor descriptors[];
        descriptors = AudioEffect.queryEffects();
        // Stops at the first name match, ignoring case; if nothing matches, setEffectChecked is
        // never called.
        for (AudioEffect.Descriptor descriptor : descriptors) {
            if (descriptor.name.equalsIgnoreCase("DiracSound") == true) {
                setEffectChecked(true);
                break;
            }
        }
    }

    /**
     * license签名
     *
     * @param name  license文件名
     * @param value license文件value值
     */
    public static native void SetLicense(String name, String value);

    /**
     * 传入appkey，通道通信
     *
     * @param app_key 后台分配
     */
    public static native void SetAppkey(String app_key);

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public static native String GetError();

    public static synchronized ChannelEngine GetChannelInstance() {
        // Returns the cached engine when there is one. A zero native handle returns null and
        // leaves the cache empty, so a later call tries again.
        if (instance != null) return instance;
        long channelPtr = nativeGetChannelInstance(mContext);
        if (channelPtr == 0) return null;
        instance = new ChannelEngine(channelPtr);
        return instance;
    }
}
