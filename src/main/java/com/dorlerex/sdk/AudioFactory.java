/*
 * Loads the native library when the class initializes and hands out one cached AudioEngine at a
 * time. SetContext must run before GetEngineInstance, because the stored context is what the
 * native instance call receives. SetContext also gives AudioOutput its audio manager and tells
 * native code whether a particular named audio effect is installed.
 */
package com.dorlerex.sdk;

import android.content.Context;
import android.media.audiofx.AudioEffect;

public class AudioFactory {

    static {
        System.loadLibrary("DorleRex");
    }

    protected static Context mContext = null;
    /**
     * Cleared by AudioEngine.delete, which lets GetEngineInstance create a new engine.
     */
    protected static AudioEngine instance = null;

    public static native void SetAppkey(String key);

    public static native void SetAppLicense(String sign);

    public static native void SetDevLicense(String uuid, String sign);

    public static native String GetError();

    private static native long nativeGetAudioInstance(Object context);

    private static native void setEffectChecked(boolean checked);


    /**
     * Must be called before GetEngineInstance
     *
     * @param context Context
     */
    public static void SetContext(Context context) {
        mContext = context;
        AudioOutput.setContext(mContext);

        // Checks installed effects for one fixed name, ignoring case. On a match it notifies
        // native code once and stops scanning; with no match nothing is sent.
        AudioEffect.Descriptor effects[] = AudioEffect.queryEffects();
        for (AudioEffect.Descriptor tmp : effects) {
            if (tmp.name.equalsIgnoreCase("DiracSound")) {
                setEffectChecked(true);
                break;
            }
        }
    }

    /**
     * When the native call yields 0 it returns null without caching anything, so a later call
     * tries again.
     */
    public static synchronized AudioEngine GetEngineInstance() {
        if (instance != null) {
            return instance;
        }
        long ptr = nativeGetAudioInstance(mContext);
        if (ptr == 0) {
            return null;
        }
        instance = new AudioEngine(ptr);
        return instance;
    }
}
