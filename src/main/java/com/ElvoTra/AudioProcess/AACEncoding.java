/*
 * Encodes a raw PCM file to AAC with ADTS framing on its own thread. The whole of song.pcm on
 * external storage is read into memory, fed to the codec in 2048-byte chunks, and each output
 * buffer taken is written to outputStream behind a 7-byte ADTS header. The codec must be
 * configured and outputStream opened before start(); run() starts the codec itself and stops it
 * after the last chunk.
 */
package com.ElvoTra.AudioProcess;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
public class AACEncoding extends Thread {
	private MediaCodec codec;
	InputStream inputStream = null;
	// 本地PCM的样本数据文件song.pcm放在SD卡中
	File pcmFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/song.pcm");

	/**
	 * The length is fixed when the object is built. A file over Integer.MAX_VALUE bytes makes
	 * valueOf throw NumberFormatException, and a missing file gives length 0, so run() sends
	 * nothing.
	 */
	int pcmLength = Integer.valueOf(String.valueOf(pcmFile.length()));
	byte[] pcmData = new byte[pcmLength];
	FileOutputStream outputStream = null;
	MediaFormat format = null;

	public void run() {

		try {

			inputStream = new FileInputStream(pcmFile);
			inputStream.read(pcmData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] pcmArr = new byte[2048];
		int n = 0;
		codec.start();
	long	startTime=System.currentTimeMillis();
		while (n < pcmLength) {

			// Example: pcmLength 5000 gives chunks of 2048, 2048 and 904 bytes, with the last
			// padded by 1144 zeros; n then reads 6144 and the loop ends.
			int chunk = Math.min(pcmArr.length, pcmLength - n);
			System.arraycopy(pcmData, n, pcmArr, 0, chunk);
			// pad the last partial chunk with silence
			Arrays.fill(pcmArr, chunk, pcmArr.length, (byte) 0);
			n += pcmArr.length;

			ByteBuffer[] inputBuffers = codec.getInputBuffers();
			ByteBuffer[] outputBuffers = codec.getOutputBuffers();

			
				// n has already advanced, so a chunk that finds no input buffer within 5000
				// microseconds is not retried.
				int inputBufferIndex = codec.dequeueInputBuffer(5000);
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					
					((Buffer) inputBuffer).clear();
					inputBuffer.put(pcmArr);

					codec.queueInputBuffer(inputBufferIndex, 0, pcmArr.length, 0, 0);
				}

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

			// At most one output buffer is taken per chunk; a negative index just moves on to the
			// next chunk.
			int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 3000);
			 if(outputBufferIndex >= 0){
			 int outBitsSize = bufferInfo.size;
			 int outPacketSize = outBitsSize + 7;	//7 is ADTS header size
			
			 ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
			 ((Buffer) outputBuffer).position(bufferInfo.offset);
			 ((Buffer) outputBuffer).limit(bufferInfo.offset + outBitsSize);
			
			 byte[] outData = new byte[outPacketSize];
			 writeAdtsHeader(outData, outPacketSize);
			
			 outputBuffer.get(outData, 7, outBitsSize);
			 ((Buffer) outputBuffer).position(bufferInfo.offset);
			
			 try {
			 outputStream.write(outData, 0, outData.length);
			
			 }catch(IOException e){
			 e.printStackTrace();
			 }
			
			 codec.releaseOutputBuffer(outputBufferIndex, false);
			 }
			Log.i("encoding time","************************"+(System.currentTimeMillis()-startTime)/1000);
		}
		codec.stop();
	}

	/**
	 * Example for packetSize 300: byte 2 is 0x58, byte 3 is 0x80, byte 4 is 37 and byte 5 is 0x9F.
	 * The 13-bit length field limits packets to 8191 bytes.
	 */
	private void writeAdtsHeader(byte[] packet, int packetSize) {
		int profile = 2; // AAC LC
		int freqIdx = 6;  //24kHz
		int chanCfg = 2;  //CPE

		packet[0] = (byte) 0xFF;	// Sync bits
		packet[1] = (byte) 0xF1;	// Sync bits and id && protection absent
		packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));	// profile, sample rate, channel config
		packet[3] = (byte) (((chanCfg & 3) << 6) | (packetSize >> 11));	// channel config && frame length
		packet[4] = (byte) ((packetSize & 0x7FF) >> 3);
		packet[5] = (byte) (((packetSize & 7) << 5) + 0x1F);
		packet[6] = (byte) 0xFC;
	}
}
