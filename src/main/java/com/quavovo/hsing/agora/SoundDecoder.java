/*
 * Mixes two decoded PCM streams into the active engine through RadioImpl.pushData. The singleton
 * owns two DataBuffers: codecBuffer, filled by CodecDecodeThread, and jniBuffer, filled through
 * writeToBuffer by FileDecodeThread. Its own thread pops 2048-byte chunks from both every 10 ms
 * and passes the jni chunk as the mic side and the codec chunk as the background side. release
 * stops that thread, empties both buffers and drops the instance, so the next getInstance builds a
 * fresh decoder. Headset changes reported by the service are forwarded to RadioImpl.
 */
package com.quavovo.hsing.agora;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.IHeadsetAndMicChangeEvent;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundDecoder implements IHeadsetAndMicChangeEvent, Runnable {
    /**
     * Each buffer holds 409600 bytes, which is 200 chunks of 2048.
     */
    private final int bufferSize = 1024 * 100 * 4;
    private final int sampleRate = 44100;
    private final int chunkSize = 2048;

    private static SoundDecoder instance;

    DataBuffer codecBuffer;
    long bytesWritten;

    private DataBuffer jniBuffer;

    boolean stopped = true;

    private byte codecChunk[] = new byte[chunkSize];
    private byte jniChunk[] = new byte[chunkSize];

    private boolean decodeFinished = true;

    boolean ready = true;
    boolean paused = false;
    boolean decodeComplete = false;

    private SoundDecoder() {
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null) {
            service.registerHeadsetAndMicListener(this);
        }
        codecBuffer = new DataBuffer(bufferSize);
        jniBuffer = new DataBuffer(bufferSize);
        stopped = false;
        // The mixing thread starts here, so building the singleton begins polling at once; stopped
        // is cleared just before so the loop runs.
        new Thread(this, "SoundDecoder").start();
    }

    public static SoundDecoder getInstance() {
        if (instance == null) {
            synchronized (SoundDecoder.class) {
                if (instance == null) {
                    instance = new SoundDecoder();
                }
            }
        }
        return instance;
    }

    public void release() {
        stopped = true;
        codecBuffer.skip(codecBuffer.available());
        jniBuffer.skip(jniBuffer.available());
        instance = null;
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null) {
            service.unregisterHeadsetAndMicListener(this);
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            // Each pop's result picks the call: a side whose pop fails is passed as null with
            // length 0, and nothing is pushed if both fail.
            if (codecBuffer.available() > 0 || jniBuffer.available() > 0) {
                boolean okCodec = codecBuffer.pop(codecChunk);
                boolean okJni = jniBuffer.pop(jniChunk);
                if (okCodec && okJni) {
                    RadioImpl.getInstance().pushData(jniChunk, chunkSize, codecChunk, chunkSize);
                } else if (okCodec) {
                    RadioImpl.getInstance().pushData(null, 0, codecChunk, chunkSize);
                } else if (okJni) {
                    RadioImpl.getInstance().pushData(jniChunk, chunkSize, null, 0);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void writeToBuffer(byte[] data, int size) {
        // Waits in 10 ms steps until jniBuffer has strictly more than size free bytes, but stops
        // waiting once the decoder is stopped.
        while (!stopped && jniBuffer.remaining() <= size) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // bytesWritten counts every pushed byte; FileDecodeThread later rounds it down to whole
        // chunks.
        bytesWritten += size;
        jniBuffer.pushRange(data, 0, size);
    }

    public void setDecodeFinished(boolean finished) {
        this.decodeFinished = finished;
    }

    /**
     * Overwrites Constants.warmMp3Path with the named asset in 4096-byte reads; an IOException is
     * only logged.
     */
    void copyAssetToFile(String mp3) {
        try {
            // 从AssetManager读取文件并写到本地
            InputStream in = HSingApplication.getInstance().getAssets().open(mp3);
            FileOutputStream out = new FileOutputStream(new File(Constants.warmMp3Path));
            byte[] buffer = new byte[4096];
            int nRead = 0;
            while ((nRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, nRead);
            }
            out.flush();
            out.close();
            in.close(); // 别忘记关流
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeadsetMicChanged(int hasHeadset, boolean hasMicphone) {
        // Only the headset state is forwarded; the microphone flag is ignored.
        RadioImpl.getInstance().setHeadsetState(hasHeadset);
    }
}
