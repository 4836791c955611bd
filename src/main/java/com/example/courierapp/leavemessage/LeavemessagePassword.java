/*
 * Mirrors the typed digits in six dot views: after each change, one dot is shown per character. At
 * six characters the text goes to LeavemessageIntentInfo and the page finishes. Back and the close
 * button instead clear the stored password and return to the scanner.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.example.courierapp.R;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;

/**
 * Asks for the 6-digit reading password of a message. With six digits entered it stores them
 * in LeavemessageIntentInfo and returns to LeavemessageShowShare, which reads the message with
 * them. Closing goes back to the scanner, because ShowShare would ask again.
 */
public class LeavemessagePassword extends Activity {
	private static final int LENGTH = 6;
	/**
	 * Order matters: index i is the dot for the i-th digit.
	 */
	private static final int[] DOT_IDS = { R.id.sdk2_pwd_one_img, R.id.sdk2_pwd_two_img, R.id.sdk2_pwd_three_img,
			R.id.sdk2_pwd_four_img, R.id.sdk2_pwd_five_img, R.id.sdk2_pwd_six_img };
	private View[] dots = new View[LENGTH];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_password_layout);
		// The keyboard opens on entry, so digits can be typed without tapping first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		View widget = findViewById(R.id.leavemessage_password_pwwidget);
		for (int i = 0; i < LENGTH; i++) {
			dots[i] = widget.findViewById(DOT_IDS[i]);
		}
		final EditText edit = (EditText) widget.findViewById(R.id.sdk2_pwd_edit_simple);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < LENGTH; i++) {
					// With three characters, dots 0 to 2 are visible and dots 3 to 5 are
					// invisible. INVISIBLE keeps their space in the layout.
					dots[i].setVisibility(i < s.length() ? View.VISIBLE : View.INVISIBLE);
				}
				// Fires only at exactly six characters, and the page finishes right away.
				if (s.length() == LENGTH) {
					LeavemessageIntentInfo.getInstance().setCurrentPassWord(s.toString());
					finish();
				}
			}
		});
		edit.requestFocus();
		findViewById(R.id.leavemessage_password_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is routed through close, so it does not return to LeavemessageShowShare.
		close();
	}

	private void close() {
		// An empty password is stored so an earlier value is not reused.
		LeavemessageIntentInfo.getInstance().setCurrentPassWord("");
		// With CLEAR_TOP, a scanner already in the task comes to the front and the activities
		// above it are removed. A new scanner is not stacked on top.
		startActivity(new Intent(this, LeavemessageScan.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
