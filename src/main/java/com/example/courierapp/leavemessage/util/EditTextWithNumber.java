/*
 * Wraps an inflated layout that holds an edit field and a counter view. A text watcher recomputes
 * the counter after every edit, and initEditTextWithNumber sets the limit, the line cap and the
 * starting text. The counter shows limitSize minus the current length, so it can go below zero:
 * with a limit of 5 and 7 characters typed it shows -2 in red.
 */
package com.example.courierapp.leavemessage.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.courierapp.R;

/** An EditText with a counter of the characters left; the counter turns red past the limit. */
public class EditTextWithNumber extends LinearLayout {
	private EditText editText;
	private TextView numberText;
	/**
	 * Zero until initEditTextWithNumber runs, so any text typed before that call counts down from
	 * 0 and shows a negative number.
	 */
	private int limitSize;

	public EditTextWithNumber(Context context) {
		this(context, null);
	}

	public EditTextWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot is true, so the layout's children sit directly under this LinearLayout and
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.leavemessage_editview_with_number, this, true);
		editText = (EditText) findViewById(R.id.app_custom_edit_text);
		numberText = (TextView) findViewById(R.id.app_custom_edit_number);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showNumber();
			}
		});
	}

	public void initEditTextWithNumber(String text, int limitSize, int limitLines) {
		this.limitSize = limitSize;
		editText.setMaxLines(limitLines);
		editText.setText(text == null ? "" : text);
		// Puts the cursor after the preset text instead of at its start.
		editText.setSelection(editText.getText().length());
		showNumber();
	}

	/** Characters left; negative when the text is over the limit. */
	public int getCurrentLength() {
		return limitSize - editText.getText().length();
	}

	public String getEditTextString() {
		return editText.getText().toString();
	}

	private void showNumber() {
		int left = getCurrentLength();
		numberText.setText(String.valueOf(left));
		// Only a count below zero turns red; exactly at the limit (0 left) the counter stays gray.
		numberText.setTextColor(left < 0 ? Color.RED : Color.GRAY);
	}
}
