package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.courierapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.LeavemessageCameraManager;

import java.util.Vector;

/**
 * Main-thread side of a scanner screen: keeps asking the camera for frames until one decodes,
 * then reports it through onDecoded() and waits for restartPreviewAndDecode().
 * Subclasses call start() at the end of their constructor.
 */
public abstract class ScanHandler extends Handler {
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final DecodeThread decodeThread;
	private State state;

	protected ScanHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
	}

	protected final void start() {
		decodeThread.start();
		state = State.SUCCESS;
		LeavemessageCameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	protected abstract void onDecoded(Result result);

	protected abstract void drawViewfinder();

	@Override
	public void handleMessage(Message message) {
		if (state == State.DONE) {
			return;
		}
		if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			onDecoded((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			state = State.PREVIEW;
			LeavemessageCameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		LeavemessageCameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/** After a result was handled: scan the next frames again. */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			LeavemessageCameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			drawViewfinder();
		}
	}
}
