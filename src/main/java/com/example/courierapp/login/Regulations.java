/*
 * Shows the terms of service and privacy policy page in a WebView under a fixed title, with a back
 * text that closes the activity. The page address passes through HostSetting.url, and whatever
 * that returns is what gets loaded.
 */
package com.example.courierapp.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.courier.utils.HostSetting;
import com.example.courierapp.R;

public class Regulations extends Activity {
	private TextView back;
	private TextView mNewTitleText;
	private WebView mRegulationsWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regulations_show);
		init();
	}

	private void init() {
		mNewTitleText = (TextView) findViewById(R.id.regulations_titel);
		mNewTitleText.setText("服务条款和隐私政策");

		mRegulationsWebView = (WebView) findViewById(R.id.regulations_webView);
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				finish();  
			}  
		});
		WebSettings webSettings = mRegulationsWebView.getSettings();
		// UTF-8 is used only when the loaded page does not declare its own encoding.
		webSettings.setDefaultTextEncodingName("utf-8");
		
		//设置WebView布局算法
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		mRegulationsWebView.loadUrl(HostSetting.url("http://courierapp.example/privacy"));
	}
}
