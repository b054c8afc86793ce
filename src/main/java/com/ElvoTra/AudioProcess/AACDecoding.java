/*
 * Decodes compressed audio on its own thread. Each pass moves one sample from a MediaExtractor
 * into a MediaCodec input buffer, takes at most one output buffer and appends its bytes to
 * outputStream; when the loop ends the codec is flushed and released. extractor, codec,
 * inputBuffers, outputBuffers and outputStream must be assigned, and the codec started, before
 * start(), because run() uses them directly.
 */
package com.ElvoTra.AudioProcess;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AACDecoding extends Thread {
	MediaExtractor extractor;
	MediaCodec codec;
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;
	FileOutputStream outputStream = null;
	boolean sawEos = false;
	int sampleCount = 0;
	int   flagCount=0;
	int[] tempHolder = new int[1];
	DataBuffer dataBuffer = null;
	String filePath = null;

	public void run() {

		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		long startTime=System.currentTimeMillis();
		while (true) {
			
			if (sawEos) {
				break;
			}
		// Both dequeue timeouts are in microseconds; when no input buffer is free, the pass goes
		// straight to the output step.
		int inputBufIndex = codec.dequeueInputBuffer(5000);
			if (inputBufIndex >= 0) {
				ByteBuffer dstBuf =inputBuffers[inputBufIndex];
 
				((Buffer) dstBuf).clear();
			
				int sampleSize = extractor.readSampleData(dstBuf, 0);
			
				// A size of 0 or -1 means the extractor has no more samples, and the loop ends
				// here. sawEos is false on the queuing path, so the flag passed is 0.
				if (sampleSize > 0) {
					codec.queueInputBuffer(inputBufIndex, 0, sampleSize, 0, sawEos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM
									: 0);

					if (!sawEos)
						extractor.advance();
				
				}else{
					Log.i("aacdecoding","************************"+(System.currentTimeMillis()-startTime)/1000);
					sawEos=true;
					break;
				}
			} 

			int res = codec.dequeueOutputBuffer(info, 3000);
			// Negative results, such as a timeout or a buffers or format change, send the loop
			// back to the input step.
			if (res < 0) {
				continue;
			} 
			
			ByteBuffer outputBuf = outputBuffers[res];
	            
				    ((Buffer) outputBuf).clear();
					byte[] outData = new byte[info.size];
					outputBuf.get(outData);
					if(outData.length>0) {
						try {
						outputStream.write(outData, 0, outData.length);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					codec.releaseOutputBuffer(res, false);
						
				if (info.flags==MediaCodec.BUFFER_FLAG_END_OF_STREAM){
					
					sawEos=true;
					break;
				}
		}
		 codec.flush();
		 codec.release();
		 
		return;
	}

}
