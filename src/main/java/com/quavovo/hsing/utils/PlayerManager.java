/*
 * Plays songs through a MediaPlayer, first fetching them through Downloader into the sound
 * directory when no cached copy exists, and separately streams raw 16-bit PCM files through an
 * AudioTrack with gain and reverb. playSong and playChorus either play the cached file at once
 * through playFile, or start a download whose finish callback calls playFile if the same song is
 * still wanted. After each successful start, playFile runs this object on a thread that reports
 * progress every 20 ms until stopped is set. stop, the completion callback and that loop all share
 * the stopped flag, and lock guards the player while it is released. The PCM path uses its own
 * pcmStopped and pcmPaused flags on a separate thread.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerManager implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, DownloadExecutor.OnDownloadListener, Runnable {

	private MediaPlayer mediaPlayer;
	private OnPlayerListener listener;
	/**
	 * stopped ends the progress loop and keeps a finished download from starting playback; paused
	 * makes the next playSong or playChorus call resume instead of loading.
	 */
	private boolean stopped, paused;
	/**
	 * Read by the PCM thread on each chunk and set from other threads by pausePcm, resumePcm and
	 * stopPcm.
	 */
	private boolean pcmStopped, pcmPaused;
	private String url;
	private int songId;
	/**
	 * Length in milliseconds, taken from the prepared player and passed to onProgress as the
	 * total.
	 */
	private int duration;
	private boolean looping = false;

	public int getSongId() {
		return songId;
	}

	/**
	 * Held by stop while the player is released and by the progress loop while it reads the
	 * position, so the loop never reads a released player.
	 */
	private Object lock = new Object();

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	public void playFile(String path) {
		stopped = false;
		paused = false;
		if (mediaPlayer == null)
			initMediaPlayer();
		// stop and reset return a reused player to the idle state, which is required before a new
		// data source can be set.
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.setLooping(looping);
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			// prepare is synchronous, so duration is known before start and before the first
			// progress report.
			duration = mediaPlayer.getDuration();
			mediaPlayer.start();
			if (listener != null) {
				listener.onPlayStart(songId, url);
			}
			// Runs run() below on a new thread, which reports progress until stopped becomes true.
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
			if (path != null) {
				duration = ((int) path.length() * 1000) * 8 / (128 * 896);
			}
			if (listener != null) {
				listener.onError2(e.getMessage(), songId, url);
			}

		}
	}

	public long getDuration() {
		return duration;
	}

	public boolean playSong(int songId, String url) {
		// While paused, the arguments are ignored and the current player simply resumes.
		if (paused) {
			resume();
			return true;
		}
		this.songId = songId;
		stopped = false;
		this.url = url;

		String format = "";
		Pattern pattern = Pattern.compile("/\\w*.mp3");
		Matcher matcher = pattern.matcher(url);
		// Keeps the last match, so for a url ending in /abc.mp3 format becomes /abc.mp3; with no
		// match it stays empty.
		while (matcher.find()) {
			format = matcher.group();
		} // format: "/xxx.mp3"
		// For songId 7 and that url the cache file is 7abc.mp3.sound; without a match it is
		// 7.sound. downloadSong and isSongCached build the same name, so all three agree on the
		// cache.
		File file = new File(FileUtil.getSoundDir() + songId
				+ format.replace("/", "") + ".sound");
		if (!file.exists()) {
			// False tells the caller playback has not begun; onDownloadFinished starts it later if
			// songId still matches and stop was not called meanwhile.
			Downloader.getInstance().downloadToPath(url, songId,
					songId + format.replace("/", "") + ".sound", 
					FileUtil.getSoundDir(),
					this, true, false, null, false);

			return false;
		} else {
            if (listener != null) {
                listener.onFileReady(file.getAbsolutePath());
            }
            playFile(file.getPath());
            return true;
		}
	}
	
	/**
	 * Fills the cache without playing, and does nothing if the file exists. The download still
	 * reports to this object, so it plays if its id equals the current songId and playback is not
	 * stopped.
	 */
	public void downloadSong(int songId, String url) {
		String format = "";
		Pattern pattern = Pattern.compile("/\\w*.mp3");
		Matcher matcher = pattern.matcher(url);
		while (matcher.find()) {
			format = matcher.group();
		} // format: "/xxx.mp3"
		
		File file = new File(FileUtil.getSoundDir() + songId
				+   format.replace("/", "") + ".sound");
		
		if (!file.exists()) {
			Downloader.getInstance().downloadToPath(url, songId,
					songId + format.replace("/", "") + ".sound",
					FileUtil.getSoundDir(),
					this, true, false, null, false);
		}
	}
	
	public static boolean isSongCached(int songId, String url) {
		String format = "";
		Pattern pattern = Pattern.compile("/\\w*.mp3");
		Matcher matcher = pattern.matcher(url);
		while (matcher.find()) {
			format = matcher.group();
		} // format: "/xxx.mp3"
		
		File file = new File(FileUtil.getSoundDir() + songId
				+  format.replace("/", "") + ".sound");
		
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chorus files are cached as chorus plus songId plus .sound, independent of the url, and the
	 * url field is left unchanged.
	 */
	public boolean playChorus(int songId, String url) {
		if (paused) {
			resume();
			return true;
		}
		this.songId = songId;
		stopped = false;
		File file = new File(FileUtil.getSoundDir() + "chorus" + songId
				+ ".sound");
		if (!file.exists()) {
			Downloader.getInstance().downloadToPath(url, songId,
					"chorus" + songId + ".sound", FileUtil.getSoundDir(), this, true,
					false, null, false);
			return false;
		} else {
            if (listener != null) {
                listener.onFileReady(file.getAbsolutePath());
            }
            playFile(file.getPath());
            return true;
		}
	}

	public void pause() {
		try {
			// The flag is set even when nothing is playing, so the next playSong only resumes.
			paused = true;
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resume() {
		try {
			paused = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
		}
	}

	public void stop() {
		try {
			stopped = true;
			paused = false;
			synchronized (lock) {
				if (mediaPlayer != null) {
					// A released player cannot be reused, so it is dropped and playFile builds a
					// new one next time.
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the loaded song to position ms; does nothing before a song is loaded.
	 */
	public void seekTo(int ms) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(ms);
			}
		} catch (Exception e) {
		}
	}

	public boolean isPlaying() {
		try {
			if (mediaPlayer != null)
				return mediaPlayer.isPlaying();
		} catch (Exception e) {

		}
		return false;
	}

	public void setOnPlayerListener(OnPlayerListener listener) {
		this.listener = listener;
	}

	public interface OnPlayerListener {
		public void onProgress(long currentTime, long totalTime);

		public void onFileReady(String path);

		public void onError2(String msg, int songID, String url);

		public void onPlayStart(int songID, String url);

		public void onCompletion2();
	}

	@Override
	public void onDownloadProgress(long id, long finished, long total,
			String path) {
		// ignore
	}

	@Override
	public void onDownloadFinished(long id, int status, long fileSize,
			String path) {
		// A download for another song, or one finishing after stop, is not played; onFileReady is
		// reported whatever the status.
		if (id == songId && !stopped) {
			playFile(path);
		}
		if (listener != null)
			listener.onFileReady(path);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// isLooping asks the player itself, so a looping track never reports completion.
		if (!isLooping()) {
			stopped = true;
			if (listener != null)
				listener.onCompletion2();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	public void run() {
		// Polls every 20 ms; the loop ends once stopped is set by stop or by a non-looping
		// completion.
		while (!stopped) {
			synchronized (lock) {
				if (listener != null && mediaPlayer != null) {
					listener.onProgress(mediaPlayer.getCurrentPosition(),
							duration);
				}
			}
			sleep2(20);
		}
	}

	/**
	 * Takes effect at the next playFile call, which passes it to the player.
	 */
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isLooping() {
		if (mediaPlayer != null)
			return mediaPlayer.isLooping();
		return false;
	}

	private void sleep2(long m) {
		try {
			Thread.sleep(m);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/*---------------------------If you want to play the pcm file by yourself---------------------------------*/
	public void playPcmFile(final String path) {
		// Each call starts a new thread. The thread reads the file in 4096-byte chunks, scales
		// them, makes them stereo, adds reverb and writes them to a 44100 Hz 16-bit track until
		// end of file or stopPcm.
		Thread thread = new Thread("PlayerPcmThread") {
			@Override
			public void run() {
				super.run();
				try {
					pcmPaused = false;
					pcmStopped = false;

					RandomAccessFile randomAccessFile = new RandomAccessFile(
							path, "r");
					FileChannel fileChannel = randomAccessFile.getChannel();

					int kfk = 4096;
					ByteBuffer sampleBuffer = ByteBuffer.allocate(kfk);
					sampleBuffer.order(ByteOrder.LITTLE_ENDIAN);
					byte[] samplePlayBuffer = new byte[kfk];
					// Twice the mono size, to hold the output of convertToStereo.
					byte[] samplePlayBufferStereo = new byte[samplePlayBuffer.length * 2];

					int minBufferSize = AudioTrack.getMinBufferSize(44100,
							AudioFormat.CHANNEL_OUT_FRONT_LEFT
									| AudioFormat.CHANNEL_OUT_FRONT_RIGHT,
							AudioFormat.ENCODING_PCM_16BIT);
					AudioTrack audioTrack = new AudioTrack(
							AudioManager.STREAM_MUSIC, 44100,
							AudioFormat.CHANNEL_OUT_FRONT_LEFT
									| AudioFormat.CHANNEL_OUT_FRONT_RIGHT,
							AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
							AudioTrack.MODE_STREAM);
					audioTrack.play();
					float gain = 1.f;
					int maxVolume = RecorderManager.getInstance().getMaxVolume();
					// amplify quiet recordings up to the target level
					if (maxVolume > 0 && maxVolume < 25000) {
						// For example, a peak of 12500 gives a gain of 2.0; peaks of 25000 or
						// more, or a peak of 0, keep a gain of 1.
						gain = 25000.0f
								/ (float) maxVolume;
					}
					
					AudioJNI.setupReverb(0x0e, 44100, 2);

					while (!pcmStopped
							&& fileChannel.read(sampleBuffer) > 0) {
						// While paused the thread sleeps in 500 ms steps, so resume or stop is
						// noticed within half a second.
						while (!pcmStopped && pcmPaused) {
							sleep(500);
						}
						// The buffer is filled without flip, so position holds the byte count just
						// read, and rewind lets reading start from byte 0.
						int realLength = sampleBuffer.position();
						sampleBuffer.rewind();
						if (gain > 1.f) {
							while (sampleBuffer.position() < realLength) {
								// Each little-endian 16-bit sample is scaled and written back low
								// byte first, into the same two byte slots it came from.
								short temp = sampleBuffer.getShort();
								temp = (short) (temp * gain);
								samplePlayBuffer[sampleBuffer.position() - 2] = (byte) (temp & 0xff);
								samplePlayBuffer[sampleBuffer.position() - 2
										+ 1] = (byte) (temp >> 8 & 0xff);
							}
							sampleBuffer.clear();
						} else {
							sampleBuffer.get(samplePlayBuffer);
							sampleBuffer.clear();
						}
						
						AudioJNI.convertToStereo(samplePlayBuffer,
								samplePlayBufferStereo);

						AudioJNI.applyReverb(samplePlayBufferStereo, samplePlayBufferStereo.length);

						audioTrack.write(samplePlayBufferStereo, 0,
								samplePlayBufferStereo.length);
					}
					
					// Reached at end of file or after stopPcm; releases reverb, the track and the
					// file channel.
					AudioJNI.stopReverb();
					
					audioTrack.stop();
					audioTrack.release();
					fileChannel.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	public void pausePcm() {
		pcmPaused = true;
	}

	public void resumePcm() {
		pcmPaused = false;
	}

	public void stopPcm() {
		pcmPaused = false;
		// Also clears the pause, so a paused thread leaves its wait loop and exits.
		pcmStopped = true;
	}

}
