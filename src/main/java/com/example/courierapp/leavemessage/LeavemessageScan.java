/*
 * Runs a camera barcode scan, checks each decoded code with the server through `checkBarCode`, and
 * opens a follow-up screen chosen by the reply. Opening the camera is always posted to
 * `eventHandler` as `MSG_INIT_CAMERA`. `onResume` posts it directly when the preview surface still
 * exists; otherwise `surfaceCreated` posts it once the surface appears. `onPause` cancels pending
 * messages, quits the capture handler and closes the camera driver, so each resume builds a fresh
 * capture handler. The scanned text is stored in the shared `LeavemessageIntentInfo` singleton for
 * the next screen, and after every server reply the capture handler is told to restart preview and
 * decoding.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomLoadingDialog;
import com.example.courierapp.common.IRule;
import com.example.courierapp.leavemessage.obj.CheckBarCodeResult;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.LeavemessageCameraManager;
import com.zxing.decoding.InactivityTimer;
import com.zxing.decoding.LeavemessageCaptureActivityHandler;
import com.zxing.view.LeavemessageViewfinderView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeavemessageScan extends Activity implements IRule,
		SurfaceHolder.Callback {

	/**
	 * Passed as both left and right volume to `MediaPlayer.setVolume`, whose range is 0.0 to 1.0.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * True between `surfaceCreated` and `surfaceDestroyed`; `onResume` reads it to decide whether
	 * the camera can be opened now or must wait for the surface callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private Button light, help, back;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Message codes handled by `eventHandler`.
	 */
	private static final int MSG_TOGGLE_LIGHT = 0, MSG_OFF_LIGHT = 1,
			MSG_INIT_CAMERA = 2;
	/**
	 * Reflects only the torch calls made by `toggleLight`; it is not read back from the camera.
	 */
	private boolean isLightOn = false;
	private CustomLoadingDialog dialog;
	private CustomCodeDialog codedialog;
	/**
	 * Exists only while the camera is open: it is created in `initCamera`, then quit and set to
	 * null in `onPause`, so callers must check it for null.
	 */
	private LeavemessageCaptureActivityHandler handler;
	private LeavemessageViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	private LeavemessageIntentInfo intentinfo=LeavemessageIntentInfo.getInstance();
	private UserConfig mUserConfig=UserConfig.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_camera);
		
		LeavemessageCameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		initView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();

		System.out.println("LeavemessageFragment onPause");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.leavemessage_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, no new `surfaceCreated` will arrive, so camera setup
		// is posted here; otherwise this activity registers for the callback and setup waits for
		// it.
		if (hasSurface) {
			Message.obtain(eventHandler, MSG_INIT_CAMERA, surfaceHolder)
					.sendToTarget();
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on every resume and passed unchanged to the capture handler in `initCamera`.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes suppress the beep only; `vibrate` is still set to true
		// below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("LeavemessageFragment onPause");
		// Pending camera setup or torch toggles must not run after the driver is closed below.
		eventHandler.removeMessages(MSG_INIT_CAMERA);
		eventHandler.removeMessages(MSG_TOGGLE_LIGHT);
		if (handler != null) {
			// Decoding is stopped before the camera driver it reads from is closed.
			handler.quitSynchronously();
			handler = null;
		}
		LeavemessageCameraManager.get().closeDriver();
	}

	@Override
	public void initContent() {

	}

	@Override
	public void initView() {
		viewfinderView = (LeavemessageViewfinderView) findViewById(R.id.leavemessage_viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.leavemessage_preview_view);
		light = (Button) findViewById(R.id.leavemessage_btn_light);
		help = (Button) findViewById(R.id.leavemessage_btn_help);
		back=(Button) findViewById(R.id.leavemessage_btn_back);
		// This loading dialog covers the one-second delay before the torch toggles.
		// `showTipDialog` only builds the status-2 dialog; it does not show it.
		CustomLoadingDialog.Builder builder = new CustomLoadingDialog.Builder(
				this,false);
		builder.setMessage("闪光灯服务加载中");
		builder.setTitle("提示");
		dialog = builder.create();
		showTipDialog();
	}

	/**
	 * Runs on the main thread. Camera setup and torch toggling both arrive here as posted
	 * messages.
	 */
	private Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOGGLE_LIGHT:
				toggleLight();
				// Closes the loading dialog opened by the light button's click.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case MSG_INIT_CAMERA:
				initCamera((SurfaceHolder) msg.obj);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void initDataSet() {
	}

	@Override
	public void initEvent() {
		light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.show();
				eventHandler.removeMessages(MSG_TOGGLE_LIGHT);
				// Any pending toggle is removed first, so rapid taps collapse into one toggle. For
				// example, three taps 300 ms apart flip the torch once, 1000 ms after the last
				// tap.
				eventHandler.sendEmptyMessageDelayed(MSG_TOGGLE_LIGHT, 1000);
			}
		});

		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LeavemessageScan.this, LeavemessageHelp.class);
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back opens `MainActivity` and ends this scan screen.
				startActivity(new Intent(LeavemessageScan.this,MainActivity.class));
				finish();
			}
		});
	}

	private void toggleLight() {
		if (isLightOn) {
			LeavemessageCameraManager.get().offLight();
			isLightOn = false;
		} else {
			LeavemessageCameraManager.get().openLight();
			isLightOn = true;
		}
	}

	@Override
	public void initHandler() {
	}

	private void initBeepSound() {
		// Built at most once per activity, and later resumes reuse it. If the first resume had the
		// beep suppressed, no player exists until a resume with normal ringer mode.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the descriptor is closed and the player released and set to null, so
				// `playBeepSoundAndVibrate` skips the sound.
				try {
					file.close();
				} catch (IOException ignored) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the method returns without creating the capture handler, so no
			// decoding runs until the next successful setup.
			LeavemessageCameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Guards against a second capture handler when setup is posted twice before `onPause`
		// clears it.
		if (handler == null) {
			handler = new LeavemessageCaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Prevents a repeated create callback from posting a second camera setup.
		if (!hasSurface) {
			hasSurface = true;
			Message.obtain(eventHandler, MSG_INIT_CAMERA, arg0).sendToTarget();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Forces the next `onResume` to wait for `surfaceCreated` before opening the camera.
		hasSurface = false;
	}

	@Override
	public View initView(View arg0) {
		return null;
	}

	public LeavemessageViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null whenever the camera is closed or failed to open.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	private void showTipDialog(){
        CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(this,false);
        builder.setTitle("提示");
        builder.setMessage("正在留言,请稍后再试");
        builder.setPositiveButton("好的",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {

                        dialog.dismiss();
                    }

                });
        codedialog = builder.create();
    }
	/**
	 * Rewinds the beep so the next `start()` plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	/**
	 * Handles one decoded barcode. It first clears the shared intent info so values from an
	 * earlier scan cannot reach the next screen, then beeps and vibrates and sends the code to the
	 * server. The `hash` is built from fixed strings; if encryption throws, it stays null and the
	 * request is still sent. In both `success` and `failure`, preview and decoding restart only
	 * when the capture handler is still non-null.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		intentinfo.clearConfig();
		playBeepSoundAndVibrate();
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdbarCodeHASH_SALT_PLACEHOLDER",
					"DES_KEY_PLACEHOLDERcheckBarCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("hash" + hash);
		String userId=mUserConfig.getAccountId();
		// An empty account id is sent to the server as "guest".
		if("".equals(userId)){
			userId="guest";
		}
		HttpUtil.getService().checkBarCode(userId, rawResult.getText(),
				hash, new retrofit.Callback<CheckBarCodeResult>() {
					@Override
					public void failure(RetrofitError arg0) {// 失败 ，连接服务器异常
						System.out.println("url " + arg0.getUrl());
						ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
						if (handler != null) {
							handler.restartPreviewAndDecode();
						}
					}

					@Override
					public void success(CheckBarCodeResult arg0, Response arg1) {

						System.out.println("arg0" + arg0.toString() + "arg1 "
								+ arg1.getUrl());
						Intent intent;
						// On `returnValue` 1 the code is valid and `messageStatus` picks the
						// screen. Values 2 to 5 show a toast, and any other value does nothing
						// before the restart below.
						switch (arg0.getReturnValue()) {
						case 1:
							// Stored before the status switch so whichever screen opens can read
							// the scanned code.
							intentinfo.setBarCodeResult(rawResult.getText());
							switch (arg0.getMessageStatus()) {
							case 0:
								intent = new Intent(LeavemessageScan.this,
										LeavemessageShowAddMessage.class);
								startActivity(intent);
								break;
							case 1:
								intent = new Intent(LeavemessageScan.this,
										LeavemessageShowContinueAddMessage.class);
								startActivity(intent);
								break;
							case 2:
								// Avoids stacking the same dialog over itself on repeated scans.
								if(!codedialog.isShowing()){
									codedialog.show();
								}
								break;
							case 3:
								intent = new Intent(LeavemessageScan.this,
										LeavemessageShowGetMessage.class);
								startActivity(intent);
								break;
							}
							break;
						case 2:// 2：参数异常
							ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
							break;
						case 3:// 3：非法的请求
							ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
							break;
						case 4:// 4：服务器异常
							ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
							break;
						case 5:// 5：客户不存在
							ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
							break;
						}
						// Runs for every return value, including those that already started
						// another activity.
						if (handler != null) {
							
							handler.restartPreviewAndDecode();
						}
					}


					// Prefix for every toast shown from this callback.
					private static final String RESPONSE_STRING = "检测条码 -";

				});

	}
}
