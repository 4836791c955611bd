/*
 * Shows a web page passed in through intent extras. onCreate reads "title" and "url", then calls
 * initContent to set the layout before initView looks up and configures the WebView, and initEvent
 * sets the title text and the back action. The page is handed to WebBrowser only when extras
 * exist. onDestroy detaches the WebView from its parent, then clears and destroys it.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.common.IRule;

/**
 * WebView 界面
 * 
 */
public class WebViewActivity extends Activity implements IRule, View.OnTouchListener {
	private WebView webview;

	/**
	 * Created only when the intent has extras; otherwise it stays null and nothing is loaded.
	 */
	private WebBrowser br;
	private String title = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化需要展示的窗口的title
		Bundle b = getIntent().getExtras();
		// Without extras the title stays null, so initEvent sets a null title text.
		if (b != null)
			title = b.getString("title");
		// initContent must come first, since the findViewById calls in initView and initEvent need
		// the layout in place.
		initContent();
		initView();
		initEvent();
		if (b != null) {
			String url = b.getString("url");
			// 创建webview
			br = new WebBrowser(WebViewActivity.this, url, webview);
			br.createBrowser();
		}

	}

	@Override
	public void initContent() {
		setContentView(R.layout.common_webview_layout);
	}

	@Override
	public void initView() {
		webview = (WebView) findViewById(R.id.common_webview);
		// 关闭缩放控件
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		// 设置webview不可点击
		webview.setClickable(false);
		// This listener's onTouch returns false, so touches still reach the WebView's own
		// handling.
		webview.setOnTouchListener(this);
		// 设置是否支持Javascript
		webview.getSettings().setJavaScriptEnabled(true);

	}

	@Override
	public View initView(View convertView) {
		return null;
	}

	@Override
	public void initDataSet() {
	}

	@Override
	public void initEvent() {
		((TextView) findViewById(R.id.app_title_textview)).setText(title);
		((TextView) findViewById(R.id.app_back_text))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void initHandler() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is removed from its parent before destroy so that the layout stops holding a
		// destroyed WebView.
		ViewGroup parent = (ViewGroup) webview.getParent();
		if (parent != null) {
			parent.removeView(webview);
		}
		if (webview != null) {
			webview.removeAllViews();
			webview.destroy();
		}
		if (br != null) {
			br = null;
		}
	}
}
