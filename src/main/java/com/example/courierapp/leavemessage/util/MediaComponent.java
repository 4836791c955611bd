/*
 * Starts the camera or a content picker with startActivityForResult. When the activity hands the
 * result to onCallBack, the image is written as a new, uniquely named file under imageDir and its
 * folder and name go to the callback. Recording only makes sure the audio folder exists and hands
 * out a fresh file name. Cancelled or empty results return silently; IO errors are printed and a
 * toast is shown.
 */
package com.example.courierapp.leavemessage.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.courier.utils.C_Contast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Takes a photo (camera app), picks one (gallery) or prepares a recording for a message item and
 * reports the local file through IMediaCallback. The activity forwards onActivityResult to
 * onCallBack.
 */
public class MediaComponent {
	/**
	 * onCallBack acts on these two codes only; any other request code does nothing.
	 */
	public static final int REQUEST_TAKE_PHOTO = 3001;
	public static final int REQUEST_GET_PHOTO = 3002;
	private static final Random random = new Random();

	private Activity activity;
	private IMediaCallback callback;

	public MediaComponent(Activity activity, IMediaCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public static String imageDir() {
		return C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_UNSPECIFIED;
	}

	public static String audioDir() {
		return C_Contast.SDCARD_ROOT_PATH + C_Contast.AUDIO;
	}

	/** A new file name, also used as the media-store object name, so it must be unique. */
	public static String newFileName(String prefix, String ext) {
		// Example: newFileName("photo_", "jpg") gives "photo_", then the current millis, "_", a
		// number from 0 to 99999 and ".jpg"; the random part tells apart two names made in the
		// same millisecond.
		return prefix + System.currentTimeMillis() + "_" + random.nextInt(100000) + "." + ext;
	}

	public void messageTackPhoto() {
		// the camera app returns its picture in the "data" extra
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
	}

	public void messageGetPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GET_PHOTO);
	}

	public void messageRecording() {
		// The result of mkdirs is ignored; a folder that already exists is fine.
		new File(audioDir()).mkdirs();
		callback.getRecordResult(audioDir(), newFileName("audio_", "m4a"));
	}

	public void onCallBack(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String dir = imageDir();
		new File(dir).mkdirs();
		try {
			if (requestCode == REQUEST_TAKE_PHOTO) {
				// With no output file requested, the camera app returns only the small bitmap in
				// this extra, so that bitmap is what gets saved.
				Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
				if (bitmap == null) {
					return;
				}
				String name = newFileName("photo_", "jpg");
				OutputStream out = new FileOutputStream(new File(dir, name));
				try {
					// JPEG at quality 90; the stream is closed in finally even if compress throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				callback.takePhotoResult(dir, name);
			} else if (requestCode == REQUEST_GET_PHOTO) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				String name = newFileName("image_", "jpg");
				// The resolver can return null for a provider that has nothing to open, which is
				// handled just below.
				InputStream in = activity.getContentResolver().openInputStream(uri);
				if (in == null) {
					return;
				}
				OutputStream out;
				try {
					out = new FileOutputStream(new File(dir, name));
				} catch (IOException e) {
					in.close();
					throw e;
				}
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					// Both streams close before getPhotoResult, so the file is complete when the
					// callback reads it.
					in.close();
					out.close();
				}
				callback.getPhotoResult(dir, name);
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.longTimeTextToast("图片保存失败");
		}
	}
}
