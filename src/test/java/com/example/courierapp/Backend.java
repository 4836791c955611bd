package com.example.courierapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.LogMessage;
import com.example.courierapp.utils.PreferenceUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.BackendServer;

/**
 * Test support: the backend stand-in started in-process (one per test class loader) and pointed at
 * by the app's host setting, the pages it serves, and a wait that runs the main looper until a reply
 * has been handled.
 */
public final class Backend {
	private static BackendServer server;

	/**
	 * Starts the stand-in once and points the app at it. Several tests share one process, so the
	 * app's singletons first forget the stores and DAOs of an earlier test's application.
	 */
	public static synchronized BackendServer start() {
		try {
			for (Class<?> c : new Class<?>[] { UserConfig.class, C_UserConfig.class, PreferenceUtils.class, LogMessage.class }) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			for (Field f : DatabaseBox.class.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && f.getType().getPackage() == DatabaseBox.class.getPackage()) {
					f.setAccessible(true);
					f.set(DatabaseBox.getInstance(), null);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("courier.server", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** A small PNG file, for the device stand-ins' camera to see. */
	public static File picture() {
		try {
			File photo = File.createTempFile("photo", ".png");
			ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
			return photo;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The page at url, as a web view that loaded it would get it. */
	public static String page(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!done.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
