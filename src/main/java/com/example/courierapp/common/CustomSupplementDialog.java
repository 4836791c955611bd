/*
 * Builds a full-screen dialog for editing a length-limited piece of text and reports the user's
 * choice through a callback. The Builder gathers the title, the initial text, the size and line
 * limits and a tip title and message, then create() inflates the layout, fills the
 * EditTextWithNumber and wires the back and confirm controls. Back calls the listener with tag 1
 * and an empty string. Confirm calls it with tag 2 and the field's text, unless the field reports
 * a negative current length, in which case a CustomCodeDialog tip is shown instead. The listener
 * must be set before either control is clicked, because both handlers call it without a null
 * check.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.leavemessage.util.EditTextWithNumber;

public class CustomSupplementDialog extends Dialog {

	public CustomSupplementDialog(Context context) {
		super(context);
	}

	public CustomSupplementDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	public static class Builder {

		private String title;
		private boolean status;
		private int limitSize;
		private int limitLines;
		private String message;
		String tipTile;
		String	tipMessage;
		Context context;
		ICustomSupplementEvent listener;

		public Builder(Context context, boolean flag) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setListener(ICustomSupplementEvent lsn) {
			listener = lsn;
			return this;
		}

		/**
		 * Sets every content value in one call, so it overwrites any title given earlier through
		 * setTitle; whichever of the two is called last decides the title.
		 */
		public Builder initSupplementDialog(String title, String infoContent, String tipTile,
				String tipMessage, int limitSize, int limitLines){
			this.title = title;
			this.tipTile = tipTile;
			this.tipMessage = tipMessage;
			this.limitSize = limitSize;
			this.message = infoContent;
			this.limitLines = limitLines;
			return this;
		}
		public CustomSupplementDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is created here and captured as final so both click handlers can pass
			// this same instance back to the listener.
			final CustomSupplementDialog dialog = new CustomSupplementDialog(context, R.style.Dialog_2);
			View layout = inflater.inflate(R.layout.leavemessage_report_supplement_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			final EditTextWithNumber editText = (EditTextWithNumber) layout.findViewById(R.id.leavemessage_supplement_edittext);
			
			// The initial text, size limit and line limit from the builder all go into the custom
			// field in one call, so they must be set on the builder before create().
			editText.initEditTextWithNumber(message, limitSize, limitLines);
			((TextView) layout.findViewById(R.id.app_title_textview)).setText(title);
			((ImageView)layout.findViewById(R.id.app_back_btn)).setVisibility(View.VISIBLE);
			((TextView)layout.findViewById(R.id.app_back_text)).setVisibility(View.VISIBLE);
			((TextView)layout.findViewById(R.id.app_back_text)).setText(context.getString(R.string.general_back));
			((TextView) layout.findViewById(R.id.app_back_text)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEventSupplement(dialog, 1, "");
				}
			});

			((TextView) layout.findViewById(R.id.app_save_text)).setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.app_save_text)).setText(context.getString(R.string.ok));
			((TextView) layout.findViewById(R.id.app_save_text)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A negative current length blocks confirmation: the tip dialog is shown with
					// the builder's tip title and message, and the listener is not called.
					if(editText.getCurrentLength() < 0) {
						showNumberLimitDialog(tipTile, tipMessage, context);
						return;
					}
					listener.onEventSupplement(dialog, 2, editText.getEditTextString());
				}
			});
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(status);
			return dialog;
		}
	}

	/**
	 * Receives the dialog itself so the caller can dismiss it; neither handler in create() closes
	 * the dialog.
	 */
	public interface ICustomSupplementEvent {
		//1返回,2确定
		abstract void onEventSupplement(Dialog dialog, int tag, String infoContents);
	}

	/**
	 * Shows a CustomCodeDialog with the given title and message and a single positive button that
	 * only dismisses it; the supplement dialog underneath stays open.
	 */
	static void showNumberLimitDialog(String tipTile, String tipMessage, Context context) {
		final CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(context,false);
		builder.setTitle(tipTile);
		builder.setMessage(tipMessage);
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
