/*
 * Draws a single coloured line segment with OpenGL ES 2.0, on top of DrawableBase's vertex, colour
 * and index buffers. The shader transforms each vertex by Projection * View * Model and passes its
 * colour to the fragment shader, so colours blend along the line between the two endpoints. The
 * constructor compiles the program and sets a white line from (-1, -1, 0) to (1, 1, 0).
 */
package com.galbetor.foundation.graphics;

import android.graphics.Color;
import android.opengl.GLES20;

public class LineRenderer  extends DrawableBase {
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
	
	
	public LineRenderer() {
		super(2);
						
		currentProgram = new ShaderProgram();
		
		String[] attributes = new String[] { "position", "textureCoordinate", "color" };
		currentProgram.compileAndLink("HSGLLineShader", vertexSource, fragmentSource, attributes);
		
		setLine(-1,-1,0,1,1,0);
		setColors(0xffffffff, 0xffffffff);
		setIndices(new int[] { 0, 1 }, 0, 2);
	}
	
	/**
	 * Replaces both endpoints, given as six floats in x, y, z order.
	 */
	public void setLine(float x0, float y0, float z0, float x1, float y1, float z1) {
		setVertices(new float[] {
        		x0, y0, z0,
        		x1, y1, z1
        },0,6);	
	}
	
	/**
	 * Converts two packed ARGB colours into 0..1 RGBA floats, one per endpoint; 0xff808080 becomes
	 * about (0.502, 0.502, 0.502, 1).
	 */
	public void setColors(int c1, int c2) {
		setColors(new float[] {
        		Color.red(c1)/255f, Color.green(c1)/255f, Color.blue(c1)/255f, Color.alpha(c1)/255f,
        		Color.red(c2)/255f, Color.green(c2)/255f, Color.blue(c2)/255f, Color.alpha(c2)/255f
        },0,8);	
	}

	/**
	 * Binds nothing itself; it only issues the indexed draw of the two vertices and then checks
	 * for a GL error.
	 */
	@Override
	public void draw() {
		GLES20.glDrawElements(GLES20.GL_LINE_STRIP, 2, GLES20.GL_UNSIGNED_INT, indexBuffer);
		GlUtil.checkGlError("HSGLLine:draw:glDrawElements");						
	}	



	
}
