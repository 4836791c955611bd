/*
 * Dialog whose Builder inflates dialog_loading_layout with a title and a message; both button ids
 * are 0, so the button setters have no effect.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Waiting dialog with a title and a message and no button.
 */
public class CustomLoadingDialog extends Dialog {

	public CustomLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomLoadingDialog create() {
			// Whether a touch outside closes it follows the builder's canCancel.
			return build(new CustomLoadingDialog(context, theme()), R.layout.dialog_loading_layout, R.id.dialog_title, R.id.dialog_message, 0, 0);
		}
	}
}
