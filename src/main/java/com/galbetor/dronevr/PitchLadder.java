/*
 * Draws a pitch ladder: rungs every 10 degrees, scrolled by the current pitch and turned by -roll
 * about the view axis through (x, y, z), with labels at both ends. Lines and labels share one
 * model matrix, so they turn together.
 */
package com.galbetor.dronevr;

import android.graphics.Color;
import android.opengl.Matrix;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.LineRenderer;
import com.galbetor.foundation.graphics.TextRenderer;

public class PitchLadder {
	private LineRenderer lines=new LineRenderer();
	private TextRenderer text;
	
	public PitchLadder(FontLoader font) {
		text	=new TextRenderer(font);
		text.setColor(Color.GREEN);
	}

	public void setColor(int color) {
		lines.setColors(color, color);
	}

	public void setViewMatrix(float m[]) {
		lines.setViewMatrix(m);
		text.setViewMatrix(m);
	}
	public void setProjectionMatrix(float m[]) {
		lines.setProjectionMatrix(m);
		text.setProjectionMatrix(m);
	}
	
	
	/**
	 * Draws pitch rungs every 10 degrees, rolled by -roll around the view axis, with dy
	 * spanning 30 degrees.
	 */
	public void draw(float x, float y, float z, float dx, float dy, float pitch, float roll, boolean showLabels) {
		final float INTERVAL=10;
		
		float mt[]=new float[16];

		Matrix.setIdentityM(mt, 0);
		Matrix.translateM(mt, 0, x, y, z);
		Matrix.rotateM(mt, 0, -roll, 0, 0, 1);
		lines.setModelMatrix(mt);

		final float center	=0;
		final float h=dy/2;
		final float bottom	=center-h;
		final float top		=center+h;

		final float hcenter=0;
		final float w=dx/2;
		final float left	=hcenter-w;
		final float right	=hcenter+w;

		final float hc	=0;
		final float lleft	=left+hc;
		// Each half-rung covers 0.4 of dx from its outer edge, which leaves a gap of 0.2 dx in the
		// middle.
		final float ltick	=dx*.4f;
		final float lleft1	=left+ltick;
		final float lright1	=right-ltick;
		final float lright	=right-hc;
		
		
		
		
		// 30 degrees per dy, so a rung 15 degrees from pitch lands on the top or bottom edge.
		final float a=dy/30; // ピクセル/角度
		
	    // i runs from -36 to 35, so rungs cover -360 to 350 degrees, and only those inside the box
	    // are drawn. Example: dy = 3 gives 0.1 per degree, and with pitch 5 the 10-degree rung
	    // sits at Y = -0.5.
	    for(int i=-36;i<36;++i) {
	        float Y=center-(i*INTERVAL-pitch)*a;
	    	if(Y<bottom || Y>top) continue;

			lines.prepare();

			if(i==0) {
				lines.setLine(lleft, Y, 0, lleft1, Y, 0);
				lines.draw();
				lines.setLine(lright1, Y, 0, lright, Y, 0);
				lines.draw();
			}
			else if(i>0) {
				lines.setLine(lleft, Y, 0, lleft1, Y, 0);
				lines.draw();
				lines.setLine(lright1, Y, 0, lright, Y, 0);
				lines.draw();
				
				// Rungs above zero get end ticks one degree tall pointing up, rungs below zero get
				// ticks pointing down, and the zero rung gets none.
				lines.setLine(lleft, Y, 0, lleft, Y+a, 0);
				lines.draw();
				lines.setLine(lright, Y, 0, lright, Y+a, 0);
				lines.draw();
			}
			else {
				lines.setLine(lleft, Y, 0, lleft1, Y, 0);
				lines.draw();
				lines.setLine(lright1, Y, 0, lright, Y, 0);
				lines.draw();
				
				lines.setLine(lleft, Y, 0, lleft, Y-a, 0);
				lines.draw();
				lines.setLine(lright, Y, 0, lright, Y-a, 0);
				lines.draw();
			}

			if(showLabels) {
				final String s=Integer.toString((int) (i*INTERVAL));
				text.scale=.015f;
				final float w0=text.measureWidth(s);
				final float h0=text.measureHeight(s);
				// Each label sits half a text height outside its end of the rung and is centred
				// vertically on it.
				text.drawText(s, lleft-w0-h0/2, Y-h0/2, 0, mt);
				text.drawText(s, lright   +h0/2, Y-h0/2, 0, mt);
			}
		}
	}
}
