/*
 * Mixes a recorded vocal PCM file with the accompaniment PCM file and encodes the result as mp3
 * using three threads. begin() opens the LAME encoder, starts two readers and then this thread.
 * The readers fill ring buffers from the files, optionally pitch-shifting the accompaniment and
 * adding reverb to the vocals. The main loop pops equal chunks from both buffers, mixes them,
 * encodes them and writes the mp3 bytes. The usable vocal length comes from the value stored in
 * recorderInfoPath, capped at the file size, and it also drives percentage progress.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.util.Log;

import com.quavovo.hsing.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *Mp3矫正压缩
 */
public class Mp3CompressionForCorrect extends Thread {
    private int sampleRate;
    private int chunkSize;// 一次压缩的队列大小
    /**
     * Mixing delay converted to bytes as latencyMs × sampleRate × 4 / 1000; a negative value makes
     * the vocal reader drop that many leading bytes instead.
     */
    private int latencyMs;
    private DataBuffer sourceBuffer;
    private DataBuffer accompanyBuffer;
    private FileOutputStream outputStream = null;// 输出文件流
    private float gain = 0;
    private float vocalGain = 1.0f;
    private float accompanyGain = 1.0f;
    /**
     * Cleared by release(); all three loops check it.
     */
    private boolean running;
    private long totalBytes;
    private ICompressionCallBack callback;
    private AudioProcess.EReverbType reverbType = AudioProcess.EReverbType.kRecordingStudio;
    private float pitch = 0.0f; // 默认伴奏0调
    /**
     * Set by the readers when their input ends; the main loop stops on them only after a pop comes
     * up short.
     */
    private boolean sourceEnded = false;
    private boolean accompanyEnded = false;
    private boolean recordEnabled = false;
    private FileOutputStream recordStream = null;
    /**
     * Native handle from newSoundChanger, created only when pitch is non-zero and freed when the
     * accompaniment reader finishes.
     */
    private long keyChangeId;

    @Override
    public void run() {
        long readLimit = latencyMs * sampleRate * 2 * 2 / 1000;
        byte[] outChunk = new byte[chunkSize];
        byte[] sourceChunk = new byte[chunkSize];
        byte[] accompanyChunk = new byte[chunkSize];

        long curTime = System.currentTimeMillis();
        long processBytes = 0L;
        int prog = 0;// 进度
        boolean complete = false;

        try {
            while (running) {
                // The accompaniment sets the pace: each pass handles one full chunk, waits 10 ms
                // when none is ready, and stops once the reader has ended and less than a full
                // chunk remains.
                if (!accompanyBuffer.pop(accompanyChunk)) {
                    if (accompanyEnded) {
                        break;
                    }
                    Thread.sleep(10);
                    continue;
                }
                // Until readLimit bytes have passed, the accompaniment is encoded alone while the
                // vocals stay buffered. For example, latencyMs 100 gives 17,640 bytes, so the
                // first 5 chunks are unmixed.
                if (processBytes - readLimit >= 0) {
                    // Waits in 5 ms steps for a full vocal chunk; once the vocal reader has ended,
                    // the whole job stops even if accompaniment remains.
                    while (!sourceBuffer.pop(sourceChunk)) {
                        if (sourceEnded) {
                            complete = true;
                            break;
                        }
                        Thread.sleep(5);
                    }
                    if (complete) {
                        break;
                    }
                    // 人声与伴奏混合, 结果写回伴奏块
                    AudioJNI.mixAudioTracks(sourceChunk, vocalGain,
                            accompanyChunk, accompanyGain, accompanyChunk,
                            gain, chunkSize / 2);
                }
                if (recordEnabled && recordStream != null) {
                    recordStream.write(accompanyChunk);
                }
                processBytes += chunkSize;
                // Only a positive byte count from the encoder is written to the output.
                int outputBytes = AudioJNI.encodeLame(accompanyChunk, outChunk);
                if (outputBytes > 0) {
                    outputStream.write(outChunk, 0, outputBytes);
                }
                if (callback != null && totalBytes != 0) {
                    // Integer percentage: processBytes 1,000,000 of 4,000,000 gives 25; the
                    // callback fires only when the value rises.
                    int newProg = (int) ((processBytes * 100) / totalBytes);
                    if (newProg > prog) {
                        callback.onProgress(newProg);
                        prog = newProg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Mp3Compression", " comp use time : "
                + (System.currentTimeMillis() - curTime) + " ,pitch : " + pitch
                + " , keychangeID : " + keyChangeId);
        // The encoder is closed and onComplete is called whether the loop ended normally, through
        // release(), or by an exception.
        AudioJNI.closeLame();
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Mixes the saved take (recorder and accompaniment PCM files) into an mp3 at outputPath: opens
     * the encoder, starts both readers and this thread; callback hears the progress and the end.
     */
    public void begin(String outputPath, ICompressionCallBack callback) throws IOException {
        // The encoder, both buffers and running must be ready before the readers and this thread
        // start, because all three use them at once.
        this.callback = callback;
        outputStream = new FileOutputStream(outputPath);
        sampleRate = 44100;
        chunkSize = 3528;
        // Each ring holds 30 chunks; the readers pause while at most one chunk of space is free,
        // since push throws unless there is strictly more room than the chunk.
        sourceBuffer = new DataBuffer(chunkSize * 30);
        accompanyBuffer = new DataBuffer(chunkSize * 30);
        // An encoder setup failure is only logged, and the threads still start.
        if (!AudioJNI.openLameEncoder(sampleRate, 2, 112)) {
            Log.e("Mp3Compression", "mp3 encoding init error");
        }
        running = true;
        new Thread(accompanyReader).start();
        new Thread(sourceReader).start();
        start();
    }

    /**
     * Stops the mixing (waits up to 2 s) and closes the output.
     */
    public void release() {
        // The readers are not stopped directly; they see running cleared on their next pass.
        running = false;
        try {
            join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Runnable accompanyReader = new Runnable() {
        @Override
        public void run() {
            byte[] buffer = new byte[chunkSize];
            byte[] presułt = null;
            // presułt receives the pitch-shifted chunk; when pitch is 0, the raw buffer is pushed
            // instead.
            if (pitch != 0) { // 伴奏变调
                presułt = new byte[chunkSize];
            }
            if (pitch != 0) {
                keyChangeId = AudioJNI
                        .newSoundChanger(sampleRate, 2);
                AudioJNI.applyPitch(pitch, keyChangeId);
            }

            try {
                FileInputStream fis = new FileInputStream(new File(Constants.accompanyPcmPath));

                while (running) {
                    if (accompanyBuffer.remaining() <= chunkSize) {
                        Thread.sleep(10);
                        continue;
                    }
                    if (fis.read(buffer) == -1) {
                        accompanyEnded = true;
                        break;
                    }
                    // 变调参数
                    if (pitch != 0) {
                        AudioJNI.changeSound(buffer, chunkSize, presułt,
                                keyChangeId);
                    }
                    if (pitch == 0)
                        accompanyBuffer.push(buffer);
                    else {
                        accompanyBuffer.push(presułt);
                    }
                }

                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pitch != 0) {
                AudioJNI.freeSoundChanger(keyChangeId);
            }
        }
    };

    private Runnable sourceReader = new Runnable() {

        @Override
        public void run() {
            long readLimit = latencyMs * sampleRate * 2 * 2 / 1000;
            byte[] buffer = new byte[chunkSize];
            // Reverb is set up only when the chosen type maps to an index other than -1; the same
            // check guards each apply and the final stop.
            if (AudioProcess.getReverbIndex(reverbType) != -1) {
                AudioJNI.setupReverb(AudioProcess.getReverbIndex(reverbType),
                        sampleRate, 2);
            }
            try {
                File mp3File = new File(Constants.recorderPcmPath);
                long fileLen = mp3File.length();
                FileInputStream fis = new FileInputStream(mp3File);
                RandomAccessFile mRandomAccessFile = new
                        RandomAccessFile(Constants.recorderInfoPath, "r");
                long length = mRandomAccessFile.readLong();
                mRandomAccessFile.close();
                long tmp = 0;
                // A non-positive stored length, or one larger than the file, falls back to the
                // file size.
                if (length <= 0 || fileLen < length) {
                    length = fileLen;
                }
                totalBytes = length;
                // With a negative latency, the leading vocal bytes are skipped, which moves the
                // vocals earlier instead of delaying them.
                if (readLimit < 0) {
                    fis.read(new byte[(int) -readLimit]);
                }
                while (running) {
                    if (sourceBuffer.remaining() <= chunkSize) {
                        Thread.sleep(10);
                        continue;
                    }
                    int byteC = fis.read(buffer);
                    tmp += byteC;
                    // The reader stops at end of file or as soon as the running total passes
                    // length, dropping the chunk that crosses it: with length 10,000, two chunks
                    // (7,056 bytes) are pushed and it stops at 10,584.
                    if (byteC == -1 || tmp > length) {
                        sourceEnded = true;
                        break;
                    }
                    if (AudioProcess.getReverbIndex(reverbType) != -1) {
                        AudioJNI.applyReverb(buffer, buffer.length);
                    }
                    sourceBuffer.push(buffer);
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AudioProcess.getReverbIndex(reverbType) != -1) {
                AudioJNI.stopReverb();
            }
        }
    };
}
