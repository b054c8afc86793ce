/*
 * Records microphone audio through an XRecorder into a shared DataBuffer, and a background thread
 * drains that buffer in fixed-size chunks. Each chunk is written as raw PCM to a fixed temp path,
 * and is either encoded to MP3 by the native LAME encoder into the target file or, when the target
 * is the MP3 temp path, only scanned for its peak amplitude. start clears idle, and only the
 * worker thread sets it again once it finishes, so a new start is refused until the previous loop
 * has wound down. A microphone fault is posted to the view, which shows a toast and stops
 * recording.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.view.View;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XRecorder;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;

import java.io.FileOutputStream;

public class RecorderManager implements XRecorder.IParamsMap, XRecorder.MicExceptionCB, Runnable {

	private DataBuffer buffer = new DataBuffer(20*1024);
	private XRecorder recorder;
	private Thread thread;
	private boolean stopped;
	private boolean idle= true;
	private String filePath;
	/**
	 * Chunk size in bytes taken from the buffer per loop pass; the peak scan reads it as 882
	 * 16-bit samples.
	 */
	private int bufferSize= 1764;
	private View view;
	/**
	 * Reset to -1 at the start of each worker run and raised only in peak-scan mode, so -1 means
	 * no sample has been scanned yet.
	 */
	private int maxVolume = -1;

	private static RecorderManager instance;

	/**
	 * Lazily creates the single shared instance; the second null check under the lock stops two
	 * racing callers from each building one.
	 */
	public static RecorderManager getInstance(){
		if (instance == null) {
			synchronized (RecorderManager.class) {
				if (instance == null) {
					instance = new RecorderManager();
				}
			}
		}
		return instance;
	}

	public boolean start(View view, String filePath){
		if (!idle)
			return false;
		this.filePath = filePath;
		this.view = view;
		// Discards bytes left from an earlier session so the worker doesn't encode stale audio.
		buffer.skip(buffer.available());
		recorder = new XRecorder(this);
		// A result of zero or less means the recorder could not be prepared; it is released and
		// idle stays true, so a later start can retry.
		if (recorder.prepare(buffer, this) <= 0) {
			recorder.stopRecording();
			recorder = null;
			return false;
		}
		stopped = false;
		idle = false;
		// The worker starts before the recorder, so it is already polling when audio begins to
		// arrive.
		this.thread = new Thread(this, "RecorderManager");
		thread.start();
		if (null != recorder)
			recorder.start();
		return true;
	}

	public void stop(){
		// Ends the worker loop; the join waits at most 200 ms, so the thread may still be closing
		// files, with idle still false, when stop returns.
		stopped = true;
		if (null != recorder) {
			recorder.stopRecording();
			recorder = null;
		}
		if (null != thread) {
			try {
				thread.join(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
		view = null;
	}

	@Override
	public Object getParam(String name) {
		return null;
	}

	@Override
	public void setParam(String name, Object value) {
	}

	public int getMaxVolume(){
		return maxVolume;
	}

	@Override
	public void run() {
		LogUtil.debug("hsing_jni", "lame init from RecorderManager:" + Thread.currentThread().getId());
		byte[] temp_pcm = new byte[bufferSize];
		byte[] temp_mp3 = new byte[bufferSize];
		// The encoder is opened only in encode mode, and the matching closeLame below uses the
		// same test, so open and close stay paired.
		if (!filePath.equals(Constants.recordMp3TmpPath)) {
			AudioJNI.openLameEncoder(44100, 1, 64);
		}
		FileOutputStream os = null;
		FileOutputStream mp3Os = null;
		try {
			maxVolume = -1;
			os = new FileOutputStream(Constants.recordPcmTmpPath);
			mp3Os = new FileOutputStream(filePath);
			while (!stopped) {
				// Waits until a whole chunk is buffered, sleeping 10 ms between checks, so every
				// encode and scan sees exactly bufferSize bytes.
				if (buffer.available() >= bufferSize ){
					buffer.pop(temp_pcm);
					if (filePath.equals(Constants.recordMp3TmpPath)){
						// 只记录录音期间的音量峰值，不编码
						for (int i = 0; i < bufferSize / 2; i++) {
							// Samples are little-endian: low byte first. For bytes 0x10, 0xFF the
							// int is 0xFF10, the short cast makes it -240, and the second abs
							// gives a magnitude of 240.
							int low = temp_pcm[i * 2] & 0xFF;
							int high = temp_pcm[i * 2 + 1] & 0xFF;
							short sample = (short) Math.abs((high << 8 | low));
							if (Math.abs(sample) > maxVolume) {
								maxVolume = Math.abs(sample);
							}
						}
					} else {
						// encodeLame returns how many MP3 bytes it put in temp_mp3, and only that
						// many are written.
						mp3Os.write(temp_mp3, 0, AudioJNI.encodeLame(temp_pcm, temp_mp3));
					}
					// The raw PCM chunk goes to the PCM temp file in both modes.
					os.write(temp_pcm);
				}else{
					Thread.sleep(10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!filePath.equals(Constants.recordMp3TmpPath))
			AudioJNI.closeLame();
		if(mp3Os != null){
			try {
				mp3Os.flush();
				mp3Os.close();
			} catch (Exception e) {
			}
		}
		if (os != null) {
			try {
				os.flush();
				os.close();
			} catch (Exception e) {
			}
		}
		// Set only here, after both files are closed, which is what lets the next start proceed.
		idle = true;
	}

	@Override
	public void onMicException() {
		if (null != view) {

		    // The toast and stop run on the view's UI thread, not on the recorder's callback
		    // thread.
		    view.post(new Runnable(){
	
				@Override
				public void run() {

					RCToast.show(view.getContext(),
							String.format(HSingApplication
											.getStringRes(R.string.record_error_kroom),
									HSingApplication
											.getStringRes(R.string.app_name)));
					stop();
				}
		    });
		}
	}
}
