/*
 * Collects a dialog's texts, listeners and cancel flag through chained setters, then lets each
 * subclass's create() call build with its own layout and view ids. build inflates the layout,
 * fills or hides the text views, wires the buttons to the listeners and sets the content and
 * outside-touch behaviour. Setters may be called in any order and may repeat, the last value
 * winning; only create() reads them.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.courierapp.R;

/**
 * State and view binding shared by the Builders of the Custom*Dialog classes (same API as
 * CustomPhoneDialog.Builder). A view whose text is null is hidden. No button closes the dialog
 * itself, so each listener must dismiss it.
 */
abstract class DialogBuilder<B extends DialogBuilder<B>> {

	/**
	 * Protected so that the subclasses' create() can construct their dialogs with it.
	 */
	protected Context context;
	private boolean canCancel;
	private String title, message, positiveText, negativeText;
	private DialogInterface.OnClickListener positiveListener, negativeListener;

	DialogBuilder(Context context, boolean canCancel) {
		this.context = context;
		this.canCancel = canCancel;
	}

	/**
	 * The cast holds because each subclass names itself as B (CustomDialog.Builder extends
	 * DialogBuilder<Builder>), so chained setters return the concrete Builder and create() stays
	 * callable at the end of the chain.
	 */
	@SuppressWarnings("unchecked")
	private B self() {
		return (B) this;
	}

	public B setTitle(String title) {
		this.title = title;
		return self();
	}

	public B setMessage(String message) {
		this.message = message;
		return self();
	}

	public B setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return self();
	}

	public B setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return self();
	}

	/** Inflates layout into dialog and fills the views with the given ids (0 = not in the layout). */
	protected <D extends Dialog> D build(D dialog, int layout, int titleId, int messageId, int positiveId, int negativeId) {
		// Inflated with no root, so the XML root's layout params are dropped; setContentView below
		// supplies full width and wrapped height instead.
		View view = LayoutInflater.from(context).inflate(layout, null);
		setText(view, titleId, title);
		setText(view, messageId, message);
		setButton(dialog, view, positiveId, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
		setButton(dialog, view, negativeId, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// canCancel governs only touches outside the dialog; the back key keeps the Dialog
		// default.
		dialog.setCanceledOnTouchOutside(canCancel);
		return dialog;
	}

	static int theme() {
		return R.style.Dialog;
	}

	private static void setText(View view, int id, String text) {
		if (id == 0) {
			return;
		}
		TextView tv = (TextView) view.findViewById(id);
		// Only null hides the view; an empty string "" keeps it visible and empty.
		if (text == null) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
		}
	}

	private static void setButton(final Dialog dialog, View view, int id, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (id == 0) {
			return;
		}
		TextView button = (TextView) view.findViewById(id);
		// A button with text but a null listener is shown and does nothing when tapped.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		if (listener != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
					// buttons and tell them apart.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
