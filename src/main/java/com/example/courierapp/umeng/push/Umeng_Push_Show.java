/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, inside a WebView
 * with JavaScript enabled and single-column layout. A progress dialog covers loading: it is shown
 * at creation when an address was passed, shown again on each page start and dismissed on each
 * page finish. The title text is fixed, and the back text view simply finishes the activity.
 */
package com.example.courierapp.umeng.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.courierapp.R;

public class Umeng_Push_Show extends Activity {
	private TextView back;
	private WebView mImageView;
	private ProgressDialog mProgressDialog;
	private String url;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_push_web);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("快递超人");
		back = (TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 返回上一级页面
			}
		});
		// Without extras, url stays null and the dialog is not shown at creation.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			url = mBundle.getString("url");// 接收要显示的网址
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中请稍候");
		if(url != null){
			mProgressDialog.show();
		}
		
		mImageView = (WebView) findViewById(R.id.umeng_push_web);// 取得网页
		mImageView.loadUrl(url);// 根据网址加载页面
		mImageView.getSettings().setJavaScriptEnabled(true);
		
		WebSettings webSettings = mImageView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 有这句话，那么页面就不会超出WebView控件而产生滚动条了，并且根据手机屏幕大小自动调节
		
		mImageView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including links followed inside the WebView, so
				// the dialog closes after each load.
				view.getSettings().setLoadsImagesAutomatically(true);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mProgressDialog != null) {
					mProgressDialog.show();
				}
			}

		});


	}
}
