/*
 * Drives BounsActiveActivity, opened with a coupon's meet amount (50), coupon amount (5) and
 * title, through TestSupport's helpers after a login. names reads the product names straight from
 * the list adapter, so every order check is a plain string comparison. sortBy clicks a tab in
 * tabHeaderView, waits until the list shows the expected order and then checks that the tab is
 * selected. The test covers the initial order, the paging end, four sorts with the count sort
 * clicked twice, and a pull-to-refresh.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 6 job 5: the products that meet a coupon, in four sorts, paged and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class BounsActiveActivityTest {

	@Before
	public void setUp() throws Exception {
		// TestSupport.setUp runs before each test, ahead of the login and the activity start.
		TestSupport.setUp();
	}

	/** The names of the products the list holds, in order. */
	private static String names(BounsActiveActivity a) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list(a, R.id.lv_container).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adapter items that are not Product are skipped, so only product rows count.
			if (adapter.getItem(i) instanceof Product) {
				names.add(((Product) adapter.getItem(i)).product_name);
			}
		}
		// List.toString gives the "[a, b, c]" form that the expected strings use.
		return names.toString();
	}

	private static void sortBy(final BounsActiveActivity a, int tab, final String names) throws Exception {
		a.tabHeaderView.findViewById(tab).performClick();
		// The list reloads after the click, so the order is polled until it matches rather than
		// read at once.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return names.equals(names(a));
			}
		});
		// Checked only after the new order has arrived.
		assertTrue(a.tabHeaderView.findViewById(tab).isSelected());
	}

	@Test
	public void couponProductsSortedPagedAndRefreshed() throws Exception {
		login("13800000005");
		Intent intent = new Intent(app(), BounsActiveActivity.class)
				.putExtra("extra_coupon_meet_amount", 50).putExtra("extra_coupon_amount", 5)
				.putExtra("extra_title", "50减5优惠券可使用商品");
		final BounsActiveActivity a = start(intent);
		assertEquals("50减5优惠券可使用商品", text(a, R.id.title));
		ListView list = list(a, R.id.lv_container);
		// Most popular first; the 1-person-time product cannot meet 50.
		row(list, R.id.tv_des, "Apple iPhone 6s 64G");
		assertEquals("[Apple iPhone 6s 64G, 京东E卡 100元, 小米移动电源 10000mAh, Kindle 电子书阅读器]", names(a));
		// The row found by its description shows 10 person-times needed in total and 10 still
		// left.
		assertEquals("总需10人次，剩下10人次", text(row(list, R.id.tv_des, "京东E卡 100元"), R.id.tv_count));
		// Scrolled to its end, the list asks for the second page, which comes back empty.
		scrollToEnd(list);
		// hasMore turns false once the empty second page has been handled.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return !a.hasMore;
			}
		});
		// Splitting on "," still gives 4 names, so the empty second page added no rows.
		assertEquals(4, names(a).split(",").length);

		sortBy(a, R.id.tv_most_new, "[Kindle 电子书阅读器, 京东E卡 100元, 小米移动电源 10000mAh, Apple iPhone 6s 64G]");
		sortBy(a, R.id.tv_progress, "[Apple iPhone 6s 64G, 小米移动电源 10000mAh, 京东E卡 100元, Kindle 电子书阅读器]");
		// The first click on tv_count gives one order; the second click on the same tab gives
		// exactly the reverse.
		sortBy(a, R.id.tv_count, "[京东E卡 100元, 小米移动电源 10000mAh, Kindle 电子书阅读器, Apple iPhone 6s 64G]");
		sortBy(a, R.id.tv_count, "[Apple iPhone 6s 64G, Kindle 电子书阅读器, 小米移动电源 10000mAh, 京东E卡 100元]");
		sortBy(a, R.id.tv_popularity, "[Apple iPhone 6s 64G, 京东E卡 100元, 小米移动电源 10000mAh, Kindle 电子书阅读器]");

		// A pull reloads the list; its task ends the refresh.
		refresh((PullToRefreshListView) a.findViewById(R.id.lv_container));
		// After the refresh the list is back in the popularity order selected last.
		assertEquals("[Apple iPhone 6s 64G, 京东E卡 100元, 小米移动电源 10000mAh, Kindle 电子书阅读器]", names(a));
	}
}
