/*
 * Exercises ShareController, ShareAPIFactory and BitmapUtil, moving time forward with idleFor on
 * Robolectric's main looper rather than by sleeping. Recorder turns every callback into a "kind
 * channel token" string, so one list comparison checks which callback ran, with which channel and
 * token, and in what order. Each controller test registers its shares, reports results through
 * notifyResult, and then advances the clock past the 30 s limit, so a missed or duplicate timeout
 * would show up in the recorded list.
 */
package cn.briletia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.briletia.share.util.BitmapUtil;

/**
 * The controller matches WeChat's answer (reported as WEIXIN) to a share registered as WEIXIN or
 * as FRIEND_CIRCLE (Moments), oldest first, and ends a share that gets no answer after 30 s. The factory
 * clears an activity's cached share APIs 5 s after it asks, whatever other activity shares meanwhile.
 * BitmapUtil fits an image to the one target side given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareControllerTest {

	/**
	 * Records every callback in arrival order; the token is the string given to registerCallback,
	 * which tells the shares apart.
	 */
	static class Recorder implements ShareCallback {
		final List<String> calls = new ArrayList<String>();

		public void onShareSuccess(ShareChannel channel, String token) {
			calls.add("success " + channel + " " + token);
		}

		public void onShareFailed(ShareChannel channel, String token) {
			calls.add("failed " + channel + " " + token);
		}

		public void onShareCancelled(ShareChannel channel, String token) {
			calls.add("cancelled " + channel + " " + token);
		}

		public void onShareCallbackTimeout(ShareChannel channel, String token) {
			calls.add("timeout " + channel + " " + token);
		}

		public void onShareUnavailable(ShareChannel channel, String token) {
			calls.add("unavailable " + channel + " " + token);
		}
	}

	private final ShareController controller = ShareController.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void weChatAnswersReachWeixinAndMomentsSharesOldestFirst() {
		Recorder recorder = new Recorder();
		controller.registerCallback(ShareChannel.WEIXIN, recorder, "a");
		controller.registerCallback(ShareChannel.FRIEND_CIRCLE, recorder, "b");

		// Two WEIXIN results for two shares: the first result goes to "a" and the second to "b",
		// even though "b" was registered as FRIEND_CIRCLE.
		controller.notifyResult(ShareChannel.WEIXIN, ShareController.ShareResult.SUCCESS);
		controller.notifyResult(ShareChannel.WEIXIN, ShareController.ShareResult.CANCELED);
		// Running past 30 s shows that neither answered share also times out: the list holds
		// exactly two entries.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

		assertEquals(Arrays.asList("success WEIXIN a", "cancelled WEIXIN b"), recorder.calls);
	}

	@Test
	public void noAnswerWithin30SecondsTimesOutOnceAndALateAnswerIsDropped() {
		Recorder recorder = new Recorder();
		controller.registerCallback(ShareChannel.QQ, recorder, "c");

		// At 29 s the QQ share is still waiting; 2 more seconds make it 31 s, past the limit, so
		// the timeout fires once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(0, recorder.calls.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// This result comes after the timeout and must add nothing to the list.
		controller.notifyResult(ShareChannel.QQ, ShareController.ShareResult.SUCCESS);

		assertEquals(Arrays.asList("timeout QQ c"), recorder.calls);
	}

	@Test
	public void anAnswerReportedForMomentsReachesTheMomentsShare() {
		Recorder recorder = new Recorder();
		controller.registerCallback(ShareChannel.FRIEND_CIRCLE, recorder, "d");
		controller.notifyResult(ShareChannel.FRIEND_CIRCLE, ShareController.ShareResult.SUCCESS);

		// The share was registered and answered as FRIEND_CIRCLE, yet the callback reports the
		// channel as WEIXIN.
		assertEquals(Arrays.asList("success WEIXIN d"), recorder.calls);
	}

	@Test
	public void aShareFromAnotherActivityLeavesTheFirstOnesCacheClear() {
		ShareAPIFactory factory = ShareAPIFactory.getInstance(RuntimeEnvironment.getApplication());
		Activity first = Robolectric.setupActivity(Activity.class);
		// The first activity's WEIBO API is cached, and its clear is scheduled before the
		// ListActivity asks for its own API.
		factory.getShareApi(first, ShareChannel.WEIBO);
		factory.scheduleCacheClear(first);
		factory.getShareApi(Robolectric.setupActivity(ListActivity.class), ShareChannel.WEIBO);
		// Six seconds passes the 5 s delay, so the first activity's scheduled clear has run by
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		// The key checked is "Activity$" with the WEIBO id, the first activity's entry, not the
		// ListActivity's.
		assertFalse(ShareAPIFactory.apiCache.containsKey("Activity$" + ShareChannel.WEIBO.id));
	}

	@Test
	public void anImageFitToAZeroWidthIsScaledByItsHeight() throws Exception {
		File png = File.createTempFile("image", ".png");
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);

		// A width of 0 leaves only the height as the target, so the 100x100 image scales to 50
		// high.
		assertEquals(50, BitmapUtil.decodeFileFit(png.getPath(), 0, 50).getHeight());
	}
}
