/*
 * Converts an accompaniment track into a WAV file, working on its own background thread. playAcc
 * raises the stop flag so that any decode already running ends early, then posts decode. decode
 * either copies the file unchanged or feeds it through the native lame decoder, resampling to
 * 44100 Hz when the reported rate differs. Decoded PCM is written after a reserved 44-byte gap,
 * which is filled with a RIFF header once decoding ends. On completion the callback gets the
 * output path and music id; when stopped or destroyed, the output is deleted instead.
 */
package com.quavovo.hsing.agora

import JNI.pack.AudioJNI
import android.os.Handler
import android.os.HandlerThread
import com.ElvoTra.AudioProcess.DataBuffer
import com.sq.compat.UtilsCompat
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Keep
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

@Keep
open class AccDecoder(private val callback: (AccPath: String, playId: Int) -> Unit) : BeatCallback {


    /**
     * Holds one block popped from mBufForResampler; it is allocated lazily at mSrcBufLen bytes on
     * the first resample.
     */
    var mSrcBuf: ByteArray? = null
    /**
     * Id returned by AudioJNI.openResample; it is only set when the source rate differs from
     * 44100.
     */
    var mResampleId = 0
    private var mOutFile: RandomAccessFile? = null
    private var mSrcBufLen = 0
    private val DEFAULT_SAMPLE_RATE = 44100
    /**
     * Stays true until the native decoder reports a positive sample rate; bytes decoded before
     * that point are not written.
     */
    var mOnceSR = true

    var mResampleBuf = ByteArray(48000)
    /**
     * Queue sized at twice the resample buffer, collecting decoded bytes until a full block is
     * available.
     */
    var mBufForResampler = DataBuffer(mResampleBuf.size * 2)

    var mSampleRate = DEFAULT_SAMPLE_RATE   //保存采样率

    /**
     * Decodes one input chunk into outBuffer and uses the returned count as the number of valid
     * bytes. At 44100 Hz those bytes go straight to the output file. Otherwise they are queued and
     * resampled in 4096-byte blocks, and leftovers wait for the next call. Example: queuing 2304
     * bytes and then 2304 more gives 4608, so one block is resampled and 512 bytes remain.
     */
    private fun dec(inputBuffer: ByteArray, outBuffer: ByteArray) {
        var l = AudioJNI.decodeLame(inputBuffer, outBuffer, inputBuffer.size) //bgm 解码
        if (mOnceSR) {
            val r = AudioJNI.fetchSampleRate()
            if (r > 0) {
                mSampleRate = r
                mSrcBufLen = 4096
                if (mSampleRate != DEFAULT_SAMPLE_RATE) {
                    // Opens a two-channel resampler from the reported rate to 44100.
                    mResampleId = AudioJNI.openResample(2,mSampleRate, DEFAULT_SAMPLE_RATE)
                }
                mOnceSR = false
            }
        }
        if (!mOnceSR) {
            if (l > 0) {
                if (DEFAULT_SAMPLE_RATE != mSampleRate) {   //r>0&&r!=DEFAULT_SAMPLE_RATE，直接重采样成44100
                    mBufForResampler.pushRange(outBuffer, 0, l)
                    if (mSrcBuf == null) mSrcBuf = ByteArray(mSrcBufLen)
                    while (true) {
                        if (mBufForResampler.available() < mSrcBufLen) break
                        mBufForResampler.pop(mSrcBuf!!)
                        l = AudioJNI.resampleAudio(mSrcBuf, mSrcBuf!!.size, mResampleBuf)
                        if (l > 0) {
                            mOutFile?.write(mResampleBuf, 0, l)
                        }
                    }
                } else {
                    mOutFile?.write(outBuffer, 0, l)
                }
            }
        }
    }

    /**
     * Volatile because playAcc and stopAccDec set it from the calling thread while the decoding
     * loops read it on the background thread.
     */
    @Volatile
    private var mStopAccomImmediately: Boolean = false


    /**
     * Runs on the handler thread. It clears the stop flag first because playAcc raised it to halt
     * a previous run.
     */
    private fun decode(musicRealPath: String, needConvert: Boolean) {
        mStopAccomImmediately = false
        if (needConvert) {
            AudioJNI.openLameDecoder() //伴奏解码准备
            var istream: RandomAccessFile? = null
            try {
                mOutFile = RandomAccessFile(Constants.VideoWAVPath, "rw")
                // Reserving 44 bytes lets the header be written at offset 0 once the data length
                // is known.
                mOutFile!!.setLength(44.toLong()) //先保留44字节，后面再写入文件头
                mOutFile!!.seek(44.toLong()) //skip header
                // Per-run state is reset so that a previous track's rate or queued bytes do not
                // carry over.
                mBufForResampler = DataBuffer(mResampleBuf.size * 2)
                mResampleBuf = ByteArray(48000)
                mSampleRate = DEFAULT_SAMPLE_RATE
                mOnceSR = true

                if (UtilsCompat.isArabicArea()) {
                    // The native reader is handed this object as its BeatCallback, so decoding in
                    // this branch is driven through onDataCallback.
                    AudioJNI.readBeatFile(HSingApplication.getInstance(), musicRealPath, this)
                } else {
                    istream = RandomAccessFile(musicRealPath, "r")
                    val h = ByteArray(4)
                    istream.read(h)
                    istream.seek(0)
                    // A leading ID3 tag is skipped: bytes 6 to 8 are folded in base 128, and byte
                    // 9 is added. Example: bytes 0, 0, 2, 1 give iptr 256 and a seek to 10 + 1 +
                    // 256 = 267.
                    if (h[0].toChar() == 'I' && h[1].toChar() == 'D' && h[2].toChar() == '3') {
                        val header = ByteArray(10)
                        istream.read(header) //跳过id3区域字节
                        var iptr = 0
                        var ii = 6
                        while (ii <= 8) {
                            iptr = (iptr + header[ii]) * 128
                            ++ii
                        }
                        istream.seek((10 + header[9] + iptr).toLong()) //skip id3 part
                    }
                    val buf = ByteArray(104)
                    val result = ByteArray(20480)
                    // The file is fed to dec in 104-byte reads until end of file, destroy or a
                    // stop request.
                    while (!mDestroy&&!mStopAccomImmediately) {
                        if (istream.read(buf) == -1) break
                        dec(buf, result)
                    }
                }
                // Bytes written past the reserved gap give the data length. Example: a file
                // pointer of 176444 gives 176400 bytes, which is one second of 44100 Hz stereo
                // 16-bit audio.
                val realSize = mOutFile!!.filePointer - 44 //sub header
                mOutFile!!.seek(0)
                mOutFile!!.write(writeWaveFileHeader(realSize, DEFAULT_SAMPLE_RATE.toLong(), 2)) //写入wav文件头
                mOutFile!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (null != istream) {
                try {
                    istream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The resampler was only opened when the reported rate differed, so it is only closed
            // in that case.
            if (mSampleRate != DEFAULT_SAMPLE_RATE) {   //原始bgm文件头标示为非44100，释放该重采样工具
                AudioJNI.closeResample()
            }
            AudioJNI.closeLameDecoder() //伴奏解码结束
        } else {
            // Without conversion, the source is copied unchanged to the WAV path.
            FileUtil.copyFile(musicRealPath, Constants.VideoWAVPath)
        }

        // A stop or destroy during the run discards the output rather than reporting it.
        if (!mDestroy&&!mStopAccomImmediately) { //中途不停取消,比如正在解码过程中，用户用点击取消按钮退出当前录制
            callback.invoke(Constants.VideoWAVPath,mPlayMusicId)
        }else{
            stopAccDec()
            FileUtil.deleteDir(File(Constants.VideoWAVPath))
            FileUtil.deleteFile(Constants.accFilePath)
        }
    }

    private var mPlayMusicId = 0

    /**
     * Builds a 44-byte little-endian RIFF/WAVE header for 16-bit PCM. The RIFF size is the data
     * length plus 36. The byte rate is sampleRate * channels * 16 / 8, which is 176400 for 44100
     * Hz stereo.
     */
    private fun writeWaveFileHeader(totalAudioLen: Long, sampleRate: Long, channels: Int): ByteArray {
        val totalDataLen: Long = totalAudioLen + 36
        val bitrate = sampleRate * channels * 16
        val header = ByteArray(44)
        header[0] = 'R'.toByte()
        header[1] = 'I'.toByte()
        header[2] = 'F'.toByte()
        header[3] = 'F'.toByte()
        header[4] = (totalDataLen and 0xff).toByte()
        header[5] = (totalDataLen shr 8 and 0xff).toByte()
        header[6] = (totalDataLen shr 16 and 0xff).toByte()
        header[7] = (totalDataLen shr 24 and 0xff).toByte()
        header[8] = 'W'.toByte()
        header[9] = 'A'.toByte()
        header[10] = 'V'.toByte()
        header[11] = 'E'.toByte()
        header[12] = 0x66.toByte()
        header[13] = 0x6d.toByte()
        header[14] = 0x74.toByte()
        header[15] = 0x20.toByte()
        header[16] = 16
        header[17] = 0
        header[18] = 0
        header[19] = 0
        header[20] = 1
        header[21] = 0
        header[22] = channels.toByte()
        header[23] = 0
        header[24] = (sampleRate and 0xff).toByte()
        header[25] = (sampleRate shr 8 and 0xff).toByte()
        header[26] = (sampleRate shr 16 and 0xff).toByte()
        header[27] = (sampleRate shr 24 and 0xff).toByte()
        header[28] = (bitrate / 8 and 0xff).toByte()
        header[29] = (bitrate / 8 shr 8 and 0xff).toByte()
        header[30] = (bitrate / 8 shr 16 and 0xff).toByte()
        header[31] = (bitrate / 8 shr 24 and 0xff).toByte()
        header[32] = (2 * 16 / 8).toByte()
        header[33] = 0
        header[34] = 16
        header[35] = 0
        header[36] = 0x64.toByte()
        header[37] = 0x61.toByte()
        header[38] = 0x74.toByte()
        header[39] = 0x61.toByte()
        header[40] = (totalAudioLen and 0xff).toByte()
        header[41] = (totalAudioLen shr 8 and 0xff).toByte()
        header[42] = (totalAudioLen shr 16 and 0xff).toByte()
        header[43] = (totalAudioLen shr 24 and 0xff).toByte()
        return header
    }


    private var mDestroy: Boolean = false
    private var mHandler: Handler? = null

    /**
     * Each instance starts its own HandlerThread, so every posted task runs in order on one
     * background thread.
     */
    init {
        val backgroundThread = HandlerThread("bg_thread")
        backgroundThread.start()
        mHandler = Handler(backgroundThread.looper)
    }


    /**
     * Drops queued work and posts a final task that deletes the output, quits the looper and
     * clears mHandler. After that task runs, playAcc and stopAccDec post nothing.
     */
    fun destroy() {
        mDestroy = true
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.post(Runnable {
            FileUtil.deleteDir(File(Constants.VideoWAVPath))
            mHandler?.looper?.quit()
            mHandler = null
        })
    }

    /**
     * 伴奏数据回调，分块送入解码
     * */

    override fun onDataCallback(buffer: ByteArray) {
        // Each buffer is cut into slices of at most 128 bytes and passed to dec. The flags are
        // checked between slices, so a stop takes effect partway through a buffer.
        val mBufForDecoder = ByteArray(20480)
        val pcmBuf = ByteArray(128)
        var playBufIndex = 0

        while (!mDestroy&&!mStopAccomImmediately) {   //在销毁或者切歌的情况下可以立即 退出
            val len = Math.min(pcmBuf.size, buffer.size - playBufIndex)
            if (len <= 0) break
            System.arraycopy(buffer, playBufIndex, pcmBuf, 0, len)
            playBufIndex += len
            dec(pcmBuf, mBufForDecoder)
        }
    }

    /**
     * 停止当前正在解码的歌曲
     * 同时删除之前保存的歌曲缓存路径
     */
    fun stopAccDec() {
        // Setting the flag ends a running decode loop; the deletion is queued behind it on the
        // handler thread.
        mHandler?.removeCallbacksAndMessages(null)
        mStopAccomImmediately = true
        mPlayMusicId = 0
        mHandler?.post(Runnable {
            FileUtil.deleteDir(File(Constants.VideoWAVPath))
        })
    }

    /**
     * 在后台线程解码伴奏
     */
    fun playAcc(musicId: Int, musicPath: String, needConvert: Boolean) {
        // Raising the flag first makes any decode already running end early; the newly posted task
        // then clears the flag.
        mStopAccomImmediately = true
        mHandler?.post(Runnable {
            if(!mDestroy){
                mPlayMusicId = musicId
                decode(musicPath, needConvert)
            }

        })
    }
}
