package com.galbetor.foundation.graphics;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Base of the shapes: fixed-size vertex, texture coordinate, color and index buffers, and the
 * Projection, View and Model matrices. The buffers are read by GL when draw() runs, so vertices
 * and colors may change between prepare() and draw().
 */
public abstract class DrawableBase {
	protected ShaderProgram currentProgram;
	protected int vertexCount;
	protected FloatBuffer vertexBuffer;
	protected FloatBuffer textureBuffer;
	protected FloatBuffer colorBuffer;
	protected IntBuffer indexBuffer;

	protected float[] projectionMatrix = new float[16];
	protected float[] viewMatrix = new float[16];
	protected float[] modelMatrix = new float[16];

	public DrawableBase(int vertexCount) {
		this.vertexCount = vertexCount;
		// Sizes are in bytes: 3 floats of 4 bytes per vertex. For example, 4 vertices take 48
		// bytes.
		vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// RGBA takes 4 floats per vertex, so 4 vertices take 64 bytes.
		colorBuffer = ByteBuffer.allocateDirect(vertexCount * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Up to two indices per vertex, enough for two triangles per quad.
		indexBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();

		Matrix.setIdentityM(projectionMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
		Matrix.setIdentityM(modelMatrix, 0);
		// Shapes start opaque white: every channel of 0xffffffff gives 1.0.
		setColor(0xffffffff);
	}

	/** count is in floats, three per vertex. */
	public void setVertices(float[] vertices, int offset, int count) {
		vertexBuffer.position(0);
		// The write starts at 0, and the buffer is rewound so GL reads from the first float. A
		// count larger than the capacity throws BufferOverflowException.
		vertexBuffer.put(vertices, offset, count);
		vertexBuffer.position(0);
	}

	/** count is in floats, two per vertex. */
	public void setTextureCoordinates(float[] coordinates, int offset, int count) {
		textureBuffer.position(0);
		textureBuffer.put(coordinates, offset, count);
		textureBuffer.position(0);
	}

	/** count is in floats, four per vertex (RGBA, 0..1). */
	public void setColors(float[] colors, int offset, int count) {
		colorBuffer.position(0);
		colorBuffer.put(colors, offset, count);
		colorBuffer.position(0);
	}

	public void setIndices(int[] indices, int offset, int count) {
		indexBuffer.position(0);
		indexBuffer.put(indices, offset, count);
		indexBuffer.position(0);
	}

	/** Gives every vertex the same ARGB color. */
	public void setColor(int color) {
		// For example, 0xff808080 gives about 0.502 for red, green and blue, and 1.0 for alpha.
		float[] c = new float[vertexCount * 4];
		for (int i = 0; i < vertexCount; i++) {
			c[i * 4] = Color.red(color) / 255f;
			c[i * 4 + 1] = Color.green(color) / 255f;
			c[i * 4 + 2] = Color.blue(color) / 255f;
			c[i * 4 + 3] = Color.alpha(color) / 255f;
		}
		setColors(c, 0, c.length);
	}

	public void setProjectionMatrix(float[] m) {
		// The 16 floats are copied, so later changes to m do not reach the drawable.
		System.arraycopy(m, 0, projectionMatrix, 0, 16);
	}

	public void setViewMatrix(float[] m) {
		System.arraycopy(m, 0, viewMatrix, 0, 16);
	}

	public void setModelMatrix(float[] m) {
		System.arraycopy(m, 0, modelMatrix, 0, 16);
	}

	/**
	 * Binds the program, loads the three matrices and points the attributes (position 0,
	 * textureCoordinate 1, color 2) at the buffers.
	 */
	public void prepare() {
		// currentProgram must be set before prepare runs.
		int program = currentProgram.program;
		GLES20.glUseProgram(program);
		// The names must match the shader's uniforms. A missing name gives location -1, which GL
		// ignores without an error.
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "Projection"), 1, false, projectionMatrix, 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "View"), 1, false, viewMatrix, 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "Model"), 1, false, modelMatrix, 0);

		// Stride 0 means the floats are tightly packed. The shader's attributes must sit at
		// locations 0, 1 and 2.
		GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(1);
		GLES20.glVertexAttribPointer(2, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
		GLES20.glEnableVertexAttribArray(2);
		// Reports any GL error raised by the calls above.
		GlUtil.checkGlError("DrawableBase:prepare");
	}

	public abstract void draw();
}
