/*
 * Builds one ShareContent from the intent extras and hands it, together with this activity, to the
 * UMSocialController singleton. It then wires three buttons, each sharing to one platform. Cancel
 * and back both go through close, which reopens the scanner only when type is 1.
 */
package com.example.courierapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.leavemessage.LeavemessageScan;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Offers to share a cash red packet (extras cashHbId, cashHbUrl, cashHbTitle, cashHbDescription,
 * cashHbImageUrl) to WeChat friends, WeChat moments or by SMS. Opened after a leave message was
 * sent (extra type 1), closing it goes back to the scanner.
 */
public class CashSahreActivity extends Activity {
	/**
	 * Read once in onCreate; it is 0 when the extras are missing or carry no type.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kdcr_cash_share_layout);
		Bundle bundle = getIntent().getExtras();
		String title = bundle == null ? null : bundle.getString("cashHbTitle");
		String description = bundle == null ? null : bundle.getString("cashHbDescription");
		String url = bundle == null ? null : bundle.getString("cashHbUrl");
		type = bundle == null ? 0 : bundle.getInt("type", 0);

		((TextView) findViewById(R.id.share_title)).setText(title == null ? "" : title);
		ShareContent content = new ShareContent();
		content.setTitle(title);
		// Example: description "Hi" and url "u" give "Hi u". A missing description also drops its
		// space, and a missing url leaves "Hi ". Of the extras, only the title, description and
		// url are read here.
		content.setContent((description == null ? "" : description + " ") + (url == null ? "" : url));
		// The controller must know this activity before sharing, because its share calls take the
		// activity from it.
		UMSocialController.getInstance().umSocialConfig(this);
		UMSocialController.getInstance().setShareContent(content);

		findViewById(R.id.kdcr_cash_share_wx).setOnClickListener(new ShareClick(SHARE_MEDIA.WEIXIN));
		findViewById(R.id.kdcr_cash_share_wxpy).setOnClickListener(new ShareClick(SHARE_MEDIA.WEIXIN_CIRCLE));
		findViewById(R.id.kdcr_cash_share_message).setOnClickListener(new ShareClick(SHARE_MEDIA.SMS));
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		// The scanner is started before finish, so closing after a leave message returns to
		// scanning instead of to the screen below.
		if (type == 1) {
			startActivity(new Intent(this, LeavemessageScan.class));
		}
		finish();
	}

	private class ShareClick implements View.OnClickListener {
		private final SHARE_MEDIA media;

		ShareClick(SHARE_MEDIA media) {
			this.media = media;
		}

		@Override
		public void onClick(View v) {
			// Registered again on each click because the singleton keeps only the last activity
			// configured, and another screen may have replaced it since onCreate.
			UMSocialController.getInstance().umSocialConfig(CashSahreActivity.this);
			UMSocialController.getInstance().shareTo(media);
		}
	}
}
