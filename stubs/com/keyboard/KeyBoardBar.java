package com.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the emoticons keyboard library (UI): an input row (text field, "+" button that
 * shows or hides the panel given to add(), send button) above that panel. The cover state
 * blocks all input, e.g. when the message reached its item limit.
 */
public class KeyBoardBar extends LinearLayout {
	public static final int KEYBOARD_STATE_NONE = 100;
	public static final int KEYBOARD_STATE_FUNC = 101;

	private final EditText etChat;
	private final Button btnMultimedia;
	private final Button btnSend;
	private final TextView cover;
	private final FrameLayout autoView;
	private KeyBoardBarViewListener listener;

	public interface KeyBoardBarViewListener {
		void OnKeyBoardStateChange(int state, int height);

		void OnSendBtnClick(String msg);

		void OnMultimediaBtnClick();
	}

	public KeyBoardBar(Context context) {
		this(context, null);
	}

	public KeyBoardBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		etChat = new EditText(context);
		row.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btnMultimedia = new Button(context);
		btnMultimedia.setText("+");
		row.addView(btnMultimedia, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnSend = new Button(context);
		btnSend.setText("发送");
		btnSend.setEnabled(false);
		row.addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		FrameLayout input = new FrameLayout(context);
		input.addView(row);
		cover = new TextView(context);
		cover.setText("已达到寄语上限");
		cover.setGravity(Gravity.CENTER);
		cover.setClickable(true);
		cover.setVisibility(View.GONE);
		input.addView(cover, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		autoView = new FrameLayout(context);
		autoView.setVisibility(View.GONE);
		addView(autoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		etChat.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSend.setEnabled(s.length() > 0 && cover.getVisibility() != View.VISIBLE);
			}
		});
		etChat.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideAutoView();
				}
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnSendBtnClick(etChat.getText().toString());
				}
			}
		});
		btnMultimedia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoView.getVisibility() == View.VISIBLE) {
					hideAutoView();
				} else {
					showAutoView();
				}
				if (listener != null) {
					listener.OnMultimediaBtnClick();
				}
			}
		});
	}

	public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener l) {
		listener = l;
	}

	/** Puts a function panel below the input row; it is shown by the "+" button. */
	public void add(View view) {
		autoView.addView(view);
	}

	public void showAutoView() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
		}
		autoView.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.OnKeyBoardStateChange(KEYBOARD_STATE_FUNC, autoView.getHeight());
		}
	}

	public void hideAutoView() {
		if (autoView.getVisibility() != View.VISIBLE) {
			return;
		}
		autoView.setVisibility(View.GONE);
		if (listener != null) {
			listener.OnKeyBoardStateChange(KEYBOARD_STATE_NONE, 0);
		}
	}

	public void clearEditText() {
		etChat.setText("");
	}

	public void showCoverState() {
		cover.setVisibility(View.VISIBLE);
		etChat.setEnabled(false);
		btnMultimedia.setEnabled(false);
		btnSend.setEnabled(false);
	}

	public void dismissCoverState() {
		cover.setVisibility(View.GONE);
		etChat.setEnabled(true);
		btnMultimedia.setEnabled(true);
		btnSend.setEnabled(etChat.length() > 0);
	}

	public EditText getEt_chat() {
		return etChat;
	}

	public Button getBtn_send() {
		return btnSend;
	}

	public Button getBtn_multimedia() {
		return btnMultimedia;
	}
}
