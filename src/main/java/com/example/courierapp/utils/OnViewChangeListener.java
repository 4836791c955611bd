/*
 * Single-method callback handing its implementer an int view value.
 */
package com.example.courierapp.utils;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
