/*
 * Drives the home tab of MainActivity on a 360 by 800 dp screen after logging in during setUp.
 * Each test starts the tabs through Tabs, then works the tab's header, its two copies of the sort
 * tabs, or its product rows. It checks the text and views shown, the requests that Tabs.asked
 * reports, and the intents and dialogs started. Rows are found by their product name, and the
 * first product is read through first.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.widget.BuyConfirmDialog;

/** Issue 4 job 2: the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ShopIndexFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("11000000000");
	}

	private static Product first(ListView list) {
		// Takes the item one position past the header count; every first-product check in this
		// class reads this position.
		return (Product) list.getItemAtPosition(list.getHeaderViewsCount() + 1);
	}

	private static void waitFirst(final ListView list, final String name) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Sort changes load asynchronously, so this polls until the expected name reaches
				// that position.
				return name.equals(first(list).product_name);
			}
		});
	}

	@Test
	public void headerShowsBannersNewsAndNewestDrawsAfterAPullToRefresh() throws Exception {
		MainActivity main = Tabs.start();
		View page = Tabs.page(main, 0);
		// Two banners come from the server.
		assertEquals(2, ((ShopIndexFragment) Tabs.fragment(main, 0)).bannerAdapter.getCount());
		ViewFlipper news = (ViewFlipper) page.findViewById(R.id.tv_notice);
		// The second child of the notice flipper carries the news text.
		assertEquals("邀请好友得佣金，佣金可兑换夺宝豆", ((TextView) news.getChildAt(1)).getText().toString());

		// product 1 is drawn at once, product 4 sells out last and is drawn 3 s later
		won(1);
		setServer("draw_delay_seconds", 3);
		buyOut(4);
		// Pulling refreshes the newest draws shown in the header.
		pull((PullToRefreshListView) page.findViewById(R.id.lv_container));
		final View counting = page.findViewById(R.id.ll_newest_1);
		View drawn = page.findViewById(R.id.ll_newest_2);
		waitShown(drawn, "测试用户");
		assertTrue(drawn.findViewById(R.id.iv_result).isShown());
		// The counting slot shows two digits, a colon and two more digits, and has no result icon.
		assertTrue(text(counting, R.id.tv_count_down).matches("\\d\\d:\\d\\d.*"));
		assertFalse(counting.findViewById(R.id.iv_result).isShown());

		// at the end of the countdown the winner is asked for
		Thread.sleep(3000);
		// The sleep lets the server's 3 s draw delay pass in real time, while the frames run the
		// screen's countdown past its end.
		frames(9000);
		waitShown(counting, "测试用户");
	}

	@Test
	public void listSortsFourWaysAndPagesOnScroll() throws Exception {
		// Buying 40 person-times of product 3 makes it the leader when the list is sorted by
		// progress.
		buy(current(3).active_id, 40, 1);
		MainActivity main = Tabs.start();
		ShopIndexFragment home = (ShopIndexFragment) Tabs.fragment(main, 0);
		ListView list = list(Tabs.page(main, 0), R.id.lv_container);
		assertEquals("Apple iPhone 6s 64G", first(list).product_name);
		// tv_count is clicked twice: the second click reverses the count order, which is why the
		// last two expected first products differ.
		int[] tabs = { R.id.tv_most_new, R.id.tv_progress, R.id.tv_count, R.id.tv_count };
		String[] firsts = { "Kindle 电子书阅读器", "小米移动电源 10000mAh", "新人专享 移动充值卡10元", "Apple iPhone 6s 64G" };
		for (int i = 0; i < tabs.length; i++) {
			home.listTopTabView.findViewById(tabs[i]).performClick();
			waitFirst(list, firsts[i]);
			frames(100);
		}
		// sort=4 is the request sent after the second click on the count tab.
		assertTrue(Tabs.asked("activeListByOrder", "sort=4&page=1"));
		scrollToEnd(list);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Scrolling to the end asks for page 2 in the same sort.
				return Tabs.asked("activeListByOrder", "sort=4&page=2");
			}
		});
	}

	@Test
	public void twoQuickTapsOnTheTopBarsCountTabTurnTheOrder() throws Exception {
		MainActivity main = Tabs.start();
		View count = ((ShopIndexFragment) Tabs.fragment(main, 0)).topTabView.findViewById(R.id.tv_count);
		// Two quick clicks on the top bar's copy of the count tab, not the list's copy, must also
		// reverse the order.
		count.performClick();
		count.performClick();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return Tabs.asked("activeListByOrder", "sort=4&page=1");
			}
		});
	}

	@Test
	public void rowsOpenDetailAddToTheCartAndBuy() throws Exception {
		MainActivity main = Tabs.start();
		ListView list = list(Tabs.page(main, 0), R.id.lv_container);
		View iphone = row(list, R.id.tv_des, "Apple iPhone 6s 64G");
		int position = list.getPositionForView(iphone);
		// The click uses the row's own position, so the listener gets the real product.
		list.performItemClick(iphone, position, position);
		Intent detail = waitStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row clicked is the first product in the default order, so their active ids match.
		assertEquals(first(list).active_id, detail.getIntExtra("extra_active_id", 0));

		View cart = main.findViewById(R.id.fl_cart);
		// The cart button stays hidden until something is added.
		assertFalse(cart.isShown());
		iphone.findViewById(R.id.tv_add_detail).performClick();
		assertEquals("1", text(main, R.id.tv_cart_num));
		assertTrue(cart.isShown());
		iphone.findViewById(R.id.tv_add_detail).performClick();
		assertEquals("该商品已经存在清单中", toast());
		row(list, R.id.tv_des, "京东E卡 100元").findViewById(R.id.tv_add_detail).performClick();
		// A second, different product brings the badge to 2.
		assertEquals("2", text(main, R.id.tv_cart_num));

		// buy: the dialog of the row's product, then the order of its count
		iphone.findViewById(R.id.tv_buy).performClick();
		frames(500);
		BuyConfirmDialog dialog = (BuyConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("buy");
		// The main screen keeps the product of the row whose buy button was clicked.
		assertEquals("Apple iPhone 6s 64G", main.currentProduct.product_name);
		dialog.getView().findViewById(R.id.tv_buy).performClick();
		Intent order = waitStarted(main);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(10000, ((SubmitShopCard) order.getSerializableExtra("extra_coupon_list")).data.balance);
		List<?> products = (List<?>) order.getSerializableExtra("extra_product_list");
		// The order carries 5 person-times, the count the dialog offered without any change.
		assertEquals(5, ((Product) products.get(0)).count);
	}

	@Test
	public void buyDialogOfARegularProductOrdersSeveralPeriods() throws Exception {
		MainActivity main = Tabs.start();
		ListView list = list(Tabs.page(main, 0), R.id.lv_container);
		row(list, R.id.tv_des, "Apple iPhone 6s 64G").findViewById(R.id.tv_buy).performClick();
		frames(500);
		View dialog = ((BuyConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("buy")).getView();
		dialog.findViewById(R.id.tv_add_period).performClick();
		// Two clicks on add-period, starting from one period, give three periods.
		dialog.findViewById(R.id.tv_add_period).performClick();
		dialog.findViewById(R.id.tv_buy).performClick();
		Intent order = waitStarted(main);
		assertTrue(order.getBooleanExtra("extra_many_pay", false));
		assertEquals(3, order.getIntExtra("extra_period_count", 0));
		// Each period takes 5 person-times, the same count the dialog offered in the single-period
		// order.
		assertEquals(5, order.getIntExtra("extra_every_number", 0));
		// The settlement request sent the same period count and per-period number as the order's
		// extras.
		assertTrue(Tabs.asked("settlementRegular", "period_count=3&every_number=5"));
		assertEquals(10000, ((SubmitShopCard) order.getSerializableExtra("extra_coupon_list")).data.balance);
		assertNotNull(order.getSerializableExtra("extra_product_list"));
	}
}
