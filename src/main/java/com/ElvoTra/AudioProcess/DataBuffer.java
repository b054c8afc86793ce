/*
 * Fixed-size circular byte queue guarded by a ReentrantLock, so one thread can push while another
 * pops. readPos and writePos wrap modulo capacity, and available() is the distance between them,
 * so equal positions mean empty. push demands strictly more free space than it adds and throws
 * otherwise; pushRange, skip and pop return false instead. popToFiles hands buffered bytes
 * straight to two files, scaling the copy sent to the second file.
 */
package com.ElvoTra.AudioProcess;

import android.util.Log;

import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 存放音频缓冲数据
 */
public class DataBuffer {
    private byte[] data;
    private int readPos = 0;// 读指针
    private int writePos = 0;// 写指针
    private int capacity = 0;
    private final ReentrantLock lock = new ReentrantLock();
    int count = 0;

    public DataBuffer(int bufferLong) {
        // A non-positive size leaves data null and capacity 0.
        if (bufferLong <= 0) {
            return;
        }
        data = new byte[bufferLong];
        capacity = bufferLong;
    }

    /**
     *返回数据可读长度
     */
    public int available() {
        // In the wrapped case, capacity is added back: capacity 100, writePos 10 and readPos 90
        // give -80, then 20.
        lock.lock();
        int tmp = 0;
        tmp = writePos - readPos;
        if (tmp < 0) {
            tmp = (capacity + tmp) % capacity;
        }
        lock.unlock();
        return tmp;
    }

    /**
     *返回数据可写长度
     */
    public int remaining() {
        int tmp = 0;
        // Calling available() while this lock is held is allowed because ReentrantLock is
        // reentrant.
        lock.lock();
        tmp = capacity - available();
        lock.unlock();
        return tmp;
    }

    /**
     *放入数据, 剩余空间不足时抛出异常
     * @param newData 要放入的数据
     */
    public boolean push(byte[] newData) {
        // Needs strictly more free bytes than newData.length; otherwise it logs and throws a
        // RuntimeException rather than returning false.
        if (this.remaining() > newData.length) {
            lock.lock();
            // Splits the copy when it crosses the end: with capacity 100, writePos 90 and 30
            // bytes, 10 go to 90..99 and 20 go to 0..19, and writePos becomes 20.
            if (writePos + newData.length <= capacity) {
                System.arraycopy(newData, 0, data, writePos, newData.length);
            } else {
                System.arraycopy(newData, 0, data, writePos, capacity - writePos);
                System.arraycopy(newData, capacity - writePos, data, 0,
                        newData.length - (capacity - writePos));
            }
            writePos = (writePos + newData.length) % capacity;
            lock.unlock();
            return true;
        } else {
            LogUtil.error("DataBuffer", "push data error , left data is " + this.remaining() + ", push data is" + newData.length);
            throw new RuntimeException("pushData failt");
        }
    }

    /**
     *放入数据
     * @param newData 要放入的数据
     * @param start 起始位
     * @param len 放入长度
     */
    public boolean pushRange(byte[] newData, int start, int len) {
        // Unlike push, this returns false when there is no room or len is not positive, and it may
        // fill exactly the free space.
        if (this.remaining() < len || len <= 0) {
            return false;
        } else {
            lock.lock();
            // Because the test is strict, an exact fit up to the end takes the else branch, whose
            // second copy then has length 0.
            if (writePos + len < capacity) {
                System.arraycopy(newData, start, data, writePos, len);
            } else {
                System.arraycopy(newData, start, data, writePos, capacity - writePos);
                System.arraycopy(newData, start + capacity - writePos, data, 0,
                        len - (capacity - writePos));
            }
            writePos = (writePos + len) % capacity;
            lock.unlock();
            return true;
        }
    }

    /**
     *跳过指定长度数据
     * @param len 跳过长度
     */
    public boolean skip(int len) {
        // Discards len bytes by moving only readPos; no data is copied.
        if (this.available() < len || len <= 0) {
            return false;
        }
        lock.lock();
        readPos = (readPos + len + capacity) % capacity;
        lock.unlock();
        return true;
    }

    /**
     *获取数据
     * @param ref 参照数据
     */
    public boolean pop(byte[] ref) {
        // All or nothing: either ref is filled completely or false is returned, so consumers poll
        // until a whole chunk is buffered.
        if (ref == null || this.available() < ref.length) {
            return false;
        } else {
            lock.lock();
            if (readPos + ref.length <= capacity) {
                System.arraycopy(data, readPos, ref, 0, ref.length);
            } else {
                System.arraycopy(data, readPos, ref, 0, capacity - readPos);
                System.arraycopy(data, 0, ref, capacity - readPos, ref.length
                        - (capacity - readPos));
            }
            readPos = (readPos + ref.length) % capacity;
            lock.unlock();
            return true;
        }
    }

    /**
     * Scales little-endian 16-bit samples in place starting at offset; with an odd len, the last
     * byte is left untouched.
     */
    private void scaleSamples(byte[] data, int offset, int len, float volume) {
        int N = len / 2;
        for (int i = 0; i < N; ++i) {
            short input = (short) ((data[offset + 2 * i] & 0xff) | data[offset + 2 * i + 1] << 8 & 0xff00);
            short output = (short) (input * volume);
            data[offset + 2 * i] = (byte) (output & 0x00ff);
            data[offset + 2 * i + 1] = (byte) ((output & 0xff00) >> 8);
        }
    }

    /**
     *弹出写入文件
     * @param len 弹出长度
     * @param recordFile 录音
     * @param accompanyFile 伴奏
     * @param volume 音量
     * @param swapChannels 是否交换
     */
    public boolean popToFiles(int len, RandomAccessFile recordFile,
                              RandomAccessFile accompanyFile, float volume, boolean swapChannels) {
        // Returns false without writing if fewer than len bytes are buffered; write errors are
        // printed and readPos still advances.
        if (this.available() < len) {
            return false;
        }
        this.lock.lock();
        float recVolume = volume;
        if (readPos + len <= capacity) {
            try {
                // The channel copy and scaling rewrite the ring's bytes in place before readPos
                // moves past them, so no extra copy is needed.
                if (swapChannels) {
                    for (int i = 0; i < len; i += 4) {
                        data[readPos + i + 2] = data[readPos + i];
                        data[readPos + i + 3] = data[readPos + i + 1];
                    }
                }
                // The accompaniment file gets the unscaled bytes, and the recorder file gets the
                // same bytes after scaling by volume.
                accompanyFile.write(data, readPos, len);
                long curTime = System.currentTimeMillis();
                scaleSamples(data, readPos, len, volume);
                long newTime = System.currentTimeMillis();
                Log.d("DataBuffer", " fac use time : " + (newTime - curTime));
                recordFile.write(data, readPos, len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The wrapped case does the same in two segments, first readPos up to capacity and
            // then from 0: capacity 100, readPos 92 and len 16 handle 8 bytes, then 8 more.
            try {
                if (swapChannels) {
                    for (int i = 0; i < capacity - readPos; i += 4) {
                        data[readPos + i + 2] = data[readPos + i];
                        data[readPos + i + 3] = data[readPos + i + 1];
                    }
                }
                accompanyFile.write(data, readPos, capacity - readPos);
                scaleSamples(data, readPos, capacity - readPos, recVolume);
                recordFile.write(data, readPos, capacity - readPos);
                if (swapChannels) {
                    for (int i = 0; i < len - (capacity - readPos); i += 4) {
                        data[i + 2] = data[i];
                        data[i + 3] = data[i + 1];
                    }
                }
                accompanyFile.write(data, 0, len - (capacity - readPos));
                scaleSamples(data, 0, len - (capacity - readPos), recVolume);
                recordFile.write(data, 0, len - (capacity - readPos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        readPos = (readPos + len) % capacity;
        Log.e("xxxx", "lookfor1 = " + data[readPos] + ", " + data[readPos + 1] + ", len = " + available());
        this.lock.unlock();
        return true;
    }
}
