// The README's start: runs the manifest's launcher activity under Robolectric, against the stub API
// server loaded with stubs/data.json, and prints what the screen shows.
package stubserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartHome {

	@Test
	public void start() throws Exception {
		// The data file comes from the system property "data", falling back to stubs/data.json
		// when it is unset.
		StubApiServer server = StubApiServer.start(0, System.getProperty("data", "stubs/data.json"));
		server.pointAppHere();
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is null when the manifest declares no launcher activity, and
		// asSubclass throws if the named class is not an Activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Robolectric's setup() runs create, start, postCreate, resume and visible in that order.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		// Runs pending main-looper tasks 100 times, 50 ms apart (about 5 seconds), so callbacks
		// posted from background threads get to update the screen before it is printed.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		System.out.println("== " + screen.getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), activity);
		server.stop();
	}

	private static void print(View v, Activity a) {
		// A GONE or INVISIBLE view is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f (the app's own resources, e.g. 0x7f0a0012 >>> 24 = 0x7f)
		// get a name; framework and unset ids give null.
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? a.getResources().getResourceEntryName(v.getId()) : null;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println((name == null ? "" : name + ": ") + ((TextView) v).getText());
		} else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			System.out.println(name + ": " + ((AdapterView<?>) v).getAdapter().getCount() + " entries");
		}
		// Adapter views are summarized by their adapter's count above, so their row children are
		// not walked.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), a);
			}
		}
	}
}
