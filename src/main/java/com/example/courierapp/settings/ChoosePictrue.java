package com.example.courierapp.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sets the head picture: taken with the camera or picked from the gallery, saved as
 * SD/courier/headImg/headPictureFile.PNG (where MotifyUserActivity and the chat rows read it),
 * then RESULT_OK. The camera and the gallery are a device: here a stand-in makes a small plain
 * picture instead (one colour for each source).
 */
public class ChoosePictrue extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_pictrue);
		findViewById(R.id.take_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(devicePicture(Color.rgb(0x33, 0x99, 0xcc)));
			}
		});
		findViewById(R.id.find_local_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(devicePicture(Color.rgb(0x66, 0xbb, 0x66)));
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** Stand-in for the camera or gallery: a 120 x 120 picture of one colour. */
	private static Bitmap devicePicture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		return bitmap;
	}

	private void save(Bitmap bitmap) {
		File dir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.SAVE_PATH_IN_SDCARDS);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, C_Contast.IMAGE_CAPTURE_NAME + ".PNG"));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK);
		finish();
	}
}
