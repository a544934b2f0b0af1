/*
 * Draws one menu row as a filled unit square and a closed outline, both scaled to the row size. It
 * then writes the item's name on the left and, on the right, its text if it has any, or else a ">"
 * child marker. Callers set node, colors, selected and alpha before each drawRow.
 */
package com.galbetor.dronevr;

import android.graphics.Color;
import android.opengl.Matrix;

import androidx.core.graphics.ColorUtils;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.PolygonRenderer;
import com.galbetor.foundation.graphics.RectRenderer;
import com.galbetor.foundation.graphics.TextRenderer;

public class TreeNodeView {
	private TextRenderer t;
	private PolygonRenderer r2;
	private RectRenderer r;
	public MenuItem node;
	
	public Boolean selected	=true;
	public int fillColor;
	public int selectedFillColor;
	public int borderColor;
	public int alpha=255;
	
	public TreeNodeView(FontLoader font) {
		r=new RectRenderer();
		r.setRect(0, 0, 0, 1, 1);
		
		// The first corner is repeated so the five points close the outline.
		final float[] a= {
				0,	0,	0,
				1,	0,	0,
				1,	1,	0,
				0,	1,	0,
				0,	0,	0,	
		};
		r2=new PolygonRenderer(5);
		r2.setVertices(a, 0, 15);
		
		t=new TextRenderer(font);
	}

	public void setViewMatrix(float m[]) {
		r2.setViewMatrix(m);
		r.setViewMatrix(m);
		
		t.setViewMatrix(m);
	}
	public void setProjectionMatrix(float m[]) {
		r2.setProjectionMatrix(m);
		r.setProjectionMatrix(m);
		
		t.setProjectionMatrix(m);
	}
	
	
	public void drawRow(float x, float y, float z, float dx, float dy) {
		float m[]=new float[16];
		
		// box
		Matrix.setIdentityM(m, 0);
		Matrix.translateM(m, 0, x, y, z);
		Matrix.scaleM(m, 0, dx, dy, 1);
		
		r.setModelMatrix(m);
		r2.setModelMatrix(m);
		
		r.prepare();
		// setAlphaComponent replaces the color's own alpha, so alpha fades fill, border and text
		// alike.
		r.setColor(ColorUtils.setAlphaComponent(selected?selectedFillColor:fillColor, alpha));
		r.fill();
		
		r2.prepare();
		r2.setColor(ColorUtils.setAlphaComponent(borderColor, alpha));

		r2.draw();
		
		// Reset on every row, which undoes any shrink left over from the previous row.
		t.scale=.012f;
		t.setColor(ColorUtils.setAlphaComponent(Color.GREEN, alpha));
		float w=t.measureWidth(node.getName()); float h=t.measureHeight("A");
		t.drawText(node.getName(), x+.1f, y+(dy-h)/2, z, null);
		if(node.hasText()) {
			float w2=t.measureWidth(node.getText());
			float h2=t.measureHeight("A");
			
			// Shrinks the text so its width becomes dx - w - 0.5: with dx 4, w 1.5 and w2 3, the
			// scale is multiplied by 2/3, giving width 2.
			if(w2+w+.5f>dx) {
				t.scale=t.scale*(dx-w-.5f)/w2;
				w2=t.measureWidth(node.getText());
				h2=t.measureHeight("A");
			}
			t.drawText(node.getText(), x+dx-w2-.1f, y+(dy-h2)/2, z, null);
		}
		else if(node.hasChildren()) {
			t.drawText(">", x+dx-t.measureWidth(">")-.1f, y+(dy-h)/2, z, null);
		}
	}
}
