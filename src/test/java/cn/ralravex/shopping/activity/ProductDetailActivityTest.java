package cn.ralravex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

/** Issue 5 jobs 1 (product detail) and 6 (buy dialog), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static ProductDetailActivity loaded(int activeId, String name) throws Exception {
		ProductDetailActivity detail = Shop.detail(activeId);
		Shop.waitText(detail, R.id.tv_title, name);
		return detail;
	}

	private static View openBuyDialog(ProductDetailActivity detail) {
		detail.findViewById(R.id.tv_buy).performClick();
		Shop.frames(500);
		DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("buy");
		return dialog.getView();
	}

	@Test
	public void loadsThePeriodWithMyCodesAndPagesTheRecords() throws Exception {
		TestSupport.login("11000000000");
		int activeId = Shop.current(5).data.active_id;
		for (int i = 0; i < 11; i++) {
			Shop.buy(activeId, 1, 1);
		}
		final ProductDetailActivity detail = loaded(activeId, "Kindle 电子书阅读器");
		assertEquals("第1期", Shop.text(detail, R.id.tv_period));
		assertEquals("558", Shop.text(detail, R.id.tv_person_time));
		assertEquals("547", Shop.text(detail, R.id.tv_life_person_time));
		assertEquals("11", Shop.text(detail, R.id.tv_my_all_num));
		assertEquals("追加夺宝", Shop.text(detail, R.id.tv_buy));
		assertEquals(10, detail.recordsAdapter.getCount());

		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_records)).getRefreshableView();
		Shop.scrollToEnd(list);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return detail.recordsAdapter.getCount() == 11;
			}
		});
		// a third page is asked for once the second is in, and is empty: paging stops there
		Shop.scrollToEnd(list);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !detail.hasMoreRecords;
			}
		});
		assertEquals(11, detail.recordsAdapter.getCount());
	}

	@Test
	public void runningPeriodCountsDownThenShowsTheWinnerAndLeadsOn() throws Exception {
		TestSupport.setServer("draw_delay_seconds", 2);
		TestSupport.login("11000000000");
		int activeId = Shop.current(3).data.active_id;
		Shop.buy(activeId, 79, 1);
		ProductDetailActivity detail = loaded(activeId, "小米移动电源 10000mAh");
		assertTrue(detail.findViewById(R.id.ll_result_ing_container).isShown());

		Thread.sleep(2500); // the server draws at lottery time
		Shop.frames(8000); // the countdown: lottery time - now + 5 s
		assertEquals("正在计算", Shop.text(detail, R.id.tv_count_down));
		Shop.waitVisible(detail, R.id.ll_result_container);
		LotteryResult result = ApiClient.load(OneShopApi.lotteryList("" + activeId));
		assertEquals(result.data.winner_ppcode, Shop.text(detail, R.id.tv_result_num));
		assertEquals("测试用户", Shop.text(detail, R.id.tv_nickname));

		detail.findViewById(R.id.tv_compute_detail).performClick();
		Intent compute = shadowOf(detail).getNextStartedActivity();
		assertEquals(ComputeDetailActivity.class.getName(), compute.getComponent().getClassName());
		assertEquals("" + activeId, compute.getStringExtra("extra_active_id"));
		detail.findViewById(R.id.ll_past_result).performClick();
		Intent past = shadowOf(detail).getNextStartedActivity();
		assertEquals(PastResultActivity.class.getName(), past.getComponent().getClassName());
		assertEquals("3", past.getStringExtra("extra_product_id"));

		assertTrue(detail.findViewById(R.id.ll_buy_next).isShown());
		detail.findViewById(R.id.tv_to_next).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(Shop.current(3).data.active_id, next.getIntExtra("extra_active_id", 0));
	}

	@Test
	public void addingToTheCartTwiceSaysItIsAlreadyInTheList() throws Exception {
		ProductDetailActivity detail = loaded(Shop.current(5).data.active_id, "Kindle 电子书阅读器");
		detail.findViewById(R.id.iv_cart).performClick();
		assertEquals("添加成功", Shop.toast());
		detail.findViewById(R.id.iv_cart).performClick();
		assertEquals("该商品已经存在清单中", Shop.toast());
		assertEquals("1", Shop.text(detail, R.id.tv_cart_num));
	}

	@Test
	public void aCountSettlesAndOpensTheOrderWithTheServersCoupons() throws Exception {
		TestSupport.login("13800000001"); // a new user: two coupons, no balance
		ProductDetailActivity detail = loaded(Shop.current(5).data.active_id, "Kindle 电子书阅读器");
		View dialog = openBuyDialog(detail);
		dialog.findViewById(R.id.fifty).performClick();
		dialog.findViewById(R.id.tv_buy).performClick();

		Intent order = Shop.waitStarted(detail);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		List<?> products = (List<?>) order.getSerializableExtra("extra_product_list");
		assertEquals(50, ((Product) products.get(0)).count);
		SubmitShopCard card = (SubmitShopCard) order.getSerializableExtra("extra_coupon_list");
		assertEquals(0, card.data.balance);
		assertEquals(2, card.data.coupon.list.length);
		assertEquals(1, card.data.coupon.list[1].is_usable); // 满减 50: met by 50 person-times at 1
		assertNotNull(order.getSerializableExtra("extra_pay_config"));
	}

	@Test
	public void periodsOfARegularProductSettleByPeriod() throws Exception {
		TestSupport.login("11000000000");
		ProductDetailActivity detail = loaded(Shop.current(2).data.active_id, "Apple iPhone 6s 64G");
		View dialog = openBuyDialog(detail);
		((EditText) dialog.findViewById(R.id.tv_count)).setText("7");
		dialog.findViewById(R.id.tv_add_period).performClick();
		dialog.findViewById(R.id.tv_add_period).performClick();
		assertEquals("此商品将连续参与3期", Shop.text(dialog, R.id.tv_tips));
		dialog.findViewById(R.id.tv_buy).performClick();

		Intent order = Shop.waitStarted(detail);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getBooleanExtra("extra_many_pay", false));
		assertEquals(7, order.getIntExtra("extra_every_number", 0));
		assertEquals(3, order.getIntExtra("extra_period_count", 0));
		assertEquals(2, ((Product) order.getSerializableExtra("extra_product_list")).product_id);
		assertEquals(10000, ((SubmitShopCard) order.getSerializableExtra("extra_coupon_list")).data.balance);
	}

	@Test
	public void theBuyDialogLimitsItsPicksToWhatIsLeftAndAsksForLoginFirst() throws Exception {
		ProductDetailActivity detail = loaded(Shop.current(4).data.active_id, "京东E卡 100元"); // 10 left
		View dialog = openBuyDialog(detail);
		assertFalse(dialog.findViewById(R.id.hundred).isEnabled());
		assertFalse(dialog.findViewById(R.id.fifty).isEnabled());
		assertTrue(dialog.findViewById(R.id.ten).isEnabled());
		assertFalse(dialog.findViewById(R.id.ll_periods).isShown());
		dialog.findViewById(R.id.all).performClick();
		dialog.findViewById(R.id.tv_add).performClick();
		assertEquals("当前可选10人次，已选10人次", Shop.text(dialog, R.id.tv_count_text));
		dialog.findViewById(R.id.tv_reduce).performClick();
		assertEquals("9", Shop.text(dialog, R.id.tv_count));

		dialog.findViewById(R.id.tv_buy).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("buy"));

		TestSupport.login("11000000000");
		dialog.findViewById(R.id.tv_buy).performClick();
		// 9 person-times; the order screen prices each at price_type 10
		Intent order = Shop.waitStarted(detail);
		assertEquals(9, ((Product) ((List<?>) order.getSerializableExtra("extra_product_list")).get(0)).count);
	}

	@Test
	public void withBothIdsZeroTheScreenCloses() {
		ProductDetailActivity detail = Shop.start(ProductDetailActivity.class,
				new Intent(TestSupport.app(), ProductDetailActivity.class));
		assertTrue(detail.isFinishing());
	}

}
