/*
 * Decodes compressed audio with MediaCodec on its own thread and puts 16-bit PCM into pcmBuffer.
 * When the source rate differs it resamples to 44100 Hz through AudioJNI, it widens mono to
 * stereo, and it can also run the data through the native sound changer. run() performs one decode
 * step at a time and pauses whenever pcmBuffer is full enough. It uses the buffer-array API on SDK
 * 20 and older and the per-index API above that. Each step's output flows processPcm → storePcm →
 * pcmBuffer. extractor, codec, sampleRate and pcmBuffer must already be set when the thread
 * starts, and finished is static, so it reflects whichever instance ran last.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.quavovo.hsing.utils.LogUtil;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint({"InlinedApi", "NewApi"}) public class Mp3Decoding extends Thread {

    MediaExtractor extractor ;
    MediaFormat format = null;
    MediaCodec codec;

    FileOutputStream outputStream = null;

    public static  boolean finished = false;

    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;

    // Set once the extractor yields no more samples or the codec reports end of stream, and it
    // ends the run() loop.
    private boolean inputEos = false;

    private long decoderHandle;
    private int sampleRate = 0;
    private final int targetRate = 44100;
    
    private DataBuffer pcmBuffer = null;
    private String pendingPath = null;
    // Staging queue for processPcm: decoded bytes collect here until a full resampleChunk can be
    // handed to the resampler.
    private DataBuffer resampleBuffer = new DataBuffer(96000);	  
    private byte[] resampleChunk = null;	  
    private byte[] resampleOut = new byte[10000];	  
    // Only the value 1 triggers mono-to-stereo widening in storePcm; any other value passes the
    // data through unchanged.
    private int    channels = 2;

    @Override
    public void run() {
        finished  = false;
        
        int sdk =  Build.VERSION.SDK_INT;
                
        // The resampler is opened for stereo input only when the rate differs, but closeResample
        // at the end runs in every case.
        if(sampleRate != 44100){
            AudioJNI.openResample(2, sampleRate, 44100);
        }
        this.decoderHandle = AudioJNI.newSoundChanger(sampleRate, 2);
        
        // Resampler input unit is sampleRate/5 bytes, which for 16-bit stereo is 50 ms, e.g. 9600
        // bytes at 48000 Hz.
        resampleChunk = new byte[sampleRate / 5] ;
        
        while (!this.inputEos){
            try {
                // Back-pressure: above 120000 buffered bytes no decoding happens. The wait is 20
                // ms, or 100 ms above 140000, and the check repeats before any further step.
                if( this.pcmBuffer.available() > 120000 ){
                                
                    if( this.pcmBuffer.available() > 140000 ){
                        Thread.sleep(100);
                    }
                    else{
                        Thread.sleep(20);
                    }
                    continue;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            
            try {
                if(sdk <= 20 ){
                    if( !this.decodeStepLegacy() ){
                        break;
                    }
                }
                else{
                    if (!this.decodeStep()) {
                        break;
                    }
                }
            }catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtil.info("Mp3Decoding", "decoder  error  " + e.toString() );
            }
        }
        
        try {
            this.codec.flush();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if(codec != null){
            codec.release();
            codec = null;
        }

        finished = true;
                
        AudioJNI.closeResample();
        AudioJNI.freeSoundChanger( this.decoderHandle );
    }
    
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int inputIndex = 0, outputIndex = 0;
    private byte[] outputChunk = null;
    private float gain = 0;
    
    // Pushes at most one input sample and pulls at most one output buffer through the
    // inputBuffers/outputBuffers arrays. It returns false when the codec or the arrays are missing
    // or the stream has ended.
    private boolean decodeStepLegacy() {
        if( codec == null ){
            return false;
        }

        // Waits up to 10 ms for a free input slot; a negative index skips straight to draining
        // output.
        inputIndex = codec.dequeueInputBuffer(10*1000);
        if (inputIndex >= 0) {
            if( inputBuffers == null ){
                return false;
            }
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            inputBuffer.clear();
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            // An empty read marks input as ended and stops the loop at once; no further output is
            // drained.
            if (sampleSize <= 0) {
                inputEos = true;
                return false;
            }
            else {
                if( codec == null ){
                    return false;
                }
                
                codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, inputEos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                if (!inputEos) {
                    extractor.advance();
                }
            }
        }
        if( codec == null ){
            return false;
        }
        // Non-blocking; negative status codes such as format or buffer changes are passed over
        // here.
        outputIndex = codec.dequeueOutputBuffer(bufferInfo,0);
        if (outputIndex >= 0) {
            if( outputBuffers == null ){
                return false;
            }
            ByteBuffer outputBuffer = outputBuffers[outputIndex];
            outputBuffer.clear();
            
            // outputChunk is reused across steps and only ever grown, so it may be longer than the
            // data; processPcm receives the exact size.
            if( outputChunk == null || outputChunk.length < bufferInfo.size ){
                outputChunk = new byte[bufferInfo.size];
            }
            
            outputBuffer.get(outputChunk, 0, bufferInfo.size);
            processPcm(outputChunk, 0, bufferInfo.size);
            
            // Released only after the bytes were copied out, because the codec may refill the
            // buffer once it is returned.
            codec.releaseOutputBuffer(outputIndex, false);
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                inputEos = true;
                return false;
            }
        }
        return true;
    }
    
    byte[] effectOut = null;
    byte[] stereoBuf = null;
    
    // At 44100 Hz the data goes straight to storePcm. Otherwise it is queued and resampled in
    // resampleChunk-sized pieces, with any remainder left queued for the next call. Example at
    // 48000 Hz with 4608-byte decodes: only after the third decode (13824 bytes) is one 9600-byte
    // chunk resampled, and 4224 bytes stay queued.
    void processPcm( byte[] pcm, int start, int len ){
        if( sampleRate == targetRate ){
            storePcm(pcm, start, len);
        }
        else{
            resampleBuffer.pushRange(pcm, start, len);
            
            while( resampleBuffer.available() >= resampleChunk.length ){
                resampleBuffer.pop( resampleChunk );
          
                // Returns the count of resampled bytes written into resampleOut; a non-positive
                // result stores nothing.
                int bytes = AudioJNI.resampleAudio(resampleChunk, resampleChunk.length, resampleOut);
          
                if( bytes > 0 ){
                      storePcm(resampleOut, 0, bytes);
                }
            }
        }
    }
    
    // Last stage before pcmBuffer: widens mono data, then either stores it directly (gain 0) or
    // runs it through the native sound changer with gain passed as its pitch value.
    void storePcm( byte[] out, int start, int len ){
        if( this.channels == 1 ){
            int mSize = len*2;
            stereoBuf = new byte[mSize];
            
            // Copies each 2-byte sample into both channels: input bytes 0-1 become output bytes
            // 0-1 and 2-3, so 4 mono bytes give 8 stereo bytes.
            for( int i = 0; i < len; i = i + 2 ){
                this.stereoBuf[ i*2 ]      = out[ i ];
                this.stereoBuf[ i*2 + 2]   = out[ i ];
                
                this.stereoBuf[ i*2 + 1 ]  = out[ i + 1];
                this.stereoBuf[ i*2 + 3 ]  = out[ i + 1];
            }
            
            out = stereoBuf;
            start = start * 2;
            len = len*2;
        }
        
        if( gain == 0 ){
            this.pcmBuffer.pushRange(out, start, len);
            return;
        }
        
        AudioJNI.applyPitch(gain, decoderHandle);
        
        // Output capacity is the input length plus 2000 bytes of headroom, and the array is grown
        // only when too small.
        if( effectOut == null || effectOut.length < ( len + 2000) ){
            effectOut = new byte[len + 2000];
        }
        
        int out_len;
        
        // Only a positive returned length is queued into pcmBuffer.
        out_len = AudioJNI.changeSound(out, len, effectOut, decoderHandle);
        
        if( out_len > 0 ){
            this.pcmBuffer.pushRange(effectOut, 0, out_len);
        }
    }
    
    // Same step as decodeStepLegacy, but it uses getInputBuffer/getOutputBuffer per index and
    // allocates a fresh output array each time.
    private boolean decodeStep()  {
        if( codec == null ){
            return false;
        }
        
        // Blocks until an input slot frees up, unlike the 10 ms wait in the legacy path.
        this.inputIndex = codec.dequeueInputBuffer(-1);

        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            if (sampleSize <= 0) {
                this.inputEos = true;
                return false;
            }
            else {
                if( codec == null ){
                    return false;
                }
                
                codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, inputEos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                if (!this.inputEos) {
                    extractor.advance();
                }
            }
        }
        if( codec == null ){
            return false;
        }
        this.outputIndex = codec.dequeueOutputBuffer(this.bufferInfo,0);
        
        if( this.outputIndex >= 0 ){
            ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
            outputBuffer.clear();
            
            this.outputChunk = new byte[ bufferInfo.size];
            outputBuffer.get(outputChunk);
            
            processPcm( this.outputChunk , 0, bufferInfo.size);
            
            codec.releaseOutputBuffer(outputIndex, false);
            if(bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                this.inputEos = true;
                return false;
            }
        }
        else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
            LogUtil.debug("MediaCodec", "decode format changed" );
        }
        
        return true;
    }
}
