/*
 * Plays a 44.1 kHz 16-bit stereo PCM accompaniment through an AudioTrack and sends each played
 * chunk to a save-file manager's handler, paired with mono microphone bytes from recordBuffer.
 * prepare must run before start: it opens the file and the track and launches XPlayer$1, which
 * fills decodeBuffer. run pops chunks from decodeBuffer, optionally mirrors channels or applies an
 * effect, writes them out and advances playPos and writePos. A second copy of each chunk, without
 * the effect, goes to accompanyBuffer, which is aligned with the mic stream after starting and
 * after every skip before pairs flow. A skip holds lock, which pauses the reader, and completes
 * when onFinished is called.
 */
package com.ElvoTra.Package;

import JNI.pack.AudioJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ElvoTra.AudioProcess.AudioSaveFileManage;
import com.ElvoTra.AudioProcess.DataBuffer;
import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;

public class XPlayer extends Thread implements AudioSaveFileManage.SkipFinish
{
	/**
	 * Set at the end of run to playedSize / 4 / elapsed ms, i.e. stereo frames per millisecond;
	 * 176400 bytes over 1000 ms gives 44.
	 */
	public static int playSpeed = 0;
	/**
	 * Set true when run starts and false only when its loop exits without an exception.
	 */
	public static boolean playing = false;
	
	private AudioTrack audioTrack;
    /**
     * Raw file bytes queued by the reader thread; run pops bufferSize bytes at a time.
     */
    DataBuffer decodeBuffer;
    XPlayerCallback callback;
	RandomAccessFile accompanyFile;
	/**
	 * Held by the reader around each file read and push, and by run for a whole skip, so seeking
	 * and clearing decodeBuffer never overlap a read.
	 */
	Object lock;
	/**
	 * The reader treats a short read as the end only while this is set.
	 */
	boolean fileEnded;
	protected boolean active;
	/**
	 * Set by the reader after its final short read; run then stops at the first chunk it can't
	 * pop.
	 */
	boolean readFinished;
	/**
	 * Extra accompaniment bytes held back when aligning with the mic stream.
	 */
	protected int extraDelay;
	
	int bufferSize;
	/**
	 * Bytes written to the track, reset to skipPos minus fileOffset on a skip; getPlayTime
	 * converts it to milliseconds.
	 */
	private long playPos;
	/**
	 * Stream position advanced only by chunks that were not discarded; compared with skipPos to
	 * pick the skip path.
	 */
	private long writePos;
	/**
	 * Lead-in length in bytes: a skip seeks this far before skipPos and discards that much
	 * playback.
	 */
	private long fileOffset;
	/**
	 * Bytes still to be played after a skip before positions, callbacks and pairing resume.
	 */
	private long discardBytes;
	
	private AudioSaveFileManage saveFileManager;
	/**
	 * Number of record/accompaniment pairs sent, passed to setPendingSkip after each one.
	 */
	private long packetCount;
	private long effectParam;
	/**
	 * Any nonzero value routes playback through changeSound with effectParam.
	 */
	private float effectGain;
	/**
	 * While set, run writes silence and leaves decodeBuffer untouched.
	 */
	private boolean muted;
	
	private boolean skipping;
	private boolean skipFinished;
	private long skipStartTime;
	
	/**
	 * Enables per-frame channel copying; mirrorLeft picks the direction for the played chunk.
	 */
	private boolean channelMirror;
	private boolean mirrorLeft;
	/**
	 * Mono mic bytes filled by the recorder; each pair takes bufferSize / 2 of them.
	 */
	private DataBuffer recordBuffer;
	/**
	 * Played chunks waiting to be paired with mic data, or handed to the manager during a skip.
	 */
	private DataBuffer accompanyBuffer;
	private long skipPos;
	private XRecorder.IParamsMap paramsMap;

    @Override
	public void run()
	{
		// 1 on start, 2 or 3 after a skip, 0 once record and accompaniment are aligned
		int skipFlag = 0;
		boolean started = false;
		long startTS = 0;
		long playedSize = 0;
		byte buffer[] = null;
		byte buffer2[] = null;
		byte eBuf[] = null;
		// Nice value -20 is the most favourable thread priority.
		android.os.Process.setThreadPriority(-20);
		playing = true;
		playSpeed = 0;
		byte empData[] = null;
		try
        {
            audioTrack.play();
            buffer = new byte[bufferSize];
            buffer2 = new byte[bufferSize];
            eBuf = new byte[bufferSize];
            // Half a chunk of zeros: written as silence while muted, and used as the record half
            // of a pair during the first alignment.
            empData = new byte[bufferSize / 2];
            skipFlag = 1;
            started = false;
            playedSize = 0;
            startTS = 0;
            while (active)
            {
                if(muted)
                {
                    audioTrack.write(empData, 0, bufferSize/2);
                }
                else
                {
                    if(skipping)
                    {
                        synchronized (lock)
                        {
                            // A target ahead of writePos sends the manager the current position,
                            // the gap and the queued accompaniment length (flag 2). Otherwise the
                            // queued accompaniment is dropped and only the target is sent (flag
                            // 3).
                            if (writePos < skipPos)
                            {
                                long skipLen = skipPos - writePos;
                                int accompanyLen = accompanyBuffer.available();
                                sendSkipState(writePos, skipLen, accompanyLen);
                                skipFlag = 2;

                            }
                            else
                            {
                                int skipCount = accompanyBuffer.available();
                                if (skipCount > 0)
                                    accompanyBuffer.skip(skipCount);
                                sendSkipMessage(skipPos);
                                skipFlag = 3;
                            }
                            // Spins while holding lock, so the reader stays paused until
                            // onFinished sets the flag.
                            while(!skipFinished)
                            {
                                Log.d("XPlayer", "mIsSkipFinish: " + skipFinished);
                                Thread.sleep(10);
                            }
                            // The first fileOffset bytes played after the seek are counted into
                            // playPos only.
                            discardBytes = fileOffset;

                            playPos = skipPos;
                            writePos = skipPos;
                            LogUtil.debug("XPlayer","..........skip use time : " + (System.currentTimeMillis() - skipStartTime));


                            // Drops decoded bytes from before the skip so playback restarts at the
                            // seek point.
                            int count = decodeBuffer.available();
                            if (count > 0)
                                decodeBuffer.skip(count);

                            // During the discard, playPos grows back to skipPos: with skipPos
                            // 1,000,000 and fileOffset 17,640 it starts at 982,360 and reaches
                            // 1,000,000 after 17,640 bytes.
                            playPos -= fileOffset;

                            accompanyFile.seek(skipPos - fileOffset);
                            skipping = false;
                        }
                    }
                    else
                    {
                        // When no full chunk can be popped, playback ends once the reader has
                        // finished; otherwise it waits 40 ms for it.
                        boolean popOk = decodeBuffer.pop(buffer);
                        if (!popOk)
                        {
                            if (readFinished)
                            {
                                LogUtil.debug("XPlayer","dec buf read finish,but get buf failed");
                                break;
                            }
                            LogUtil.debug("XPlayer", " dec data buf has not enough data .....");
                            sleep(40);
                            continue;
                        }
                        // buffer2 keeps a copy for accompanyBuffer that the effect and the played
                        // mirror direction don't touch.
                        System.arraycopy(buffer,0,buffer2,0,bufferSize);
                        if (channelMirror)
                        {
                            int index = 0;
                            // Each 4-byte frame is a 16-bit left sample followed by a 16-bit right
                            // one. buffer gets right copied into left or left into right, while
                            // buffer2 always gets left copied into right. bufferSize must be a
                            // multiple of 4, or the last frame indexes past the array.
                            while (index < bufferSize)
                            {
                                if (mirrorLeft) {
                                    buffer[index] = buffer[index + 2];
                                    buffer[index + 1] = buffer[index + 3];
                                }
                                else {
                                    buffer[index + 2] = buffer[index];
                                    buffer[index + 3] = buffer[index + 1];
                                }

                                buffer2[index + 2] = buffer2[index];
                                buffer2[index + 3] = buffer2[index + 1];

                                index += 4;
                            }
                        }

                        if (effectGain != 0f)
                        {
                            // changeSound reads buffer and writes the processed chunk into eBuf,
                            // which is then played instead.
                            AudioJNI.changeSound(buffer, bufferSize, eBuf, effectParam);
                        }
                        int written = 0;

                        if (effectGain != 0)
                            written = audioTrack.write(eBuf, 0, bufferSize);
                        else
                            written = audioTrack.write(buffer, 0, bufferSize);

                        // The first chunk only sets the start time, so playSpeed counts the chunks
                        // after it.
                        if (startTS == 0) {
                            startTS = System.currentTimeMillis();
                        } else {
                            playedSize += bufferSize;
                        }
                        playPos += written;

                        // A discarded chunk is still played and counted in playPos, but skips
                        // writePos, the callbacks and pairing.
                        if (discardBytes > 0)
                        {
                            discardBytes -= buffer.length;
                            continue;
                        }
                        writePos += written;

                        // onPlayStart fires once, on the first chunk past any discard.
                        if (!started)
                        {
                            callback.onPlayStart();
                            started = true;
                        }
                        callback.onPlayProgress(getPlayTime());


                        accompanyBuffer.push(buffer2);
                        // While aligning, mic data is thrown away until more than 44100
                        // accompaniment bytes are queued, which is 250 ms of 16-bit stereo at
                        // 176400 bytes per second.
                        if (skipFlag > 0 && accompanyBuffer.available() <= 44100)
                        {
                            int count = recordBuffer.available();
                            if (count > 0)
                            {
                                recordBuffer.skip(count);
                            }
                            continue;
                        }

                        while(true)
                        {
                            int recordSize = recordBuffer.available();
                            // bufferSize / 2 mono mic bytes cover the same time as bufferSize
                            // stereo bytes.
                            if (recordSize < bufferSize / 2)
                                break;
                            // just process one time
                            if (skipFlag > 0)
                            {
                                int accomLen = accompanyBuffer.available();
                                int recLen = (Integer) paramsMap.getParam("kRecordBufSize");
                                // This is the queued accompaniment beyond the mic latency, which
                                // is counted as twice the record buffer and twice the queued mic
                                // bytes (mono to stereo) plus extraDelay. With bufferSize 3528,
                                // accomLen 52920, recLen 8820, extraDelay 0 and 1764 mic bytes,
                                // the difference is 52920 - 21168 = 31752, i.e. 9 chunks, or 8
                                // after a skip.
                                int recAccomDifLen = accomLen - (2*recLen + this.extraDelay + 2 *recordBuffer.available());
                                if (recAccomDifLen > 0)
                                {
                                    int rAccomCount = recAccomDifLen / bufferSize;
                                    if (skipFlag == 2 || skipFlag == 3)
                                        rAccomCount--;
                                    LogUtil.error("XPlayer", "dif=" + recAccomDifLen + ", mAccompanyBuf.getLen() = " + accompanyBuffer.available() + " ,count = " + rAccomCount);
                                    for (int i = 0 ; i < rAccomCount; i++)
                                    {
                                        byte[] aData = new byte[(bufferSize)];
                                        boolean ok = accompanyBuffer.pop(aData);
                                        if (ok)
                                        {
                                            // Flag 1 pairs the surplus with silence; flags 2 and 3
                                            // send it alone with codes 4 and 5.
                                            if (skipFlag == 1)
                                            {
                                                sendRecordAndAccompany(empData, aData);
                                            }
                                            else if (skipFlag == 2)
                                            {
                                                sendAccompanyData(aData);
                                            }
                                            else if (skipFlag == 3)
                                            {
                                                sendAccompanyChunk(aData);
                                            }
                                        }
                                    }

                                }
                                // Alignment runs once; after it, each mic half-chunk is matched
                                // with the oldest accompaniment chunk.
                                skipFlag = 0;
                            }
                            if (accompanyBuffer.available() < bufferSize)
                            {
                                LogUtil.debug("XPlayer", "mAccompanyBuf.getLen() < mCallbackLen");
                                break;
                            }
                            byte [] recData = new byte[bufferSize / 2];
                            byte [] accomData = new byte[(bufferSize)];
                            recordBuffer.pop(recData);
                            accompanyBuffer.pop(accomData);
                            sendRecordAndAccompany(recData, accomData);
                        }
                    }
               }
            }
            playing = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        // Runs even after an exception, using whatever was played so far.
        playSpeed = (int)(playedSize / 4 / (System.currentTimeMillis() - startTS));
        // Passes true when run ended on its own and false after stopPlaying cleared active.
        callback.onPlayEnd(active);
    }

    /**
     * Sets the player up for the 44.1 kHz 16-bit stereo PCM file accompanyPath, written and paired
     * with the mono microphone data of recordBuffer in chunks of bufferSize bytes, handed to
     * fileManager; starts the file reader. False when the file or the output track can't be opened.
     */
    public boolean prepare(String accompanyPath, int bufferSize, DataBuffer recordBuffer, AudioSaveFileManage fileManager,
                           XPlayerCallback callback, XRecorder.IParamsMap paramsMap) {
        this.bufferSize = bufferSize;
        this.recordBuffer = recordBuffer;
        this.saveFileManager = fileManager;
        this.callback = callback;
        this.paramsMap = paramsMap;
        lock = new Object();
        // Each holds 705600 bytes, four seconds at 176400 bytes per second.
        decodeBuffer = new DataBuffer(705600);
        accompanyBuffer = new DataBuffer(705600);
        try {
            accompanyFile = new RandomAccessFile(accompanyPath, "r");
            // bufferSize doubles as the track's buffer size.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
            return false;
        }
        // the accompaniment is decoded in full before a take starts
        fileEnded = true;
        active = true;
        // The reader starts here, so decodeBuffer begins filling before start() is called on this
        // thread.
        new Thread(new XPlayer$1(this)).start();
        return true;
    }

    /**
     * Stops playback and waits (up to 2 s, unless called from the play thread) for it to end.
     */
    public void stopPlaying() {
        active = false;
        // From the play thread itself, join would only wait out its own timeout.
        if (Thread.currentThread() != this) {
            try {
                join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Runs after the wait, so a run loop that ended in time is no longer writing to the track.
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioTrack.release();
            audioTrack = null;
        }
        try {
            accompanyFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 2 with the skip target, after handing the manager the file and accompanyBuffer;
     * nothing is sent without a manager or handler.
     */
    void sendSkipMessage(long pos)
    {
        Message msg = new Message();
        Bundle data = msg.getData();
        data.putLong("SkipPos", pos);
        msg.what = 2;

        if (saveFileManager != null && saveFileManager.getHandler() != null) {
            saveFileManager.setSourceAndBuffer(accompanyFile, accompanyBuffer);
            saveFileManager.getHandler().sendMessage(msg);
        }
    }

    /**
     * Sends code 3 with the current position, the gap to the target and the queued accompaniment
     * length.
     */
    void sendSkipState(long pos, long len, int acoompanyBufferLen)
    {
        Message msg = new Message();
        Bundle data = msg.getData();
        data.putLong("CurPos", pos);
        data.putLong("SkipLen", len);
        data.putInt("AccomLen", acoompanyBufferLen);
        msg.what = 3;

        if (saveFileManager != null && saveFileManager.getHandler() != null) {
            saveFileManager.setSourceAndBuffer(accompanyFile, accompanyBuffer);
            saveFileManager.getHandler().sendMessage(msg);
        }
    }

    /**
     * Code 4: accompaniment sent without mic data after a forward skip.
     */
    void sendAccompanyData(byte[] accompanyData) {
        Message msg = new Message();
        Bundle data = msg.getData();
        data.putByteArray("AccompanyData", accompanyData);
        msg.what = 4;

        if (saveFileManager != null && saveFileManager.getHandler() != null) {
            saveFileManager.getHandler().sendMessage(msg);
        }
    }

    /**
     * Code 5: accompaniment sent without mic data after a skip to a position not ahead of
     * writePos.
     */
    void sendAccompanyChunk(byte[] accompanyData) {
        Message msg = new Message();
        Bundle data = msg.getData();
        data.putByteArray("AccompanyData", accompanyData);
        msg.what = 5;

        if (saveFileManager != null && saveFileManager.getHandler() != null) {
            saveFileManager.getHandler().sendMessage(msg);
        }
    }

    /**
     * Sends code 0 and retries every 10 ms until the handler accepts it, blocking the play thread
     * meanwhile; then counts the pair and passes the count to setPendingSkip.
     */
    void sendRecordAndAccompany(byte[] recordData, byte[] accompanyData)
	{
		Message msg = new Message();
		Bundle data = msg.getData();
		data.putByteArray("RecordData", recordData);
		data.putByteArray("AccompanyData", accompanyData);
		msg.what = 0;
		while (saveFileManager != null && saveFileManager.getHandler() != null
				&& !saveFileManager.getHandler().sendMessage(msg))
		{
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long pktCount = packetCount + 1;
		packetCount = pktCount;
		saveFileManager.setPendingSkip(pktCount);
	}
					
	public long getPlayTime()
	{
        // The divisor is integer arithmetic, 176400 / 1000 = 176, so a playPos of 1,760,000 gives
        // 10000 ms.
        return (long)(playPos*1.000/((44100*2*2)/1000));
	}
	
	@Override
	public void onFinished()
    {
        skipFinished = true;
    }
}
