/*
 * Plays incoming room voice on a background thread: it pulls encoded packets from KRoomJNI,
 * decodes them with an Opus decoder and writes the PCM to a 44100 Hz stereo AudioTrack. start
 * launches the thread; stop clears running and waits up to two seconds for the thread to release
 * the track and the decoder. The loop paces itself to one frame per jitterGap milliseconds and
 * drops into a quiet mode after a long run of empty reads. When voice returns, it refills the
 * track with silence. Each pass that is not skipped reports the latest voice level to the
 * callback.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRoomJNI;
import JNI.pack.OpusDecoderJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class QPlayerManager {
	private boolean running;
	private Thread thread;
	private NetPlayerCallback callback;
	private final String tag = "QPlayerManager";
	private boolean muted = false;
	/**
	 * Frame period in ms used for pacing; it is replaced by the measured length of the first
	 * decoded frame.
	 */
	private long jitterGap = 21; // 21ms when a frame

	public interface NetPlayerCallback {
		public void onVoiceLevel(int value);
	}

	public QPlayerManager() {

	}

	public void start(NetPlayerCallback callback) {
		this.callback = callback;

		thread = new Thread(playerTask);
		running = true;
		thread.start();
	}

	public void stop() {
		running = false;
		try {
			thread.join(2000);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	private void setJitterGap(int bufferLen, int sampleRate){
		// Converts bytes to ms for 16-bit stereo at 44100 Hz: 3528 bytes / 44100 / 4 = 0.02 s,
		// which is 20 ms.
		float newGap = (float)bufferLen / 44100.0f / 4.0f;
		newGap *= 1000; // convert to ms
		jitterGap = (long) newGap;
		KRoomJNI.setJitterGap(newGap, sampleRate);
	}

	Runnable playerTask = new Runnable() {
		@Override
		public void run() {
			LogUtil.info("TEST", tag + ":in" + Thread.currentThread().getId());

			final int packetSize = 4096; // big enough
			final int statebufSize = 3;
			final int outputSize = 48000;
			// Size in bytes of each silence chunk written by prefillTrack.
			final int prefillSamples = 1920;

			byte[] prefillBuf = new byte[prefillSamples];

			byte[] packet = new byte[packetSize];
			int[] statebuf = new int[statebufSize];
			byte[] output = new byte[outputSize];

			long decoderId = OpusDecoderJNI.create(48000, 2);
			int bufferMinLen = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO , AudioFormat.ENCODING_PCM_16BIT, bufferMinLen, AudioTrack.MODE_STREAM);
			audioTrack.setStereoVolume(1.0f, 1.0f);
			audioTrack.play();

			prefillTrack(audioTrack, prefillBuf, bufferMinLen, prefillSamples);

			// statebuf[1] holds the level reported with each packet and is 0 until a packet
			// arrives.
			int voiceLevel = statebuf[1];
			long beginPlayingTime = System.currentTimeMillis();
			int plModeCount = 0;
			boolean talkMode = true;
			boolean firstSound = true;
			int talkFrameCount = 0;
			while (running) {
				// A readlen of 0 means no packet is waiting.
				int readlen = KRoomJNI.getVoice(packet, statebuf, 0);
				if (readlen != 0) {
					voiceLevel = statebuf[1];
				}

				if (readlen == 0) {
					if (!muted) {
						plModeCount++;
						// After more than 100 consecutive empty reads while unmuted, each pass
						// sleeps 100 ms and skips decoding, pacing and the callback until a packet
						// arrives.
						if (plModeCount > 100) {
							try {
								Thread.sleep(100);
							} catch (Exception ex){
								ex.printStackTrace();
							}
							talkMode = false;
							continue;
						}
					}

					// Below that threshold an empty read still calls decode with length 0, and any
					// output it gives is played.
					int nbDecodedByte = OpusDecoderJNI.decode(decoderId, packet, 0, output);
					if (nbDecodedByte > 0) {
						if (!muted) audioTrack.write(output, 0, nbDecodedByte);
					}
				} else {
					// Leaving quiet mode restarts the pacing clock and refills the track, so new
					// packets do not play into a drained buffer.
					if (!talkMode){
						prefillTrack(audioTrack, prefillBuf, bufferMinLen, prefillSamples);

						beginPlayingTime = System.currentTimeMillis();
						talkMode = true;
						talkFrameCount = 0;
					}

					int nbDecodedByte = OpusDecoderJNI.decode(decoderId, packet, readlen, output);
					if (firstSound && nbDecodedByte > 0){
						// Only the first decoded frame sets the gap, and 0 is passed as the sample
						// rate.
						setJitterGap(nbDecodedByte, 0);
						firstSound = false;
					}

					if (nbDecodedByte > 0) {
						if (!muted) audioTrack.write(output, 0, nbDecodedByte);
					}
					plModeCount = 0;
				}

				talkFrameCount++;
				// Frame n is due n times jitterGap after beginPlayingTime; with a 20 ms gap, frame
				// 10 checked at 150 ms sleeps 50 ms. Waits of 5 ms or less are skipped.
				if (jitterGap * talkFrameCount > System.currentTimeMillis() - beginPlayingTime){
					long sleepingTime = jitterGap * talkFrameCount - (System.currentTimeMillis() - beginPlayingTime);
					if (sleepingTime > 5) {
						try {
							Thread.sleep(sleepingTime);
						}
						catch (Exception ex){
							ex.printStackTrace();
						}
					}
				}

				if (callback != null){
					callback.onVoiceLevel(voiceLevel);
				}

			}
			audioTrack.stop();
			audioTrack.release();
			OpusDecoderJNI.destroy(decoderId);
			LogUtil.info("TEST", tag + ":out:" + Thread.currentThread().getId());
		}
	};

	/**
	 * Writes silence in prefillSamples-byte chunks until the bytes written reach bufferMinLen
	 * minus twice prefillSamples. With 14144 and 1920 the target is 10304, reached after six
	 * writes; buffers of 3840 bytes or less get no silence.
	 */
	private void prefillTrack(AudioTrack audioTrack, byte[] prefillBuf, int bufferMinLen, int prefillSamples){
		// pre-fill the track buffer with silence
		int writtenSamples = 0;
		if (bufferMinLen > prefillSamples * 2) {
			while (writtenSamples < bufferMinLen - prefillSamples * 2) {
				writtenSamples += audioTrack.write(prefillBuf, 0, prefillSamples);
			}
		}
	}
}
