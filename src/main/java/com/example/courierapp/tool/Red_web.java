/*
 * Shows the red-packet list page in a WebView for the logged-in user, with the user's mobile
 * number put into the page's query string. A progress dialog covers loading. The WebViewClient
 * shows it again whenever a page starts and dismisses it when a page finishes. onDestroy dismisses
 * the dialog and clears the field, so later page callbacks skip it.
 */
package com.example.courierapp.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.courier.utils.HostSetting;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;

public class Red_web extends Activity {

	private TextView back;
	private UserConfig mUserConfig = UserConfig.getInstance();
	private TextView title;
	private WebView mImageView;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_web);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("红包列表");
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 等待加载动画
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中请稍候");
		mProgressDialog.show();

		System.out.println("mUserConfig 电话号码" + mUserConfig.getMobile());

		mImageView = (WebView) findViewById(R.id.red_web);
		// The address built here goes through HostSetting.url before it is loaded.
		String url = HostSetting.url("http://hongbao.courierapp.example:3000"
				+ "/home/index/cashHbList?account=" + mUserConfig.getMobile()
				+ "&theme=default");

		mImageView.loadUrl(url);

		mImageView.getSettings().setJavaScriptEnabled(true);// 可用JS

		WebSettings webSettings = mImageView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mImageView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				view.getSettings().setLoadsImagesAutomatically(true);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// Redirects and links inside the page start new loads, so the dialog is shown
				// again for each of them.
				if (mProgressDialog != null) {
					mProgressDialog.show();
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}

}
