/*
 * Checks with Robolectric that the AppRE activity's list holds eight entries, and that the action
 * button in each of the first six rows carries the label expected for that row's entry.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.ListView;

import com.valbevik.ihecha.ui.AppRE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRETest {

	@Test
	public void listsEntriesWithButtonsRelabelledByFitType() {
		AppRE a = Robolectric.buildActivity(AppRE.class).setup().get();
		ListView lv = a.findViewById(R.id.list);
		assertEquals(8, lv.getAdapter().getCount());
		String[] labels = { "New", "打开", "浏览", "下载", "拨打", "New" };
		for (int i = 0; i < labels.length; i++) {
			// Each row view is built fresh with a null convertView, so no recycled row can carry
			// over an earlier label.
			Button b = lv.getAdapter().getView(i, null, lv).findViewById(R.id.umeng_xp_ad_action_btn);
			assertEquals(labels[i], b.getText().toString());
		}
	}
}
