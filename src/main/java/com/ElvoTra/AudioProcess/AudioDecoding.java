/*
 * Holds two decoder fields, both starting null, and declares no methods.
 */
package com.ElvoTra.AudioProcess;

public class AudioDecoding {
	private  Mp3Decoding mp3Decoder=null;
	private  Mp3SoftDecoding mp3SoftDecoder=null;
	
}
