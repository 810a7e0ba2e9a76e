/*
 * Tests the past results of a product: drawn periods are paged ten at a time with the newest found
 * first. A review button shows only on a period whose winner published a review, and it opens
 * DisplayDetailActivity for that period. A product with no drawn period shows the empty view.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 job 4: past results, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PastResultActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** As the detail page's "往期揭晓" opens it. */
	private static PastResultActivity open(String productId) {
		Intent intent = new Intent(app(), PastResultActivity.class);
		intent.putExtra("extra_product_id", productId);
		return start(intent);
	}

	@Test
	public void drawnPeriodsArePagedAndAReviewOpens() throws Exception {
		// A draw delay of 0 lets each bought-out period be drawn at once; each pass reads the new
		// current period, so the loop leaves 11 drawn periods.
		setServer("draw_delay_seconds", 0);
		login("11000000000");
		int last = 0;
		for (int i = 0; i < 11; i++) {
			last = current(4).active_id;
			buy(last, 10, 10);
		}
		// the winner of the last period takes the prize as balance and publishes a review
		exchange(win(last));
		review(last, "充值卡已经到账了，很快，下次还来夺宝！");

		PastResultActivity past = open("4");
		// The first period text found is period 11, so the newest drawn period leads the list.
		waitText(past, R.id.tv_period, "期号:  11期");
		assertEquals(10, past.adapter.getCount());
		ListView list = list(past, R.id.lv_container);
		// Period 10 has no review, so its review button is hidden.
		assertFalse(row(list, R.id.tv_period, "期号:  10期").findViewById(R.id.tv_display).isShown());
		View review = row(list, R.id.tv_period, "期号:  11期").findViewById(R.id.tv_display);
		review.performClick();
		Intent display = shadowOf(past).getNextStartedActivity();
		assertEquals(DisplayDetailActivity.class.getName(), display.getComponent().getClassName());
		assertEquals(last, display.getIntExtra("extra_active_id", 0));

		scrollToEnd(list);
		// Scrolling to the end loads the second page with the eleventh period.
		waitCount(past.adapter, 11);
	}

	@Test
	public void withoutDrawnPeriodsTheEmptyViewShows() throws Exception {
		// Product 5 has no drawn period, so the empty view shows.
		PastResultActivity past = open("5");
		waitVisible(past, R.id.ll_empty);
	}
}
