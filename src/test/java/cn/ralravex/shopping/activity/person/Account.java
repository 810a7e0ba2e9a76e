package cn.ralravex.shopping.activity.person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ralravex.shopping.testsupport.TestSupport;

/** What the account tests read and wait for: texts, the latest toast, started screens. */
final class Account {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void waitText(final Activity activity, final int id, final String expected) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits for the screen to start another one and returns its intent. */
	static Intent waitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}
