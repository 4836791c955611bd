/*
 * Decoding runs on a looper thread of its own so that camera frames are never decoded on the main
 * thread. The constructor fixes the reader's hints once. run() then creates this thread's Handler
 * and opens the latch, and getHandler() makes callers wait for that. Each decode message carries a
 * frame in obj with its width and height in arg1 and arg2, and each decode sends the result
 * handler exactly one success or failure message.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.courierapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.LeavemessageCameraManager;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames (R.id.decode) off the main thread and reports R.id.decode_succeeded
 * (obj = Result) or R.id.decode_failed to the scan handler; R.id.quit ends the thread.
 */
final class DecodeThread extends Thread {
	private final Handler resultHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Counted down in run() once the handler is assigned, so getHandler() waits for that
	 * assignment.
	 */
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.resultHandler = resultHandler;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// A missing or empty format list falls back to a fixed set of eleven formats: QR code,
		// Data Matrix and nine 1D formats.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
					BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// TRY_HARDER makes the reader spend more time on each frame in exchange for better
		// accuracy.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	Handler getHandler() {
		try {
			ready.await();
		} catch (InterruptedException e) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare(), so it is bound to this thread's looper and decode() runs
		// here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		ready.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					LeavemessageCameraManager.get().buildLuminanceSource(data, width, height)));
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
		} finally {
			// Runs in finally so that the reader's state is cleared after every frame, whether or
			// not a code was found.
			reader.reset();
		}
		if (result != null) {
			Message.obtain(resultHandler, R.id.decode_succeeded, result).sendToTarget();
		} else {
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
