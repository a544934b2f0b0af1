/*
 * Builds a bitmap-font texture atlas for OpenGL. It measures each glyph of a font asset, picks a
 * square texture size from the cell size, and draws every glyph in white with a black outline into
 * a grid of equal cells. It then uploads the bitmap through GlUtil.loadTexture and records each
 * cell's texture coordinates. The glyph arrays hold characters 32 to 254 followed by one extra
 * space entry, 224 slots, indexed by character code minus 32.
 */
package com.galbetor.foundation.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

import com.galbetor.dronevr.App;

public class FontLoader {

	/**
	 * Converts a cell's pixel position and size into 0..1 texture coordinates; in a 512 texture, a
	 * cell at x 14 with width 13 gives u0 of about 0.027 and u1 of about 0.053.
	 */
	protected class GlyphRect {
		public float u0, v0, u1, v1;

		public GlyphRect(float width, float height, float x, float y,
				float glyphWidth, float glyphHeight)
		{
			u0 = x / width;		// Texture U Coordinate of Left Edge
			v0 = y / height;	// Texture V Coordinate of Bottom Edge
			u1 = u0 + (glyphWidth / width);    // Texture U Coordinate of Right Edge
			v1 = v0 + (glyphHeight / height);  // Texture V Coordinate of Top Edge
		}
	};

	protected float[] glyphWidths = new float[254 - 32 + 2];
	protected GlyphRect[] glyphRects = new GlyphRect[254 - 32 + 2];

	protected int texture;
	protected float lineHeight;
	protected float lineSpacing;
	protected float ascent;
	protected float descent;
	protected float maxAdvance;
	protected int cellWidth;
	protected int cellHeight;
	protected int padX;
	protected int padY;
	protected int textureSize;
	protected int rows;
	protected int cellsPerRow;

	
	/**
	 * Returns false, before any texture is created, when the larger cell side falls outside 6..180
	 * pixels or the cells' rows do not fit in the texture.
	 */
	public boolean load(String fontName, int fontSize, int padX, int padY)
	{
		final int charCount = (254 - 32 + 2);
		final int charStart = 32;

		int i;
		float x, y;
		char[] c = new char[2];
		float[] w = new float[2];

		this.padX = padX;
		this.padY = padY;

		Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), fontName);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setColor(Color.WHITE);
		paint.setTypeface(font);

		FontMetrics fm = paint.getFontMetrics();
		// Line height spans the font's full top-to-bottom extent, rounded up to whole pixels.
		lineHeight = (float)java.lang.Math.ceil(java.lang.Math.abs(fm.bottom) + java.lang.Math.abs(fm.top));
		ascent = (float)java.lang.Math.ceil(java.lang.Math.abs(fm.ascent));
		descent = (float)java.lang.Math.ceil(java.lang.Math.abs(fm.descent));

		maxAdvance = 0;
		lineSpacing = 0;
		for (i = 0, c[0] = charStart; c[0] <= 254; ++c[0])
		{
			paint.getTextWidths(c, 0, 1, w);
			glyphWidths[i] = w[0];
			if (glyphWidths[i] > maxAdvance)
				maxAdvance = glyphWidths[i];
			++i;
		}
		c[0] = 32;
		paint.getTextWidths(c, 0, 1, w);
		glyphWidths[i] = w[0];
		if (glyphWidths[i] > maxAdvance)
			maxAdvance = glyphWidths[i];

		lineSpacing = lineHeight;

		// Cells are sized for the widest glyph plus padding on both sides, so every glyph fits in
		// any cell.
		cellWidth = (int)maxAdvance + (2 * padX);
		cellHeight = (int)lineHeight + (2 * padY);
		// fontSize is reused here to hold the larger cell side, which chooses the texture size: a
		// 14 x 20 cell gives 20 and therefore a 512 texture.
		fontSize = cellWidth > cellHeight ? cellWidth : cellHeight;

		if (fontSize < 6 || fontSize > 180)
			return false;

		if (fontSize <= 12)
			textureSize = 256;
		else if (fontSize <= 25)
			textureSize = 512;
		else if (fontSize <= 50)
			textureSize = 1024;
		else
			textureSize = 2048;

		// For example, 105 x 179 px cells fit 19 to a 2048 row, but their 12 rows need 2148 px.
		if (java.lang.Math.ceil(charCount / (float)(textureSize / cellWidth)) * cellHeight > textureSize)
			return false;

		Bitmap bitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0x00000000);

		// With a 512 texture and 14 px cells, 36 cells fit in a row, and 224 glyphs need 7 rows.
		cellsPerRow = textureSize / cellWidth;
		rows = (int)java.lang.Math.ceil(charCount / (float)cellsPerRow);

		x = padX;
		// Text is drawn at its baseline, so y starts at the bottom of the first cell minus the
		// descent and padding, which leaves room below for descenders.
		y = (cellHeight - 1) - descent - padY;
		for (c[0] = charStart; c[0] <= 254; ++c[0])
		{
			canvas.drawText(c, 0, 1, x, y, paint);
			x += cellWidth;
			// Wraps to the next row when another cell would cross the right edge, the same rule
			// the glyph rectangles use below.
			if (x + cellWidth - padX > textureSize)
			{
				x = padX;
				y += cellHeight;
			}
		}
		c[0] = 32;
		canvas.drawText(c, 0, 1, x, y, paint);

		// Draw a black outline over the glyphs
		{
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1.0f);
			paint.setColor(Color.BLACK);
			x = padX;
			y = (cellHeight - 1) - descent - padY;
			for (c[0] = charStart; c[0] <= 254; ++c[0])
			{
				canvas.drawText(c, 0, 1, x, y, paint);
				x += cellWidth;
				if (x + cellWidth - padX > textureSize)
				{
					x = padX;
					y += cellHeight;
				}
			}
			c[0] = 32;
			canvas.drawText(c, 0, 1, x, y, paint);
		}

		// The bitmap is recycled by loadTexture and cannot be used after this call.
		texture = GlUtil.loadTexture(bitmap);
		
	
		x = 0; y = 0;
		for (i = 0; i < charCount; ++i) {
			// Each rectangle is one pixel smaller than the cell in width and in height.
			glyphRects[i] = new GlyphRect(textureSize, textureSize, x, y, cellWidth - 1, cellHeight - 1);
			x += cellWidth;
			if (x + cellWidth > textureSize) {
				x = 0;
				y += cellHeight;
			}
		}
		
		return true;
	}
	
}
