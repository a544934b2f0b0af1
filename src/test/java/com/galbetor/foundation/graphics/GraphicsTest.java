package com.galbetor.foundation.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.galbetor.dronevr.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Native graphics mode makes Bitmap, Paint and Typeface draw real pixels, and the GLUtils shadow
 * captures each texture upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GraphicsTest.ShadowGLUtils.class)
public class GraphicsTest {
	/** Keeps a copy of the last bitmap uploaded as a texture (GL itself does nothing here). */
	@Implements(GLUtils.class)
	public static class ShadowGLUtils {
		static Bitmap uploaded;

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// The copy keeps the pixels readable whatever the loader does with its bitmap after
			// the upload.
			uploaded = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** Counts the white (fill) or dark (outline) pixels inside a glyph's rect. */
	private static int count(Bitmap atlas, FontLoader.GlyphRect r, boolean white) {
		int n = 0;
		// Texture coordinates are fractions of the side, and the width scales v as well, which
		// holds only for a square atlas.
		int size = atlas.getWidth();
		for (int y = Math.round(r.v0 * size); y < Math.round(r.v1 * size); y++)
			for (int x = Math.round(r.u0 * size); x < Math.round(r.u1 * size); x++) {
				int p = atlas.getPixel(x, y);
				// Anti-aliased edge pixels fall in neither class: fill must be nearly opaque and
				// near white, outline mostly opaque and dark.
				if (white ? Color.alpha(p) > 0xc0 && Color.red(p) > 0xe0 : Color.alpha(p) > 0x40 && Color.red(p) < 0x80)
					n++;
			}
		return n;
	}

	private static FontLoader loadFont() {
		FontLoader font = new FontLoader();
		assertTrue(font.load("Roboto-Regular.ttf", 50, 0, 0));
		return font;
	}

	@Test
	public void fontAtlasHoldsEachGlyphFilledAndOutlinedInItsCell() {
		FontLoader font = loadFont();
		// The load uploads its atlas through GLUtils, so the shadow holds it now.
		Bitmap atlas = ShadowGLUtils.uploaded;
		assertEquals(font.textureSize, atlas.getWidth());

		// Glyph arrays start at code 32, so 'W' is slot 55.
		FontLoader.GlyphRect w = font.glyphRects['W' - 32];
		assertTrue(count(atlas, w, true) > 100);
		assertTrue(count(atlas, w, false) > 20);
		// the space and the last slot (also a space) stay empty
		assertEquals(0, count(atlas, font.glyphRects[0], true) + count(atlas, font.glyphRects[254 - 32 + 1], true));
		assertTrue(font.glyphWidths['W' - 32] > 2 * font.glyphWidths['i' - 32]);

		// a cell over 180 pixels is refused
		assertFalse(new FontLoader().load("Roboto-Regular.ttf", 200, 0, 0));
	}

	@Test
	public void textIsMeasuredAndLaidOutInFontPixelsTimesScale() {
		FontLoader font = loadFont();
		TextRenderer text = new TextRenderer(font);
		text.scale = 0.5f;

		Paint paint = new Paint();
		// The reference Paint uses the same font asset and pixel size, so its measures are the
		// expected values before scaling.
		paint.setTypeface(Typeface.createFromAsset(App.getContext().getAssets(), "Roboto-Regular.ttf"));
		paint.setTextSize(50);
		Paint.FontMetrics fm = paint.getFontMetrics();
		assertEquals(paint.measureText("1234") * 0.5f, text.measureWidth("1234"), 0.01f);
		// The height is rounded up before scaling: a 58.6 pixel line counts as 59, giving 29.5.
		assertEquals(Math.ceil(fm.bottom - fm.top) * 0.5f, text.measureHeight("1234"), 0.01f);
		// a character past code 254 takes the space's place
		assertEquals(text.measureWidth("a b"), text.measureWidth("a\u20acb"), 0);

		// Each glyph takes 4 vertices of x, y, z, so 'b' starts at float 12 of the 24.
		text.drawText("ab", 1, 2, -25, null);
		float[] v = new float[24];
		text.vertexBuffer.get(v);
		// Rewound so the buffer is left at its first vertex, where the read began.
		text.vertexBuffer.position(0);
		// top left of 'a', then of 'b' one advance of 'a' further right; +y is down
		assertEquals(1, v[0], 0);
		assertEquals(2, v[1], 0);
		assertEquals(-25, v[2], 0);
		// The third vertex lies cellHeight - 1 font pixels below the top; with a 60 pixel cell
		// that is 2 + 29.5.
		assertEquals(2 + (font.cellHeight - 1) * 0.5f, v[7], 0.001f);
		assertEquals(1 + text.measureWidth("a"), v[12], 0.001f);
		float[] uv = new float[8];
		// Texture coordinates take 2 floats per vertex, so 'b' starts at float 8.
		text.textureBuffer.position(8);
		text.textureBuffer.get(uv);
		text.textureBuffer.position(0);
		assertEquals(font.glyphRects['b' - 32].u0, uv[0], 0);
		assertEquals(font.glyphRects['b' - 32].v1, uv[5], 0);
	}

	/**
	 * Multiplies by projection times view, then divides by w to give normalized device
	 * coordinates.
	 */
	private static float[] toScreen(float[] p, float[] v, float x, float y, float z) {
		float[] pv = new float[16];
		float[] out = new float[4];
		Matrix.multiplyMM(pv, 0, p, 0, v, 0);
		Matrix.multiplyMV(out, 0, pv, 0, new float[] { x, y, z, 1 }, 0);
		return new float[] { out[0] / out[3], out[1] / out[3], out[2] / out[3] };
	}

	@Test
	public void eachEyeGetsHalfTheWidthAndItsOwnView() {
		final List<float[][]> eyes = new ArrayList<float[][]>();
		// An array, so the anonymous renderer reads a flag the test changes later.
		final boolean[] draw = { true };
		StereoView view = new StereoView(RuntimeEnvironment.getApplication());
		view.setRenderer(new StereoView.Renderer() {
			public void onSurfaceCreated(EGLConfig config) { }
			public void onSurfaceChanged(int width, int height) { }
			public boolean onPrepareFrame(StereoView headset) { return draw[0]; }
			public void onDrawEye(int eye, int height, float[] p, float[] v) {
				// Cloned so each record keeps the matrices it was given for that eye.
				eyes.add(new float[][] { { eye, height }, p.clone(), v.clone() });
			}
			public void onUpdateTexture(StereoView headset) { }
		});
		// 1920 by 1080 splits into two eyes of 960 by 1080.
		view.onSurfaceChanged(null, 1920, 1080);
		view.onDrawFrame(null);
		assertEquals(2, eyes.size());
		assertEquals(0, eyes.get(0)[0][0], 0);
		assertEquals(1080, eyes.get(0)[0][1], 0);
		// 90 degrees high over 960 x 1080: 10 right at 25 deep is 0.4 / (960 / 1080) across; +y is down
		float[] s = toScreen(eyes.get(0)[1], eyes.get(0)[2], 10, 10, -25);
		assertEquals(0.45f, s[0], 0.001f);
		assertEquals(-0.4f, s[1], 0.001f);
		// the video quad's corner, 300 deep, is inside the view
		s = toScreen(eyes.get(1)[1], eyes.get(1)[2], 250, 167, -300);
		// z below 1 puts the corner nearer than the far plane.
		assertTrue(s[0] < 1 && s[1] > -1 && s[2] < 1);

		eyes.clear();
		view.eyeDistance = 2;
		view.imageSize = 2;
		view.onDrawFrame(null);
		// the left eye sees a point straight ahead to its right, the right eye to its left
		assertEquals(0.045f, toScreen(eyes.get(0)[1], eyes.get(0)[2], 0, 0, -25)[0], 0.001f);
		assertEquals(-0.045f, toScreen(eyes.get(1)[1], eyes.get(1)[2], 0, 0, -25)[0], 0.001f);
		// twice the size: 5 right shows where 10 did
		assertEquals(0.45f + 0.045f, toScreen(eyes.get(0)[1], eyes.get(0)[2], 5, 0, -25)[0], 0.001f);

		eyes.clear();
		// With onPrepareFrame returning false, neither eye is drawn.
		draw[0] = false;
		view.onDrawFrame(null);
		assertEquals(0, eyes.size());
	}

	/**
	 * The 224 slots, codes 32 to 255, are laid out in rows across an atlas 2048 wide.
	 */
	@Test
	public void aFontIsRefusedWhenItsCellsDoNotFitItsAtlas() {
		// 105 x 179 px cells: 19 to a row of 2048, 12 rows need 2148
		assertFalse(new FontLoader().load("Roboto-Regular.ttf", 105, 0, 0));
		// 100 x 170 px cells: 20 to a row, 12 rows fit in 2040
		assertTrue(new FontLoader().load("Roboto-Regular.ttf", 100, 0, 0));
	}
}
