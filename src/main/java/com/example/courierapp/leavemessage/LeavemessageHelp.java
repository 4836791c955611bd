package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.courierapp.R;

/** How barcode messages work (the tips are in the layout). */
public class LeavemessageHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_help_layout);
		((TextView) findViewById(R.id.app_title_textview)).setText(getString(R.string.leavemessage_help_title));
		// A single listener serves both buttons, since each of them just finishes.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.app_back_text).setOnClickListener(close);
		TextView iknow = (TextView) findViewById(R.id.app_save_text);
		iknow.setVisibility(View.VISIBLE);
		iknow.setText(getString(R.string.leavemessage_help_iknow));
		iknow.setOnClickListener(close);
	}
}
