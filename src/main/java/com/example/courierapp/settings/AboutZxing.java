/*
 * Shows a screen with a fixed title and a back control that closes it; onCreate must set the
 * layout before looking up either view.
 */
package com.example.courierapp.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.courierapp.R;

public class AboutZxing extends Activity{
	private TextView back,title;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_zxing);
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView)findViewById(R.id.app_title_textview);
		title.setText("推荐安装");
	}
}
