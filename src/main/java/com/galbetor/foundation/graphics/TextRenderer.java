package com.galbetor.foundation.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws a line of text as one quad per character from a FontLoader's glyph atlas. One font pixel
 * is scale world units; x, y is the top left corner of the text, as +y points down.
 */
public class TextRenderer  extends DrawableBase {
	private static final int MAX_CHARS = 128;

	public float scale = 1.0f;

	private FontLoader font;
	private int charCount;

	public TextRenderer(FontLoader font) {
		super(MAX_CHARS * 4);
		this.font = font;

		currentProgram = new ShaderProgram();
		String[] vs = new String[] { "position", "textureCoordinate", "color" };
		currentProgram.compileAndLink("HSGLTextShader", RectRenderer.vertexSource, RectRenderer.textureSource, vs);
	}

	/** Codes 32..254 have their own glyph; any other character gets the last slot, a space. */
	private int glyph(char c) {
		return (c >= 32 && c <= 254) ? c - 32 : 254 - 32 + 1;
	}

	public float measureWidth(String text) {
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += font.glyphWidths[glyph(text.charAt(i))];
		}
		return width * scale;
	}

	public float measureHeight(String text) {
		return font.lineHeight * scale;
	}

	/** model may be null for the identity. Text past 128 characters is cut off. */
	public void drawText(String text, float x, float y, float z, float[] model) {
		charCount = Math.min(text.length(), MAX_CHARS);
		float[] vertices = new float[charCount * 12];
		float[] coordinates = new float[charCount * 8];
		int[] indices = new int[charCount * 6];
		float w = (font.cellWidth - 1) * scale;
		float h = (font.cellHeight - 1) * scale;

		for (int i = 0; i < charCount; i++) {
			int g = glyph(text.charAt(i));
			FontLoader.GlyphRect r = font.glyphRects[g];
			float[] quad = { x, y, z, x + w, y, z, x + w, y + h, z, x, y + h, z };
			float[] uv = { r.u0, r.v0, r.u1, r.v0, r.u1, r.v1, r.u0, r.v1 };
			int[] two = { i * 4, i * 4 + 1, i * 4 + 2, i * 4, i * 4 + 2, i * 4 + 3 };
			System.arraycopy(quad, 0, vertices, i * 12, 12);
			System.arraycopy(uv, 0, coordinates, i * 8, 8);
			System.arraycopy(two, 0, indices, i * 6, 6);
			x += font.glyphWidths[g] * scale;
		}
		setVertices(vertices, 0, vertices.length);
		setTextureCoordinates(coordinates, 0, coordinates.length);
		setIndices(indices, 0, indices.length);

		if (model == null) {
			model = new float[16];
			Matrix.setIdentityM(model, 0);
		}
		setModelMatrix(model);
		prepare();
		draw();
	}

	@Override
	public void draw() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, font.texture);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, charCount * 6, GLES20.GL_UNSIGNED_INT, indexBuffer);
		GlUtil.checkGlError("HSGLText:draw:glDrawElements");
	}
}
