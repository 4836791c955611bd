/*
 * Builds a themed dialog that offers up to two text choices and reports which one the user tapped.
 * A caller sets a title, the choice texts and an ICustomChooseEvent listener on Builder, then
 * calls create. create inflates the layout, hides any choice that has no text, and connects taps
 * to onEventChoosed with 1 or 2.
 */
package com.example.courierapp.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.courierapp.R;

public class CustomChooseEventDialog extends Dialog {

	public CustomChooseEventDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomChooseEventDialog(Context context) {
		super(context);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		/**
		 * Package-private, unlike the other fields; it is read by the click handlers that create
		 * builds.
		 */
		ICustomChooseEvent listener;
		private String eventTextOne, eventTextTwo;
		/**
		 * Passed to setCanceledOnTouchOutside in create, so true lets a tap outside the dialog
		 * dismiss it.
		 */
		private boolean status;

		public Builder(Context context, boolean canCancel) {
			this.context = context;
			this.status = canCancel;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			// getText returns a CharSequence, so this cast expects the resource to be plain,
			// unstyled text.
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

		public Builder setEventOne(String text) {
			this.eventTextOne = text;
			return this;
		}

		public Builder setEventTwo(String text) {
			this.eventTextTwo = text;
			return this;
		}

		public Builder setListener(ICustomChooseEvent listener) {
			this.listener = listener;
			return this;
		}

		public CustomChooseEventDialog create() 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomChooseEventDialog dialog = new CustomChooseEventDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_choose_event_layout, null);
			// The layout is added here and then set again through setContentView before create
			// returns; the second call replaces the content with the same view.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.choose_event_title)).setText(title);
			if (eventTextOne != null) 
			{
				// set the one TextView
				((TextView) layout.findViewById(R.id.choose_event_one)).setText(eventTextOne);
				// With no listener the choice is still shown, but tapping it does nothing.
				if (listener != null) 
					((TextView) layout.findViewById(R.id.choose_event_one)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is not dismissed automatically; the listener receives it
							// and must close it itself.
							listener.onEventChoosed(dialog, 1);
						}
					});
			} else {
				// if no first event just set the visibility to GONE
				layout.findViewById(R.id.choose_event_one).setVisibility(View.GONE);
			}
			if (eventTextTwo != null) 
			{
				// set the two TextView
				((TextView) layout.findViewById(R.id.choose_event_two)).setText(eventTextTwo);
				if (listener != null) 
					((TextView) layout.findViewById(R.id.choose_event_two)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							listener.onEventChoosed(dialog, 2);
						}
					});
			} else {
				// if no second event just set the visibility to GONE
				layout.findViewById(R.id.choose_event_two).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(status);
			return dialog;
		}
	}

	/**
	 * eventNum is 1 for the first choice and 2 for the second.
	 */
	public interface ICustomChooseEvent {
		void onEventChoosed(Dialog dialog, int eventNum);
	}
}
