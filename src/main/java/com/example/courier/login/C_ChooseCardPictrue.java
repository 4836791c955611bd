package com.example.courier.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;

import java.io.File;

/**
 * Takes the photo of the courier holding the ID card (camera or gallery) for the registration. It
 * is written as SD/courier/card/cardPictureFile.jpg, the file C_ModifyCardImage also captures to,
 * which CourierRegister shows in onResume and uploads with registers(); then RESULT_OK. The camera
 * and the gallery are a device: here a stand-in makes a small plain picture instead (one colour
 * for each source).
 */
public class C_ChooseCardPictrue extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_choose_card_pictrue);
		findViewById(R.id.card_take_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(devicePicture(Color.rgb(0xcc, 0x99, 0x33)));
			}
		});
		findViewById(R.id.card_find_local_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(devicePicture(Color.rgb(0x99, 0x66, 0xcc)));
			}
		});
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

	/** Stand-in for the camera or gallery: a 320 x 200 picture of one colour. */
	private static Bitmap devicePicture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		return bitmap;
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
