/*
 * Shows the name, phone number and picture of a person passed in the launching intent's extras,
 * with a dial action on the number and a close button. The picture starts as the bundled default
 * and is replaced by a downloaded one only when the URL extra is usable. The view's tag records
 * which URL it should show, so a late download result lands only if it still matches.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;

/**
 * Contact card of the other party of an order (extras "userId", "name", "url": picture path on
 * the image host, "phone"). Tapping the number opens the dialer with it.
 */
public class OrderUserInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_userinfo);
		Bundle bundle = getIntent().getExtras();
		// Each extra reads as null when the intent carries no extras bundle at all, so a bare
		// launch shows empty fields instead of crashing.
		String name = bundle == null ? null : bundle.getString("name");
		String url = bundle == null ? null : bundle.getString("url");
		final String phone = bundle == null ? null : bundle.getString("phone");

		((TextView) findViewById(R.id.order_userinfo_name)).setText(name == null || name.equals("null") ? "" : name);
		TextView phoneView = (TextView) findViewById(R.id.order_userinfo_message);
		phoneView.setText(phone);
		phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An absent or empty number makes the tap do nothing; ACTION_DIAL only fills in
				// the dialer and does not place the call.
				if (phone != null && phone.length() > 0) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			}
		});
		findViewById(R.id.order_userinfo_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView logo = (ImageView) findViewById(R.id.order_userinfo_company_logo);
		logo.setImageResource(R.drawable.headphoto);
		// Both an empty string and the literal text "null" count as no picture, so the default
		// drawable stays.
		if (url != null && !url.equals("") && !url.equals("null")) {
			final String imgUrl = "http://img.courierapp.example" + url;
			logo.setTag(imgUrl);
			Bitmap bitmap = new AsyncImageLoader(this).loadImage(logo, imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if (imgUrl.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null return is used at once as the picture; otherwise the callback above sets
			// it when the download arrives.
			if (bitmap != null) {
				logo.setImageBitmap(bitmap);
			}
		}
	}
}
