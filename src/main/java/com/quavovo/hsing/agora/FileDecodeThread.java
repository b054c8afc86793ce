/*
 * Decodes an MP3 file through the native LAME bindings in AudioJNI and streams 44100 Hz PCM into
 * the shared SoundDecoder via writeToBuffer. After skipping any ID3v2 header, run() reads 104-byte
 * blocks, takes the sample rate from the first decode that reports one, and resamples whenever
 * that rate differs from 44100. The loop idles while paused and ends at end of file or when the
 * decoder is stopped or ready; native resources are then closed and decodeComplete is set.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import com.ElvoTra.AudioProcess.DataBuffer;

import java.io.IOException;
import java.io.RandomAccessFile;

class FileDecodeThread extends Thread {
    SoundDecoder decoder;
    String path;
    boolean mirrorChannels;

    @Override
    public void run() {
        super.run();
        String remoteMp3 = path;
        AudioJNI.openLameDecoder();
        RandomAccessFile rafile = null;
        // Stays 44100 until a real rate is known, so resampling is only closed at the end if it
        // was opened.
        int oldRate = 44100;
        try {
            rafile = new RandomAccessFile(remoteMp3, "r");

            // skip ID3
            byte[] tmp4Something = new byte[4];
            byte[] tmpBtys = new byte[10];
            int len4ID3;
            rafile.read(tmp4Something);
            rafile.seek(0);
            if (tmp4Something[0] == 73 && tmp4Something[1] == 68
                    && tmp4Something[2] == 51) {
                rafile.read(tmpBtys);
                len4ID3 = 0;
                // The tag size is stored in bytes 6 to 9 as seven-bit digits; for bytes 0,0,2,1
                // the loop gives 256, adding byte 9 gives 257, and the 10-byte header makes the
                // seek offset 267.
                for (int r = 6; r < 9; r++) {
                    len4ID3 += tmpBtys[r];
                    len4ID3 *= 128;
                }
                len4ID3 += tmpBtys[9];
                len4ID3 += 10;
                rafile.seek(len4ID3);
            }

            byte[] frameInput = new byte[104];// mp3buffer
            byte[] pcmBuf = new byte[1024 * 20];
            DataBuffer resampleBuffer = new DataBuffer(96000);
            byte[] outBuf = new byte[10000];
            byte[] rawBlock = null;


            int newRate;

            int byteLen;
            boolean init = true;
            int reseampleUnit = 0;
            while (!decoder.stopped && !decoder.ready) {
                if (decoder.paused) {
                    Thread.sleep(10);
                    continue;
                } else {
                    if (rafile.read(frameInput) != -1) {
                        byteLen = AudioJNI.decodeLame(frameInput, pcmBuf, 2);
                    } else {
                        break;
                    }
                }
                // Until the native decoder reports a positive rate, decoded data is dropped, since
                // the write step below requires init to be false.
                if (init) {
                    newRate = AudioJNI.fetchSampleRate();
                    if (newRate > 0) {
                        oldRate = newRate;
                        // One resample block is a fifth of the rate in bytes, e.g. 48000 gives
                        // 9600-byte blocks fed to the resampler.
                        reseampleUnit = newRate / 5;
                        if (newRate != 44100) {
                            AudioJNI.openResample(2, newRate, 44100);
                        }
                        init = false;
                    }
                }


                if (init == false && byteLen > 0) {

                    if (mirrorChannels) {
                        // copy the left channel into the right one
                        for (int c = 0; c < byteLen; c += 4) {
                            pcmBuf[c + 2] = pcmBuf[c];
                            pcmBuf[c + 3] = pcmBuf[c + 1];
                        }
                    }

                    if (44100 == oldRate) {
                        decoder.writeToBuffer(pcmBuf ,byteLen);
                    } else {
                        resampleBuffer.pushRange(pcmBuf, 0, byteLen);
                        rawBlock = rawBlock != null ? rawBlock : new byte[reseampleUnit];
                        while (resampleBuffer.available() >= reseampleUnit) {
                            resampleBuffer.pop(rawBlock);
                            int inSize = rawBlock.length;
                            int neededBytes = AudioJNI.resampleAudio(rawBlock, inSize, outBuf);
                            if (neededBytes > 0) {
                                decoder.writeToBuffer(outBuf, neededBytes);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != rafile) {
                    rafile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (oldRate != 44100) {
            AudioJNI.closeResample();
        }
        AudioJNI.closeLameDecoder();

        // Rounds the total down to a whole number of 2048-byte chunks, the size SoundDecoder pops,
        // e.g. 5000 becomes 4096.
        decoder.bytesWritten = decoder.bytesWritten - decoder.bytesWritten % 2048L;
        decoder.decodeComplete = true;
    }
}
