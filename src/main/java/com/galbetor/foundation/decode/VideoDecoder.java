/*
 * Plays a raw video resource onto a Surface on a background thread, decoding its first video track
 * with MediaCodec and pacing frames by wall-clock time. play starts the thread. When the stream
 * ends, the codec and extractor are released and, while looping is still true, play is called
 * again from that thread to start over. stop clears looping and interrupts the current thread.
 */
package com.galbetor.foundation.decode;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import com.galbetor.dronevr.App;

public class VideoDecoder {

	private Thread thread = null;
	private int resourceId = -1;
	private boolean looping = true;
	/**
	 * Minimum gap between rendered frames, about 30 per second. Sample timestamps are queued as 0,
	 * so this delay is the only pacing.
	 */
	private long frameDelayMs = 33;
	
	public VideoDecoder(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public void play(final Activity activity, final Surface surface) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				MediaExtractor extractor = new MediaExtractor();
				MediaCodec codec = null;
				try {
		            AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resourceId);
		            extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		            afd.close();
	
		            // Uses the first track whose MIME type starts with video/. Configuring with
		            // the surface makes the codec render decoded frames straight to it.
		            for (int i = 0; i < extractor.getTrackCount(); i++) {
		                MediaFormat format = extractor.getTrackFormat(i);
		                String mime = format.getString(MediaFormat.KEY_MIME);
		                if (mime.startsWith("video/")) {
		                    extractor.selectTrack(i);
		                    codec = MediaCodec.createDecoderByType(mime);
		                    codec.configure(format, surface, null, 0);
		                    codec.start();  
		                    break;
		                }
		            }
	
		            if (codec == null) {
		                App.log.warning("DecodeActivity: Can't find video info!");
		                return;
		            }
	
		            long time = 0;
		            while (!Thread.interrupted()) {
		                // Waits up to 100 ms (the timeout is in microseconds) for a free input
		                // buffer; a negative index just skips feeding on this pass.
		                int inIndex = codec.dequeueInputBuffer(100000);
		                if (inIndex >= 0) {
		                    ByteBuffer buffer = codec.getInputBuffer(inIndex);
		                    int sampleSize = extractor.readSampleData(buffer, 0);
		                    // A negative size means the extractor has run out of samples, so an
		                    // empty buffer flagged end of stream is queued to let the decoder
		                    // drain.
		                    if (sampleSize < 0) {
		                    	codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		                    } else {
		                        codec.queueInputBuffer(inIndex, 0, sampleSize, 0, 0);
		                        extractor.advance();
		                    }
		                }
	
		                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		                int outIndex = codec.dequeueOutputBuffer(info, 0);
		                if (outIndex >= 0) {
							// wait for frames time equivalent
							long currentTime = System.currentTimeMillis();
							// Sleeps until frameDelayMs has passed since the last frame was
							// released. An interrupt here throws and ends playback through the
							// catch block.
							if (currentTime<time) Thread.sleep(time - currentTime);					
							codec.releaseOutputBuffer(outIndex, true);
							time = System.currentTimeMillis() + frameDelayMs;
		                }

		                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		                    App.log.info("DecodeActivity: OutputBuffer BUFFER_FLAG_END_OF_STREAM");
		                    break;
		                }
		            }
		            
		            codec.stop();
		            codec.release();
		            extractor.release();
		            
		            thread = null;
		            
		            if (looping) {
		            	play(activity, surface);
		            }
		            
				} catch(Exception e) {
					App.log.severe(e.toString());
					if (codec != null) {
						codec.release();
					}
					extractor.release();
				}
			}			
		});
		thread.start();
		
		
	}
	
	public void stop() {
		looping = false;
		thread.interrupt();
	}
}
