package com.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The one camera of the scanner screens: opens the device camera when the preview surface
 * exists, runs its preview, hands single preview frames to the decoder and switches the torch.
 */
public final class LeavemessageCameraManager {
	private static LeavemessageCameraManager cameraManager;

	private final Context context;
	private PreviewCamera camera;
	private boolean previewing;

	private LeavemessageCameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new LeavemessageCameraManager(context);
		}
	}

	public static LeavemessageCameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = PreviewCamera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(handler, what);
		}
	}

	public void openLight() {
		if (camera != null) {
			camera.setTorch(true);
		}
	}

	public void offLight() {
		if (camera != null) {
			camera.setTorch(false);
		}
	}

	public boolean isLightOn() {
		return camera != null && camera.isTorchOn();
	}

	/** The whole frame; its first width * height bytes are the luminance plane. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
