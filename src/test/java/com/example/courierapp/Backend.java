package com.example.courierapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Test support: the backend stand-in started in-process (one per test class loader) and pointed at
 * by the app's host setting, and a wait that runs the main looper until a reply has been handled.
 */
public final class Backend {
	private static BackendServer server;

	public static synchronized BackendServer start() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("courier.server", "http://127.0.0.1:" + server.port());
		return server;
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
