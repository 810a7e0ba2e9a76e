/*
 * Opens DisplayDetailActivity for a won item, the way the win records do, and checks it against
 * the server. A review with one picture shows no status line, shows one image and takes one like,
 * which reaches the server. A second like is refused, and a reopened page still shows 1. A review
 * without pictures shows the refusal message; tapping it starts PublishedActivity for a result,
 * carrying that review, and a RESULT_OK answer finishes the detail. open returns only once the
 * review text is shown, and likes reads like_count from the server's reviewInfo.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.picture.PublishedActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.DisplayInfo;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 8 job 5: a review's detail, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DisplayDetailActivityTest {

	/**
	 * The same text is used for both reviews, so open can wait on it in each case.
	 */
	private static final String TEXT = "运气真好，第一次参与就中了，充值卡已经到账，感谢夺宝大师！";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("11000000000");
	}

	/** The detail as the win records open it. */
	private static DisplayDetailActivity open(WinList.WinModel win) throws Exception {
		Intent intent = new Intent(app(), DisplayDetailActivity.class);
		// Active id, product name and period are passed as the win records pass them.
		intent.putExtra("extra_active_id", win.active_id);
		intent.putExtra("extra_display_name", win.product_name);
		intent.putExtra("extra_display_period", win.product_period);
		DisplayDetailActivity detail = start(intent);
		// Every caller gets a page whose review has already loaded.
		waitText(detail, R.id.tv_comment, TEXT);
		return detail;
	}

	private static int likes(int activeId) throws Exception {
		return ApiClient.<DisplayInfo>load(OneShopApi.reviewInfo(activeId)).data.like_count;
	}

	@Test
	public void showsTheReviewLikesOnceAndReopensARefusedOne() throws Exception {
		final WinList.WinModel win = received(1);
		review(win.active_id, TEXT, ApiClient.getHost() + "/img/ff0000.png");
		DisplayDetailActivity detail = open(win);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_status).getVisibility());
		// One image URL was given, so the container holds one child.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_image_container)).getChildCount());
		assertEquals("0", text(detail, R.id.tv_count));

		detail.findViewById(R.id.tv_count).performClick();
		assertEquals("1", text(detail, R.id.tv_count));
		// The server is polled until it counts the like.
		waitFor(new Condition() {
			@Override
			public boolean holds() throws Exception {
				return likes(win.active_id) == 1;
			}
		});
		detail.findViewById(R.id.tv_count).performClick();
		assertEquals("您已顶过啦", toast());
		// A freshly opened page reads the count back as 1, so the like persisted.
		assertEquals("1", text(open(win), R.id.tv_count));

		// a review without pictures is refused; the winner's detail opens it for writing again
		WinList.WinModel refused = received(1);
		// No image URL is passed, which gives the refused review.
		review(refused.active_id, TEXT);
		DisplayDetailActivity again = open(refused);
		assertEquals("请根据短消息要求修改未通过的晒单！", text(again, R.id.tv_status));
		again.findViewById(R.id.tv_status).performClick();
		// startedForResult returns the request that targets PublishedActivity.
		ShadowActivity.IntentForResult publish = startedForResult(again, PublishedActivity.class);
		// The review being edited travels as a serializable DisplayInfoModel extra.
		DisplayInfo.DisplayInfoModel display = (DisplayInfo.DisplayInfoModel) publish.intent.getSerializableExtra("extra_display");
		assertEquals(refused.active_id, display.active_id);
		// An OK result with no data is enough to close the detail.
		shadowOf(again).receiveResult(publish.intent, Activity.RESULT_OK, null);
		assertTrue(again.isFinishing());
	}
}
