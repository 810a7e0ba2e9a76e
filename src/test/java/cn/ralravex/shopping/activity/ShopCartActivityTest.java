/*
 * Exercises the cart screen against the test server. Each test puts products into the
 * ProductManager instance, opens the screen, clicks buttons in rows found by title, and checks the
 * total, the products stored and the intents started. The screen shows what was added through the
 * cart field before open, and its clicks change the same stored products that the assertions then
 * read. The empty-cart test fills the active list manager instead and starts the screen directly.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.ActiveListManager;
import cn.ralravex.shopping.cart.ProductManager;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 job 5: the cart ("清单"), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartActivityTest {

	private static final String POWER_BANK = "小米移动电源 10000mAh"; // 79 person-times at 1
	private static final String CARD = "京东E卡 100元"; // 10 person-times at 10

	private ProductManager cart;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		cart = ProductManager.getInstance(app());
	}

	/** As the home tab's cart button opens it (ShopIndexFragment), after its first refresh. */
	private static ShopCartActivity open() throws Exception {
		// open returns only after cartList is set and 100 ms more of frames have run, so the rows
		// exist to be clicked.
		final ShopCartActivity screen = start(ShopCartActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return screen.cartList != null;
			}
		});
		frames(100);
		return screen;
	}

	private static void click(ShopCartActivity screen, String title, int button) throws Exception {
		// Rows are found by their title rather than their position, so the order of the cart does
		// not matter.
		row(list(screen, R.id.lv_container), R.id.tv_title, title).findViewById(button).performClick();
	}

	@Test
	public void rowsCountUpWithinWhatIsLeftAndDownAndShowTheTotal() throws Exception {
		cart.addProduct(current(3));
		cart.addProduct(current(4));
		ShopCartActivity screen = open();
		// Worked total: one power bank at 1 plus one card at 10 is 11.
		assertEquals("11", text(screen, R.id.tv_money));
		click(screen, CARD, R.id.tv_add_ten); // 1 + 10 is capped at the 10 left
		// Ten cards at 10 plus one power bank at 1 is 101.
		assertEquals("101", text(screen, R.id.tv_money));
		click(screen, POWER_BANK, R.id.tv_add);
		// Adding one power bank and then taking it away gives 102 and then 101 again.
		assertEquals("102", text(screen, R.id.tv_money));
		click(screen, POWER_BANK, R.id.tv_reduce);
		assertEquals("101", text(screen, R.id.tv_money));
		for (Product p : cart.getProducts()) {
			// Product 4 is the card, held at the cap of 10, and product 3 is still at 1.
			assertEquals(p.product_id == 4 ? 10 : 1, p.count);
		}
	}

	@Test
	public void editModeDeletesTheCheckedRows() throws Exception {
		cart.addProduct(current(3));
		cart.addProduct(current(4));
		ShopCartActivity screen = open();
		screen.findViewById(R.id.edit).performClick();
		// Edit mode switches the bottom button to the delete label.
		assertEquals("删除", text(screen, R.id.tv_delete_or_pay));
		frames(100);
		click(screen, POWER_BANK, R.id.cb_delete);
		screen.findViewById(R.id.tv_delete_or_pay).performClick();
		// After deleting, the button is back to the settle label, so edit mode has ended.
		assertEquals("结算", text(screen, R.id.tv_delete_or_pay));
		List<Product> left = cart.getProducts();
		assertEquals(1, left.size());
		// Only the unchecked card, product 4, is left in the cart.
		assertEquals(4, left.get(0).product_id);
	}

	@Test
	public void payingAsksForLoginThenSettlesToTheOrder() throws Exception {
		cart.addProduct(current(3));
		ShopCartActivity screen = open();
		screen.findViewById(R.id.tv_delete_or_pay).performClick();
		// While logged out, settling starts login instead of the order.
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		login("11000000000");
		screen.findViewById(R.id.tv_delete_or_pay).performClick();
		Intent order = waitStarted(screen);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The order knows it came from the cart's list.
		assertTrue(order.getBooleanExtra("extra_from_detail_list", false));
		assertEquals(1, ((List<?>) order.getSerializableExtra("extra_product_list")).size());
		// This logged-in user's balance of 10000 comes back from settlement.
		assertEquals(10000, ((SubmitShopCard) order.getSerializableExtra("extra_coupon_list")).data.balance);
	}

	@Test
	public void pullRefreshFlushesTheCartToTheLatestPeriods() throws Exception {
		login("11000000000");
		int first = current(4).active_id;
		cart.addProduct(current(4));
		ShopCartActivity screen = open();
		buy(first, 10, 10); // sold out: the second period opens

		// The wait loop below runs frames itself, because the toast appears only after the
		// refresh's answer.
		pull((PullToRefreshListView) screen.findViewById(R.id.lv_container));
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				frames(50);
				return ShadowToast.getLatestToast() != null;
			}
		});
		// One cart item was moved to the newly opened period.
		assertEquals("1件商品已更新到最新一期", toast());
		frames(100);
		row(list(screen, R.id.lv_container), R.id.tv_title, CARD);
		// The card's row now shows the second period.
		assertEquals("第2期", text(screen, R.id.tv_period));
	}

	@Test
	public void anEmptyCartOffersUpToThreeProductsToAdd() throws Exception {
		// the home tab keeps its list of open periods
		ActiveListManager.getInstance(app()).saveActiveList(
				ApiClient.<ActiveList>load(OneShopApi.activeListByOrder(0, 1, 10)));
		// The cart is left empty here, so the empty view is shown with offers from the saved list.
		ShopCartActivity screen = start(ShopCartActivity.class);
		assertTrue(screen.findViewById(R.id.ll_empty).isShown());
		ViewGroup offers = (ViewGroup) screen.findViewById(R.id.ll_bar_container);
		// Exactly three offers are shown.
		assertEquals(3, offers.getChildCount());
		screen.findViewById(R.id.tv_to_buy).performClick();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Going to buy opens the main screen on tab 0.
		assertEquals(0, main.getIntExtra("extra_tab_index", -1));

		offers.getChildAt(0).findViewById(R.id.tv_add_detail).performClick();
		assertEquals("添加成功", toast());
		assertEquals(1, cart.getProducts().size());
		// Adding from an offer fills the cart, so the list container shows in place of the empty
		// view.
		assertTrue(screen.findViewById(R.id.fl_container).isShown());
	}
}
