/*
 * Decodes the first audio track of a file one step at a time, with MediaExtractor reading samples
 * and MediaCodec decoding them. setFile stores the path, and start must then return 0 before any
 * other call, since start creates the extractor and codec and reads sample rate, channels and
 * duration. Each doFileDecode feeds at most one sample in and takes at most one decoded buffer
 * out. It copies that buffer into the shared mDecodeBuffer and returns size and position packed in
 * one long.
 */
package com.dorlerex.sdk.channel;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AndroidFileDecoder {
    private static final String TAG = "qtt_mixer";
    /**
     * Static, so it applies to every decoder instance; it is passed in microseconds to both
     * dequeue calls, so each waits up to 100000 µs.
     */
    private static int TIMEOUTUS = 100000;//100ms
    private String mFile = null;//文件地址
    private int mSamplerate = -1;//采样率
    private int mChannels = -1;//通道数
    private int mDuration = 0;//播放时长
    private int mCurPos = 0;//当前解码位置

    private MediaExtractor mExtractor = null;
    private MediaCodec mCodec = null;//音频解码器
    private MediaFormat mFormat = null;//媒体格式

    /**
     * Set once the extractor runs out of samples and an end-of-stream input has been queued; after
     * that doFileDecode only drains output until reset clears it.
     */
    private boolean mInputEof = false;//输入缓冲eof
    /**
     * 12800 * 8 = 102400 bytes; a decoded buffer larger than this makes put throw, which
     * doFileDecode catches and reports as size -1.
     */
    private ByteBuffer mDecodeBuffer = ByteBuffer.allocateDirect(12800 * 8);
    /**
     * Chooses how doFileDecode treats a failed input dequeue: when true it returns size -1 at
     * once, when false it skips input and still checks output.
     */
    private boolean mLegacyDequeueHandle = false;

    // 高32位为right，低32位为left
    private static long combineInt2Long(int left, int right) {
        long l = right;
        l = (l << 32) & 0xffffffff00000000L;
        long r = left;
        // Masking stops a negative left from sign-extending over the high half: left -1 and right
        // 5 give 0x00000005FFFFFFFF, so the caller reads -1 from the low half and 5 from the high
        // half.
        r = r & 0xffffffffL;
        return (l | r);
    }

    private void setDequeueTimeout(int timeout) {
        TIMEOUTUS = timeout;
    }

    private void setLegacyDequeueHandle(boolean enable) {
        mLegacyDequeueHandle = enable;
    }

    public void deepCopy(ByteBuffer srcBuffer) {
        srcBuffer.rewind();
        mDecodeBuffer.clear();
        mDecodeBuffer.position(0);
        // The copy leaves mDecodeBuffer's position at the byte count and does not flip it, so
        // readers rely on the size returned by doFileDecode.
        mDecodeBuffer.put(srcBuffer);
    }

    /**
     * 解码一次，输出数据拷贝到mDecodeBuffer
     *
     * @return 高32位为当前解码位置，低32位为输出大小（出错或结束为-1）
     */
    @RequiresApi
    public long doFileDecode() {
        try {
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // 输入文件未到末尾，输入缓冲内未达到EOF
            if (!mInputEof) {
                int inputIndex = mCodec.dequeueInputBuffer(TIMEOUTUS);
                if (mLegacyDequeueHandle) {
                    if (inputIndex < 0) {
                        Log.e(TAG, "inputIndex < 0");
                        return combineInt2Long(-1, mCurPos);
                    }
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                    if (sampleSize < 0) {
                        mInputEof = true;
                        Log.i(TAG, "android decoder read input eof");
                        // An empty buffer flagged as end of stream tells the codec no input
                        // follows, so it later emits an output buffer carrying the same flag.
                        mCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        mCodec.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
                        mExtractor.advance();
                    }
                } else if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                    if (sampleSize < 0) {
                        mInputEof = true;
                        Log.i(TAG, "android decoder read input eof");
                        mCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        mCodec.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
                        mExtractor.advance();
                    }
                }
            }

            // Negative results such as a timeout or a format change fall through to the size 0
            // return at the end.
            int outputIndex = mCodec.dequeueOutputBuffer(info, TIMEOUTUS);
            if (outputIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                int outputSize = info.size;
                if (outputSize >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // The end-of-stream output returns size -1 before any copy, so that
                        // buffer's data never reaches mDecodeBuffer.
                        return combineInt2Long(-1, mCurPos);
                    }
                    deepCopy(outputBuffer);//取出的outputbuffer存储到mDecodeBuffer
                    mCodec.releaseOutputBuffer(outputIndex, false);
                    // Position comes from the extractor's next sample time in microseconds:
                    // 2500000 becomes 2500 ms, and the -1 it gives past the last sample becomes 0
                    // after integer division.
                    mCurPos = (int) (mExtractor.getSampleTime() / 1000);
                    return combineInt2Long(outputSize, mCurPos);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "do file decode exception: " + e.getMessage());
            return combineInt2Long(-1, 0);
        }
        // Size 0 means nothing was ready within the timeout and the caller should call again.
        return combineInt2Long(0, mCurPos);
    }

    @RequiresApi
    public int getCurPosition() {
        return (int) (mExtractor.getSampleTime() / 1000);
    }

    public ByteBuffer getDecodeBuffer() {
        return mDecodeBuffer;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getFileChannelNum() {
        return mChannels;
    }

    public int getFileSampleRate() {
        return mSamplerate;
    }

    @RequiresApi
    public void reset() {
        mInputEof = false;
        // Flushing discards samples already queued in the codec before the extractor moves back to
        // the start.
        mCodec.flush();
        mExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    @RequiresApi
    public int seekTo(int msec) {

        // msec * 1000 is computed in int, so msec must stay below 2147484 to avoid overflow before
        // the widening to long.
        mExtractor.seekTo(msec * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        mExtractor.advance();

        return 0;
    }

    public int setFile(String file) {
        Log.e(TAG, "android decoder set file: " + file);
        mFile = file;
        return 0;
    }

    /**
     * 初始化，设置解码数据源，设置解码格式，启动解码器
     *
     * @return 成功返回0，失败返回-1
     */
    @RequiresApi
    public int start(int legacyDequeueHandle, boolean fileHasHeader) {
        Log.i(TAG, "android decoder starting: " + mFile);
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(mFile);

            // 查找音频轨道
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                mFormat = mExtractor.getTrackFormat(i);
                String mime = mFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    mExtractor.selectTrack(i);
                    mCodec = MediaCodec.createDecoderByType(mime);
                    mCodec.configure(mFormat, null, null, 0);
                    mSamplerate = mFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    Log.i(TAG, "android decoder file: " + mFile + " samplerate: " + mSamplerate);
                    mChannels = mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    Log.i(TAG, "android decoder file: " + mFile + " channels: " + mChannels);
                    mDuration = (int) (mFormat.getLong(MediaFormat.KEY_DURATION) / 1000);
                    Log.i(TAG, "android decoder file: " + mFile + " duration: " + mDuration);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "android decoder extractor error: " + e.getMessage());
            mExtractor.release();
            return -1;
        }

        if (mCodec == null) {
            mExtractor.release();
            Log.e(TAG, "android decoder no codec got");
            return -1;
        }

        if (mSamplerate == -1 || mChannels == -1) {
            mCodec.flush();
            mCodec.release();
            mExtractor.release();
            Log.e(TAG, "android decoder extract samplerate and channel error");
            return -1;
        }

        mCodec.start();// 开始解码

        return 0;
    }
}
