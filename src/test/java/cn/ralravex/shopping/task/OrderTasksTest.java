package cn.ralravex.shopping.task;

import static cn.ralravex.shopping.testsupport.TestSupport.current;
import static cn.ralravex.shopping.testsupport.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.CheckResult;
import cn.ralravex.shopping.model.LotteryResult;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Settlement, orders, payment and the draw, through the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public class OrderTasksTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static ProductOrder[] items(int activeId, int number) {
		ProductOrder item = new ProductOrder();
		item.active_id = activeId;
		item.number = number;
		return new ProductOrder[] { item };
	}

	private static Order order(ProductOrder[] items, int otherPay, int balance, int payType, int total) throws Exception {
		CreateOrderTask create = new CreateOrderTask(TestSupport.app(),
				OneShopApi.createOrder(items, otherPay, balance, payType, 0, total, 0));
		assertTrue(run(create).success);
		return create.getResult();
	}

	private static CheckResult.CheckPayResultModel check(Order order) throws Exception {
		InviteCheckTask check = new InviteCheckTask(TestSupport.app(), OneShopApi.checkPayResult(order.data.order_id));
		assertTrue(run(check).success);
		return check.getCheckResult().data;
	}

	@Test
	public void balanceOrderIsPaidWithCodesAndSellingOutDrawsThePeriod() throws Exception {
		TestSupport.setServer("draw_delay_seconds", 0);
		TestSupport.login("11000000000");
		int activeId = current(4).active_id; // 10 person-times at 10 each
		ShopCardSubmitTask settle = new ShopCardSubmitTask(TestSupport.app(), OneShopApi.settlement(items(activeId, 4), 4));
		assertTrue(run(settle).success);
		SubmitShopCard.SubmitShopCardModel card = settle.getSubmitShopCard().data;
		assertEquals(10000, card.balance);

		Order order = order(items(activeId, 4), 0, 40, 0, 40);
		assertEquals(0, order.data.pay_type);
		CheckResult.CheckPayResultModel paid = check(order);
		assertEquals(1, paid.is_pay);
		assertEquals(4, paid.active_list[0].real_number);
		assertTrue(paid.active_list[0].msg, paid.active_list[0].msg.contains("10000001, 10000002, 10000003, 10000004"));

		check(order(items(activeId, 6), 0, 60, 0, 60));
		LotteryResultTask lottery = new LotteryResultTask(TestSupport.app(), OneShopApi.lotteryList("" + activeId));
		assertTrue(run(lottery).success);
		LotteryResult.LotteryResultModel result = lottery.<LotteryResult>getResult().data;
		assertEquals(3, result.active_status);
		long a = Long.parseLong(result.time_number), b = Long.parseLong(result.lottery_number);
		assertEquals("" + ((a + b) % 10 + 10000001), result.winner_ppcode);
		assertEquals(2, result.active_list.length);
		assertNotEquals(activeId, current(4).active_id);
		assertEquals(9900, Integer.parseInt(ApiClient.<User>load(OneShopApi.accountInfo()).data.balance));
	}
}
