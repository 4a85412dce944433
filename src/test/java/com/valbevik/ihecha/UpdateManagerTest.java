/*
 * Checks the update check against the server's update entry. A higher versionCode makes Home offer
 * the update, download it and start the package installer. The same version keeps Home silent and
 * makes Mine's update item report that the app is current.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.valbevik.ihecha.ui.Home;
import com.valbevik.ihecha.ui.Mine;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// A versionCode of 2 makes the offer appear; size sets how many bytes the download must
		// have.
		server.data().getJSONObject("update").put("versionCode", 2).put("size", 10000);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(server.data().getJSONObject("update").getString("updateLog"), message(offer));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued, so the wait does not use it up before
		// getNextStartedActivity reads it.
		TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(home).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must be exactly the 10000 bytes set above, and the progress dialog must
		// end on 100%.
		assertEquals(10000, new File(install.getData().getPath()).length());
		TextView progress = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress_text);
		assertEquals("100%", progress.getText().toString());
	}

	@Test
	public void sameVersionIsSilentOnHomeAndLatestFromMine() throws Exception {
		Robolectric.buildActivity(Home.class).setup();
		// Nothing is awaited here, so the looper is pumped for about a second in 20 ms steps,
		// giving the check time to answer before asserting no dialog appeared.
		for (int n = 0; n < 50; n++) {
			TestSupport.waitUntil(() -> true);
			Thread.sleep(20);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Mine mine = Robolectric.buildActivity(Mine.class).setup().get();
		mine.findViewById(R.id.mine_updata).performClick();
		TestSupport.waitUntil(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("您当前已经是最新版本"));
	}
}
