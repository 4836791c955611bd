package com.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the device camera (android.hardware.Camera preview and torch). It "sees" the image
 * file named by the system property "courier.camera.image": a binary PGM (P5) file, or any image
 * BitmapFactory decodes. A requested preview frame is read from that file about every
 * FRAME_INTERVAL_MS and handed over as its luminance plane (message arg1 = width, arg2 = height,
 * obj = byte[width * height]); while there is no readable image no frame comes.
 */
public final class PreviewCamera {
	public static final long FRAME_INTERVAL_MS = 200;

	private boolean previewing;
	private boolean torch;

	private PreviewCamera() {
	}

	public static PreviewCamera open() {
		return new PreviewCamera();
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
	}

	public synchronized void startPreview() {
		previewing = true;
	}

	public synchronized void stopPreview() {
		previewing = false;
	}

	public void release() {
		stopPreview();
		torch = false;
	}

	public void setTorch(boolean on) {
		torch = on;
	}

	public boolean isTorchOn() {
		return torch;
	}

	/** Sends the next frame as message what to handler, on the handler's thread. */
	public void setOneShotPreviewCallback(final Handler handler, final int what) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (PreviewCamera.this) {
					if (!previewing) {
						return;
					}
				}
				Message frame = readFrame(handler, what);
				if (frame != null) {
					frame.sendToTarget();
				} else {
					handler.postDelayed(this, FRAME_INTERVAL_MS);
				}
			}
		}, FRAME_INTERVAL_MS);
	}

	private static Message readFrame(Handler handler, int what) {
		String name = System.getProperty("courier.camera.image");
		if (name == null || !new File(name).isFile()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(name));
			try {
				if (in.read() == 'P' && in.read() == '5') {
					int w = Integer.parseInt(token(in)), h = Integer.parseInt(token(in));
					token(in);
					byte[] y = new byte[w * h];
					in.readFully(y);
					return Message.obtain(handler, what, w, h, y);
				}
			} finally {
				in.close();
			}
			Bitmap bmp = BitmapFactory.decodeFile(name);
			if (bmp == null) {
				return null;
			}
			int w = bmp.getWidth(), h = bmp.getHeight();
			int[] px = new int[w * h];
			bmp.getPixels(px, 0, w, 0, 0, w, h);
			byte[] y = new byte[w * h];
			for (int i = 0; i < px.length; i++) {
				int c = px[i];
				y[i] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
			}
			return Message.obtain(handler, what, w, h, y);
		} catch (IOException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The next whitespace-separated header field of a PGM file (comments skipped). */
	private static String token(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '#' && sb.length() == 0) {
				while ((c = in.read()) != -1 && c != '\n') {
				}
			} else if (Character.isWhitespace(c)) {
				if (sb.length() > 0) {
					break;
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
