/*
 * Dialog whose Builder inflates dialog_code_layout with a title, a message and a positive button;
 * the negative id is 0, so setNegativeButton has no effect.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Tip dialog with a title, a message and one button.
 */
public class CustomCodeDialog extends Dialog {

	public CustomCodeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomCodeDialog create() {
			// The shared theme comes from DialogBuilder.theme.
			return build(new CustomCodeDialog(context, theme()), R.layout.dialog_code_layout, R.id.code_title, R.id.code_message, R.id.code_positiveButton, 0);
		}
	}
}
