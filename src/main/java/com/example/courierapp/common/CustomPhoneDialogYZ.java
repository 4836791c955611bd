/*
 * Dialog whose Builder inflates dialog_phone_yanzheng_layout with a message and two buttons; the
 * title id is 0, so setTitle is ignored.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;

import com.example.courierapp.R;

/**
 * Phone-call or log-out confirmation: a message and two buttons.
 */
public class CustomPhoneDialogYZ extends Dialog {

	public CustomPhoneDialogYZ(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogBuilder<Builder> {

		public Builder(Context context, boolean canCancel) {
			super(context, canCancel);
		}

		public CustomPhoneDialogYZ create() {
			// Each button listener must dismiss the dialog itself.
			return build(new CustomPhoneDialogYZ(context, theme()), R.layout.dialog_phone_yanzheng_layout, 0, R.id.phone_message_yz, R.id.phone_positiveButton_yz, R.id.phone_negativeButton_yz);
		}
	}
}
