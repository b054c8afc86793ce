/*
 * Plays short game prompts from a shared SoundPool by code, where a code indexes the lists filled
 * by DrawGamePromptPlayer$1. Each request runs on ThreadPool and holds the soundPool lock, so
 * requests are handled one at a time. A request pauses and stops what is playing, skips playback
 * when the room is muted, and records the new stream so the next request can stop it.
 */
package com.quavovo.hsing.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.km.kroom.KRoomPresenter;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class  DrawGamePromptPlayer {

    public class TIPSCODE{
    }

    public static SoundPool soundPool;
    /**
     * Stream of the latest prompt, read and written only under the soundPool lock so that the next
     * request can stop it.
     */
    public static int currentStreamId;
    public static List<Integer> loadedSoundIds = new ArrayList<>();
    public static List<Integer> soundResIds = new ArrayList<>();

    public static void playPrompt(final int code) {

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Area type 2 plays nothing; here the check runs on the worker thread, while
                // playPromptSequence checks before posting.
                if (EnvConfig.getAreaType() == 2) {
                    return;
                }
                synchronized (soundPool) {
                    soundPool.autoPause();
                    soundPool.stop(currentStreamId);
                    // The mute check comes after stopping, so muting still silences a prompt that
                    // is already playing.
                    if (KRoomPresenter.getInstance().isSoundMuted()) {
                        return;
                    }
                    // Left and right volume are 0.8, with priority 0, no loop and normal rate.
                    currentStreamId = soundPool.play(loadedSoundIds.get(code), 0.8F, 0.8F, 0, 0, 1.0F);
                }
            }
        });
    }

    public static void playPromptSequence(final int code1, final int code2) {
        if (EnvConfig.getAreaType() == 2) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (soundPool) {
                    soundPool.autoPause();
                    soundPool.stop(currentStreamId);
                    if (KRoomPresenter.getInstance().isSoundMuted()) {
                        return;
                    }
                    currentStreamId = soundPool.play(loadedSoundIds.get(code1), 0.8F, 0.8F, 0, 0, 1.0F);
                    // wait until the first prompt has finished before playing the second one
                    try {
                        // The clip's length is measured with MediaPlayer from its raw resource.
                        // For a 1200 ms clip, the worker sleeps 1200 ms while holding the lock, so
                        // other prompt requests wait. If the measurement fails, code2 plays at
                        // once.
                        int resId = soundResIds.get(code1);
                        Uri uri = Uri.parse("android.resource://" + HSingApplication.getInstance().getPackageName()
                                + "/" + resId);

                        MediaPlayer mp = new MediaPlayer();

                        mp.setDataSource(HSingApplication.getInstance(), uri);

                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.prepare();

                        int duration = mp.getDuration();
                        mp.release();
                        Thread.sleep(duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replacing currentStreamId means the next request stops this second stream.
                    currentStreamId = soundPool.play(loadedSoundIds.get(code2), 0.8F, 0.8F, 0, 0, 1.0F);
                }
            }
        });
    }

}
