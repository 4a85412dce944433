/*
 * Sends the push notification-click broadcast with JSON custom content and checks the screen the
 * app starts. Each key chooses its screen and is passed on, under the same name, as a string
 * extra.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valbevik.ihecha.ui.BuyPro;
import com.valbevik.ihecha.ui.KnowledgeInfo;
import com.valbevik.ihecha.ui.ProInfo;
import com.valbevik.ihecha.ui.SubjectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void notificationClickOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Each row holds a custom-content key, its value and the class name of the screen that key
		// should open.
		String[][] cases = {
				{ "arc_id", "5", KnowledgeInfo.class.getName() },
				{ "goods_id", "12", ProInfo.class.getName() },
				{ "url", "http://www.teaapp.example/buy", BuyPro.class.getName() },
				{ "s_id", "3", SubjectInfo.class.getName() } };
		for (String[] c : cases) {
			Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
			// The extra is a one-field JSON object; for example, the second case sends goods_id
			// 12.
			click.putExtra("extra_extra_custom_content", "{\"" + c[0] + "\":\"" + c[1] + "\"}");
			app.sendBroadcast(click);
			// The receiver's work runs on the main looper, so it is idled before the started
			// screen is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(c[2], started.getComponent().getClassName());
			assertEquals(c[1], started.getStringExtra(c[0]));
		}
		// a notification without custom content opens nothing
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
