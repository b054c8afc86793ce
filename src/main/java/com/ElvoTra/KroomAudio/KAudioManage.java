/*
 * Runs a Looper thread that mixes and encodes audio blocks sent to its Handler. Each message
 * carries a record buffer and an optional accompaniment buffer. The record data is made stereo and
 * reverbed, then mixed with the accompaniment or, without one, scaled by recordVolume alone. The
 * result goes to mixCallback when callbackMode is set; otherwise it is LAME-encoded and written to
 * outputStream. The handler exists only after run() has prepared the Looper, so getHandler()
 * returns null until then. A message with what 1 quits the loop and frees the encoders.
 */
package com.ElvoTra.KroomAudio;

import JNI.pack.AudioJNI;
import JNI.pack.OpusEncoderJNI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;

public class KAudioManage extends Thread {

	private FileOutputStream outputStream;
	private long encoderHandle;
	
	private Handler handler = null;  ///  send msg to Handler
	private int bufferSize;          ///  buf size  
	private float reverbMix = 0.0f;
	
	private boolean stopped = false;
	private int mode = 0;
	private float accompanyVolume = 1.0f;
	private float recordVolume = 1.0f;
	
    /**  opus bitrate  **/
	private int   bitrate = 96 * 1024;
	
    /**  mix data call back flag  **/
	private boolean callbackMode = false;
	private MixDataCallBack mixCallback = null;

    public Handler getHandler(){
        return this.handler;
    }
    
    @SuppressLint("HandlerLeak")
	@Override
    public void run() {
        this.stopped = false;
        
    	this.looperMessage();
        
       
    }
    
    private void looperMessage(){
    	Looper.prepare();

        // Half of bufferSize, passed to mixAudioTracks as its length argument.
        int half_size = bufferSize / 2;
        
        byte[] opusOutBuf;
        
		this.encoderHandle = OpusEncoderJNI.create(48000, 2, this.bitrate);
		
		AudioJNI.openLameEncoder(44100, 2, 112);
		
		opusOutBuf = new byte[bufferSize];
		
        this.handler = new Handler(){
        	byte[] mixBuf = new byte[bufferSize];
        	
            public void handleMessage(Message msg) {
                // what 1 or the stopped flag ends the Looper, and later messages are not
                // processed.
                if(msg.what == 1 || stopped) {
                	getLooper().quit();
                    return;
                }
                
                byte[] recordBuf = msg.getData().getByteArray("RecordData");
                byte[] playBuf = msg.getData().getByteArray("AccompanyData");
                int position = msg.getData().getInt("PlayTimeStamp");
                
                AudioJNI.convertToStereo(recordBuf, mixBuf);
                
                AudioJNI.applyReverb(mixBuf, mixBuf.length);

                if( playBuf != null) {
                	// Mixes into mixBuf in place, weighting the record and accompaniment data by
                	// their volumes and passing reverbMix.
                	AudioJNI.mixAudioTracks(mixBuf, recordVolume, playBuf, accompanyVolume, mixBuf, reverbMix, half_size);
            	} else {
            	     applyVolume(mixBuf, recordVolume);
            	}
            	
            	if( callbackMode ){
            		if( mixCallback != null ){
            			mixCallback.onMixData( mixBuf, mixBuf.length );
            		}
            	}
            	else{
					try {
						// Encoded bytes land in opusOutBuf, and only a positive length is written.
						int len = AudioJNI.encodeLame(mixBuf, opusOutBuf);
						
						if( len > 0 )
							outputStream.write(opusOutBuf, 0, len);
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
        };
        
        // Blocks here dispatching messages until quit; the cleanup below runs only after that.
        Looper.loop();

        AudioJNI.closeLame();
        
        AudioJNI.stopReverb();
        OpusEncoderJNI.destroy( this.encoderHandle );
    }
    
    /**
     * Scales little-endian 16-bit samples in place, casting each product back to short; for
     * example, 1000 at gain 0.5 becomes 500.
     */
    private void applyVolume( byte[] pcm, float gain )
    {
        int length = pcm.length / 2;
        short mS;

        for (int i = 0; i < length; i++)
        {
        	mS=(short) ((pcm[i * 2]& 0xff)|pcm[i*2+1]<< 8&0xff00);

            mS*=gain;

            pcm[i*2]=(byte) ( mS & 0xff );
            pcm[i*2+1]=(byte)(mS>>8 & 0xff);
        }
    }   
    
    public static interface MixDataCallBack
    {
    	  void onMixData( byte[] buf, int len );    	
    }    
}
