/*
 * Wraps a thread-safe ConcurrentLinkedQueue of KAudioPacket objects, which carry no data; the
 * class itself adds or removes none.
 */
package com.ElvoTra.KroomAudio;

import java.util.concurrent.ConcurrentLinkedQueue;

public class KAudioPacketQueue {
	  
	
	
	public static class KAudioPacket	{
		  
		public KAudioPacket(){
			  
		  }
	}
    
    private ConcurrentLinkedQueue<KAudioPacket> packets = null;
    
    public KAudioPacketQueue(){
    	this.packets = new ConcurrentLinkedQueue<KAudioPacket>();
    }
    
}
