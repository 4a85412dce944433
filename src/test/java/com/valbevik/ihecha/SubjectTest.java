/*
 * Checks the Subject tab's ViewFlow of subjects and the SubjectInfo page that a subject opens.
 * Expectations come from the list ApiClient reads from the same server. A stopped server must
 * leave the flow with an adapter but no pages.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.ui.Subject;
import com.valbevik.ihecha.ui.SubjectInfo;
import com.valbevik.ihecha.viewFlow.ViewFlow;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SubjectTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tabShowsSubjectsAndOpensItsPage() throws Exception {
		Subject s = Robolectric.buildActivity(Subject.class).setup().get();
		ViewFlow vf = s.findViewById(R.id.subject_gl);
		TestSupport.waitUntil(() -> vf.getAdapter() != null);
		// Read on the test thread straight from the server, so the expectations follow its data
		// file rather than fixed values.
		JSONArray subjects = ApiClient.getJSONArray(URLs.SUBJECT_LIST_URL);
		assertEquals(subjects.length(), vf.getAdapter().getCount());
		// Page 1 is built directly from the adapter, and its image is the tap target.
		View page = vf.getAdapter().getView(1, null, vf);
		page.findViewById(R.id.list_item_subject_img_id).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SubjectInfo.class.getName(), next.getComponent().getClassName());
		String sId = subjects.getJSONObject(1).getString("s_id");
		assertEquals(sId, next.getStringExtra("s_id"));

		// The started intent goes straight to SubjectInfo, which must load SUBJECTINFO_URL with
		// the s_id appended.
		SubjectInfo info = Robolectric.buildActivity(SubjectInfo.class, next).setup().get();
		WebView wv = info.findViewById(R.id.subjectinfo_webview);
		assertEquals(URLs.SUBJECTINFO_URL + sId, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void serverDownShowsNoSubjects() {
		server.stop();
		Subject s = Robolectric.buildActivity(Subject.class).setup().get();
		ViewFlow vf = s.findViewById(R.id.subject_gl);
		TestSupport.waitUntil(() -> vf.getAdapter() != null);
		// The adapter is still set when loading fails, but it holds zero pages.
		assertEquals(0, vf.getAdapter().getCount());
	}
}
