/*
 * Dialog whose Builder inflates dialog_phone_red_layout and binds a title, a message and two
 * buttons.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Red-packet notice: the amount as message, the terms as title, two buttons.
 */
public class CustomPhoneDialogRed extends Dialog {

	public CustomPhoneDialogRed(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomPhoneDialogRed create() {
			// The positive button's id differs from the others, phone_positiveButton_red; the
			// negative one is phone_negativeButton.
			return build(new CustomPhoneDialogRed(context, theme()), R.layout.dialog_phone_red_layout, R.id.phone_title, R.id.phone_message, R.id.phone_positiveButton_red, R.id.phone_negativeButton);
		}
	}
}
