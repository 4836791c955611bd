/*
 * Dialog whose Builder inflates dialog_phone_login_layout with a message and two buttons; the
 * title id is 0, so setTitle is ignored.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Log-in-first prompt: a message and two buttons.
 */
public class CustomPhoneDialogLogin extends Dialog {

	public CustomPhoneDialogLogin(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomPhoneDialogLogin create() {
			// Each button listener must dismiss the dialog itself.
			return build(new CustomPhoneDialogLogin(context, theme()), R.layout.dialog_phone_login_layout, 0, R.id.dialog_login_message, R.id.phone_positiveButton_login, R.id.phone_negativeButton_login);
		}
	}
}
