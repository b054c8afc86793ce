package com.ElvoTra.AudioProcess;

import android.media.AudioTrack;

import com.ElvoTra.Package.XPlayer;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;
import com.quavovo.hsing.utils.Constants;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds recording and playback objects plus a key-value parameter map for XRecorder.
 */
public class AudioProcess implements XRecorder.IParamsMap{
	private final String tag = "AudioProcess";
	public enum EReverbType {
		kNoReverb, kRecordingStudio, kKTVRoom, kConcert, kMusicHall, kUnderWater, kHanger, kStoneCorridor, kCave, kForest, 
	}

	/**
	 * 获取混响参数.
	 */
	public static int getReverbIndex(EReverbType t) {
		// kNoReverb maps to -1; other types map to 0 through 8 in declaration order minus one.
		int i = -1;
		switch (t) {
		case kRecordingStudio:
			i = 0;
			break;
		case kKTVRoom:
			i = 1;
			break;
		case kConcert:
			i = 2;
			break;
		case kMusicHall:
			i = 3;
			break;
		case kUnderWater:
			i = 4;
			break;
		case kHanger:
			i = 5;
			break;
		case kStoneCorridor:
			i = 6;
			break;
		case kCave:
			i = 7;
			break;
		case kForest:
			i = 8;
			break;
		default:
			i = -1;
			break;
		}
		return i;
	}
	private XRecorder recorder = null;
	private XPlayer player = null;
	private AudioSaveFileManage saveFileManager = null;
	DataBuffer dataBuffer = new DataBuffer(1024 * 20);
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * A plain HashMap: setParam and getParam do not take the lock.
	 */
	private HashMap<String, Object> params=new HashMap<String, Object>();
	
	/**
	 * Starts a take: the microphone into dataBuffer, the decoded accompaniment played and saved
	 * with the voice to the recorder and accompaniment PCM files. False when the microphone or the
	 * output can't be opened.
	 */
	public boolean start(XPlayerCallback callback, XRecorder.MicExceptionCB micCallback) {
		lock.lock();
		try {
			recorder = new XRecorder(this);
			if (recorder.prepare(dataBuffer, micCallback) <= 0) {
				recorder = null;
				return false;
			}
			// at least four 20 ms frames of 44.1 kHz 16-bit stereo (3528 bytes each)
			int bufferSize = Math.max(AudioTrack.getMinBufferSize(44100, 12, 2), 3528 * 4) / 4 * 4;
			saveFileManager = new AudioSaveFileManage();
			player = new XPlayer();
			if (!player.prepare(Constants.decodedAccompanyPath, bufferSize, dataBuffer, saveFileManager, callback, this)) {
				player = null;
				saveFileManager = null;
				recorder = null;
				return false;
			}
			saveFileManager.begin(Constants.recorderPcmPath, Constants.accompanyPcmPath, bufferSize);
			recorder.start();
			player.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Ends the take: the recorder, the player and last the files, which then hold the take's length.
	 */
	public void stop() {
		lock.lock();
		try {
			if (recorder != null) {
				recorder.stopRecording();
				recorder = null;
			}
			if (player != null) {
				player.stopPlaying();
				player = null;
			}
			if (saveFileManager != null) {
				saveFileManager.finish();
				saveFileManager = null;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setParam(String key, Object valueObj) {
		params.put(key, valueObj);
	}
	@Override
	public Object getParam(String key) {
		
		return params.get(key);
	}

}
