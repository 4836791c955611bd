package com.example.courier.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.settings.DevicePicture;

import java.io.File;

/**
 * Takes the photo of the courier holding the ID card (camera or gallery) for the registration. It
 * is written as SD/courier/card/cardPictureFile.jpg, the file C_ModifyCardImage also captures to,
 * which CourierRegister shows in onResume and uploads with registers(); then RESULT_OK. The camera
 * and the gallery are the device (see DevicePicture).
 */
public class C_ChooseCardPictrue extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_choose_card_pictrue);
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
		findViewById(R.id.card_take_photo_btn).setOnClickListener(device);
		findViewById(R.id.card_find_local_btn).setOnClickListener(device);
		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		findViewById(R.id.card_cancel_btn).setOnClickListener(cancel);
		findViewById(R.id.card_take_photo_touch).setOnClickListener(cancel);
	}

	private void save(Bitmap bitmap) {
		File dir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.SAVE_PATH_IMAGE_CARD);
		dir.mkdirs();
		// CourierRegister's helper: a JPEG of at most about 100 KB.
		CourierRegister.compressBmpToFile(bitmap, new File(dir, C_Contast.SAVE_PATH_IMAGE_CARD_NAME + ".jpg"));
		setResult(RESULT_OK);
		finish();
	}
}
