package com.example.courier.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.courier.utils.C_Contast;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.settings.DevicePicture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sets the courier's head picture, taken with the camera or picked from the gallery. Extra type
 * "1" (CourierRegister) saves it as reheadPictureFile.PNG, type "0" (C_MotifyUserActivity) as
 * headPictureFile.PNG, both under SD/courier/headImgs/, where the callers read it in onResume;
 * type "0" also uploads it as the account's head picture (modifyHeadPicture) and waits for the
 * answer; then RESULT_OK. CourierRegister uploads its picture once the account exists. The
 * camera and the gallery are the device (see DevicePicture).
 */
public class C_ChoosePictrue extends Activity {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_choose_pictrue);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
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
		findViewById(R.id.take_photo_btn).setOnClickListener(device);
		findViewById(R.id.find_local_btn).setOnClickListener(device);
		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		findViewById(R.id.cancel_btn).setOnClickListener(cancel);
		findViewById(R.id.take_photo_touch).setOnClickListener(cancel);
	}

	private void save(Bitmap bitmap) {
		String name = "1".equals(type) ? C_Contast.IMAGE_CAPTURE_RENAME : C_Contast.IMAGE_CAPTURE_NAME;
		File dir = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.SAVE_PATH_IN_SDCARD);
		dir.mkdirs();
		File file = new File(dir, name + ".PNG");
		try {
			FileOutputStream out = new FileOutputStream(file);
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
		if ("1".equals(type)) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		C_OnLineLibraryUtil online = new C_OnLineLibraryUtil(this);
		online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBackAdapter() {
			@Override
			public void modifyHeadPicture(final String code) {
				runOnUiThread(new Runnable() {
					public void run() {
						if ("1".equals(code)) {
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(C_ChoosePictrue.this, "头像上传失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		online.modifyHeadPicture(C_UserConfig.getInstance().getAccountId(), file);
	}
}
