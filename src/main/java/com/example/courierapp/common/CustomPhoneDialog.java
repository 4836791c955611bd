package com.example.courierapp.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.courierapp.R;

@SuppressLint("WrongViewCast")
public class CustomPhoneDialog extends Dialog {

	public CustomPhoneDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomPhoneDialog(Context context) {
		super(context);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	@SuppressLint("WrongViewCast")
	public static class Builder {

		private Context context;
		private String title;
		private String message, message1;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener messageClickListener;
		private boolean status;

		/**
		 * canCancel is not applied until create(), where it sets whether a touch outside cancels.
		 */
		public Builder(Context context, boolean canCancel) {
			this.context = context;
			this.status = canCancel;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setMessageText(DialogInterface.OnClickListener listener) {
			this.messageClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A button is hidden when its text is null. A button with text but no listener is visible
		 * yet does nothing on tap. No button closes the dialog itself, so each listener must
		 * dismiss it.
		 */
		public CustomPhoneDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomPhoneDialog dialog = new CustomPhoneDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_phone_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.phone_title)).setText(title);
			if (positiveButtonText != null) {
				// set the confirm button
				((Button) layout.findViewById(R.id.phone_positiveButton)).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.phone_positiveButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The same DialogInterface listener type serves both buttons.
							// BUTTON_POSITIVE or BUTTON_NEGATIVE tells it which one was pressed.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.phone_positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.phone_negativeButton)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.phone_negativeButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passes BUTTON_NEGATIVE so a shared listener can tell this button
							// apart from the positive one.
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.phone_negativeButton).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.phone_message)).setText(message);
				((TextView) layout.findViewById(R.id.phone_message1)).setVisibility(View.GONE);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				View messageView = layout.findViewById(R.id.phone_message);
				ViewGroup messageParent = (ViewGroup) messageView.getParent();
				int messageIndex = messageParent.indexOfChild(messageView);
				messageParent.removeView(messageView);
				messageParent.addView(contentView, messageIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				((TextView) layout.findViewById(R.id.phone_message1)).setVisibility(View.VISIBLE);
			}

			dialog.setContentView(layout);
			// The touch-outside setting is applied last, from the flag given to the Builder.
			dialog.setCanceledOnTouchOutside(status);
			return dialog;
		}
	}
}
