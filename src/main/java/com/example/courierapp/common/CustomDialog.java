/*
 * Dialog whose Builder inflates dialog_normal_layout and binds all four parts: title, message and
 * both buttons.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Confirmation dialog with a title, a message and two buttons.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomDialog create() {
			// Any part whose text was never set is hidden by build.
			return build(new CustomDialog(context, theme()), R.layout.dialog_normal_layout, R.id.title, R.id.message, R.id.positiveButton, R.id.negativeButton);
		}
	}
}
