/*
 * Dialog whose Builder inflates dialog_zxing_layout with a title and two buttons; the message id
 * is 0, so setMessage is ignored.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Scan-a-courier's-code hint: a text as title, an image and two buttons.
 */
public class CustomZxingDialog extends Dialog {

	public CustomZxingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomZxingDialog create() {
			// The title view is dialog_title; a null title hides it.
			return build(new CustomZxingDialog(context, theme()), R.layout.dialog_zxing_layout, R.id.dialog_title, 0, R.id.phone_zxing_positiveButton, R.id.phone_zxing_negativeButton);
		}
	}
}
