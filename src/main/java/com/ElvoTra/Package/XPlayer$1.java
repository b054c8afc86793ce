/*
 * Keeps the player's decode buffer filled from the accompaniment file while the player is active.
 * It reads five play chunks at a time when more room than that is free, and polls every 10 ms.
 * Reads run under the player's lock so they can't interleave with a skip's seek. A short read once
 * fileEnded is set marks readFinished and ends the thread.
 */
package com.ElvoTra.Package;

class XPlayer$1 implements Runnable {

	XPlayer player;

	XPlayer$1(XPlayer player) {
		this.player = player;
	}

	// Feeds the decode buffer from the accompaniment file
	@Override
		    public void run()
		    {
			    try
			    {
			    	 byte buffer[] = new byte[player.bufferSize * 5];
			    	 int count = player.bufferSize * 5;
			    	 while (player.active)
			    	 {
			    		 
			    		 if (player.decodeBuffer.remaining() > count)
			    		 {
			    			 int len = 0;
			    			 synchronized (player.lock)
	 						{			    				 
			    				 len = player.accompanyFile.read(buffer);
			    				 if (len > 0)
			    				 {
			    					 player.decodeBuffer.pushRange(buffer, 0, len);
			    				 }		  			     
							}
			    			
			    			 if (len < count && player.fileEnded)
			    			 {
			    				 player.readFinished = true;
			    				 break;
			    			 }
			    		 }
			    		 Thread.sleep(10);
			    	 }
			    	
			     }
			     catch (Exception e)
			     {
			    	 e.printStackTrace();
			     }
		    }
		}
