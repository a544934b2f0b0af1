/*
 * Draws an open outline through vertexCount points with OpenGL ES 2.0, using the same flat-colour
 * shader as LineRenderer on top of DrawableBase's buffers. Indices run from 0 to vertexCount-1, so
 * vertices are joined in the order given. No vertices or colours are set here.
 */
package com.galbetor.foundation.graphics;

import android.opengl.GLES20;

public class PolygonRenderer  extends DrawableBase {
	private final String vertexSource = 
			"attribute vec4 position;                                       \n" +
			"attribute vec2 textureCoordinate;                              \n" +
			"attribute vec4 color;                                          \n" +
			"varying highp vec4 DestinationColor;                           \n" +
			"uniform mat4 Projection;                                       \n" +
			"uniform mat4 View;                                             \n" +
			"uniform mat4 Model;                                            \n" +
			"void main(void) {                                              \n" +
			"DestinationColor = color;                                  \n" +
			"gl_Position = Projection * View * Model * vec4(position);  \n" +
			"}                                                              \n";
			
	private final String fragmentSource =
			"varying highp vec4 DestinationColor;                           \n" +
			"void main() {                                                  \n" +
			"gl_FragColor = DestinationColor;                           \n" +
			"}                                                              \n";	
	
	
	public PolygonRenderer(int vertexCount) {
		super(vertexCount);
						
		currentProgram = new ShaderProgram();
		
		String[] attributes = new String[] { "position", "textureCoordinate", "color" };
		currentProgram.compileAndLink("HSGLLineShader", vertexSource, fragmentSource, attributes);
		
		// Builds an identity index list: for 4 vertices it is 0, 1, 2, 3, which is drawn as three
		// segments.
		int[] indices = new int[vertexCount];
		for(int i=0 ; i<vertexCount ; i++) {
			indices[i] = i;
		}
		setIndices(indices, 0, vertexCount);
	}
	

	/**
	 * GL_LINE_STRIP does not join the last vertex back to the first, so a closed shape needs its
	 * first point repeated at the end.
	 */
	@Override
	public void draw() {
		GLES20.glDrawElements(GLES20.GL_LINE_STRIP, vertexCount, GLES20.GL_UNSIGNED_INT, indexBuffer);
		GlUtil.checkGlError("HSGLLine:draw:glDrawElements");						
	}	



	
}
