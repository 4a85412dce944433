/*
 * Shared helpers: a server per test, a looper-pumping wait, and a fake signed-in member in the
 * preferences file the app reads.
 */
package com.valbevik.ihecha;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubApiServer;

/** Starts the stub API server for a test and waits for the app's background work. */
public final class TestSupport {

	/** A fresh server on a free port, loaded from stubs/data.json, with the app pointed at it. */
	public static StubApiServer startServer() throws IOException {
		// Port 0 lets the system pick a free port, so no fixed port is needed.
		StubApiServer server = StubApiServer.start(0, "stubs/data.json");
		server.pointAppHere();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The main looper is idled before each check so that callbacks posted by background
			// threads get delivered; the 20 ms sleep gives those threads time to run.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is tested after the condition, so a check that passes on the last pass
			// still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stores a signed-in member in the preferences, as Mine does after a login. */
	public static void signIn(String m_id, String nickname) {
		// commit writes at once, so the preferences hold the member before the next step reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.valbevik.ihecha", 0).edit()
				.putString("m_id", m_id).putString("nickname", nickname)
				.putString("url", "http://www.teaapp.example/pic/member.png").commit();
	}
}
