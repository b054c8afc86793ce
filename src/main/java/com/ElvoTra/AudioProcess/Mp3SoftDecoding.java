/*
 * Decodes an MP3 file in software on its own thread by feeding 64-byte reads to the native LAME
 * decoder. The PCM is appended to the file at Constants.decodedAccompanyPath, resampled to 44100
 * Hz when enabled and needed. setup() opens the output file and decoder and claims the static
 * inUse flag, so a second setup throws while one instance holds it. startAndWait() then starts the
 * thread and returns once the read loop is running. run() skips an ID3v2 tag and learns the sample
 * rate from the decoder; at end of file it closes everything and calls the listener. release()
 * stops and joins the thread.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Decodes an MP3 file in software, 64 bytes at a time, and writes 16-bit PCM to decodedAccompanyPath,
 * resampling to 44100 Hz when enabled.
 */
public class Mp3SoftDecoding extends Thread {
    private final String logTag = "Mp3SoftDecoding";
    
    /**
     * Static, so every instance shares it: setup sets it, and it is cleared when run finishes or
     * release is called.
     */
    private static boolean inUse = false;
    private boolean needsConversion;
    private int sampleRate = 0;
    private RandomAccessFile inputFile;
    private long sampleCount = 0;
    /**
     * Stays true until fetchSampleRate reports a positive rate; decoded bytes produced before then
     * are discarded.
     */
    private boolean awaitingSampleRate = true;
    /**
     * Set by run once the stream is positioned; startAndWait polls it, and release clears it to
     * end the loop.
     */
    private boolean running = false;
    private String sourcePath = null;
    private boolean paused = false;
    private FileOutputStream outputStream = null;
    private long bytesWritten = 0;
    private boolean resampleEnabled = true;
    private AudioDecodeEvent decodeListener;

    public Mp3SoftDecoding() {
    }

    @Override
    public void run() {
        // The source is first rewritten by persistBeatFile to tempx.hsing in the work directory,
        // and decoding then reads that file instead.
        if( needsConversion ){
            AudioJNI.persistBeatFile( HSingApplication.getInstance(), sourcePath, Constants.workDir + "tempx.hsing");
            sourcePath = Constants.workDir + "tempx.hsing";
        }
        
        DataBuffer pcm = new DataBuffer(96000);
        byte[] readBuf = new byte[10000];
        byte[] pcmChunk = null;
        
        try {
            long mp3size = new File(sourcePath).length();
            inputFile = new RandomAccessFile(sourcePath, "r");        
            FileChannel inputFileChannel = inputFile.getChannel();
            // Native decoder output area for each 64-byte input; dec_len says how many of its
            // bytes are valid.
            byte[] pendingBytes = new byte[81920];

            int mp3offset = 0;

            //id3
            ByteBuffer mp3Header = ByteBuffer.allocate(4);
            byte[] mp3Array = new byte[4];
            inputFileChannel.read(mp3Header);
            mp3Header.rewind();
            mp3Header.get(mp3Array);
            mp3Header.clear();

            // Rewinds to the start so the 10-byte ID3 header is read whole, including the 4 bytes
            // just peeked.
            inputFileChannel.position(mp3offset);
            if((mp3Array[0] == 'I') && (mp3Array[1] == 'D') && (mp3Array[2] == '3')){        
                ByteBuffer id3Header = ByteBuffer.allocate(10);
                byte[] id3Array = new byte[10];
                inputFileChannel.read(id3Header);
                id3Header.rewind();
                id3Header.get(id3Array);
                id3Header.clear();
                
                long headSize = 0;
                // The tag size is four 7-bit bytes (6 to 9) plus the 10-byte header. Bytes 00 00
                // 02 01 give 2*128 + 1 + 10 = 267, so audio starts at offset 267.
                for(int i = 6; i < 6 + 3; i++) 
                    headSize = (headSize + id3Array[i])*128; 
                headSize += id3Array[9] + 10;
                Log.e(logTag, "Include ID3 Header, headLen = " + headSize);
                mp3offset = (int) headSize;
            }
            else{
                Log.e(logTag, "Have no id3 header");
            }
            
            inputFileChannel.position(mp3offset);
            
            // Input goes to the decoder in fixed 64-byte reads.
            ByteBuffer inputBuffer = ByteBuffer.allocate(64);
            byte[] receivedBytes = new byte[64];    

            this.running = true;
            
            while (this.running) {
                if (this.paused){
                    Thread.sleep(20);
                }
                else {
                    // A -1 read means end of file and is the normal way the loop ends.
                    if (inputFileChannel.read( inputBuffer ) == -1) {
                        LogUtil.warn(logTag, " decoder, read buf fail");
                        break;
                    }
                    inputBuffer.rewind();
                    inputBuffer.get(receivedBytes);
                    inputBuffer.clear();
                    
                    int dec_len = AudioJNI.decodeLame(receivedBytes, pendingBytes, 2);
                    
                    // The rate is polled after every decode call until the decoder reports it, so
                    // the resampler is opened at most once.
                    if( this.awaitingSampleRate ){
                        int nSamplerate = AudioJNI.fetchSampleRate();
                        if( nSamplerate > 0 ){
                            sampleRate = nSamplerate;
                            if( sampleRate != 44100 && resampleEnabled ){
                                AudioJNI.openResample(2, sampleRate, 44100);
                            }
                            this.awaitingSampleRate = false;
                        }
                    }
                    
                    if( !this.awaitingSampleRate && dec_len > 0 ){
                        if( resampleEnabled && 44100 != sampleRate ){
                            // Resampler input unit is sampleRate/5 bytes, rounded down to even so
                            // it holds whole 16-bit samples; 11025 Hz gives 2205, trimmed to 2204.
                            int bytes = sampleRate /5;
                            if( bytes % 2 != 0 ){
                                bytes--;
                            }
                            
                            // Decoded bytes queue in pcm and are resampled only in full chunks;
                            // any tail waits for the next decode.
                            pcm.pushRange( pendingBytes, 0, dec_len);
                            if( pcmChunk == null ){
                                pcmChunk = new byte[ bytes ];
                            }

                            while( pcm.available() >= bytes){
                                pcm.pop( pcmChunk );
                                
                                int res_len = AudioJNI.resampleAudio(pcmChunk, pcmChunk.length, readBuf);
                                if( res_len > 0 ){
                                    writeOutput(readBuf, 0, res_len);
                                }
                            }
                        }
                        else{
                            writeOutput(pendingBytes, 0, dec_len);
                        }
                    }
                }
            }
            
            // Shutdown order: the files are closed, the resampler is closed only if it was opened,
            // then the decoder, and finally the listener is told decoding is complete.
            inputFileChannel.close();
            inputFile.close();
            
            if( sampleRate != 44100 && resampleEnabled ){
                AudioJNI.closeResample();
            }
            AudioJNI.closeLameDecoder();
           
            if( this.decodeListener != null ) {
                this.decodeListener.onDecodeComplete();
            }

            inUse = false;
            LogUtil.info( logTag, " --- deode use time : " + System.currentTimeMillis() );
        } catch (Exception e) {
            e.printStackTrace();
        }         
    }
    
    /**
     * Appends to the output file and counts the bytes; a write failure is printed and those bytes
     * are dropped.
     */
    void writeOutput( byte[] out, int start, int len){        
        try {
            outputStream.write(out, start, len);
            this.bytesWritten += len;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before start. It throws if another instance holds inUse, opens and truncates the
     * output file, and opens the native decoder. An output file that cannot be opened is only
     * printed.
     */
    public void setup(String sourcePath, boolean resampleEnabled, AudioDecodeEvent decodeListener, boolean needsConversion) {
        if( inUse ){
            throw new RuntimeException("soft mp3 decoder have no free");
        }        
        try {
            this.outputStream = new FileOutputStream( new File( Constants.decodedAccompanyPath ));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.needsConversion = needsConversion;
        this.decodeListener = decodeListener;
        this.sourcePath = sourcePath;
        AudioJNI.openLameDecoder();
        
        this.resampleEnabled = resampleEnabled;
        inUse = true;        
    }

    /**
     * Starts the thread and polls every 20 ms until run sets running, which happens after the ID3
     * tag has been skipped.
     */
    public void startAndWait(){
        this.start();
        while( !running )
        {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Play length of the source file in ms, read from its metadata; 0 when unknown.
     */
    public long getDuration() {
        // Released in finally, so the retriever is freed even when the source cannot be read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Closes the output file and clears running so the loop exits at its next check. It then waits
     * up to 2 s, interrupts a thread that is still alive, and frees inUse.
     */
    public void release() {
        
        try {
            if( this.outputStream != null ){
                this.outputStream.close();
                this.outputStream = null;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }        

        this.running = false;

        long time = System.currentTimeMillis();
        try {
            join( 2000 );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        if( isAlive() ){
            interrupt();
            LogUtil.warn(logTag, "call free, but thread is alive" );
        }
        
        inUse = false;
        Log.i("TEST", "Mp3SoftDecoding free  " + (System.currentTimeMillis() - time ));
    }
}
