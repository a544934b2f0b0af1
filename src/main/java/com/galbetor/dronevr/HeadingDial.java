/*
 * Draws a horizontal heading tape around a point. Ticks every 5 degrees slide past a fixed center
 * mark as degrees changes, every 20 degrees gets a label, and the current value is printed above a
 * chevron. A target heading shows as a red marker on the tape, or, when it is off the span, as its
 * label pinned to one edge with an arrow. View and projection matrices must be set before draw,
 * which works in a frame translated to x, y, z.
 */
package com.galbetor.dronevr;

import android.graphics.Color;
import android.opengl.Matrix;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.LineRenderer;
import com.galbetor.foundation.graphics.TextRenderer;

public class HeadingDial {
	private LineRenderer lines=new LineRenderer();
	private TextRenderer text;
	public String label;
	public float heading;
	
	public HeadingDial(FontLoader font) {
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
	
	
	public void draw(float x, float y, float z, float dx, float dy, float degrees, boolean ticks) {
		// 縦線
		
		float mt[]=new float[16]; {
			Matrix.setIdentityM(mt, 0);
			Matrix.translateM(mt, 0, x, y, z);
		}
		
		lines.setModelMatrix(mt);

		final float vcenter=0;
		final float h=dy/2;
		final float bottom	=vcenter-h;
		final float top		=vcenter+h;

		final float hcenter=0;
		final float w=dx/2;
		final float left	=hcenter-w;
		final float right	=hcenter+w;
		
		// Scales the tape so 60 degrees span dx, showing 30 degrees either side of center.
		final float a=dx/60; // ピクセル/角度
		
		{
			int c=0;
			for (float d=-90;d<450;d+=5,++c) {
				float X=hcenter+(d-degrees)*a;
				if (X>=left && X<=right) {
					// Since d starts at -90 with c at 0, this picks d = -80, -60, and so on, i.e.
					// every multiple of 20.
					if(c%4==2) {
						lines.setLine(X, hcenter, 0, X, top, 0);
						lines.prepare();
						lines.draw();

						float deg=d;
						// Wraps the label into 0..360, so -20 reads 340 and 380 reads 20.
						if(deg<0) deg+=360;
						else if(deg>=360) deg-=360;
						if(ticks) {
							String s=String.format("%.0f", deg);
							float w0=text.measureWidth(s);
							float hd=Math.abs(hcenter-X);
							// Skips labels within h plus half their width of center, where the
							// chevron and readout sit.
							if(hd>h+w0/2)
								text.drawText(s, X-w0/2, top, 0, mt);
						}
					}
					else {
						lines.setLine(X, hcenter, 0, X, top, 0);
						lines.prepare();
						lines.draw();
					}
				}
			}
		}
		
		lines.prepare();
		lines.setLine(hcenter, top, 0, hcenter-h, top+h, 0);
		lines.draw();
		lines.setLine(hcenter, top, 0, hcenter+h, top+h, 0);
		lines.draw();
		
		String s=String.format("%.0f", degrees);
		float w0=text.measureWidth(s);
		float h0=text.measureHeight(s);
		text.drawText(s, hcenter-w0/2, top+h0/2, 0, mt);


		// Brings the offset into -180..180: heading 350 with degrees 10 gives 340, then -20.
		float dw=this.heading-degrees;
		while(dw<-180)dw+=360;
		while(dw>+180)dw-=360;
		
		{
			String t=label;

			float zw=dw;
			// Beyond 22.5 degrees (0.375 dx from center) the label pins to that side with an arrow
			// toward the target.
			if(dw<-22.5) {
				zw=-22.5f;
				t="< "+t;
			}
			else if(dw>+22.5) {
				zw=+22.5f;
				t=t+" >";
			}
			else {
				// This red stays on the lines for later draws until setColor is called again.
				if(ticks) lines.setColors(0xffff0000, 0xffff0000);
				lines.prepare();
				lines.setLine(dw*a, hcenter, 0, dw*a, top, 0);
				lines.draw();
			}
			float ww=zw*a;
			float w1=text.measureWidth(t);
			text.drawText(t, ww-w1/2, bottom-h0/2, 0, mt);
		}
	}
}
