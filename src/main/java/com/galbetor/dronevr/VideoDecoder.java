/*
 * Decodes an H.264 Annex B byte stream onto a Surface with MediaCodec. feedData() takes the stream
 * in chunks of any size, splits it at start codes into units in nalBuffer, and hands each finished
 * unit to processNalu(), which sorts it by type. An SPS and the PPS that follows it are queued
 * together as codec config. The slices of one picture are gathered into one input buffer, which is
 * queued when the next picture, an SPS or a delimiter arrives. After each unit, at most one
 * decoded frame is rendered; start(surface) must run before data is fed, and again after reset().
 */
package com.galbetor.dronevr;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoDecoder
{
    /**
     * Holds the last exception thrown while queueing an input buffer; reset() clears it.
     */
    public Exception lastError;

    private MediaCodec codec = null;

	/**
	 * Holds one unit at a time, starting with its start code.
	 */
	private byte[] nalBuffer = new byte[1000000];
    private int writePos = 0;
    private int currentNaluType;
    /**
     * Counts the slices gathered into the pending picture, starting at 1 for its first slice.
     */
    private int frameCounter = 1;
    /**
     * When this is non-zero, a pending non-IDR picture is sent with no data.
     */
    private int pictureFirstMacroblock;

    private boolean awaitingSps;
    private boolean awaitingPps;

    /**
     * These bound frameCounter for non-IDR pictures: a picture whose slice count falls outside
     * them is queued empty. The defaults are 0 and 1000.
     */
    private int minFrameIndex;
    private int maxFrameIndex;

    /**
     * The input buffer being filled, either the SPS waiting for its PPS or the picture being
     * gathered; null when there is none.
     */
    private InputBuffer pendingInput = null;


    private class InputBuffer
    {
        private ByteBuffer buffer;
        private int index;

        public InputBuffer(ByteBuffer buffer, int index) {
            this.buffer = buffer;
            this.index = index;
        }
    }


    public interface NalUnitFilter {
        boolean onNalUnit(int nalType, byte[] data);
    }
    /**
     * When set, it sees every unit and decides whether that unit goes to the codec.
     */
    private volatile NalUnitFilter naluFilter = null;


    /**
     * Reads bits most significant first from data, starting at byte offset, until bytePos reaches
     * length, which is an end index and not a count.
     */
    public static class BitReader {
        private int bitIndex;
        private byte[] data;
        private int length;
        private int bytePos;

        public BitReader(byte[] buffer, int offset, int len) {
            data = buffer;
            bytePos = offset;
            length = len;
            bitIndex = 7;
        }

        public boolean isAtEnd() {
            return (bytePos >= length);
        }

        public int readBit() {
            if (isAtEnd())
                return -1;

            int bit = (data[bytePos] >> bitIndex) & 1;

            bitIndex--;

            if (bitIndex < 0) {
                bitIndex = 7;
                bytePos++;
            }

            return bit;
        }

        public int readBits(int n) {
            int bits = 0;

            while (n > 0) {
                bits <<= 1;
                bits |= readBit();
                n--;
            }

            return bits;
        }

        /**
         * Reads an unsigned Exp-Golomb code: n leading zeros, a 1, then n bits, giving 2^n - 1
         * plus those bits. Example: 1 gives 0, 010 gives 1, and 00111 gives 3 + 3 = 6.
         */
        public int readExpGolomb() {
            int exp = 0;

            while (readBit() == 0) {
                exp++;
            }

            return (1 << exp) - 1 + readBits(exp);
        }
    }


	
	
	public VideoDecoder() {
        lastError = null;

        naluFilter = null;
        minFrameIndex = 0;
        maxFrameIndex = 1000;
	}


	
	public void start(Surface surface) {

        try {
            int width = 1280;
            int height = 720;

            final String mime = "video/avc";
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            format.setInteger(MediaFormat.KEY_PRIORITY, 0);

            // The codec is found and created only once and is kept across reset() and later
            // start() calls.
            if (codec == null) {
                MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
                codec = MediaCodec.createByCodecName(list.findDecoderForFormat(format));
            }

            codec.configure(format, surface, null, 0);
            codec.start();

            awaitingSps = true;
            awaitingPps = true;

        } catch (Exception ex)
        {
            // Failures are only logged; if creation failed, codec stays null, and
            // allocateInputBuffer() then returns null.
            App.log.severe("HSVideoDecoder::start failed: " + ex.toString());
        }
	}


    public void reset() {

        try {

            if (codec != null) {
                // This leaves the codec unconfigured: start(surface) configures and starts it again.
                codec.reset();
            }

            // The pending buffer is dropped without being queued, and any partial unit is
            // discarded.
            pendingInput = null;
            writePos = 0;
            lastError = null;

            awaitingSps = true;
            awaitingPps = true;

        } catch (Exception ex)
        {
            App.log.severe("HSVideoDecoder::reset failed: " + ex.toString());
        }
    }

	
	
	public void setMinFrameIndex(int value) {
        minFrameIndex = value;
	}

	
	
	public void setMaxFrameIndex(int value) {
        maxFrameIndex = value;
	}
	
	
	
	public void feedData(byte[] data, int offset, int length) {

        int bufferRemaining = nalBuffer.length - writePos;
        // Only as many bytes as fit into nalBuffer are copied; the rest of the chunk is dropped.
        int count = (length > bufferRemaining) ? bufferRemaining : length;

        for (int i = offset; i < offset + count; i++) {
            nalBuffer[writePos++] = data[i];

            // Start codes count only once 8 bytes are held, so the start code at the head of the
            // stream stays as the first unit's prefix instead of ending an empty unit. Example: a
            // stream beginning 00 00 00 01 67 puts its 01 at writePos 4, so no split happens.
            if (data[i] == 0x1 && writePos >= 8 && nalBuffer[writePos - 2] == 0 && nalBuffer[writePos - 3] == 0) {
                // The new start code (00 00 01 or 00 00 00 01) is cut off before the unit is processed.
                writePos -= (nalBuffer[writePos - 4] == 0) ? 4 : 3;
                processNalu();

                // Each later unit gets a 4-byte start code, whether the stream used 3 bytes or 4.
                nalBuffer[0] = 0;
                nalBuffer[1] = 0;
                nalBuffer[2] = 0;
                nalBuffer[3] = 1;

                writePos = 4;
            }
        }
	}
	
	
	
	private void processNalu() {
        int prefix;
        int nalUnitType;

        // The header byte follows the start code, and its low five bits are the type: 0x67 gives
        // 7, 0x68 gives 8, 0x65 gives 5 and 0x41 gives 1.
        if (writePos > 4 && nalBuffer[0] == 0 && nalBuffer[1] == 0 && nalBuffer[2] == 0 && nalBuffer[3] == 1) {
            prefix = 4;
            nalUnitType = nalBuffer[4] & 0x1f;

        } else if (writePos > 4) {
            prefix = 3;
            nalUnitType = nalBuffer[3] & 0x1f;

            if (nalBuffer[0] != 0 || nalBuffer[1] != 0 || nalBuffer[2] != 1) {
                App.log.warning("Invalid NALU");
                return;
            }
        } else {
            App.log.warning("Invalid NALU");
            return;
        }


        boolean decodeUnit = true;
 
        // The filter gets a copy that includes the start code; returning false keeps the unit from
        // the codec, but output is still polled below.
        if (naluFilter != null) {
            byte[] cpy = new byte[writePos];
            System.arraycopy(nalBuffer, 0, cpy, 0, writePos);
            decodeUnit = naluFilter.onNalUnit(nalUnitType, cpy);
        }
        
        
    	if (decodeUnit) {
    		switch (nalUnitType) {

                case 7: // Sequence parameter set

                    // send the previous picture slice
                    // as a new SPS means start of a new frame
                    if (pendingInput != null) {
                        try {
                            // The key-frame flag follows the type of the picture's first slice.
                            int flags = (currentNaluType == 5) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            codec.queueInputBuffer(pendingInput.index, 0, pendingInput.buffer.position(), 0, flags);
                        } catch (MediaCodec.CodecException ex) {
                            lastError = ex;
                        }

                        pendingInput = null;
                    }

                    // The SPS starts a new buffer that the PPS completes, so both reach the codec
                    // in one config buffer.
                    pendingInput = allocateInputBuffer();

                    if (pendingInput != null) {
                        pendingInput.buffer.put(nalBuffer, 0, writePos);
                        awaitingSps = false;
                    } else
                        App.log.warning("VideoDecoder: Dropped SPS because no input buffer was available");
                break;

                case 8: // Picture parameter set

                    if (pendingInput != null) {
                        pendingInput.buffer.put(nalBuffer, 0, writePos);

                        try {
                            codec.queueInputBuffer(pendingInput.index, 0, pendingInput.buffer.position(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                            awaitingPps = false;
                        } catch (MediaCodec.CodecException ex) {
                            lastError = ex;
                        }

                        pendingInput = null;

                    } else
                        App.log.warning("Dropped PPS because no input buffer was allocated before");
                break;

                case 9: // Access unit delimiter
                case 10: // end of sequence
                case 11: // end of stream

                    // skip until decoder is configured
                    if (awaitingSps || awaitingPps)
                        break;

                    if (pendingInput != null) {
                        // A non-IDR picture whose slice count lies outside
                        // minFrameIndex..maxFrameIndex, or whose first stored slice does not start
                        // at macroblock 0, is cleared to position 0 and so queued with size 0.
                        if (currentNaluType == 1 && (frameCounter < minFrameIndex || frameCounter > maxFrameIndex || pictureFirstMacroblock != 0)) {
                            pendingInput.buffer.clear();
                        }

                        try {
                            int flags = (currentNaluType == 5) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            codec.queueInputBuffer(pendingInput.index, 0, pendingInput.buffer.position(), 0, flags);
                        } catch (MediaCodec.CodecException ex) {
                            lastError = ex;
                        }

                        pendingInput = null;
                    }
                break;

                case 1: // Coded slice of a non-IDR picture
                case 5: // Coded slice of an IDR picture

                    // skip picture slices until decoder is configured
                    if (awaitingSps || awaitingPps)
                        break;

                    // Reading starts after the header byte, and the first Exp-Golomb field of a
                    // slice header is first_mb_in_slice.
                    BitReader reader = new BitReader(nalBuffer, prefix + 1, writePos);
                    int firstMacroblockInSlice = reader.readExpGolomb();

                    // A slice that starts at macroblock 0 begins a new picture, so the gathered
                    // picture is queued first.
                    if (firstMacroblockInSlice == 0 && pendingInput != null) {
                        if (currentNaluType == 1 && (frameCounter < minFrameIndex || frameCounter > maxFrameIndex || pictureFirstMacroblock != 0)) {
                            pendingInput.buffer.clear();
                        }

                        try {
                            int flags = (currentNaluType == 5) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            codec.queueInputBuffer(pendingInput.index, 0, pendingInput.buffer.position(), 0, flags);
                        } catch (Exception ex) {
                            lastError = ex;
                        }

                        pendingInput = null;
                    }

                    // No pending Nalu -> allocate new buffer and start picture

                    if (pendingInput == null) {
                        // If no buffer is available, the slice is lost; the next slice then starts
                        // a new pending picture with a non-zero first macroblock.
                        pendingInput = allocateInputBuffer();

                        if (pendingInput != null)
                            pendingInput.buffer.put(nalBuffer, 0, writePos);
                        else
                            App.log.warning("VideoDecoder: Dropped NIDR/IDR because no input buffer was available");

                        currentNaluType = nalUnitType;
                        frameCounter = 1;
                        pictureFirstMacroblock = firstMacroblockInSlice;


                    // Pending Nalu already started -> append data to pending Nalu

                    } else {

                        pendingInput.buffer.put(nalBuffer, 0, writePos);
                        frameCounter++;
                    }
                  break;

                default:
                break;
            }
        }


        if (codec != null) {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = 0;

            // Waits at most 1 microsecond and takes at most one frame per unit; negative results
            // are ignored.
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1);

            if (outputBufferIndex >= 0) {
    
                try {
                    // Passing true renders the frame to the configured surface.
                    codec.releaseOutputBuffer(outputBufferIndex, true);
    
                } catch (Exception ex) {
                    App.log.severe("VideoDecoder: Video decoding failed: " + ex.getLocalizedMessage());
                }
            }
        }
	}



	public InputBuffer allocateInputBuffer() {
	    InputBuffer nextInput = null;

        try {
            int inputBufferIndex;
            // Waits up to 1,000,000 microseconds for a free buffer; null is returned on a timeout
            // or on any exception, including the one from a null codec.
            inputBufferIndex = codec.dequeueInputBuffer(1000000);

            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inputBufferIndex);
                nextInput = new InputBuffer(buffer, inputBufferIndex);

            } else
                App.log.warning("VideoDecoder: Failed to deque an input buffer: " + inputBufferIndex);

        } catch (Exception ex) {
            App.log.severe("VideoDecoder: dequeueInputBuffer failed: " + ex.getClass().getCanonicalName());
        }

        return nextInput;
    }
}
