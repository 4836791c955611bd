/*
 * Dialog whose Builder inflates dialog_phone_domonth_layout with a message and two buttons; the
 * title id is 0, so setTitle is ignored.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Monthly-settlement confirmation: a message and two buttons.
 */
public class CustomPhoneDialogDoMonth extends Dialog {

	public CustomPhoneDialogDoMonth(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomPhoneDialogDoMonth create() {
			// Each button listener must dismiss the dialog itself.
			return build(new CustomPhoneDialogDoMonth(context, theme()), R.layout.dialog_phone_domonth_layout, 0, R.id.phone_message_do, R.id.phone_positiveButton_do, R.id.phone_negativeButton_do);
		}
	}
}
