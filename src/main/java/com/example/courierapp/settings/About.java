/*
 * Shows the installed version name read from the package manager, with a back button and taps that
 * open the terms page and the AboutZxing page.
 */
package com.example.courierapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.login.Regulations;

/**
 * About page: the installed version, and links to the terms of service and to the recommended
 * installs page.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.app_title_textview)).setText("关于");
		findViewById(R.id.app_back_text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup fails the version stays null, and the field is left empty instead
		// of showing "版本 null".
		String version = null;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.verson)).setText(version == null ? "" : "版本 " + version);
		findViewById(R.id.about_regulations_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the terms of service; this screen stays underneath, so back returns here.
				startActivity(new Intent(About.this, Regulations.class));
			}
		});
		findViewById(R.id.about_zxing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(About.this, AboutZxing.class));
			}
		});
	}
}
