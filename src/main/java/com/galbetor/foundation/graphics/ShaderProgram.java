/*
 * Compiles a vertex and a fragment shader from source, attaches both to a new GL program, binds
 * the named attributes and links it, leaving the handle in program. Each step checks its status
 * and throws Error carrying the GL info log, so a caller either gets a linked program or an
 * exception.
 */
package com.galbetor.foundation.graphics;

import android.opengl.GLES20;

/**
 * A linked vertex and fragment shader pair. Failures throw Error, like GlUtil.checkGlError.
 */
public class ShaderProgram {
	public int program;

	/** The attributes are bound to locations 0..n-1 in the order given. */
	public void compileAndLink(String name, String vertexSource, String fragmentSource, String[] attributes) {
		int vertexShader = compile(name, GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = compile(name, GLES20.GL_FRAGMENT_SHADER, fragmentSource);

		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		// Locations must be bound before glLinkProgram, as they only take effect at link;
		// attribute i gets location i.
		for (int i = 0; i < attributes.length; i++) {
			GLES20.glBindAttribLocation(program, i, attributes[i]);
		}
		GLES20.glLinkProgram(program);

		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			throw new Error(name + ": link failed: " + GLES20.glGetProgramInfoLog(program));
		}
		GlUtil.checkGlError(name + ":compileAndLink");
	}

	private int compile(String name, int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			throw new Error(name + ": compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}
}
