/*
 * Shows a drawable through an image matrix. On the first layout after each new drawable the image
 * is fitted and centred, and touch events then rewrite that same matrix. One finger drags by
 * translating a copy of the matrix saved at touch-down. A second finger more than 10 px from the
 * first starts a zoom around their midpoint, clamped so that the x scale stays between 0.5 and 5.
 * Every event reapplies the matrix and is consumed.
 */
package com.example.courierapp.leavemessage.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An ImageView that is dragged with one finger and zoomed with two (0.5x to 5x). */
public class ImageTouchView extends ImageView {
	private static final float MIN_SCALE = 0.5f, MAX_SCALE = 5f;
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts. Each move rebuilds matrix from it, so offsets and
	 * factors are measured from the gesture start rather than added up event by event.
	 */
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float startDistance;
	/**
	 * Cleared on every new drawable so the next layout refits the image. It stays false while the
	 * view has no size, so fitting is tried again on later layouts.
	 */
	private boolean fitted;

	public ImageTouchView(Context context) {
		super(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		// Forces onLayout to run, so the fit happens even when the view's size has not changed.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!fitted) {
			fitCenter();
		}
	}

	/** Starts centred and scaled to fit, then switches to the matrix the fingers move. */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Takes the smaller ratio so the whole image fits. Example: a 1000x500 image in a 500x500
		// view gives min(0.5, 1) = 0.5, so it draws at 500x250 and is shifted down by (500-250)/2
		// = 125.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		fitted = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers closer than 10 px would make startDistance a tiny divisor and make the zoom
			// factor jump.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float factor = distance(event) / startDistance;
				float[] values = new float[9];
				savedMatrix.getValues(values);
				// Only MSCALE_X is checked, which holds because every scale here is uniform.
				// Example: a saved scale of 4 with a pinch factor of 1.5 gives 6, which is over 5,
				// so factor becomes 5/4 = 1.25.
				float scale = values[Matrix.MSCALE_X] * factor;
				if (scale < MIN_SCALE) {
					factor = MIN_SCALE / values[Matrix.MSCALE_X];
				} else if (scale > MAX_SCALE) {
					factor = MAX_SCALE / values[Matrix.MSCALE_X];
				}
				matrix.set(savedMatrix);
				matrix.postScale(factor, factor, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting either finger ends the gesture; the finger still down does not drag until a new
		// ACTION_DOWN saves a fresh start point.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
