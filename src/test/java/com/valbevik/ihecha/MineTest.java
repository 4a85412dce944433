/*
 * Tests the Mine screen: sign-in through the Tencent and Weibo SDK classes, the signed-in view
 * with points, logout, cache clearing, the update check, the points rules page and the advice
 * form. Each test gets a new StubApiServer and a Mine activity built in setUp. The tests read the
 * app's SharedPreferences file to see what sign-in stored. handAccount on each SDK class sets up
 * the account that the next login click receives.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.tauth.Tencent;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.ui.Advice;
import com.valbevik.ihecha.ui.Integration;
import com.valbevik.ihecha.ui.Mine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	private StubApiServer server;
	private Mine mine;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		mine = Robolectric.buildActivity(Mine.class).setup().get();
		// The preferences file named after the package, opened in private mode (0), is where
		// sign-in keeps m_id, nickname and url.
		sp = mine.getSharedPreferences("com.valbevik.ihecha", 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private int shown(int id) {
		return mine.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) mine.findViewById(id)).getText().toString();
	}

	@Test
	public void nobodySignedInShowsLoginChoice() {
		assertEquals(View.VISIBLE, shown(R.id.mine_login));
		assertEquals(View.GONE, shown(R.id.mine_login_success_layout));
		assertEquals(View.GONE, shown(R.id.logout));
		mine.findViewById(R.id.login).performClick();
		// The chooser appears only after the main looper has run for a second, so it is idled
		// before the check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, shown(R.id.login_choose));
		// no account handed to the sign-in stand-ins: both cancel
		mine.findViewById(R.id.qqLogin).performClick();
		mine.findViewById(R.id.sinaLogin).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// m_id stays empty: neither cancelled login stored a member.
		assertEquals("", sp.getString("m_id", ""));
		assertEquals(View.GONE, shown(R.id.mine_login_success_layout));
	}

	/**
	 * Checks one complete sign-in and then logs out, so one test can run several sign-ins in turn,
	 * each from the signed-out state.
	 */
	private void assertSignedIn(String nickname, String url, String id, int source) {
		// Waits for both the nickname and a non-empty points line, since the points text can still
		// be empty when the nickname is already shown.
		TestSupport.waitUntil(() -> text(R.id.mine_nickname).equals(nickname) && text(R.id.mine_integeral).length() > 0);
		assertEquals(View.VISIBLE, shown(R.id.mine_login_success_layout));
		assertEquals(View.GONE, shown(R.id.mine_login));
		assertEquals(nickname, text(R.id.mine_nickname));
		assertEquals(url, sp.getString("url", ""));
		// Calling login again with the same account data is expected to return the id the screen
		// stored, so the member id must be stable per account.
		assertEquals(ApiClient.login(nickname, url, id, source), sp.getString("m_id", ""));
		// A fixed five-point text: the test relies on each newly signed-in account starting with
		// that balance.
		assertEquals("我的积分:5分", text(R.id.mine_integeral));
		mine.findViewById(R.id.logout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, shown(R.id.mine_login));
		assertEquals(View.GONE, shown(R.id.logout));
		// The "x" defaults make one check cover both keys: the result is empty only if both keys
		// exist and are empty, while a missing key leaves an x.
		assertEquals("", sp.getString("m_id", "x") + sp.getString("nickname", "x"));
	}

	@Test
	public void qqAndWeiboLoginGetMemberAndPoints() {
		String pic = "http://www.teaapp.example/pic/qq7.png";
		Tencent.handAccount("QQ7", "品茶人", pic);
		mine.findViewById(R.id.qqLogin).performClick();
		assertSignedIn("品茶人", pic, "QQ7", 2);

		WeiboAuth.handAccount("1800000001", "token1");
		mine.findViewById(R.id.sinaLogin).performClick();
		// handAccount gets only the Weibo id and a token, so the nickname and picture asserted
		// here are looked up during sign-in rather than handed in.
		assertSignedIn("茶友小叶", "http://www.teaapp.example/pic/weibo1.jpg", "1800000001", 3);
	}

	@Test
	public void clearCacheAndCheckUpdate() throws Exception {
		ImageLoader loader = ImageLoader.getInstance();
		// Seeds both image caches: a 2x2 bitmap in memory, and an empty file at the path the disc
		// cache assigns to a URL, with its parent directories created first so the file can be
		// written.
		loader.getMemoryCache().put("k", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		File f = loader.getDiscCache().get("http://www.teaapp.example/pic/x.jpg");
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		mine.findViewById(R.id.mine_clear).performClick();
		// Clearing must empty the memory cache, delete the file and confirm with a toast.
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(f.exists());
		assertEquals("缓存清除完毕", ShadowToast.getTextOfLatestToast());

		mine.findViewById(R.id.mine_updata).performClick();
		// The update check first shows a ProgressDialog; the wait ends once a different alert
		// dialog is the latest, and that dialog's message is then compared.
		TestSupport.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("您当前已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rulesPageAndAdvice() {
		mine.findViewById(R.id.mine_jf).performClick();
		Intent i = shadowOf(mine).getNextStartedActivity();
		Integration rules = Robolectric.buildActivity(Integration.class, i).setup().get();
		WebView wv = rules.findViewById(R.id.integration_webview);
		// The rules page loads the INTEGRAL_ABOUT_URL constant in its WebView.
		assertEquals(URLs.INTEGRAL_ABOUT_URL, shadowOf(wv).getLastLoadedUrl());

		mine.findViewById(R.id.mine_ad).performClick();
		Advice advice = Robolectric.buildActivity(Advice.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// Submitting empty text gives a prompt toast and sends nothing.
		advice.findViewById(R.id.advice_commit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.advice_txt)).setText("希望多些红茶 & 绿茶");
		advice.findViewById(R.id.advice_commit).performClick();
		TestSupport.waitUntil(advice::isFinishing);
		// server.advice records each submission; its toString shows exactly one entry with the
		// original text.
		assertEquals("[希望多些红茶 & 绿茶]", server.advice.toString());
	}
}
