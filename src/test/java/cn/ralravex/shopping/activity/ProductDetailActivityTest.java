/*
 * Drives the product detail screen under Robolectric against the test server. Each test starts the
 * activity with an active id extra and waits for its title to load. It then clicks the activity's
 * views and checks the text shown, the records adapter, the fields the activity exposes and the
 * intents it starts. TestSupport.setUp runs before each test. Most tests go through loaded to
 * reach a filled screen, and through openBuyDialog to reach the view of the fragment tagged "buy".
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LotteryResult;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 jobs 1 (product detail) and 6 (buy dialog; its periods are in OrderActivityTest), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Starts the detail with only the active id extra. It returns once tv_title reads the given
	 * name, so callers can assert on fields that are filled from the server's answer.
	 */
	private static ProductDetailActivity loaded(int activeId, String name) throws Exception {
		// as the home tab's rows open it (ShopIndexFragment)
		ProductDetailActivity detail = start(new Intent(app(), ProductDetailActivity.class)
				.putExtra("extra_active_id", activeId));
		// Waiting on the title rather than on a fixed delay keeps the later period and count
		// assertions from running before the detail has arrived.
		waitText(detail, R.id.tv_title, name);
		return detail;
	}

	/**
	 * Clicks the buy button and lets 500 ms of frames run so the dialog fragment is committed and
	 * has a view, then returns that view. If no fragment tagged buy was shown, the call to getView
	 * throws a NullPointerException.
	 */
	private static View openBuyDialog(ProductDetailActivity detail) {
		detail.findViewById(R.id.tv_buy).performClick();
		frames(500);
		DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("buy");
		return dialog.getView();
	}

	@Test
	public void loadsThePeriodWithMyCodesAndPagesTheRecords() throws Exception {
		// Eleven single purchases by one user make eleven record rows. That is one more than a
		// first page of ten, which the paging checks below rely on.
		login("11000000000");
		int activeId = current(5).active_id;
		for (int i = 0; i < 11; i++) {
			buy(activeId, 1, 1);
		}
		final ProductDetailActivity detail = loaded(activeId, "Kindle 电子书阅读器");
		assertEquals("第1期", text(detail, R.id.tv_period));
		// Worked check: 558 minus 547 is 11. That equals the person-times bought above, which
		// tv_my_all_num shows as well.
		assertEquals("558", text(detail, R.id.tv_person_time));
		assertEquals("547", text(detail, R.id.tv_life_person_time));
		assertEquals("11", text(detail, R.id.tv_my_all_num));
		// Because this user has already joined the period, the buy button shows the add-more
		// label.
		assertEquals("追加夺宝", text(detail, R.id.tv_buy));
		// my codes start at the grid's own left edge, one spacing in, as the gap between them
		ViewGroup grid = (ViewGroup) detail.findViewById(R.id.fl_num);
		assertEquals(grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight(), grid.getChildAt(0).getLeft());
		// Only the first page, ten of the eleven records, is loaded at first.
		assertEquals(10, detail.recordsAdapter.getCount());

		ListView list = list(detail, R.id.lv_records);
		// Scrolling to the end asks for the second page, which brings the adapter to 11.
		scrollToEnd(list);
		waitCount(detail.recordsAdapter, 11);
		// a third page is asked for once the second is in, and is empty: paging stops there
		scrollToEnd(list);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Polls until the empty third page has turned paging off.
				return !detail.hasMoreRecords;
			}
		});
		// The empty page adds no rows.
		assertEquals(11, detail.recordsAdapter.getCount());
		// the screen (singleTop) given another period, which nobody has joined yet
		detail.onNewIntent(new Intent().putExtra("extra_active_id", current(4).active_id));
		waitText(detail, R.id.tv_title, "京东E卡 100元");
		// The adapter is emptied for the new period instead of keeping the old period's rows.
		assertEquals(0, detail.recordsAdapter.getCount());
	}

	@Test
	public void runningPeriodCountsDownThenShowsTheWinnerAndLeadsOn() throws Exception {
		// The server draws two seconds after the period sells out, so the screen shows the running
		// state first.
		setServer("draw_delay_seconds", 2);
		login("11000000000");
		// The period of product 3 is bought out; its id is what the detail opens, and 3 is the
		// product id checked below.
		int activeId = buyOut(3);
		ProductDetailActivity detail = loaded(activeId, "小米移动电源 10000mAh");
		// Before the draw, the in-progress container is the one shown.
		assertTrue(detail.findViewById(R.id.ll_result_ing_container).isShown());

		Thread.sleep(2500); // the server draws at lottery time
		frames(8000); // the countdown: lottery time - now + 5 s
		// When the countdown has run out but the answer is not yet shown, the countdown view shows
		// the calculating text.
		assertEquals("正在计算", text(detail, R.id.tv_count_down));
		waitVisible(detail, R.id.ll_result_container);
		// The expected winning code is read from the server's lottery list, so the test does not
		// fix a drawn number.
		LotteryResult result = ApiClient.load(OneShopApi.lotteryList("" + activeId));
		assertEquals(result.data.winner_ppcode, text(detail, R.id.tv_result_num));
		assertEquals("测试用户", text(detail, R.id.tv_nickname));

		detail.findViewById(R.id.tv_compute_detail).performClick();
		Intent compute = shadowOf(detail).getNextStartedActivity();
		assertEquals(ComputeDetailActivity.class.getName(), compute.getComponent().getClassName());
		// The compute screen gets the active id as a String extra, unlike the int extra the detail
		// itself reads.
		assertEquals("" + activeId, compute.getStringExtra("extra_active_id"));
		detail.findViewById(R.id.ll_past_result).performClick();
		Intent past = shadowOf(detail).getNextStartedActivity();
		assertEquals(PastResultActivity.class.getName(), past.getComponent().getClassName());
		// The past-results screen gets the product id, also as a String.
		assertEquals("3", past.getStringExtra("extra_product_id"));

		assertTrue(detail.findViewById(R.id.ll_buy_next).isShown());
		detail.findViewById(R.id.tv_to_next).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The next-period link passes the new period of product 3 as an int extra.
		assertEquals(current(3).active_id, next.getIntExtra("extra_active_id", 0));
	}

	@Test
	public void addingToTheCartTwiceSaysItIsAlreadyInTheList() throws Exception {
		// There is no login here, so the cart is used logged out.
		ProductDetailActivity detail = loaded(current(5).active_id, "Kindle 电子书阅读器");
		detail.findViewById(R.id.iv_cart).performClick();
		assertEquals("添加成功", toast());
		detail.findViewById(R.id.iv_cart).performClick();
		assertEquals("该商品已经存在清单中", toast());
		// The second add is refused, so the badge stays at 1.
		assertEquals("1", text(detail, R.id.tv_cart_num));
		// the title bar's cart opens the cart with that product and closes the detail
		detail.findViewById(R.id.cart).performClick();
		Intent cart = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
		assertTrue(detail.isFinishing());
		ShopCartActivity shown = start(cart);
		// The cart opened from that intent lists the product.
		waitShown(shown.findViewById(android.R.id.content), "Kindle 电子书阅读器");
	}

	@Test
	public void theBuyDialogLimitsItsPicksAsksForLoginAndSettlesWithTheServersCoupons() throws Exception {
		// With 10 person-times left, the 100 and 50 shortcuts are disabled and only the 10
		// shortcut is enabled.
		ProductDetailActivity detail = loaded(current(4).active_id, "京东E卡 100元"); // 10 left
		View dialog = openBuyDialog(detail);
		assertFalse(dialog.findViewById(R.id.hundred).isEnabled());
		assertFalse(dialog.findViewById(R.id.fifty).isEnabled());
		assertTrue(dialog.findViewById(R.id.ten).isEnabled());
		// The periods row is hidden for this product.
		assertFalse(dialog.findViewById(R.id.ll_periods).isShown());
		// Choosing all and then adding one cannot go past the 10 left, so the count text reports
		// 10 of 10 selected.
		dialog.findViewById(R.id.all).performClick();
		dialog.findViewById(R.id.tv_add).performClick();
		assertEquals("当前可选10人次，已选10人次", text(dialog, R.id.tv_count_text));
		dialog.findViewById(R.id.tv_reduce).performClick();
		assertEquals("9", text(dialog, R.id.tv_count));
		((EditText) dialog.findViewById(R.id.tv_count)).setText("99999999999");
		// The over-long entry is not taken as the selection: the count text still reports 9.
		assertEquals("当前可选10人次，已选9人次", text(dialog, R.id.tv_count_text));

		// While logged out, buy starts login and leaves the dialog open, so the same view can be
		// clicked again after login.
		dialog.findViewById(R.id.tv_buy).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("buy"));

		login("13800000001"); // a new user: two coupons, no balance
		dialog.findViewById(R.id.tv_buy).performClick();
		// 9 person-times; the order screen prices each at price_type 10
		Intent order = waitStarted(detail);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The 9 selected person-times reach the order as the product's count.
		assertEquals(9, ((Product) ((List<?>) order.getSerializableExtra("extra_product_list")).get(0)).count);
		SubmitShopCard card = (SubmitShopCard) order.getSerializableExtra("extra_coupon_list");
		assertEquals(0, card.data.balance);
		assertEquals(2, card.data.coupon.list.length);
		assertEquals(1, card.data.coupon.list[1].is_usable); // 满减 50: met by 9 person-times at 10
		assertNotNull(order.getSerializableExtra("extra_pay_config"));
	}

	@Test
	public void aShareBeforeTheDetailHasLoadedSendsNothing() throws Exception {
		// The id is read before the server goes offline. The detail request then fails, and
		// activeDetail stays null.
		int activeId = current(5).active_id;
		setServer("offline", 1);
		ProductDetailActivity detail = start(new Intent(app(), ProductDetailActivity.class).putExtra("extra_active_id", activeId));
		detail.findViewById(R.id.share).performClick();
		frames(500);
		((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("fragment_share")).getView()
				.findViewById(R.id.qq).performClick();
		// A share click with no detail must not throw, and activeDetail is still null afterwards.
		assertNull(detail.activeDetail);
	}

	@Test
	public void withBothIdsZeroTheScreenCloses() {
		// With no extras the active id is read as zero, and the activity is already finishing once
		// it has started.
		ProductDetailActivity detail = start(ProductDetailActivity.class);
		assertTrue(detail.isFinishing());
	}
}
