/*
 * Runs a looper thread that takes recording messages and writes two 16-bit PCM files: a recorder
 * file and an accompaniment file. begin() opens both files and returns once the thread's handler
 * exists. Callers then post messages by their what code: 0 appends recorded and accompaniment
 * chunks, 2 seeks both files, 3 splices buffered and source audio, 4 and 5 write accompaniment
 * data, and 1 quits. The static writtenBytes tracks the logical recorder length and is saved to
 * recorderInfoPath when the loop ends. After that the files close and reverb stops. Messages 2 and
 * 3 report back through the SkipFinish listener.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *保存音频文件管理
 */
public class AudioSaveFileManage extends Thread {
    public final String tag = "AudioSaveFileManage";
    private int bufferSize;// 一次保存的数据大小
    private RandomAccessFile recordFile = null;// 录音文件
    private RandomAccessFile accompanyFile = null;// 伴奏文件
    private RandomAccessFile sourceFile = null;// 原始文件
    private DataBuffer dataBuffer = null;
    /**
     * Volatile because run() assigns it on the worker thread while begin() and finish() read it on
     * the caller's thread; it is null before the looper starts and again after it ends.
     */
    private volatile Handler handler = null;
    private boolean swapChannels;
    private float volume = 0;
    /**
     * While true, any incoming message quits the looper, just like message 1.
     */
    private boolean stopped = false;
    private SkipFinish skipListener = null;
    /**
     * Static, so one count is shared by every instance. run() writes it to recorderInfoPath once
     * the loop ends.
     */
    public static long writtenBytes = 0;
    private long pendingSkip = 0;
    /**
     * Counts every handled message 0, whether or not progress is enabled.
     */
    private long processedCount = 0;
    private long totalCount = 0;
    /**
     * Counts only chunks received while progressEnabled; progress is progressCount / totalCount,
     * e.g. 50 of 200 reports 0.25.
     */
    private long progressCount = 0;
    private boolean progressEnabled = false;
    private boolean success;
    private AudioSaveEvent listener = null;

    /**
     * Returns null until run() has created the handler and again after the loop ends, so callers
     * must check it before posting.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     *设置原始文件和缓冲区
     */
    public void setSourceAndBuffer(RandomAccessFile sourcefile,
                                   DataBuffer dataBuffer) {
        // Both must be set before a message 3 arrives: that branch reads sourceFile and pops from
        // dataBuffer, and skips the splice when sourceFile is null.
        this.sourceFile = sourcefile;
        this.dataBuffer = dataBuffer;
    }

    /**
     * Opens the two PCM outputs, emptied first, for chunks of bufferSize bytes, starts the thread
     * and waits until its handler takes messages.
     */
    public void begin(String recordPath, String accompanyPath, int bufferSize) throws IOException {
        // Deleting first keeps old bytes from surviving past the new end, because opening in "rw"
        // mode does not truncate an existing file.
        new File(recordPath).delete();
        new File(accompanyPath).delete();
        recordFile = new RandomAccessFile(recordPath, "rw");
        accompanyFile = new RandomAccessFile(accompanyPath, "rw");
        this.bufferSize = bufferSize;
        // writtenBytes is static, so this reset also affects every other instance.
        writtenBytes = 0;
        start();
        // Polls every 10 ms until run() publishes the handler; the loop also ends if the thread
        // dies or the caller is interrupted, so handler can still be null afterwards.
        while (handler == null && isAlive()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Ends the loop (message 1) and waits up to 2 s for the length file to be written.
     */
    public void finish() {
        // Read once so the null check and the send use the same handler, which run() clears at its
        // end.
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(1);
        }
        try {
            // The wait is capped at 2 s, so this can return before the length file is written and
            // the outputs are closed.
            join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     *设置待处理
     */
    public void setPendingSkip(long pos) {
        this.pendingSkip = pos;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        stopped = false;
        // prepare() must come before the no-argument Handler is built so that the handler binds to
        // this thread's looper; every message branch then runs in order on this thread.
        Looper.prepare();
        // frameSize is never read.
        final int frameSize = bufferSize / 2;
        // Native reverb set up here is stopped only after the loop exits, so it spans the whole
        // life of the thread.
        AudioJNI.setupReverb(-1, 44100, 2);
        handler = new Handler() {
            // Fixed at bufferSize, so each message 0 writes exactly bufferSize bytes to the
            // recorder file.
            byte[] buf = new byte[bufferSize];
            // Copy chunk of 1 MiB for splices; sv is allocated at this size on the first message
            // 3.
            int queueSize = 1024 * 1024;
            byte[] sv = null;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 || stopped) {
                    this.getLooper().quit();
                    return;
                }
                if (msg.what == 0) {
                    try {
                        byte[] aData = msg.getData().getByteArray("RecordData");
                        byte[] bData = msg.getData().getByteArray(
                                "AccompanyData");
                        // The recorder file receives what AudioJNI.convertToStereo writes into
                        // buf, while the accompaniment bytes are written as received.
                        AudioJNI.convertToStereo(aData, buf);
                        if (recordFile != null) {
                            recordFile.write(buf);
                        }
                        if (accompanyFile != null) {
                            accompanyFile.write(bData);
                        }
                        // Only recorder bytes are counted; the accompaniment length is not
                        // tracked.
                        writtenBytes += buf.length;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    processedCount++;
                    if (progressEnabled) {
                        progressCount++;
                        if (listener != null && totalCount > 0) {
                            listener.onProgress((float) progressCount / (float) (totalCount));
                        }
                    }
                } else if (msg.what == 3) {
                    try {
                        long curpos = msg.getData().getLong("CurPos");
                        long buflen = msg.getData().getLong("SkipLen");

                        // Rounds down to whole 4-byte frames of two 16-bit channels, e.g. 1003
                        // becomes 1000.
                        buflen = buflen / 4 * 4;

                        int buflen1 = msg.getData().getInt("AccomLen");
                        // The remainder below one frame is only logged: 4099 gives 4096 and 3.
                        int buflen2 = buflen1 % 4;
                        buflen1 = buflen1 / 4 * 4;
                        LogUtil.debug(tag, " accomLen = " + buflen1 + " ,accomRemainLen = " + buflen2);
                        if (sourceFile != null) {
                            if (sv == null) {
                                sv = new byte[queueSize];
                            }

                            // First drains buflen1 bytes from the ring into both files, with the
                            // recorder copy scaled to 0.2.
                            dataBuffer.popToFiles(buflen1, recordFile, accompanyFile, 0.2f, swapChannels);
                            writtenBytes += buflen1;

                            // Then copies buflen bytes from sourceFile, starting at curpos, in 1
                            // MiB pieces: num full pieces plus a last one of left bytes, e.g.
                            // 2,500,000 gives num 2 and left 402,848.
                            int num = (int) (buflen / queueSize);
                            int left = (int) (buflen % queueSize);

                            writtenBytes += buflen;
                            sourceFile.seek(curpos);
                            for (int i = 0; i < num + 1; i++) {
                                int curBufLen = queueSize;
                                if (i == num) {
                                    curBufLen = left;
                                }
                                sourceFile.read(sv, 0, curBufLen);
                                // Copies each frame's first channel over its second, so both
                                // channels carry the same sample.
                                if (swapChannels) {
                                    for (int j = 0; j < curBufLen; j += 4) {
                                        sv[j + 2] = sv[j];
                                        sv[j + 3] = sv[j + 1];
                                    }
                                }
                                // Order matters: the accompaniment file gets the raw bytes, then
                                // applyVolume scales the same array in place before it goes to the
                                // recorder file.
                                accompanyFile.write(sv, 0, curBufLen);
                                applyVolume(sv, curBufLen, 0.2f);
                                recordFile.write(sv, 0, curBufLen);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the splice threw, so a caller waiting on the listener is
                    // still released.
                    if (skipListener != null) {
                        skipListener.onFinished();
                    }
                } else if (msg.what == 2) {
                    // Moves both files to SkipPos and makes it the new logical length, so later
                    // writes overwrite from there.
                    long skipPos = msg.getData().getLong("SkipPos");
                    try {
                        recordFile.seek(skipPos);
                        accompanyFile.seek(skipPos);
                        writtenBytes = skipPos;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (skipListener != null) {
                        skipListener.onFinished();
                    }
                } else if (msg.what == 4) {
                    try {
                        byte[] bData = msg.getData().getByteArray(
                                "AccompanyData");
                        // Writes the accompaniment unchanged, then writes a copy scaled to 0.2 to
                        // the recorder file, so both files grow by the same amount.
                        accompanyFile.write(bData);
                        applyVolume(bData, bData.length, 0.2f);
                        recordFile.write(bData);
                        writtenBytes += bData.length;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 5) {
                    try {
                        byte[] bData = msg.getData().getByteArray(
                                "AccompanyData");
                        // Only the accompaniment file grows; the recorder position moves by the
                        // same count but is clamped to the recorder file's length, e.g. 6,000 +
                        // 4,000 against an 8,000-byte file seeks to 8,000 and sets writtenBytes to
                        // 8,000.
                        accompanyFile.write(bData);
                        writtenBytes += bData.length;
                        long fileLength = recordFile.length();
                        if (writtenBytes > fileLength) {
                            recordFile.seek(fileLength);
                            writtenBytes = fileLength;
                        } else {
                            recordFile.seek(writtenBytes);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Blocks here, dispatching messages, until message 1 or the stopped flag quits the looper.
        Looper.loop();
        try {
            // Stores the final logical recorder length as an 8-byte long at the start of the file;
            // Mp3CompressionForCorrect reads it back to know how much of the recorder file to use.
            RandomAccessFile mRandomAccessFile = new
                    RandomAccessFile(Constants.recorderInfoPath, "rw");
            mRandomAccessFile.writeLong(writtenBytes);
            LogUtil.debug(tag, "write rec audio len : " + writtenBytes);
            mRandomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeOutputFiles();
        AudioJNI.stopReverb();
        // Cleared so that finish() and getHandler() callers can see the loop has ended.
        handler = null;
        if (listener != null) {
            listener.onSaveFinished(success);
        }
    }

    /**
     *关闭文件
     */
    private void closeOutputFiles() {
        try {
            if (recordFile != null) {
                recordFile.close();
                recordFile = null;
            }
            if (accompanyFile != null) {
                accompanyFile.close();
                accompanyFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *应用音量
     */
    private void applyVolume(byte[] data, int len, float volume) {
        // If len exceeds the array, nothing is scaled.
        if (len > data.length) {
            return;
        }
        // Treats the data as little-endian 16-bit samples, multiplies each by volume and truncates
        // toward zero: 1000 at 0.2 gives 200, and -7 gives -1.
        int N = len / 2;
        for (int i = 0; i < N; ++i) {
            short input = (short) ((data[2 * i] & 0xff) | data[2 * i + 1] << 8 & 0xff00);
            short output = (short) (input * volume);
            data[2 * i] = (byte) (output & 0x00ff);
            data[2 * i + 1] = (byte) ((output & 0xff00) >> 8);
        }
    }

    /**
     *跳转完成接口
     */
    public interface SkipFinish {
        /**
         * Called on the saver thread after each message 2 or 3 has been handled.
         */
        void onFinished();
    }
}
