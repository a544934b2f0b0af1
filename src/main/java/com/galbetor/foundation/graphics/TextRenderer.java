package com.galbetor.foundation.graphics;

import android.opengl.GLES20;

/**
 * Draws a line of text as one quad per character from a FontLoader's glyph atlas. One font pixel
 * is scale world units; x, y is the top left corner of the text, as +y points down.
 */
public class TextRenderer  extends DrawableBase {
	/**
	 * Each character takes 12 vertex floats, 8 texture floats, 6 indices and 4 vertices. This
	 * limit sizes all of those buffers.
	 */
	private static final int MAX_CHARS = 128;

	public float scale = 1.0f;

	/**
	 * Shared by every drawText call without a model, so it must not be changed.
	 */
	private static final float[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	private FontLoader font;
	private int charCount;
	// Filled anew by each drawText, so drawing allocates nothing.
	private final float[] vertices = new float[MAX_CHARS * 12];
	private final float[] coordinates = new float[MAX_CHARS * 8];
	private final int[] indices = new int[MAX_CHARS * 6];

	public TextRenderer(FontLoader font) {
		super(MAX_CHARS * 4);
		this.font = font;

		currentProgram = new ShaderProgram();
		String[] attributes = new String[] { "position", "textureCoordinate", "color" };
		currentProgram.compileAndLink("HSGLTextShader", RectRenderer.vertexSource, RectRenderer.textureSource, attributes);
	}

	/** Codes 32..254 have their own glyph; any other character gets the last slot, a space. */
	private int glyph(char c) {
		// Maps 32 to 0, 'A' (65) to 33, 254 to 222, and anything else to 223. So the font's tables
		// need 224 entries.
		return (c >= 32 && c <= 254) ? c - 32 : 254 - 32 + 1;
	}

	/**
	 * Sums each glyph's advance, not its cell width. An empty string measures 0.
	 */
	public float measureWidth(String text) {
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += font.glyphWidths[glyph(text.charAt(i))];
		}
		return width * scale;
	}

	/**
	 * The text is not used: the height is always one line.
	 */
	public float measureHeight(String text) {
		return font.lineHeight * scale;
	}

	/** model may be null for the identity. Text past 128 characters is cut off. */
	public void drawText(String text, float x, float y, float z, float[] model) {
		charCount = Math.min(text.length(), MAX_CHARS);
		// Each quad is one font pixel smaller than the cell. For example, cellWidth 16 at scale
		// 0.5 gives 7.5.
		float w = (font.cellWidth - 1) * scale;
		float h = (font.cellHeight - 1) * scale;

		// Each character i uses vertices i*4 to i*4+3, so the indices below point only at its own
		// quad.
		for (int i = 0; i < charCount; i++) {
			int g = glyph(text.charAt(i));
			FontLoader.GlyphRect r = font.glyphRects[g];
			int v = i * 12, c = i * 8, n = i * 6;
			vertices[v] = x;         vertices[v + 1] = y;      vertices[v + 2] = z;
			vertices[v + 3] = x + w; vertices[v + 4] = y;      vertices[v + 5] = z;
			vertices[v + 6] = x + w; vertices[v + 7] = y + h;  vertices[v + 8] = z;
			vertices[v + 9] = x;     vertices[v + 10] = y + h; vertices[v + 11] = z;
			coordinates[c] = r.u0;     coordinates[c + 1] = r.v0;
			coordinates[c + 2] = r.u1; coordinates[c + 3] = r.v0;
			coordinates[c + 4] = r.u1; coordinates[c + 5] = r.v1;
			coordinates[c + 6] = r.u0; coordinates[c + 7] = r.v1;
			// two triangles per character
			indices[n] = i * 4;     indices[n + 1] = i * 4 + 1; indices[n + 2] = i * 4 + 2;
			indices[n + 3] = i * 4; indices[n + 4] = i * 4 + 2; indices[n + 5] = i * 4 + 3;
			// Advances by the glyph width, not the quad width, so quads of narrow glyphs overlap
			// their neighbours.
			x += font.glyphWidths[g] * scale;
		}
		// Only the first charCount entries are used. Entries left over from a longer earlier text
		// are not read.
		setVertices(vertices, 0, charCount * 12);
		setTextureCoordinates(coordinates, 0, charCount * 8);
		setIndices(indices, 0, charCount * 6);

		setModelMatrix(model != null ? model : IDENTITY);
		// Draws at once, so this must run on the GL thread with the target viewport set.
		prepare();
		draw();
	}

	@Override
	public void draw() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, font.texture);
		// An empty text gives a count of 0 and draws nothing.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, charCount * 6, GLES20.GL_UNSIGNED_INT, indexBuffer);
		GlUtil.checkGlError("HSGLText:draw:glDrawElements");
	}
}
