package com.zxing.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;

import com.example.courierapp.R;
import com.google.zxing.common.BitMatrix;
import com.zxing.camera.LeavemessageCameraManager;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test support for the scanner screen: what its camera sees, and the screen with its preview ready. */
public final class ScannerSupport {
	private ScannerSupport() {
	}

	/** From now on the camera sees code (black modules on white), as a binary PGM file. */
	public static void see(BitMatrix code) throws IOException {
		File image = File.createTempFile("code", ".pgm");
		image.deleteOnExit();
		OutputStream out = new FileOutputStream(image);
		try {
			out.write(("P5\n" + code.getWidth() + " " + code.getHeight() + "\n255\n").getBytes("US-ASCII"));
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					out.write(code.get(x, y) ? 0 : 255);
				}
			}
		} finally {
			out.close();
		}
		System.setProperty("courier.camera.image", image.getPath());
	}

	/** The scanner as intent starts it; Robolectric's SurfaceView never reports its surface, so this does. */
	public static CaptureActivity open(Intent intent) {
		if (LeavemessageCameraManager.get() != null) {
			LeavemessageCameraManager.get().closeDriver(); // an earlier test's scanner
		}
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		return scanner;
	}

	/**
	 * Runs the main looper until done holds (10 s at most), moving the clock on as it goes: the
	 * camera hands out a frame 200 ms (by that clock) after each request.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}
}
