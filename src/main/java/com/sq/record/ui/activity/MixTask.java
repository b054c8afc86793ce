/*
 * Encodes one MP3 from two raw 16-bit PCM files on a worker thread. It first writes the stereo
 * file at Constants.decodedAccompanyPath, then the mono recording at Constants.recordPcmTmpPath,
 * which is widened to stereo and given reverb. Before encoding, it measures each file's loudness
 * with DealThread.computeAverageAmplitude and multiplies the quieter file's samples by the
 * loudness ratio, shrinking any block that would go past the 16-bit range. Both loops poll the
 * DealThread's cancelled flag. The outcome and the total length in milliseconds reach the
 * activity's UI thread through postResult.
 */
package com.sq.record.ui.activity;

import JNI.pack.AudioJNI;

import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * 合并录音与原唱, 输出mp3
 */
public class MixTask implements Runnable {

    /**
     * Activity whose views are switched to the playback state, or reset, once mixing ends.
     */
    private final RecordJoinActivity activity;
    /**
     * Its cancelled flag is checked before each 2048-byte block in both encoding loops.
     */
    private final RecordJoinActivity.DealThread thread;

    MixTask(RecordJoinActivity activity, RecordJoinActivity.DealThread thread) {
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            LogUtil.debug("hsing_jni", "lame init from DealThread" + Thread.currentThread().getId());
            // One native encoder serves both passes, so the two parts land in the same MP3 stream;
            // closeLame runs only after the second pass.
            AudioJNI.openLameEncoder(44100, 2, 64);
            byte[] mp3_buffer = new byte[4096];
            // Holds one 2048-byte block, which is 1024 little-endian 16-bit samples. It matches
            // buffer's length, and the loop conditions compare read counts against that length.
            ByteBuffer allocate = ByteBuffer.allocate(1024 * 2);
            allocate.order(ByteOrder.LITTLE_ENDIAN);
            // the first part, decoded (stereo): encoded as it is, first
            FileChannel recordChannel = new RandomAccessFile(Constants.decodedAccompanyPath, "rw").getChannel();
            // the voice's take (mono): made stereo, given reverb and encoded after the first part
            FileChannel musicChannel = new FileInputStream(Constants.recordPcmTmpPath).getChannel();
            //新建一个文件, 用于保存最后的mp3文件
            FileOutputStream os = new FileOutputStream(Constants.MIX_MP3_PATH);
            //混合音频后总时长
            final long duration = 1000 * (musicChannel.size() + recordChannel.size() / 2) / (44100 * 2);
            // the first part's volume
            float dot = RecordJoinActivity.DealThread.computeAverageAmplitude(thread, recordChannel);
            // the voice's volume
            float dot1 = RecordJoinActivity.DealThread.computeAverageAmplitude(thread, musicChannel);
            //需要增益的音轨
            int maxDot = 0;
            // gain 1 and maxDot 0 leave both passes unscaled when neither file gave a positive
            // level. Example: first part dot=2000 and voice dot1=8000 give maxDot 1 and gain 4, so
            // the first part's samples are multiplied by 4. With the values swapped, maxDot is 2
            // and the voice gets gain 4.
            float gain = 1;
            //看是否都没有采样到, 都没有采样到就不处理,
            final boolean sampleSuccess = dot > 0 || dot1 > 0;
            if (sampleSuccess) {
                //比较音量大小, 不足的需要增益
                if (dot < dot1) {
                    // the voice is louder
                    maxDot = 1;
                    //看看能够增益多少
                    gain = dot1 * 1f / dot;
                } else {
                    // the first part is louder
                    maxDot = 2;
                    gain = dot * 1f / dot1;
                }
            }
            float max = 0;
            byte[] buffer = new byte[2048];
            // The amplitude scan left the channel at its end, so it is rewound here. Only reads
            // that fill all 2048 bytes are encoded, so a shorter final block ends the loop without
            // being written.
            recordChannel.position(0);
            // First part's pass: scaled only when the voice was louder (maxDot 1).
            while (recordChannel.read(allocate) == buffer.length && !thread.cancelled) {
                allocate.rewind();
                if (maxDot == 1) {
                    max = 0;
                    //找一个最大值
                    while (allocate.position() < allocate.capacity()) {
                        // This first scan only finds the block's largest scaled magnitude and
                        // writes nothing.
                        float aL = allocate.getShort() * gain;
                        aL = (int) Math.abs(aL);
                        if (aL > max) {
                            max = aL;
                        }
                    }
                    allocate.rewind();
                    // If scaling would exceed the short range, aL1 = 32767/max brings the loudest
                    // sample exactly to the limit. Example: max 65534 gives aL1 of about 0.5.
                    // Otherwise gain is applied alone.
                    if (max > Short.MAX_VALUE) {
                        float aL1 = Short.MAX_VALUE * 1f / max;
                        while (allocate.position() < allocate.capacity()) {
                            int a = allocate.getShort();
                            short sv = (short) (a * gain * aL1);
                            // getShort has already moved the position past the sample, so pos-2
                            // and pos-1 are that sample's own byte offsets. Writing the low byte
                            // first keeps the little-endian order the encoder receives.
                            int pos = allocate.position();
                            //一次读2个字节
                            buffer[pos - 2] = (byte) (sv & 0xff);
                            buffer[pos - 2 + 1] = (byte) (sv >> 8 & 0xff);
                        }
                    } else {
                        while (allocate.position() < allocate.capacity()) {
                            int a = allocate.getShort();
                            short sv = (short) (a * gain);
                            int pos = allocate.position();
                            //一次读2个字节
                            buffer[pos - 2] = (byte) (sv & 0xff);
                            buffer[pos - 2 + 1] = (byte) (sv >> 8 & 0xff);
                        }
                    }
                } else {
                    // Blocks that need no scaling are copied straight into buffer.
                    allocate.get(buffer);
                }
                // clear resets position and limit so the next read can fill the whole 2048 bytes
                // again.
                allocate.clear();
                //转成mp3
                int encode = AudioJNI.encodeLame(buffer, mp3_buffer);
                // Only the count returned by the encoder is written, which can be 0 for a block.
                os.write(mp3_buffer, 0, encode);
            }
            // The voice channel was also left at its end by the amplitude scan, so it is rewound
            // too.
            musicChannel.position(0);
            allocate.clear();
            // converted is twice buffer's size: 1024 mono samples become 1024 stereo frames, 4096
            // bytes, the length passed to applyReverb.
            byte[] converted = new byte[4096];
            // Reverb is set up once for the whole voice pass and released by stopReverb after the
            // loop.
            long pointer = AudioJNI.setupReverb(4, 44100, 2);
            while (musicChannel.read(allocate) == buffer.length && !thread.cancelled) {
                allocate.rewind();
                // Voice pass: scaled only when the first part was louder (maxDot 2).
                if (maxDot == 2) {
                    max = 0;
                    //找一个最大值
                    while (allocate.position() < allocate.capacity()) {
                        float aL = allocate.getShort() * gain;
                        aL = (int) Math.abs(aL);
                        if (aL > max) {
                            max = aL;
                        }
                    }
                    allocate.rewind();
                    if (max > Short.MAX_VALUE) {
                        float aL1 = Short.MAX_VALUE * 1f / max;
                        while (allocate.position() < allocate.capacity()) {
                            int a = allocate.getShort();
                            short sv = (short) (a * gain * aL1);
                            int pos = allocate.position();
                            //一次读2个字节
                            buffer[pos - 2] = (byte) (sv & 0xff);
                            buffer[pos - 2 + 1] = (byte) (sv >> 8 & 0xff);
                        }
                    } else {
                        while (allocate.position() < allocate.capacity()) {
                            int a = allocate.getShort();
                            short sv = (short) (a * gain);
                            int pos = allocate.position();
                            //一次读2个字节
                            buffer[pos - 2] = (byte) (sv & 0xff);
                            buffer[pos - 2 + 1] = (byte) (sv >> 8 & 0xff);
                        }
                    }
                } else {
                    allocate.get(buffer);
                }
                allocate.clear();
                // The order is widen to stereo, add reverb, then encode, so the encoder receives
                // two-channel data here just as in the first pass.
                AudioJNI.convertToStereo(buffer, converted);
                AudioJNI.applyReverb(converted, 4096);
                //转成mp3
                int encode = AudioJNI.encodeLame(converted, mp3_buffer);
                os.write(mp3_buffer, 0, encode);
            }
            AudioJNI.stopReverb();
            AudioJNI.closeLame();
            os.flush();
            os.close();
            recordChannel.close();
            musicChannel.close();
            // duration counts the mono voice bytes directly and halves the stereo bytes, at 88200
            // bytes per second. Example: 441000 voice bytes and 882000 first-part bytes give
            // 1000*(441000+441000)/88200 = 10000 ms.
            postResult(true, duration);
        } catch (Exception e) {
            // Any exception from files, channels or native calls is reported as a failure with
            // length 0.
            e.printStackTrace();
            postResult(false, 0L);
        }
    }

    private void postResult(final boolean success, final long duration) {
        // Views may only be changed on the UI thread, so both outcomes are applied there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                if (success) {
                    //准备好了
                    activity.statusImage.setImageResource(R.drawable.record_paly);
                    activity.playProgress.setProgress(0);
                    // The ring's maximum becomes the mixed length in ms so playback positions from
                    // onProgress map onto it. The complete button later divides this value by 1000
                    // for the published duration.
                    activity.playProgress.setMax((int) duration);
                    activity.playProgress.setVisibility(View.VISIBLE);
                    activity.reRecordButton.setVisibility(View.VISIBLE);
                    activity.completeButton.setVisibility(View.VISIBLE);
                    activity.recordProgress.setVisibility(View.GONE);
                    //播放
                    activity.playProgress.callOnClick();
                    activity.showLyrics(activity.musicInfo, 2);
                } else {
                    activity.showMessageRes(R.string.record_fail);
                    // On failure the re-record click handler is reused, returning the screen to
                    // its idle recording state.
                    activity.reRecordButton.callOnClick();
                }
            }
        });
    }
}
