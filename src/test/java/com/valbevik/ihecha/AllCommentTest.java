package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.ui.AllComment;
import com.valbevik.ihecha.ui.Mine;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class AllCommentTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		for (int i = 1; i <= 6; i++) ApiClient.addGoodsMSG("9", "茶客", "", "1", "评论" + i);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AllComment open() {
		AllComment a = Robolectric.buildActivity(AllComment.class, new Intent().putExtra("msg", "1")).setup().get();
		TestSupport.waitUntil(() -> ((LinearLayout) a.findViewById(R.id.allcomment_lv)).getChildCount() == 6);
		return a;
	}

	@Test
	public void listsEveryCommentAndPostsOne() throws Exception {
		TestSupport.signIn("7", "茶友");
		AllComment a = open();
		LinearLayout lv = a.findViewById(R.id.allcomment_lv);
		assertEquals("评论6", ((TextView) lv.getChildAt(0).findViewById(R.id.pl_content)).getText().toString());
		assertEquals("评论1", ((TextView) lv.getChildAt(5).findViewById(R.id.pl_content)).getText().toString());

		EditText nr = a.findViewById(R.id.proinfo_pl_nr);
		a.findViewById(R.id.proinfo_pl_bt).performClick();
		assertEquals(a.getString(R.string.no_comment), ShadowToast.getTextOfLatestToast());
		nr.setText("回甘很好");
		a.findViewById(R.id.proinfo_pl_bt).performClick();
		TestSupport.waitUntil(() -> nr.getText().length() == 0);
		assertEquals(a.getString(R.string.allcomment_pl_s), ShadowToast.getTextOfLatestToast());
		assertEquals("回甘很好", ApiClient.getJSONObject(URLs.GOODS_VIEW_URL + "1").getJSONArray("msg").getJSONObject(0).getString("msg_info"));
	}

	@Test
	public void postAsksForLoginFirst() {
		AllComment a = open();
		a.findViewById(R.id.proinfo_pl_bt).performClick();
		assertEquals(a.getString(R.string.allcomment_login_first), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Mine.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("mine", 0));
	}
}
