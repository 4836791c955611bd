/*
 * Prompt with the user's avatar and two buttons: one opens LeavemessageContinueAddMessage and
 * closes this prompt, the other only closes it. onCreate runs initView, initEvent and initDataSet
 * in that order, so the buttons and headicon exist before listeners and images are attached. The
 * avatar comes from the remote head path in UserConfig when one is set, otherwise from a PNG saved
 * on the SD card.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.common.IRule;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.view.XCRoundImageView;

import java.io.File;

public class LeavemessageShowContinueAddMessage extends Activity implements
		IRule {

	private Button addMessage;
	private Button close;
	private XCRoundImageView headicon;
	private UserConfig mUserConfig = UserConfig.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_continueaddmessage_layout);
		initView();
		initEvent();
		initDataSet();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initContent() {
	}

	@Override
	public void initView() {
		headicon = (XCRoundImageView) findViewById(R.id.leavemessage_continueaddmessage_icon);
		addMessage = (Button) findViewById(R.id.leavemessage_continueaddmessage_addmessage);
		close = (Button) findViewById(R.id.leavemessage_continueaddmessage_close);

	}

	@Override
	public View initView(View view) {
		return null;
	}

	@Override
	public void initDataSet() {
		// A non-empty head string goes to the network loader; an empty one selects the local file
		// fallback.
		if (!mUserConfig.getHead().equals("")) {
			initContent(mUserConfig.getHead());
		} else {
			if (CommonUtils.isHasSdcard()) {
				File aFile = new File(C_Contast.SDCARD_ROOT_PATH
						+ C_Contast.SAVE_PATH_IN_SDCARDS + "headPictureFile"
						+ ".PNG");
				// The picture is set only when the SD card is present and the file check passes;
				// otherwise the icon keeps its layout default.
				if (CommonUtils.isHasDir(aFile)) {
					headicon.setImageDrawable(Drawable
							.createFromPath(aFile.getPath()));
				}
			}
		}
	}

	@Override
	public void initEvent() {

		addMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LeavemessageShowContinueAddMessage.this,LeavemessageContinueAddMessage.class));
				// Finishing here removes the prompt, so going back from the next screen skips it.
				finish();
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initHandler() {
	}

	/**
	 * Prefixes the host to the head path to form the URL, tags the icon with it, and asks
	 * AsyncImageLoader for a bitmap now or through the callback later.
	 */
	public void initContent(final String head) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
		final String imgUrl = "http://img.courierapp.example" + head;
		// The tag is set before loading so the callback can check that the view still expects this
		// URL.
		headicon.setTag(imgUrl);

		// Null, empty and the literal text "null" all count as no picture, so no load starts.
		if (head != null && !head.equals("null") && !head.equals("")) {
			Bitmap cachedImage = asyncImageLoader.loadImage(headicon, imgUrl,
					new AsyncImageLoader.ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap imageBitmap) {
							// A download whose URL no longer matches the view's tag is dropped
							// instead of overwriting a newer image.
							if (imageView.getTag() != null
									&& imageView.getTag().equals(imgUrl)) {
								imageView.setImageBitmap(imageBitmap);
							}
						}
					});
			// A non-null return is drawn at once; a null one leaves the drawing to the callback.
			if (cachedImage != null) {
				headicon.setImageBitmap(cachedImage);
			}
		}
	}
}
