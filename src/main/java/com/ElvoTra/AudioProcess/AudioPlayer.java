/*
 * Plays a take on its own thread. Each 20 ms block of the accompaniment PCM file can be
 * pitch-shifted, is mixed with the reverberated voice from the recorder PCM file, and is written
 * to audioTrack. The voice is shifted against the accompaniment by offset bytes, and changes to
 * seekTarget or offset during play take effect after the next block. run() needs audioTrack and
 * callback set and running true. Playback ends at the end of either file, past endPosition, or
 * when running is cleared, and then the result goes to callback.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.media.AudioTrack;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AudioPlayer extends Thread {
	private long effectHandle;
	private final String tag = "AudioPlayer";

	private AudioTrack audioTrack = null;
	int mode = 0;
	public long playedBytes = 0;
	private boolean playing = false;
	public int sampleRate = 24000;
	private long seekTarget = 0;
	private boolean paused = false;
	private boolean finished = false;
	private boolean running = false;
	private long endPosition = 0;
	private int bufferSize = 0;
	private XAuthorCallback callback = null;
	private float volume = 1.0f;

	private int offset = 0;

	private int reverbType = 0;

	private float gain1 = 1.0f;
	private float gain2 = 1.0f;

	private float effectLevel = 0.0f;

	public AudioPlayer() {
	}

	public void run() {
		LogUtil.info(tag, "----Start run----");
		// These local copies let the loop detect later changes to seekTarget and offset by
		// comparison.
		long positionTarget = seekTarget;
		int currentOffset = offset;
		try {
			// 20ms of 16-bit stereo PCM
			bufferSize = sampleRate * 2 * 2 * 20 / 1000;
			if (reverbType != -1) {
				AudioJNI.setupReverb(reverbType, sampleRate, 2);
			} else {
				AudioJNI.setupReverb(AudioProcess.getReverbIndex(AudioProcess.EReverbType.kRecordingStudio), sampleRate, 2);
			}

			// A nonzero effectLevel creates a native sound changer, whose pitch-shifted block goes
			// to effectBuffer; its handle is freed after the loop.
			if (effectLevel != 0) {
				effectHandle = AudioJNI.newSoundChanger(sampleRate, 2);
				AudioJNI.applyPitch(effectLevel, effectHandle);
			}

			RandomAccessFile accmpanyPcmFile = new RandomAccessFile(Constants.accompanyPcmPath, "r");
			FileChannel fileChannel = accmpanyPcmFile.getChannel();

			RandomAccessFile recodePcmFile = new RandomAccessFile(Constants.recorderPcmPath, "r");
			FileChannel recordFileChannel = recodePcmFile.getChannel();

			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
			ByteBuffer bufferRecord = ByteBuffer.allocate(bufferSize);

			byte[] pcmBuffer = new byte[bufferSize];
			byte[] pcmBufferRecord = new byte[bufferSize];
			byte[] effectBuffer = null;
			if (effectLevel != 0) {
				effectBuffer = new byte[bufferSize];
			}
			long pos = 0;
			// A negative offset means the voice leads, so its first -offset bytes are skipped; for
			// example, offset -3840 starts the recording two blocks in.
			if (currentOffset < 0) {
				pos = -currentOffset;
				recordFileChannel.position(pos);
			}

			while (running) {
				if (paused) {
					Thread.sleep(200);
					continue;
				}
				if (-1 == fileChannel.read(buffer)) {
					break;
				}
				((Buffer) buffer).rewind();
				buffer.get(pcmBuffer);
				((Buffer) buffer).clear();

				if (effectLevel != 0) {
					AudioJNI.changeSound(pcmBuffer, pcmBuffer.length, effectBuffer, effectHandle);
				}

				int readSize;
				// 混合伴奏和录音文件
				if (recordFileChannel != null) {
					// With a positive offset the voice joins only once playedBytes reaches it;
					// until then the accompaniment plays alone.
					if (playedBytes - currentOffset >= 0) {
						readSize = recordFileChannel.read(bufferRecord);
						pos += readSize;
						// pos counts voice bytes read. Going past endPosition ends playback, so
						// endPosition must be set above 0 before start.
						if (-1 == readSize || pos > endPosition) {
							break;
						}

						((Buffer) bufferRecord).rewind();
						bufferRecord.get(pcmBufferRecord);
						((Buffer) bufferRecord).clear();

						if (reverbType != -1) {
							AudioJNI.applyReverb(pcmBufferRecord, pcmBufferRecord.length);
						}

						if (effectLevel == 0) {

							// The voice and accompaniment are mixed into pcmBuffer. The count is
							// in 16-bit samples: 960 for a 1920-byte block.
							AudioJNI.mixAudioTracks(pcmBufferRecord, gain1, pcmBuffer, gain2, pcmBuffer, volume, bufferSize / 2);
						} else {
							AudioJNI.mixAudioTracks(pcmBufferRecord, gain1, effectBuffer, gain2, pcmBuffer, volume, bufferSize / 2);
						}
					}
				} else {
					if (reverbType != -1) {
						AudioJNI.applyReverb(pcmBuffer, pcmBuffer.length);
					}
				}
				playedBytes += bufferSize;
				audioTrack.write(pcmBuffer, 0, bufferSize);

				// A new seekTarget moves both files, with the voice placed at seekTarget minus
				// offset, clamped at 0. For example, a seek to 96000 with offset 1920 reads the
				// voice from 94080.
				if (seekTarget != positionTarget) {
					playedBytes = seekTarget;
					positionTarget = seekTarget;
					fileChannel.position(playedBytes);
					if (recordFileChannel != null) {
						pos = playedBytes - currentOffset;
						if (pos < 0) {
							pos = 0;
						}
						recordFileChannel.position(pos);
					}

				}

				if (offset != currentOffset) {
					currentOffset = offset;
					pos = playedBytes - currentOffset;
					if (pos < 0) {
						pos = 0;
					}
					recordFileChannel.position(pos);
				}

			}
			audioTrack.stop();
			fileChannel.close();
			accmpanyPcmFile.close();
			if (recordFileChannel != null) {
				recordFileChannel.close();
			}
			recodePcmFile.close();
			if (effectLevel != 0) {
				AudioJNI.freeSoundChanger(effectHandle);
			}
			playing = false;
			finished = true;
			LogUtil.info("AudioPlayer", "recodeData player finished");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If running was cleared, the player was stopped from outside, and a loop that completed
		// reports false. A run that was not stopped reports true only when it reached the end
		// without an exception.
		if (!running) {
			callback.onAuthorResult(!finished);
		} else {
			callback.onAuthorResult(finished);
		}
		LogUtil.info("AudioPlayer", "----End run----");
	}

}
