/*
 * Captures 44.1 kHz 16-bit mono microphone audio on its own thread into a shared DataBuffer,
 * chunkSize bytes per read. prepare must run first: it sizes and creates the AudioRecord, stores
 * the buffer size under "kRecordBufSize" (read by XPlayer for alignment) and sets running. run
 * reads until running is cleared or a read fails, then sets recordSpeed and releases the recorder.
 * stopRecording clears running and waits up to 2 s.
 */
package com.ElvoTra.Package;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.quavovo.hsing.utils.LogUtil;

public class XRecorder extends Thread {

    /**
     * Mono samples per millisecond over the last run: bytes / 2 / elapsed ms; 0 when no time
     * passed.
     */
    public static int recordSpeed = 0;

    public interface IParamsMap {
        public void setParam(String key, Object value);
        public Object getParam(String key);
    }

    private final String logTag = "XRecoder";
    private AudioRecord audioRecord = null;
    private MicExceptionCB micExceptionCallback;
    private int bufferSize = 0;

    protected boolean running = false;
    protected int chunkSize = 0;
    private boolean recordingStarted = false;
    private DataBuffer outputBuffer = null;

    private boolean dropData = false;

    private XRecorder.IParamsMap paramsMap;


    public interface MicExceptionCB {
        void onMicException();
    }

    public XRecorder(XRecorder.IParamsMap paramsMap) {
        this.paramsMap = paramsMap;
    }

    /**
     * Returns the recorder buffer size in bytes, or -1 when the AudioRecord can't be created or
     * initialized; any previous recorder is stopped and released first.
     */
    public int prepare(DataBuffer buffer, MicExceptionCB callback) {
        micExceptionCallback = callback;
        {
            bufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize < 0) {
                bufferSize = AudioRecord.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            }
            outputBuffer = buffer;
            // 1764 bytes is 882 mono 16-bit samples, 20 ms at 44.1 kHz.
            chunkSize = 1764;
            // The buffer is raised to at least five chunks; a minimum of 3584 becomes 8820.
            if (bufferSize <= chunkSize * 5) {
                bufferSize = chunkSize * 5;
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } catch (Exception e) {
                return -1;
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                return -1;
        }

        running = true;
        dropData = false;
        paramsMap.setParam("kRecordBufSize", bufferSize);
        return bufferSize;
    }

    @Override
    public void run() {
        // Without a successful prepare, the thread ends at once.
        if (!running)
            return;
        byte[] buffer = new byte[chunkSize];
        startAudioRecord();
        int rlen = 0;

        recordSpeed = 0;
        long startTms = 0;
        long recordSize = 0;

        while (running) {
            rlen = audioRecord.read(buffer, 0, chunkSize);
            if (rlen > 0) {
                // While dropData is set, reads continue so the device keeps draining, but nothing
                // is stored or counted.
                if (dropData)
                    continue;
                // The first chunk only starts the clock and isn't counted in recordSize.
                if (startTms == 0) {
                    startTms = System.currentTimeMillis();

                } else {
                    recordSize += rlen;
                }
                // When free room is no more than one chunk, a chunk's worth of the oldest data is
                // skipped so the newest read fits.
                if (outputBuffer.remaining() <= buffer.length)
                    outputBuffer.skip(buffer.length);
                outputBuffer.pushRange(buffer, 0, rlen);
            } else {
                // A zero or negative read reports a mic problem and ends capture.
                if (null != micExceptionCallback) {
                    micExceptionCallback.onMicException();
                }
                break;
            }
        }
        long duration = System.currentTimeMillis() - startTms;
        if (duration == 0) {
            recordSpeed = 0;
        } else {
            recordSpeed = (int)(recordSize/2/duration);
        }

        stopAudioRecord();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        return;
    }


    /**
     * Clears running and waits up to 2 s for run to release the recorder; a thread still alive is
     * interrupted and logged.
     */
    public void stopRecording() {
        running = false;
        dropData = false;
        try {
            this.join(2000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (this.isAlive()) {
            this.interrupt();
            LogUtil.error(logTag, "call free, but thread is alive");
        }
        return;
    }


    private void startAudioRecord() {

        // Guards against starting twice or without a recorder.
        if (recordingStarted || audioRecord == null)
            return;
        recordingStarted = true;
        audioRecord.startRecording();
    }

    private void stopAudioRecord() {
        if (recordingStarted && (audioRecord != null)) {
            recordingStarted = false;
            // stop is called only on an initialized recorder.
            if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                audioRecord.stop();
        }
    }
}
