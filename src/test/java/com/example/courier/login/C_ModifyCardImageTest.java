/*
 * Tests the ID-card photo upload screen opened from the account page's card-photo row. Each test
 * sets a courier directly in C_UserConfig, presses the take-photo button, and then answers the
 * capture intent itself through camera. camera writes a JPEG to the path the app asked for and
 * returns RESULT_OK. The first test checks that the server stored a new file and reset the audit
 * status. The second points the app at an unreachable address before uploading and waits for the
 * server-error toast.
 */
package com.example.courier.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.courierapp.Backend;
import com.example.courierapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import server.BackendServer;
import server.Store;

/** C17: a courier under audit uploads a new photo of himself holding his ID card. */
@RunWith(RobolectricTestRunner.class)
public class C_ModifyCardImageTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// Reports external storage as mounted before any screen opens, so the app sees somewhere
		// to put the camera's output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Logs courier 20002 in directly through C_UserConfig, so no login screen is needed. The
		// account id matches the seeded record that the first test reads back with
		// server.store.courier.
		C_UserConfig.getInstance().setConfig("20002", "13900000002", "王五", "", "110101199202022345", "2", "申通快递", "0", "null",
				"123456", "13900000002", "1", "", "null", "0");
	}

	/** The account page's "身份证照片" row opens the upload screen. */
	private C_ModifyCardImage open() {
		C_MotifyUserActivity account = Robolectric.buildActivity(C_MotifyUserActivity.class).setup().get();
		account.findViewById(R.id.motify_identity_card_image_rl).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(C_ModifyCardImage.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(C_ModifyCardImage.class, next).setup().get();
	}

	/** The camera app (a device): writes its photo to the file the intent names and answers RESULT_OK. */
	private static void camera(Activity a) throws IOException {
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Uses the output Uri that the app itself put in the intent, so this file is the one it
		// reads when the result arrives.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 320x200 bitmap filled with one colour is enough, since only a JPEG that can be decoded
		// is needed.
		Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		new Canvas(photo).drawColor(Color.rgb(0xcc, 0x99, 0x33));
		FileOutputStream file = new FileOutputStream(out.getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		// Delivers RESULT_OK for the capture intent to the activity's onActivityResult, just as a
		// returning camera app would.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
	}

	@Test
	public void new_card_photo_is_uploaded_for_the_audit() throws IOException {
		Store.Courier c = server.store.courier("20002");
		// Kept to prove that the upload replaced the photo URL instead of leaving the old one.
		String before = c.holdingIdCardPictureUrl;
		C_ModifyCardImage upload = open();
		upload.findViewById(R.id.c_modify_take_image_btn).performClick();
		camera(upload);
		// The preview gaining a drawable shows the app has read the photo. Only then is the upload
		// button pressed.
		Backend.waitFor(() -> ((ImageView) upload.findViewById(R.id.c_modify_image)).getDrawable() != null);
		upload.findViewById(R.id.c_modify_image_btn).performClick();
		Backend.waitFor(() -> "身份证照片上传成功，正在审核".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upload.isFinishing());
		assertNotEquals(before, c.holdingIdCardPictureUrl);
		assertNotNull(server.store.files.get(c.holdingIdCardPictureUrl));
		// c is the live record in the store, so these lines read the server's own state: a new
		// URL, a file stored under it, and the audit status back at 0.
		assertEquals("0", c.auditStatus);
	}

	@Test
	public void no_server() throws IOException {
		C_ModifyCardImage upload = open();
		upload.findViewById(R.id.c_modify_take_image_btn).performClick();
		camera(upload);
		// Set after the photo is taken, so only the upload goes to local port 1, where the test
		// expects no server to answer.
		System.setProperty("courier.server", "http://127.0.0.1:1");
		upload.findViewById(R.id.c_modify_image_btn).performClick();
		Backend.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
