/*
 * Small OpenGL ES 2.0 helpers: one turns a pending GL error into a thrown Error, and the other
 * uploads a Bitmap as a 2D texture and returns its handle.
 */
package com.galbetor.foundation.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.galbetor.dronevr.App;

public class GlUtil {
	/**
	 * Logs and throws on the first error code glGetError reports, so the loop body never runs
	 * twice. With no error pending it returns quietly.
	 */
	public static void checkGlError(String msg) throws Error {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Error err = new Error(msg + " failed: " + error);
			App.log.info(err.getMessage());
			throw err;
		}
	}
	
	/**
	 * Leaves the new texture bound. The bitmap is recycled after upload, so the caller must not
	 * use it again. A zero handle throws instead of being returned.
	 */
	public static int loadTexture(Bitmap image) {
		final int[] textureHandle = new int[1];		 
		GLES20.glGenTextures(1, textureHandle, 0);
 
		if (textureHandle[0] != 0) {
			// Bind to the texture in OpenGL
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
 
			// Set filtering
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,    GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,    GLES20.GL_CLAMP_TO_EDGE);
			
			// Load the bitmap into the bound texture.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
			
			// Recycle the bitmap, since its data has been loaded into OpenGL.
			image.recycle();
		}
 
		if (textureHandle[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}
 
		return textureHandle[0];
	}
}
