/*
 * Plays the app's short sound effects, longer tones and a vibration pattern. Short clips are all
 * loaded into one shared SoundPool when the class initializes, and each load returns a sample id
 * that the play methods pass to SoundPool.play. Because every field is static, the first use of
 * the class loads every clip through the HSingApplication context, so the application instance
 * must already exist. Longer sounds use a single MediaPlayer that play and stop guard with the
 * class lock.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class MediaUtil {
	
	/**
	 * At most 3 streams play at once on the system stream, and SoundPool stops the lowest-priority
	 * stream when a fourth starts. A source quality of 0 is the default.
	 */
	public static SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
	/**
	 * load works asynchronously: the id is returned at once, but playing it before the load
	 * completes produces no sound.
	 */
	private static int newMsgSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.im_new_msg_notity, 1);
	private static int countdownSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.countdown, 1);  
	private static int buchanleSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.buchanle, 1);  
	private static int chanbuxiaquSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.chanbuxiaqu, 1);  
	private static int jiesuanSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.jiesuan, 1);  
	private static int qianchanchengonSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.qianchanchengon, 1);  
	private static int wurenxianchanSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.wurenxianchan, 1);  
	private static int yichandaodiSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.yichandaodi, 1);  
	/** Room game clips, played through soundPool by the room's games. */
	public static int startSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.sing_start, 1);
	public static int snatchSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.mic_snatch, 1);
	public static int excellentSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.sing_excellent, 1);
	public static int selfEndSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.sing_self_end, 1);
	public static int otherEndSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.sing_other_end, 1);
	public static int dealSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.poker_deal, 1);
	public static int bustSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.poker_bust, 1);
	public static int allWinSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.all_win, 1);
	private static int gameEndSoundId = soundPool.load(HSingApplication.getInstance(), R.raw.game_end, 1);
	static {
		// After all loads are queued, this blocks the thread that first touched the class for 500
		// ms, so a play call right after first use comes only after that delay.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static void playNewMsgSound() {
		// The arguments are full volume on both channels, priority 0, no loop (0 plays once) and
		// normal rate 1.0.
		if (soundPool != null) {
			soundPool.play(newMsgSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playCountdownSound() {
		if (soundPool != null) {
			soundPool.play(countdownSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playBuchanleSound() {
		if (soundPool != null) {
			soundPool.play(buchanleSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playChanbuxiaquSound() {
		if (soundPool != null) {
			soundPool.play(chanbuxiaquSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playYichandaodiSound() {
		if (soundPool != null) {
			soundPool.play(yichandaodiSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playWurenxianchanSound() {
		if (soundPool != null) {
			soundPool.play(wurenxianchanSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playJiesuanSound() {
		if (soundPool != null) {
			soundPool.play(jiesuanSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public static void playGameEndSound() {
		if (soundPool != null) {
			// Unlike the other clips, the game-end clip plays at 0.8 volume on both channels.
			soundPool.play(gameEndSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
		}
	}

	public static void playQianchanchengonSound() {
		if (soundPool != null) {
			soundPool.play(qianchanchengonSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	/**
	 * Longer sounds (such as the calling tone) play through one MediaPlayer, separate from the
	 * SoundPool clips.
	 */
	private static MediaPlayer player;

	/**
	 * Plays a raw sound; looping repeats it until stop(). With stopCurrent a sound still playing
	 * is stopped first, otherwise a sound already playing is left as it is.
	 */
	public static synchronized void play(int rawRes, boolean looping, boolean stopCurrent) {
		// player is cleared only by stop(), so it stays set even after a non-looping sound has
		// finished, and a later call with stopCurrent false returns here without playing.
		if (player != null) {
			if (!stopCurrent) {
				return;
			}
			stop();
		}
		// MediaPlayer.create returns null when the player cannot be created, and then player stays
		// null.
		MediaPlayer mediaPlayer = MediaPlayer.create(HSingApplication.getInstance(), rawRes);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setLooping(looping);
		mediaPlayer.start();
		// player is assigned only after start, so it always points at a started player.
		player = mediaPlayer;
	}

	/**
	 * Stops and releases the sound started by play; nothing happens when none plays.
	 */
	public static synchronized void stop() {
		if (player != null) {
			try {
				// stop throws IllegalStateException in some player states; catching it lets
				// release still run and player be cleared.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
	}

	/**
     * 震动<br>
     * 毫秒为单位<br>
     * 1.开启震动的时间<br>
     * 2.关闭震动的持续时间<br>
     * 3.再开启震动的时间<br>
     * 4.再关闭震动的持续时间<br>
     * 依次类推....<br>
     */
    public static void vibrate2() {
        Vibrator vibrator = (Vibrator) HSingApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Starts at once and gives two 120 ms pulses 150 ms apart; -1 plays the pattern once with
        // no repeat. It needs the vibrate permission.
        vibrator.vibrate(new long[] { 0, 120, 150, 120 }, -1);
    }

}
