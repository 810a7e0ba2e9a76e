/*
 * Tests the shop-records screen. Its three tabs each have an adapter, a list and an empty view
 * indexed 0 to 2, and tab 2 lists drawn periods. The test buys into a running period, places a
 * regular order, then sells out a period with a 4-second draw delay and watches its row go from
 * countdown to winner, which switches the screen to the drawn tab. Last, it takes the prize and
 * checks that the row's review action changes after a publish result.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.activity.picture.PublishedActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 8 job 1: shop records, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShopRecordsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("11000000000");
	}

	@Test
	public void tabsShowEachStateAndADrawSwitchesToTheDrawnTab() throws Exception {
		// Product 5's current period, bought once, stays running and gives the row with a progress
		// bar.
		int kindle = current(5).active_id;
		buy(kindle, 1, 1);
		ApiClient.<RespMsg>load(OneShopApi.createRegularOrder(3, 2, 1, 0, 2, 2, 0));
		// The "me" tab opens the records with a plain intent.
		final ShopRecordsActivity records = start(ShopRecordsActivity.class);
		// Records load over the network, so the test waits until each tab has its expected count:
		// 3, 2, and the drawn tab empty.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return records.adapters[0].getCount() == 3 && records.adapters[1].getCount() == 2
						&& records.emptyViews[2].getVisibility() == View.VISIBLE;
			}
		});
		// a period sold out now is drawn four seconds later; a pull shows it
		setServer("draw_delay_seconds", 4);
		// With a 4 s draw delay, the sold-out period stays in its countdown long enough to be
		// checked. The pull then adds it as a fourth row.
		final int drawn = buyOut(1);
		pull(records.listViews[0]);
		waitCount(records.adapters[0], 4);
		ListView all = records.listViews[0].getRefreshableView();
		// the regular order first, then the periods, newest first
		assertEquals("1人次*2期", text(rowAt(all, 0), R.id.tv_period_count));
		View running = rowAt(all, 3);
		assertEquals(View.VISIBLE, running.findViewById(R.id.ll_progress).getVisibility());
		assertEquals("剩余人次557", text(running, R.id.tv_remain));
		running.findViewById(R.id.tv_buy).performClick();
		Intent buy = startedForResult(records, ProductDetailActivity.class).intent;
		assertEquals(kindle, buy.getIntExtra("extra_active_id", 0));

		View counting = rowAt(all, 1);
		assertEquals(View.VISIBLE, counting.findViewById(R.id.ll_count_down_container).getVisibility());
		counting.findViewById(R.id.tv_buy_more).performClick();
		// Buying more on a counting row opens the product by id 1, not a period.
		assertEquals(1, startedForResult(records, ProductDetailActivity.class).intent.getIntExtra("extra_product_id", 0));

		// the countdown ends: "正在计算", then the winner, on the drawn tab
		Thread.sleep(4500);
		// The real-time sleep passes the 4 s delay so the server has drawn, and 10 s of frames
		// then let the countdown end and the winner load.
		frames(10000);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return records.selectedTab == 2 && records.adapters[2].getCount() == 1;
			}
		});
		assertEquals(View.GONE, records.emptyViews[2].getVisibility());
		assertEquals("获奖者: 测试用户", text(rowAt(records.listViews[2].getRefreshableView(), 0), R.id.tv_win_name));
		counting = rowAt(all, 1);
		// The countdown text stays, but its container is hidden and the winner is shown.
		assertEquals("正在计算", text(counting, R.id.tv_count_down));
		assertEquals(View.GONE, counting.findViewById(R.id.ll_count_down_container).getVisibility());
		assertEquals("获奖者: 测试用户", text(counting, R.id.tv_win_name));
		assertTrue(records.findViewById(R.id.tv_konw).isSelected());

		// once the prize is taken, the winner's row offers to publish a review
		exchange(win(drawn));
		// Taking the prize makes the row offer publishing. A RESULT_OK from the publish screen
		// switches it to viewing the review without a reload.
		ShopRecordsActivity again = start(ShopRecordsActivity.class);
		waitCount(again.adapters[0], 4);
		all = again.listViews[0].getRefreshableView();
		View won = rowAt(all, 1);
		assertEquals("我要晒单", text(won, R.id.tv_do_display));
		won.findViewById(R.id.tv_do_display).performClick();
		ShadowActivity.IntentForResult publish = startedForResult(again, PublishedActivity.class);
		assertEquals(drawn, publish.intent.getIntExtra("extra_active_id", 0));
		assertEquals("新人专享 移动充值卡10元", publish.intent.getStringExtra("extra_display_name"));
		shadowOf(again).receiveResult(publish.intent, Activity.RESULT_OK, null);
		assertEquals("查看晒单", text(rowAt(all, 1), R.id.tv_do_display));
	}
}
