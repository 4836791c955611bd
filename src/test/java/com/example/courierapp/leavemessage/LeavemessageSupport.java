package com.example.courierapp.leavemessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.example.courier.utils.HostSetting;
import com.example.courierapp.Backend;
import com.example.courierapp.MainActivity;
import com.example.courierapp.R;
import com.example.courierapp.login.UserConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.zxing.camera.LeavemessageCameraManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Test support for the barcode-message jobs: the scanner opened from the home tab, the barcode its
 * camera sees, and messages other people leave through the server.
 */
final class LeavemessageSupport {
	static final String CUSTOMER = "10001";
	/** The media players the app made in this test. */
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private LeavemessageSupport() {
	}

	/**
	 * In @Before: the backend stand-in, customer 10001 logged in, and media the player can "play"
	 * (Robolectric's player must be told what a data source holds).
	 */
	static BackendServer start() {
		BackendServer s = Backend.start();
		UserConfig.getInstance().setConfig(CUSTOMER, "13800000001", "张三", "13800000001", "", "123456", "1");
		if (LeavemessageCameraManager.get() != null) {
			// an earlier test's scanner sees nothing more
			LeavemessageCameraManager.get().closeDriver();
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return s;
	}

	/** The home's leave-message tab → the scanner, its preview surface ready. */
	static ActivityController<LeavemessageScan> openScanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-run guide
		}
		main.findViewById(R.id.btn_leavemessage).performClick();
		ActivityController<LeavemessageScan> scanner = nextController(main, LeavemessageScan.class);
		// Robolectric's SurfaceView never reports its surface: do what the framework would
		SurfaceHolder holder = ((SurfaceView) scanner.get().findViewById(R.id.leavemessage_preview_view)).getHolder();
		scanner.get().surfaceCreated(holder);
		shadowOf(Looper.getMainLooper()).idle();
		return scanner;
	}

	/**
	 * Shows the camera a Code 128 barcode of code until the scanner started its next screen, which
	 * pauses the scanner (resume() it to scan again); answers the started intent.
	 */
	static Intent scan(ActivityController<LeavemessageScan> scanner, String code) {
		final LeavemessageScan scan = scanner.get();
		scan(code, () -> shadowOf(scan).peekNextStartedActivity() != null);
		scanner.pause();
		return shadowOf(scan).getNextStartedActivity();
	}

	/** Scans code and builds the next screen, of the given class. */
	static <T extends Activity> T scanTo(ActivityController<LeavemessageScan> scanner, String code, Class<T> type) {
		Intent intent = scan(scanner, code);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Shows the camera a Code 128 barcode of code until done holds; then it sees nothing again. */
	static void scan(String code, Callable<Boolean> done) {
		try {
			File image = File.createTempFile("barcode", ".pgm");
			BitMatrix bits = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 120);
			OutputStream out = new FileOutputStream(image);
			try {
				out.write(("P5\n" + bits.getWidth() + " " + bits.getHeight() + "\n255\n").getBytes("US-ASCII"));
				for (int y = 0; y < bits.getHeight(); y++) {
					for (int x = 0; x < bits.getWidth(); x++) {
						out.write(bits.get(x, y) ? 0 : 255);
					}
				}
			} finally {
				out.close();
			}
			System.setProperty("courier.camera.image", image.getPath());
			try {
				// a reply handled at clock t asks for the next frame at t + 200 ms: the clock moves
				// on by less than that after a check, so no frame is read once done holds
				long end = System.currentTimeMillis() + 10000;
				shadowOf(Looper.getMainLooper()).idle();
				while (!done.call()) {
					if (System.currentTimeMillis() > end) {
						throw new AssertionError("timed out");
					}
					shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
					Thread.sleep(20);
					shadowOf(Looper.getMainLooper()).idle();
				}
			} finally {
				System.clearProperty("courier.camera.image");
				image.delete();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The next screen that from started, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	static <T extends Activity> ActivityController<T> nextController(final Activity from, Class<T> type) {
		Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The row of a list at position, once the list shows it (a media item after its download). */
	static View row(final ListView list, final int position) {
		Backend.waitFor(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 480, 2000);
			return list.getChildAt(position) != null && list.getChildAt(position).findViewById(R.id.iv_avatar) != null;
		});
		return list.getChildAt(position);
	}

	/** Someone else's phone: calls the message server directly (fields as name, value, ...). */
	static JsonObject call(String method, String... fields) throws Exception {
		StringBuilder form = new StringBuilder("hash=h");
		for (int i = 0; i < fields.length; i += 2) {
			form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url("http://courier.example") + "/leavemessage/" + method)
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
		assertEquals(reply.toString(), 1, reply.get("returnValue").getAsInt());
		return reply;
	}

	/** Someone else's phone puts a file into the media store. */
	static void upload(String objectName, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url("http://courier.example") + "/oss/" + objectName)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("PUT");
		OutputStream out = c.getOutputStream();
		out.write(data);
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	/** A message of words that user starts on barCode; sent (to phone, if not null) when send is set. */
	static int leave(String user, String barCode, String words, boolean send, String phone) throws Exception {
		int id = call("newMessage", "userId", user, "barCode", barCode).get("messageId").getAsInt();
		call("addWordsToMessage", "userId", user, "messageId", String.valueOf(id), "words", words);
		if (send) {
			if (phone == null) {
				call("submitMessage", "userId", user, "messageId", String.valueOf(id));
			} else {
				call("submitMessage", "userId", user, "messageId", String.valueOf(id), "receiverPhone", phone);
			}
		}
		return id;
	}
}
