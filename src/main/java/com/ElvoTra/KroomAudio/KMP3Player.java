/*
 * Plays PCM from pcmSource through AudioTrack on a high-priority thread and forwards audio to
 * KAudioManage for mixing. Each frameBytes block is scaled, optionally pitch-shifted and written
 * to the track, and bytesPlayed drives getPlaybackMs. Without normalize, half-size blocks from
 * accompanyBuffer are sent alone. With normalize, played blocks queue in mixBuffer and are aligned
 * once against accompanyBuffer, using latency, the record buffer size and a saved offset; after
 * that they are sent in pairs. PcmInputReader fills pcmSource and sets inputFinished, which lets
 * the loop end once the source is empty.
 */
package com.ElvoTra.KroomAudio;

import JNI.pack.AudioJNI;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;
import com.quavovo.hsing.event.IHeadsetAndMicChangeEvent;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PublicSPUtil;

import java.io.RandomAccessFile;

public class KMP3Player extends Thread implements IHeadsetAndMicChangeEvent {
    private KAudioManage audioManager = null;

    private DataBuffer accompanyBuffer = null;
    private DataBuffer mixBuffer = null;
    private AudioTrack audioTrack = null;

    protected boolean running = false;
    protected int latency = 0;
    
    public static boolean playing = false;
    public static int    recordAudioOffset = 0;

    XPlayerCallback playerCallback;
    boolean needsSync = false;

    private int bytesPlayed = 0;
    private int sampleRate = 44100;
    private XRecorder.IParamsMap paramsMap;
    
    private long  effectParam;
    private float pitch = 0;
    
    private boolean paused = false;
    private float   volume = 1.0f;
    private float   gain = 1.0f;
    private boolean normalize = false;

    DataBuffer pcmSource;
    int frameBytes;
    
    boolean inputFinished  = false;
    boolean finalChunk = false;
    RandomAccessFile inputFile;

    @Override
    public void run(){
        
        // -20 is the most urgent Linux nice level, favouring this thread so audio output stays
        // steady.
        android.os.Process.setThreadPriority(-20);

        this.playing = true;
        this.needsSync = true;
        
        this.bytesPlayed = 0;
        
        int recordOffset = PublicSPUtil.getInstance().getInt2("record_audio_offset", 0);
        // Converts the saved offset from ms to bytes of 16-bit stereo: 100 ms at 44100 Hz gives
        // 17640 bytes.
        recordOffset = sampleRate * 2 * 2 * recordOffset / 1000;
  
        try {
            
            audioTrack.play();
            
            int n;
            byte[] acceBytes = null;
            byte[] mp3Bytes = new byte[ frameBytes];
            byte[] recordBytes = new byte[ frameBytes/2 ];
            byte[] effectBytes = new byte[frameBytes];
            
            while ( this.running ) {
                if( this.paused ){
                    Thread.sleep(20);
                    continue;
                }
                
                if( pcmSource.pop(mp3Bytes) ){
                    float gain = this.gain;
                    // With normalize off, volume folds into gain and is applied here. With it on,
                    // scaling waits for applyGain's peak limiting on the played copy.
                    if( !this.normalize ){
                        gain *= this.volume;
                    }
                    
                    if( gain != 1.0f && !this.normalize ) {
                        this.applyGain( mp3Bytes, gain, false);
                    }
                    
                    // played copy; the mix buffer keeps the data before normalizing
                    byte[] playBytes;
                    if( pitch != 0 ){
                        AudioJNI.changeSound(mp3Bytes, frameBytes, effectBytes, this.effectParam);
                        playBytes = effectBytes.clone();
                    }
                    else{
                        playBytes = mp3Bytes.clone();
                    }
                    
                    if( this.normalize ){
                        this.applyGain( playBytes, gain, true);
                    }
                    
                    // A blocking write paces the loop to the track's playback rate, and n counts
                    // toward the playback position.
                    n = audioTrack.write(playBytes, 0, frameBytes);
                    
                    this.bytesPlayed += n;
            
                    if( !this.normalize ) {
                        // Each block is popped into a fresh array, so a queued message never
                        // shares its buffer with a later pop. The accompaniment slot is null, so
                        // KAudioManage only scales the record data.
                        while( (acceBytes = new byte[frameBytes/2 ]) != null && accompanyBuffer.pop(acceBytes) ){
                            this.sendMixMessage(acceBytes, null);
                        }
                        continue;
                    }
                    
                    if( pitch == 0 ){
                        mixBuffer.push(mp3Bytes);
                    }
                    else{
                        mixBuffer.push(effectBytes);
                    }
                    
                    // Until mixBuffer holds more than 44100 bytes, everything in accompanyBuffer
                    // is discarded, so alignment starts from a full mix backlog.
                    if (this.needsSync && mixBuffer.available() <= 44100 ) {
                        int lefts = accompanyBuffer.available();
                        if( lefts > 0 ) {
                            accompanyBuffer.skip(lefts);
                        }
                        continue;
                    }
                    
                    while(accompanyBuffer.available() >= frameBytes/2 ){
                        if( this.needsSync ){
                            // One-time alignment: the expected record lag in bytes is twice
                            // kRecordBufSize, plus latency, plus twice the queued record data.
                            // With kRecordBufSize 4096, latency 0 and 2048 bytes queued, that is
                            // 12288. So 48000 bytes in mixBuffer and no offset give diff 35712,
                            // and with frameBytes 4096 eight mix blocks go out against the
                            // all-zero recordBytes.
                            int recordSize = ((Integer) this.paramsMap.getParam( "kRecordBufSize" )).intValue();
                            recordSize = recordSize * 2 + latency + accompanyBuffer.available() * 2;
                            int diff = mixBuffer.available() - recordSize + recordOffset;
                            
                            this.needsSync = false;
                            
                            if( diff > 0 ) {
                                int nTotal = diff / frameBytes;
                                for( int i = 0; i < nTotal; i++ ){
                                    byte[] fakeBuf = new byte[frameBytes];
                                    if( mixBuffer.pop( fakeBuf ) ){
                                        this.sendMixMessage( recordBytes , fakeBuf);
                                    }
                                }
                            }
                        }
                        
                        // Stops pairing when the mix side runs short, leaving record data queued
                        // for the next frame.
                        if( mixBuffer.available() < frameBytes ){
                            break;
                        }
                        
                        acceBytes = new byte[frameBytes/2];
                       
                        byte[] mixBytes = new byte[frameBytes];
                        
                        accompanyBuffer.pop( acceBytes );
                        mixBuffer.pop( mixBytes );
                        
                        this.sendMixMessage(acceBytes, mixBytes);
                    }
                }
                else if( this.inputFinished ) {
                    LogUtil.info( "KMP3Player", "dec buf read finish,but get buf failed");
                    break;
                }
                else{
                    LogUtil.info( "KMP3Player", " dec data buf has not enough data .....");
                    Thread.sleep(40);
                }
            }            
            this.playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onPlayEnd receives running, which is still true when the loop ended through the
        // input-finished break rather than by running being cleared.
        if(this.playerCallback != null)
            this.playerCallback.onPlayEnd(this.running);
    }
    
    /**
     * Scales little-endian 16-bit samples in place. With mix set, a first pass finds the peak of
     * the scaled samples, and when that peak exceeds 32767 every sample is also multiplied by
     * 32767.5/peak. For example, gain 2 on a 20000 peak gives 40000, and 40000 * 0.81919 ≈ 32767.
     * A zero peak makes the factor infinite, but it is then never applied.
     */
    void applyGain( byte[] pcm , float gain, boolean mix ){
        int length = pcm.length / 2;
        int mS;
        float _gain = 32767.5f;
        int max = 0;
               
        if( mix ){
            for (int i = 0; i < length; i++)
            {
                mS=(short) ((pcm[i * 2]& 0xff)|pcm[i*2+1]<< 8&0xff00);

                mS*=gain;
                if( max <= Math.abs(mS) ){
                    max = Math.abs(mS);
                }
            }
            
            _gain = _gain / max;
        }
        
        for (int i = 0; i < length; i++)
        {
            mS=(short) ((pcm[i * 2]& 0xff)|pcm[i*2+1]<< 8&0xff00);

            mS*=gain;        
            if( mix && max > 32767 ){
                mS*=_gain;
            }
            
            pcm[i*2]=(byte) ( mS & 0xff );
            pcm[i*2+1]=(byte)(mS>>8 & 0xff);
        }
    }

    void sendMixMessage( byte[] recordBytes, byte[] mixBytes ){
        final Message msg1 = new Message();
        Bundle b1 = msg1.getData();
        b1.putByteArray("RecordData", recordBytes);
        b1.putByteArray("AccompanyData", mixBytes);
        b1.putInt("PlayTimeStamp", (int)this.getPlaybackMs() );
        msg1.what = 0;

        // Retries every 10 ms until the handler accepts the message; with no manager or handler
        // yet, the block is dropped.
        while(audioManager != null &&   audioManager.getHandler() != null && !audioManager.getHandler().sendMessage(msg1)) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }       
    }
    
    public long getPlaybackMs(){
        // Bytes per ms is the integer 44100*4/1000 = 176, so 176400 played bytes read as 1002 ms.
        double   mS = (double)this.bytesPlayed / (double)(sampleRate * 2 * 2 / 1000);
        return (long) (1.0f * mS);
    }

    @Override
    public void onHeadsetMicChanged(int i, boolean mEnabled) {
        Log.d("onHeadset", "onHeadsetAndMicChangeEvent : " + i);
    }
}
