package com.galbetor.foundation.graphics;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView for a headset: each frame is prepared once and then drawn for each eye in its
 * half of the width, left eye (0) first. +y points down. The view of each eye is scaled by
 * imageSize and moved sideways by half of eyeDistance.
 */
public class StereoView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * GLSurfaceView calls all of these on its GL thread, with the context current.
	 */
	public interface Renderer {
		void onSurfaceCreated(EGLConfig config);
		void onSurfaceChanged(int width, int height);
		/** Returns false to skip drawing this frame. */
		boolean onPrepareFrame(StereoView headset);
		void onDrawEye(int eye, int height, float[] projection, float[] view);
		void onUpdateTexture(StereoView headset);
	}

	/**
	 * 1 leaves the view unscaled. This scales x and y only, not the eye offset.
	 */
	public float imageSize = 1.0f;
	/**
	 * Eye 0 is moved by +eyeDistance/2 and eye 1 by -eyeDistance/2, in world units.
	 */
	public float eyeDistance = 0.0f;

	private Renderer renderer;
	/**
	 * These start at 1 so the aspect ratio never divides by a zero height before onSurfaceChanged.
	 */
	private int width = 1;
	private int height = 1;
	private final float[] projection = new float[16];
	private final float[] view = new float[16];

	public StereoView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
	}

	/** Starts the GL thread drawing with renderer. Call once, before the view is shown. */
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		super.setRenderer(this);
	}

	/** Perspective of 90 degrees vertically over one eye's half, far plane at 1000. */
	public void getProjectionMatrix(float[] projection) {
		// The aspect uses the integer half width. For example, 1920x1080 gives 960/1080, about
		// 0.889; an odd width drops one pixel.
		Matrix.perspectiveM(projection, 0, 90, (width / 2) / (float) height, 0.1f, 1000);
		// Flips y so that +y points down.
		Matrix.scaleM(projection, 0, 1, -1, 1);
	}

	public void getViewMatrix(int eye, float[] view) {
		Matrix.setIdentityM(view, 0);
		// The translation comes before the scale, so imageSize does not scale the eye offset.
		Matrix.translateM(view, 0, eye == 0 ? eyeDistance / 2 : -eyeDistance / 2, 0, 0);
		Matrix.scaleM(view, 0, imageSize, imageSize, 1);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderer.onSurfaceCreated(config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		renderer.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// When false, no texture update and no eye is drawn; the frame keeps what was there
		// before.
		if (!renderer.onPrepareFrame(this))
			return;
		// Updated once per frame, before both eyes, so both eyes show the same image.
		renderer.onUpdateTexture(this);

		getProjectionMatrix(projection);
		// The scissor keeps each eye's glClear inside its half.
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		for (int eye = 0; eye < 2; eye++) {
			// With a width of 1920, the eyes get x 0..959 and x 960..1919.
			GLES20.glViewport(eye * (width / 2), 0, width / 2, height);
			GLES20.glScissor(eye * (width / 2), 0, width / 2, height);
			getViewMatrix(eye, view);
			renderer.onDrawEye(eye, height, projection, view);
		}
		// Disabled again so GL work outside onDrawFrame is not clipped to the right eye.
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}
}
