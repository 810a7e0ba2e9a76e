/*
 * Robolectric tests for ApiTask: FixedTask returns a preset result from doInBackground, and run
 * attaches two Recorder listeners, executes the task, then idles the main looper until both have
 * reported or about five seconds have passed. The first test expects result 1 to reach both
 * listeners as success, and result 7, which has an error message added, as failure, with that
 * message shown as a toast unless setShowMessage(false) is called. The second test expects a
 * dialog only when both flags are set on an Activity context, and expects it to close once the
 * task finishes.
 */
package cn.briletia.common.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiTaskTest {

	/** Returns a fixed result from the background thread and records that thread. */
	static class FixedTask extends ApiTask {
		final Object result;
		/**
		 * Set on the background thread so run can check it is not the main thread.
		 */
		Thread worker;

		FixedTask(Context context, Object result) {
			super(context);
			this.result = result;
		}

		@Override
		protected Object doInBackground(Void... params) {
			worker = Thread.currentThread();
			return result;
		}
	}

	static class Recorder implements ApiTask.LoadListener {
		final List<String> events;
		final String name;

		Recorder(List<String> events, String name) {
			this.events = events;
			this.name = name;
		}

		@Override
		public void onSuccess(ApiTask task, Object result) {
			events.add(name + " success " + result);
		}

		@Override
		public void onFailure(ApiTask task, Object result) {
			events.add(name + " failure " + result);
		}
	}

	static List<String> run(FixedTask task) throws InterruptedException {
		List<String> events = new ArrayList<String>();
		// Both listeners are expected to report, in the order they were set, so setLoadListener
		// adds rather than replaces.
		task.setLoadListener(new Recorder(events, "a"));
		task.setLoadListener(new Recorder(events, "b"));
		task.execute();
		// Up to 500 rounds of 10 ms; each idle runs the main-thread callbacks where the listeners
		// receive the result.
		for (int i = 0; i < 500 && events.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Shows that doInBackground ran off the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), task.worker);
		return events;
	}

	@Test
	public void reportsToEveryListenerAndShowsErrorMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("[a success 1, b success 1]", run(new FixedTask(activity, 1)).toString());

		FixedTask failing = new FixedTask(activity, 7);
		failing.addErrorMessage(7, "领取失败");
		assertEquals("[a failure 7, b failure 7]", run(failing).toString());
		assertEquals("领取失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		FixedTask quiet = new FixedTask(activity, 7);
		quiet.addErrorMessage(7, "不该出现");
		quiet.setShowMessage(false);
		assertEquals("[a failure 7, b failure 7]", run(quiet).toString());
		// Still one toast: the failing task's message was shown, and the quiet task added none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** Both flags on and an Activity context are needed, so app-context tasks never show one. */
	@Test
	public void showsDialogOnlyWhenAskedOnAnActivity() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FixedTask plain = new FixedTask(activity, 1);
		plain.setShowDialog(true);
		FixedTask noDialog = new FixedTask(activity, 1);
		noDialog.setShowProgress(true);
		FixedTask appContext = new FixedTask(RuntimeEnvironment.getApplication(), 1);
		appContext.setShowDialog(true);
		appContext.setShowProgress(true);
		for (FixedTask task : new FixedTask[] { plain, noDialog, appContext }) {
			run(task);
			// Each of the three tasks lacks one of the conditions, so no dialog may appear.
			assertNull(ShadowDialog.getLatestDialog());
		}

		FixedTask asked = new FixedTask(activity, 1);
		asked.setShowDialog(true);
		asked.setShowProgress(true);
		asked.execute();
		// The dialog is already showing right after execute, before the result has come back.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(true, dialog.isShowing());
		// Waits for the result to arrive on the main thread, which should dismiss the dialog.
		for (int i = 0; i < 500 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
	}
}
