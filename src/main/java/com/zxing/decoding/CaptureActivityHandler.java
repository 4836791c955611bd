/*
 * Connects ScanHandler to CaptureActivity: decoding starts from the constructor, decoded results
 * go to handleDecode, and viewfinder redraws go to drawViewfinder.
 */
package com.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.activity.CaptureActivity;

import java.util.Vector;

/** The scan handler of CaptureActivity: decoded codes go to the activity. */
public final class CaptureActivityHandler extends ScanHandler {
	private final CaptureActivity activity;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(decodeFormats, characterSet);
		this.activity = activity;
		// start is called after the activity field is set, so no callback can reach a null
		// activity.
		start();
	}

	@Override
	protected void onDecoded(Result result) {
		activity.handleDecode(result);
	}

	@Override
	protected void drawViewfinder() {
		activity.drawViewfinder();
	}
}
