package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the AMap 2D map SDK (renderer): a plain View that owns the AMap state and hands
 * touches (drags pan the camera, a tap is a map click) to it. No tiles are drawn.
 */
public class MapView extends View {
	private final AMap map = new AMap();
	private float lastX, lastY;
	private boolean moved;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = 0, dy = 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dx = event.getX() - lastX;
			dy = event.getY() - lastY;
			moved = moved || dx != 0 || dy != 0;
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		map.onTouch(event, dx, dy);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
			map.onClick();
		}
		return true;
	}
}
