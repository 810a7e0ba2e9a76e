package cn.ralravex.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
		TestSupport.setUp();
		System.out.println("== Application " + TestSupport.app().getClass().getName() + ", server "
				+ TestSupport.app().getString(R.string.api_host));

		Intent intent = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
		Activity shown = launch(intent);
		print("launched", shown);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shown = launch(shadowOf(shown).getNextStartedActivity());
		print("2 s later", shown);

		final Activity main = shown;
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				View buy = main.findViewById(R.id.tv_buy);
				return buy != null && buy.isShown();
			}
		});
		print("first tab loaded", main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> texts = new ArrayList<String>();
			collect(dialog.getWindow().getDecorView(), texts);
			System.out.println("   and over it the dialog " + dialog.getClass().getName() + ": " + texts);
		}
	}

	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void print(String step, Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + step + ": " + activity.getClass().getName());
		System.out.println("   " + texts);
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
