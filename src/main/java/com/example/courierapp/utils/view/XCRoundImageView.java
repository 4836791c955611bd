/*
 * Draws the view's bitmap as a circle by painting a circle with a bitmap shader whose matrix
 * scales the bitmap and centres it on the padded content area. Anything that is not a bitmap
 * drawable with a bitmap falls back to the normal ImageView drawing.
 */
package com.example.courierapp.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap as a centred circle (round avatar). Other drawables are drawn
 * as usual.
 */
public class XCRoundImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Both checks are needed: a plain drawable and a bitmap drawable with no bitmap each go
		// down the normal path, so the cast below always has a bitmap.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle's diameter is the shorter padded side.
		float size = Math.min(w, h);
		// When padding leaves no room, nothing is drawn at all.
		if (size <= 0) {
			return;
		}
		// Scaled so the bitmap covers the circle, then centred on it.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		matrix.setScale(scale, scale);
		// Example: a 200x100 bitmap in a 50x50 area gives scale 50/100 = 0.5, so it becomes
		// 100x50; translating by 25 - 50 = -25 in x and 25 - 25 = 0 in y centres it, and the
		// circle crops the sides.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}
}
