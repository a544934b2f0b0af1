/*
 * Draws one quad with OpenGL ES 2.0 through one of three programs that share a vertex shader: fill
 * uses the vertex color alone, while the 2D and external-texture programs multiply the texel by
 * that color. The constructor links the fill program and sets fixed texture coordinates and
 * indices; setRect writes the corners, and setTexture or setExternalTexture builds its program on
 * first use and makes it current. prepare() from DrawableBase must run before draw or fill, so
 * that the current program and the attribute buffers are bound.
 */
package com.galbetor.foundation.graphics;

import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.galbetor.dronevr.App;

/**
 * Draws one quad: textured from a bitmap (setTexture, draw), from an external video texture
 * (setExternalTexture, draw), or filled with its color (fill). The first vertex is the top left
 * corner, as +y points down, and gets texture coordinate 0,0.
 */
public class RectRenderer  extends DrawableBase {
	/**
	 * The final position is Projection * View * Model * position; the color and the texture
	 * coordinate pass through unchanged to the fragment shader.
	 */
	static final String vertexSource =
			"attribute vec4 position;                                       \n" +
			"attribute vec2 textureCoordinate;                              \n" +
			"attribute vec4 color;                                          \n" +
			"varying highp vec4 DestinationColor;                           \n" +
			"varying highp vec2 TextureCoordinate;                          \n" +
			"uniform mat4 Projection;                                       \n" +
			"uniform mat4 View;                                             \n" +
			"uniform mat4 Model;                                            \n" +
			"void main(void) {                                              \n" +
			"DestinationColor = color;                                  \n" +
			"TextureCoordinate = textureCoordinate;                     \n" +
			"gl_Position = Projection * View * Model * vec4(position);  \n" +
			"}                                                              \n";

	/**
	 * The sampled texel is multiplied by the vertex color, so a white color (the default) shows
	 * the texture unchanged.
	 */
	static final String textureSource =
			"varying highp vec4 DestinationColor;                           \n" +
			"varying highp vec2 TextureCoordinate;                          \n" +
			"uniform sampler2D Texture;                                     \n" +
			"void main() {                                                  \n" +
			"gl_FragColor = texture2D(Texture, TextureCoordinate) * DestinationColor; \n" +
			"}                                                              \n";

	/**
	 * The samplerExternalOES type and the extension line are required for GL_TEXTURE_EXTERNAL_OES
	 * textures such as the video texture.
	 */
	private final String externalSource =
			"#extension GL_OES_EGL_image_external : require                 \n" +
			"varying highp vec4 DestinationColor;                           \n" +
			"varying highp vec2 TextureCoordinate;                          \n" +
			"uniform samplerExternalOES Texture;                            \n" +
			"void main() {                                                  \n" +
			"gl_FragColor = texture2D(Texture, TextureCoordinate) * DestinationColor; \n" +
			"}                                                              \n";

	/**
	 * Used by fill, and by draw as long as no texture has been set.
	 */
	private final String fillSource =
			"varying highp vec4 DestinationColor;                           \n" +
			"void main() {                                                  \n" +
			"gl_FragColor = DestinationColor;                           \n" +
			"}                                                              \n";

	/**
	 * Listed in the order of the attribute indices prepare() uses: position 0, textureCoordinate
	 * 1, color 2.
	 */
	private final String[] attributes = new String[] { "position", "textureCoordinate", "color" };
	private ShaderProgram textureProgram;
	private ShaderProgram externalProgram;
	private int texture;
	/**
	 * 0 until one of the texture setters has run.
	 */
	private int textureTarget;
	private float left, top, width, height;

	public RectRenderer() {
		// Four vertices; DrawableBase sizes every buffer for that count.
		super(4);

		// Until a texture is set, prepare() uses the fill program.
		currentProgram = new ShaderProgram();
		// Built here, so the constructor must run on a thread with a current GL context.
		currentProgram.compileAndLink("HSGLRectShader", vertexSource, fillSource, attributes);

		// Corners in setRect order: top left (0,0), top right (1,0), bottom right (1,1), bottom
		// left (0,1).
		setTextureCoordinates(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 }, 0, 8);
		// As a triangle fan, indices 0,1,2,3 form the triangles 0-1-2 and 0-2-3, which cover the
		// quad.
		setIndices(new int[] { 0, 1, 2, 3 }, 0, 4);
	}

	public void setRect(float x, float y, float z, float w, float h) {
		left = x;
		top = y;
		width = w;
		height = h;
		// With x=10, y=20, w=100, h=50, the corners are (10,20), (110,20), (110,70) and (10,70),
		// with the same z for all.
		setVertices(new float[] {
				x, y, z,
				x + w, y, z,
				x + w, y + h, z,
				x, y + h, z
		}, 0, 12);
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return left + width;
	}

	public float getTop() {
		return top;
	}

	/**
	 * For the example above, 20 + 50/2 = 45.
	 */
	public float getCenterY() {
		return top + height / 2;
	}

	/** Loads a drawable's bitmap as a GL_TEXTURE_2D and returns its handle. */
	public static int loadTexture(int drawableResId) {
		// The bitmap is decoded through App's context, so App.onCreate must already have run.
		return GlUtil.loadTexture(BitmapFactory.decodeResource(App.getContext().getResources(), drawableResId));
	}

	public void setTexture(int texture) {
		// Compiled on first use and reused afterwards, so calling this again only swaps the
		// texture handle.
		if (textureProgram == null) {
			textureProgram = new ShaderProgram();
			textureProgram.compileAndLink("HSGLTextureShader", vertexSource, textureSource, attributes);
		}
		this.texture = texture;
		textureTarget = GLES20.GL_TEXTURE_2D;
		// From now on, prepare() binds the texture program instead of the fill program.
		currentProgram = textureProgram;
	}

	public void setExternalTexture(int oesTexture) {
		if (externalProgram == null) {
			externalProgram = new ShaderProgram();
			externalProgram.compileAndLink("HSGLExternalTextureShader", vertexSource, externalSource, attributes);
		}
		this.texture = oesTexture;
		// Binds later to the external target, which the samplerExternalOES shader needs.
		textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
		currentProgram = externalProgram;
	}

	@Override
	public void draw() {
		// Unit 0 is used because the Texture uniform is never set and so keeps its default of 0,
		// which samples from unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(textureTarget, texture);
		fill();
	}

	public void fill() {
		// Draws the four indices that prepare() did not bind; they are read straight from
		// indexBuffer.
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, 4, GLES20.GL_UNSIGNED_INT, indexBuffer);
		GlUtil.checkGlError("HSGLRect:draw:glDrawElements");
	}
}
