package com.galbetor.dronevr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The live H.264 stream, cut into NAL units and queued to a (Robolectric) decoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GraphicsVideoDecoderTest.ShadowCodecList.class)
public class GraphicsVideoDecoderTest {
	/** A device whose decoder for the stream is the test's own. */
	@Implements(MediaCodecList.class)
	public static class ShadowCodecList extends ShadowMediaCodecList {
		static MediaFormat asked;

		@Implementation
		protected String findDecoderForFormat(MediaFormat format) {
			// Keeps the format so the test can check the MIME type the decoder asked for.
			asked = format;
			// Tests register their codec under this same name.
			return "test.avc.decoder";
		}
	}

	private static final byte[] SPS = { 0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f };
	private static final byte[] PPS = { 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80 };
	// first_mb_in_slice 0 (bit 1), so each slice starts a picture
	private static final byte[] IDR = { 0, 0, 1, 0x65, (byte) 0x88, 0x11, 0x22, 0x33 };
	private static final byte[] SLICE = { 0, 0, 0, 1, 0x41, (byte) 0x9a, 0x44, 0x55 };
	private static final byte[] AUD = { 0, 0, 0, 1, 0x09, (byte) 0xf0 };

	private static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	@Test
	public void queuesEachUnitWithoutTheNextStartCode() {
		final List<byte[]> queued = new ArrayList<byte[]>();
		ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(1000, 1000, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				byte[] b = new byte[in.remaining()];
				in.get(b);
				queued.add(b);
			}
		}));

		VideoDecoder decoder = new VideoDecoder();
		decoder.start(null);
		assertEquals("video/avc", ShadowCodecList.asked.getString(MediaFormat.KEY_MIME));
		// 44 bytes in all. The last AUD is never followed by a start code, so it is not queued.
		byte[] stream = join(SPS, PPS, IDR, SLICE, AUD, AUD);
		// in pieces of 3 bytes, so start codes arrive split
		for (int i = 0; i < stream.length; i += 3)
			decoder.feedData(stream, i, Math.min(3, stream.length - i));

		// the parameter sets together, then each picture; every unit carries its own 4-byte start code
		assertEquals(3, queued.size());
		assertArrayEquals(join(SPS, PPS), queued.get(0));
		// The IDR's 3-byte start code is widened to 4 bytes.
		assertArrayEquals(join(new byte[] { 0 }, IDR), queued.get(1));
		assertArrayEquals(SLICE, queued.get(2));
	}
}
