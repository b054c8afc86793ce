package com.ElvoTra.AudioProcess;

import com.ElvoTra.Package.XPlayer;
import com.ElvoTra.Package.XRecorder;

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
	
	@Override
	public void setParam(String key, Object valueObj) {
		params.put(key, valueObj);
	}
	@Override
	public Object getParam(String key) {
		
		return params.get(key);
	}

}
