/*
 * Draws a vertical value tape: marks every 2 units scroll past a central pointer as value changes,
 * multiples of 10 get a full-width line and an optional label, and the current value is printed
 * right of the pointer. Drawing happens in a frame translated to x, y, z, after the view and
 * projection matrices are set.
 */
package com.galbetor.dronevr;

import android.graphics.Color;
import android.opengl.Matrix;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.LineRenderer;
import com.galbetor.foundation.graphics.TextRenderer;

public class ScaleTape {
	private LineRenderer lines=new LineRenderer();
	private TextRenderer text;
	
	public ScaleTape(FontLoader font) {
		text	=new TextRenderer(font);
		text.scale=0.015f;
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
	
	
	public void draw(float x, float y, float z, float dx, float dy, float value, boolean showLabels) {
		float mt[]=new float[16];

		Matrix.setIdentityM(mt, 0);
		Matrix.translateM(mt, 0, x, y, z);
		lines.setModelMatrix(mt);

		
		final float center	=0;
		final float h=dy/2;
		final float bottom	=center-h;
		final float top		=center+h;

		final float hcenter=0;
		final float w=dx/2;
		final float left	=hcenter-w;
		final float right	=hcenter+w;

		final float hc	    =0;
		final float lleft	=left+hc;
		final float lright	=right-hc;
		
		
		
		
		// 20 units span dy, so 10 show above and below center.
		final float a=dy/20; // ピクセル/角度
		
	    for(float i=-10;i<100;i+=2) {
	        // Marks smaller than value sit above center: with value 35, mark 30 lands at +dy/4 and
	        // 40 at -dy/4.
	        final float Y=center-(i-value)*a;
	    	if(Y<bottom || Y>top) continue;

			// The tolerance catches float multiples of 10 such as -10, 0 and 90; the tape only
			// holds marks -10 to 98.
			if(Math.abs(i%10)<0.00001f) {
				lines.setLine(lright, Y, 0, lleft, Y, 0);
				lines.prepare();
				lines.draw();

				final String s=String.format("%.0f", i);
				float w0=text.measureWidth(s);
				float h0=text.measureHeight(s);
				if(showLabels) text.drawText(s, lleft-w0-h0/4, Y-h0*.45f, 0, mt);
			}
			else {
				lines.setLine(lright, Y, 0, 0, Y, 0);
				lines.prepare();
				lines.draw();
			}
	    }
		lines.prepare();
		// The pointer arms run from the right edge out by w to heights +w and -w, a chevron
		// opening to the right.
		lines.setLine(lright, 0, 0, lright+w, lright, 0);
		lines.draw();
		lines.setLine(lright, 0, 0, lright+w, lleft, 0);
		lines.draw();

		final String s=String.format("%.0f", value);
		final float h0=text.measureHeight(s);
		if(showLabels) text.drawText(s, lright+w, - h0*.45f, 0, mt);
	}
}
