/*
 * Captures microphone audio through XRecorder into a shared DataBuffer. On its own thread it takes
 * the audio out in fixed chunks, makes it stereo, adds reverb and hands it to the Opus encoder for
 * sending. start clears leftover data and prepares the recorder, and only then starts the consumer
 * thread and the recorder; stop ends both and waits briefly for the thread. A microphone error is
 * shown on the view's thread, which then stops recording.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;
import JNI.pack.OpusEncoderJNI;

import android.view.View;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XRecorder;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;

public class QRecorderManager implements XRecorder.IParamsMap, XRecorder.MicExceptionCB, Runnable {

	private static QRecorderManager instance;
	private DataBuffer buffer = new DataBuffer(20480);
	private XRecorder recorder;
	private boolean stopped;
	private View view;
	private Thread thread;

	/**
	 * Bytes taken from the buffer per pass; the stereo copy is twice this size.
	 */
	private int chunkSize = 3528;

	public static QRecorderManager getInstance() {
		if (instance == null) {
			synchronized (QRecorderManager.class) {
				if (instance == null) {
					instance = new QRecorderManager();
				}
			}
		}
		return instance;
	}

	public void start(View view) {
		this.view = view;
		// Discards anything left over from the previous session so old audio is not encoded.
		buffer.skip(buffer.available());
		recorder = new XRecorder(QRecorderManager.this);
		// A result of 0 or less means the recorder could not be prepared, so no thread is started.
		if (recorder.prepare(buffer, this) <= 0) {
			recorder.stopRecording();
			recorder = null;
			return;
		}

		stopped = false;
		thread = new Thread(this, "QRecorder");
		thread.start();

		recorder.start();
	}

	public void stop() {
		stopped = true;

		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}

		if (thread != null) {
			try {
				// Waits at most 200 ms; the loop exits at its next check of stopped.
				thread.join(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
		view = null;
	}

	public boolean isRecording() {
		return stopped == false;
	}

	@Override
	public void onMicException() {
		// Without a view the error is not shown and recording continues.
		if (QRecorderManager.this.view != null) {
			QRecorderManager.this.view.post(new Runnable() {
				@Override
				public void run() {
					RCToast.show(HSingApplication.getInstance(),
						String.format(HSingApplication.getStringRes(R.string.record_error_kroom), 
						HSingApplication.getStringRes(R.string.app_name)));
					QRecorderManager.this.stop();
				}
			});
		}
	}

	@Override
	public Object getParam(String pKey) {
		return null;
	}

	@Override
	public void setParam(String pKey, Object pVal) {
	}

	@Override
	public void run() {
		byte[] buff = new byte[chunkSize];
		byte[] buff2 = new byte[buff.length * 2];

		long encoderId = OpusEncoderJNI.create(48000, 2, 24000);

		AudioJNI.setupReverb(0x0e, 44100, 2);
		
		try {
			while (!stopped) {
				// Waits in 10 ms steps until a full chunk is available, so partial chunks are
				// never encoded.
				if (buffer.available() >= chunkSize) {
					buffer.pop(buff);
					
					AudioJNI.convertToStereo(buff, buff2);
					AudioJNI.applyReverb(buff2, buff2.length);
					
					OpusEncoderJNI.encodeToNetwork(encoderId, buff2, 0);
				} else {
					Thread.sleep(10);
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Runs after the loop ends or after an exception, releasing reverb and encoder state.
		AudioJNI.stopReverb();

		OpusEncoderJNI.destroy(encoderId);
	}
}
