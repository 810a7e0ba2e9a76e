/*
 * Drives the reviews tab (index 2) of MainActivity: a review of virtual goods and a won prize are
 * set up first. The kind filter is switched through virtual, real and new, with either the list or
 * the empty view checked each time. Then one like is given and a second is refused, both on screen
 * and on the server, and the prize message opens the win records. filter opens the type menu from
 * the activity's display_type control, picks one entry and checks that the menu closes again.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.Display;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 4 job 4: the reviews tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DisplayBillsFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("11000000000");
	}

	private static void filter(MainActivity main, View page, int id) {
		// The menu button sits on the activity, but the menu and its entries are looked up in the
		// tab's page.
		main.findViewById(R.id.display_type).performClick();
		assertTrue(page.findViewById(R.id.ll_display_type).isShown());
		page.findViewById(id).performClick();
		assertFalse(page.findViewById(R.id.ll_display_type).isShown());
	}

	@Test
	public void switchesKindsShowsListOrEmptyViewLikesOnceAndOpensWinRecords() throws Exception {
		review(received(1).active_id, "充值卡已到账", ApiClient.getHost() + "/img/ffffff.png"); // a review of virtual goods
		won(1); // and a prize waiting to be received
		MainActivity main = Tabs.start();
		final View page = Tabs.tab(main, 2);
		View empty = page.findViewById(R.id.ll_empty);
		// "暂无晒单" (no reviews yet) is the empty view's text, which shows before any filter is
		// chosen.
		waitShown(page, "暂无晒单");

		filter(main, page, R.id.ll_virtual);
		waitShown(page, "充值卡已到账");
		assertFalse(empty.isShown());
		filter(main, page, R.id.ll_real);
		waitShown(page, "暂无晒单");
		filter(main, page, R.id.ll_new);
		waitShown(page, "充值卡已到账");
		// Tabs.asked confirms that some reviewList request carried type=3.
		assertTrue(Tabs.asked("reviewList", "type=3"));

		// like once: the count goes up here and on the server; a second like is refused
		TextView likes = (TextView) row(list(page, R.id.lv_container), R.id.tv_comment, "充值卡已到账").findViewById(R.id.tv_count);
		// A new review starts with 0 likes.
		assertEquals("0", likes.getText().toString());
		likes.performClick();
		assertEquals("1", likes.getText().toString());
		assertTrue(likes.isSelected());
		likes.performClick();
		// The second click only shows the "already liked" toast and leaves the count at 1.
		assertEquals("您已顶过啦", toast());
		assertEquals("1", likes.getText().toString());
		// The server is polled until the first entry of reviewList(1, 10, 3) reports the one like.
		waitFor(new Condition() {
			@Override
			public boolean holds() throws Exception {
				Display reviews = ApiClient.load(OneShopApi.reviewList(1, 10, 3));
				return reviews.data.list[0].like_count == 1;
			}
		});

		// the top message tells of the prize and opens the win records
		TextView status = (TextView) page.findViewById(R.id.tv_status);
		// The message counts the single prize left by won(1).
		assertEquals("您有1个奖品等待领取", status.getText().toString());
		status.performClick();
		// waitStarted returns the intent the click started, checked here by its target class.
		assertEquals(WinRecordsActivity.class.getName(), waitStarted(main).getComponent().getClassName());
	}
}
