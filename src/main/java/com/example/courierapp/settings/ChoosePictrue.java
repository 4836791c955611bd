/*
 * Both buttons take the picture from DevicePicture, decode it, write it as a full-quality PNG into
 * the head-image folder and upload that file as the account's head picture. The screen finishes
 * only after the server replies; a missing or undecodable picture leaves it open with no message.
 */
package com.example.courierapp.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.courier.utils.C_Contast;
import com.example.courier.webserver.WebApi;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sets the head picture: taken with the camera or picked from the gallery (the device, see
 * DevicePicture), saved as SD/courier/headImg/headPictureFile.PNG (where the chat rows read it)
 * and uploaded as the account's head picture; when the server has answered, RESULT_OK.
 */
public class ChoosePictrue extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_pictrue);
		View.OnClickListener device = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File picture = DevicePicture.get();
				Bitmap bitmap = picture == null ? null : BitmapFactory.decodeFile(picture.getPath());
				if (bitmap != null) {
					save(bitmap);
				}
			}
		};
		// Camera and gallery buttons share one listener, so both use whatever DevicePicture.get()
		// yields.
		findViewById(R.id.take_photo_btn).setOnClickListener(device);
		findViewById(R.id.find_local_btn).setOnClickListener(device);
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void save(Bitmap bitmap) {
		File dir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.SAVE_PATH_IN_SDCARDS);
		// The mkdirs result is not checked; a folder that could not be made shows up as the
		// IOException from opening the stream.
		dir.mkdirs();
		File file = new File(dir, C_Contast.IMAGE_CAPTURE_NAME + ".PNG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The finally block closes the stream even when compress throws; a failure on
				// close also reaches the catch below.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The account id goes as the userId field. The reply work is handed to runOnUiThread, so
		// the toast and finish run on the main thread whatever thread calls done.
		WebApi.call("user/modifyHeadPicture", file, new Object[] { "userId", UserConfig.getInstance().getAccountId() },
				new WebApi.Reply() {
					public void done(final String body) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Only a returnValue of "1" gives RESULT_OK; any other value gives
								// RESULT_CANCELED, while the PNG written above stays on the card.
								boolean ok = "1".equals(WebApi.str(WebApi.json(body), "returnValue"));
								Toast.makeText(ChoosePictrue.this, ok ? "头像修改成功" : "头像上传失败", Toast.LENGTH_SHORT).show();
								setResult(ok ? RESULT_OK : RESULT_CANCELED);
								finish();
							}
						});
					}
				});
	}
}
