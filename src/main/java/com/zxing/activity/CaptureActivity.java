/*
 * Runs the camera preview once its surface exists, lets CaptureActivityHandler decode frames, and
 * acts on each decoded text according to the mode read from the extras in onCreate. hasSurface
 * ties the camera to the surface lifecycle: onResume opens the camera right away when the surface
 * survived, and otherwise waits for surfaceCreated. onPause stops the handler before closing the
 * camera driver. In creat mode the answer comes later, so handleDecode returns without finishing,
 * and ordered finishes on the UI thread once the order reply arrives.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courierapp.R;
import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.chat.BatchAddExcpress;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.order.B_Order;
import com.example.courierapp.order.UserBatchAddExcpress;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.OnLineLibraryUtil.HttpCallBack;
import com.google.zxing.Result;
import com.zxing.camera.LeavemessageCameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.LeavemessageViewfinderView;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Scanner screen. Extra "static" picks the mode:
 * "one" (default) returns the scanned text as extra "result" with RESULT_OK;
 * "creat" reads a courier's 寄件二维码 (http://courier.example/makeOrder/<courierId>), orders from
 * that courier (newOrderQuickly) and opens the new order;
 * "more" adds the scanned bill number (company extras "name"/"id") to the batch list in IntentObj
 * and opens the batch screen: UserBatchAddExcpress when "type" is "1" (its orderId from extra
 * "orderId"), else the courier's BatchAddExcpress.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Length of the vibration on each decode, in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private CaptureActivityHandler handler;
	private LeavemessageViewfinderView viewfinderView;
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	/**
	 * Stays "one" when there are no extras or no "static" value; an unknown value also takes the
	 * "one" branch of handleDecode.
	 */
	private String mode = "one";
	/**
	 * Raw extras; any of them may be null.
	 */
	private String companyName, companyId, type, orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_camera);
		// Must run before any LeavemessageCameraManager.get(), which returns null until init has
		// run once.
		LeavemessageCameraManager.init(getApplication());
		viewfinderView = (LeavemessageViewfinderView) findViewById(R.id.viewfinder_view);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("static") != null) {
				mode = extras.getString("static");
			}
			companyName = extras.getString("name");
			companyId = extras.getString("id");
			type = extras.getString("type");
			orderId = extras.getString("orderId");
		}
		TextView tip = (TextView) findViewById(R.id.z_camera_text);
		tip.setText("creat".equals(mode) ? "请扫描快递员的寄件二维码" : "将条码放入框内，即可自动扫描");
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is quit and dropped before the driver closes, so initCamera creates a new
		// one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		LeavemessageCameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Both I/O and runtime errors from opening the camera end in the same toast and leave
		// handler null, so no scanning starts.
		try {
			LeavemessageCameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		if (handler == null) {
			// Null formats and a null character set are passed on to ScanHandler. Building the
			// handler starts decoding, because its constructor calls start.
			handler = new CaptureActivityHandler(this, null, null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume registers this callback again instead of opening the
		// camera on a surface that is gone.
		hasSurface = false;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(Result result) {
		inactivityTimer.onActivity();
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
		String text = result.getText();
		if ("more".equals(mode)) {
			AddExcepressItem item = new AddExcepressItem();
			item.setExpressBillNum(text);
			item.setCompanyId(companyId);
			item.setCompanyName(companyName);
			item.setContactBillId("");
			item.setEstimatePrice("0");
			item.setComment("0");
			item.setReceiver("");
			item.setSender("");
			// The item is stored in IntentObj under the scanned text as its key, and the batch
			// screens started below find it there.
			IntentObj.setAddExcpressItem(text, item);
			if ("1".equals(type)) {
				if (orderId != null) {
					// The order id travels in a static field of UserBatchAddExcpress; when the
					// extra is absent, the field keeps whatever it held before.
					UserBatchAddExcpress.orderId = orderId;
				}
				startActivity(new Intent(this, UserBatchAddExcpress.class));
			} else {
				startActivity(new Intent(this, BatchAddExcpress.class));
			}
		} else if ("creat".equals(mode)) {
			OnLineLibraryUtil online = new OnLineLibraryUtil(this);
			// A dynamic proxy implements the whole callback interface in one object. Every method
			// returns null, which fits because all of them are void, and only newOrderQuickly does
			// anything, so the many unrelated callbacks need no stubs.
			online.setHttpCallBack((HttpCallBack) Proxy.newProxyInstance(HttpCallBack.class.getClassLoader(),
					new Class<?>[] { HttpCallBack.class }, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) {
							if (method.getName().equals("newOrderQuickly")) {
								// args[0] is the reply code and args[1] the new order id.
								ordered((String) args[0], (String) args[1]);
							}
							return null;
						}
					}));
			// The courier id is the text after the last slash: "a/b/42" gives "42", and text
			// without a slash is used whole, because lastIndexOf returns -1.
			online.newOrderQuickly(UserConfig.getInstance().getAccountId(), text.substring(text.lastIndexOf('/') + 1));
			// Returns without finishing, so the activity is still alive when ordered runs.
			return;
		} else {
			Intent data = new Intent();
			data.putExtra("result", text);
			// Only "one" mode sets a result; "more" mode falls through to finish without one.
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** The reply to newOrderQuickly: the new order opens, or a toast says why not. */
	private void ordered(final String code, final String orderId) {
		// The reply comes on the request's worker thread, so starting the activity, showing the
		// toast and finishing are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only "1" counts as success. Any other code, including the "3" used when
				// returnValue is missing, shows the toast, and the scanner finishes either way.
				if ("1".equals(code)) {
					startActivity(new Intent(CaptureActivity.this, B_Order.class).putExtra("orderId", orderId));
				} else {
					Toast.makeText(CaptureActivity.this, "快速下单失败", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}
}
