package com.example.courier.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.courier.C_MainActivity;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;

/**
 * Shown after a login while the courier's account is still being audited (auditStatus "0"):
 * leads to the account page (C_MotifyUserActivity) or logs out the way that page does.
 */
public class C_WaitCheck extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_wait_check);
		// The courier's home while the audit is pending: the account page's logout finishes it.
		C_MainActivity.activity = this;
		((TextView) findViewById(R.id.app_title_textview)).setText("审核中");
		findViewById(R.id.app_back_text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.about_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(C_WaitCheck.this, C_MotifyUserActivity.class));
			}
		});
		findViewById(R.id.c_app_save_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_UserConfig.getInstance().clearConfig();
				startActivity(new Intent(C_WaitCheck.this, MainActivity.class));
				finish();
			}
		});
	}
}
