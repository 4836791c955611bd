/*
 * Binds the generic scan handler to the leave-message scan screen, passing each decoded result and
 * each viewfinder redraw on to that activity.
 */
package com.zxing.decoding;

import com.example.courierapp.leavemessage.LeavemessageScan;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/** The scan handler of the leave-message scanner: decoded codes go to LeavemessageScan. */
public final class LeavemessageCaptureActivityHandler extends ScanHandler {
	private final LeavemessageScan activity;

	public LeavemessageCaptureActivityHandler(LeavemessageScan activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(decodeFormats, characterSet);
		this.activity = activity;
		// Called last, after the activity field is set, because start() ends by redrawing the
		// viewfinder through that field.
		start();
	}

	@Override
	protected void onDecoded(Result result) {
		activity.handleDecode(result, null);
	}

	@Override
	protected void drawViewfinder() {
		activity.drawViewfinder();
	}
}
