/*
 * Feeds player.pcmSource from player.inputFile in reads of five frames while the buffer has more
 * free space than that, and sleeps 20 ms otherwise. A short read while finalChunk is set marks
 * inputFinished and stops, which lets KMP3Player end once pcmSource is drained.
 */
package com.ElvoTra.KroomAudio;

class PcmInputReader implements Runnable {
    
    KMP3Player player;
    
    @Override
    public void run() {
        try {
            int nFrame = player.frameBytes * 5;
            byte[] readBuf = new byte[nFrame];
            int n;
            
            while( player.running ){
                if( player.pcmSource.remaining() > nFrame ){
                    n = player.inputFile.read(readBuf);
                    
                    if( n > 0 ){
                        player.pcmSource.pushRange(readBuf, 0, n);
                    }
                    
                    if( n < nFrame && player.finalChunk ){
                        player.inputFinished = true;
                        break;
                    }
                }
                else{
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }            

    }
}
