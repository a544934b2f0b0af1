package com.galbetor.dronevr;

import android.opengl.Matrix;

import com.galbetor.foundation.graphics.PolygonRenderer;

public class ArrowShape {
	private PolygonRenderer shape=new PolygonRenderer(7);
	
	public ArrowShape() {
		// Seven points outlining a chevron in unit space, spanning -1..1 in x and -1..1 in y;
		// draw scales it to dx by dy.
		float[] ring= {
				-1, 0, 0,
				-.5f, 0, 0,
				-.25f, 1, 0,
				-0, -1, 0,
				+.25f, 1, 0,
				+.5f, 0, 0,
				+1, 0, 0,
		};
		
		shape.setVertices(ring, 0, 7*3);
	}

	public void setColor(int color) {
		shape.setColor(color);
	}

	public void setViewMatrix(float m[]) {
		shape.setViewMatrix(m);
	}
	public void setProjectionMatrix(float m[]) {
		shape.setProjectionMatrix(m);
	}
	
	
	public void draw(float x, float y, float z, float dx, float dy, float degrees) {

		final float a		=dx/2;
		final float b		=dy/2;
		
		float mt[]=new float[16]; {
			Matrix.setIdentityM(mt, 0);
			Matrix.translateM(mt, 0, x, y, z);
			// Order is translate, rotate, scale, so the shape is sized first, then turned by
			// degrees about z, then moved to x,y,z.
			Matrix.rotateM(mt, 0, degrees, 0, 0, 1);
			Matrix.scaleM(mt, 0, a, b, 1);
		}
		shape.setModelMatrix(mt);
		shape.prepare();
		shape.draw();
	}
}
