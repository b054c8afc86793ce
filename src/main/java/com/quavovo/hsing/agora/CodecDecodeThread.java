/*
 * Decodes a bundled audio asset with the platform MediaCodec and fills the shared SoundDecoder's
 * codecBuffer, which SoundDecoder's own thread drains as the background side of pushData. The
 * owner sets decoder and path before start(). run() then copies the asset to
 * Constants.warmMp3Path, decodes the first audio track found there, and queues each decoded chunk.
 * Decoding stops when decoder.stopped is set or no input buffer frees up in time, and both early
 * returns and the normal end mark decoding finished.
 */
package com.quavovo.hsing.agora;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RCToast;

import java.io.IOException;
import java.nio.ByteBuffer;

class CodecDecodeThread extends Thread {
    SoundDecoder decoder;
    String path;

    @Override
    public void run() {
        super.run();

        // The extractor below reads Constants.warmMp3Path, so the asset must be written there
        // first.
        decoder.copyAssetToFile(path);

        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(Constants.warmMp3Path);
            // Only the first track whose MIME type starts with "audio" is selected; if none
            // matches, codec stays null and the check below ends the thread.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            decoder.setDecodeFinished(true);
            return;
        }

        if (codec == null) {
            RCToast.show(HSingApplication.getInstance(), "decode error");
            decoder.setDecodeFinished(true);
            return;
        }

        codec.start();
        while (!decoder.stopped) {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Waits up to 10000 microseconds (10 ms) for an input slot; a negative index breaks
            // the outer loop and ends decoding.
            int inputBufferIndex = codec.dequeueInputBuffer(10000);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // A negative size means the extractor has no more samples, so an empty buffer
                // flagged end-of-stream is queued instead.
                if (sampleSize < 0) {
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    extractor.advance();
                } else {
                    codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, 0, 0);
                    extractor.advance();
                }

                int outputBufferIndex = codec.dequeueOutputBuffer(info, 10000);
                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    int outSize = info.size;
                    if (outSize > 0) {
                        final byte[] chunk = new byte[outSize];
                        outputBuffer.get(chunk);
                        outputBuffer.clear();
                        // Blocks in 10 ms steps until codecBuffer has strictly more free space
                        // than the chunk, e.g. a 4608-byte chunk keeps waiting while 4608 or fewer
                        // bytes remain.
                        while (decoder.codecBuffer.remaining() <= outSize) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        decoder.codecBuffer.push(chunk);
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = codec.dequeueOutputBuffer(info, 10000);
                }

            } else {
                break;
            }
        }
        decoder.setDecodeFinished(true);
        codec.flush();
        codec.release();
        extractor.release();
    }
}
