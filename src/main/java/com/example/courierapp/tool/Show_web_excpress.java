/*
 * Shows a parcel's tracking result as a web page in a WebView, built from the company code and
 * bill number passed in the intent extras "com" and "billid". A progress dialog covers loading: it
 * opens at once, reopens on each page start and closes on each page finish. onDestroy dismisses
 * and clears the dialog.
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

public class Show_web_excpress extends Activity {
    private TextView title ,back;
    private   ProgressDialog mProgressDialog;
    private WebView mImageView;
    private  String company,billid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_excpress_web);
        title = (TextView) findViewById(R.id.app_title_textview);
        title.setText("查询结果");
        back = (TextView) findViewById(R.id.app_back_text2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Without extras both fields stay null and are joined into the query as the text "null".
        if (bundle != null) {
            company = bundle.getString("com");
            billid= bundle.getString("billid");
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("加载中请稍候");
        mProgressDialog.show();

        mImageView=(WebView) findViewById(R.id.excpress_web_text);
        String url = "http://m.kuaidi100.com/index_all.html?type=" +
                company + "&postid=" + billid;
        System.out.println("查询快递" + url);
        // The built address passes through HostSetting.url before it is loaded.
        mImageView.loadUrl(HostSetting.url(url));
        mImageView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mImageView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mImageView .setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setLoadsImagesAutomatically(true);
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The null check matters because onDestroy clears the dialog, and page callbacks
                // can still arrive after that.
                if (mProgressDialog != null)
                    mProgressDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so that later page callbacks skip the dialog instead of touching a dismissed
            // one.
            mProgressDialog = null;
        }
        super.onDestroy();
    }
}
