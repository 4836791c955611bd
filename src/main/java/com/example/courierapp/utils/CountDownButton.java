package com.example.courierapp.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Resend countdown of an SMS-code button: while it runs the button is disabled and shows the
 * seconds left; at the end its own text comes back and it is enabled again.
 */
public class CountDownButton extends CountDownTimer {
	private Button button;
	private CharSequence text;

	public CountDownButton(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void init(Activity activity, Button button) {
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重新发送");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
