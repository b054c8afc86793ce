/*
 * A started and bound service that keeps the last headset plug state and passes each change on.
 * The receiver registered in onCreate updates headsetState and headsetMic from every plug
 * broadcast and calls each listener; registerHeadsetAndMicListener adds a listener and replays the
 * stored state to it. onDestroy unregisters the receiver and drops all listeners.
 */
package com.quavovo.hsing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.quavovo.hsing.event.IHeadsetAndMicChangeEvent;
import com.quavovo.hsing.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's background service, started and bound by HSingApplication. It watches headset plugs
 * and tells the registered audio parts whether a headset and its microphone are connected.
 */
public class HSingService extends Service {
    private static final String TAG = "HSingService";

    private final IBinder binder = new MyBinder();
    /**
     * Copy-on-write, so a listener may unregister itself inside its callback without breaking the
     * loop.
     */
    private final List<IHeadsetAndMicChangeEvent> headsetListeners = new CopyOnWriteArrayList<>();
    /**
     * 0 and false until the first plug broadcast; that broadcast is sticky, so registering the
     * receiver delivers the last one, if any, right away.
     */
    private int headsetState;
    private boolean headsetMic;

    /**
     * Told when the phone state makes the room's voice unusable or usable again.
     */
    public interface PhoneStateCallback {
        void setRadioEnabled(boolean enabled);
    }

    public class MyBinder extends Binder {
        public HSingService getService() {
            return HSingService.this;
        }
    }

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // state 0 is unplugged and 1 plugged; microphone 1 means the headset has a
                // microphone.
                headsetState = intent.getIntExtra("state", 0);
                headsetMic = intent.getIntExtra("microphone", 0) == 1;
                LogUtil.info(TAG, "headset " + headsetState + " mic " + headsetMic);
                for (IHeadsetAndMicChangeEvent listener : headsetListeners) {
                    listener.onHeadsetMicChanged(headsetState, headsetMic);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, so code falls back to 0;
        // it is only logged.
        byte code = intent == null ? 0 : intent.getByteExtra("code", (byte) 0);
        LogUtil.info(TAG, "start command " + code);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(headsetReceiver);
        headsetListeners.clear();
        super.onDestroy();
    }

    /**
     * The listener hears the current headset state at once, then every change.
     */
    public void registerHeadsetAndMicListener(IHeadsetAndMicChangeEvent listener) {
        if (!headsetListeners.contains(listener)) {
            headsetListeners.add(listener);
        }
        // Runs even for a listener already registered, so registering again replays the current
        // state.
        listener.onHeadsetMicChanged(headsetState, headsetMic);
    }

    public void unregisterHeadsetAndMicListener(IHeadsetAndMicChangeEvent listener) {
        headsetListeners.remove(listener);
    }
}
