package cn.ralravex.shopping;

import static cn.ralravex.shopping.testsupport.TestSupport.frames;
import static cn.ralravex.shopping.testsupport.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.ralravex.shopping.testsupport.TestSupport;

/**
 * The start command: the app started as its host starts it. Robolectric creates the Application
 * from the manifest and launches the launcher activity, with the replacement server on loopback
 * and the manifest's permissions granted. It prints the activity shown and its visible texts: the
 * splash, MainActivity after the 2-second delay, and its first tab once loaded from the server.
 * Run it with: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Must run before anything reads the application or the server address.
		TestSupport.setUp();
		System.out.println("== Application " + TestSupport.app().getClass().getName() + ", server "
				+ TestSupport.app().getString(R.string.api_host));

		// Resolves the launcher activity from the manifest, as a home screen would.
		Intent intent = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
		Activity shown = TestSupport.start(intent);
		print("launched", shown);

		// Advances 2 s so the splash's delayed start fires.
		frames(2000);
		// The splash only asks for MainActivity; the test has to start it.
		shown = TestSupport.start(shadowOf(shown).getNextStartedActivity());
		print("2 s later", shown);

		final Activity main = shown;
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Each check advances 50 ms so the first tab's load can finish.
				frames(50);
				View buy = main.findViewById(R.id.tv_buy);
				// The buy button appears only once the tab's rows have loaded.
				return buy != null && buy.isShown();
			}
		});
		print("first tab loaded", main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog may open over the tab; its texts are printed as well.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   and over it the dialog " + dialog.getClass().getName() + ": "
					+ texts(dialog.getWindow().getDecorView()));
		}
	}

	private static void print(String step, Activity activity) {
		System.out.println("== " + step + ": " + activity.getClass().getName());
		System.out.println("   " + texts(activity.getWindow().getDecorView()));
	}
}
