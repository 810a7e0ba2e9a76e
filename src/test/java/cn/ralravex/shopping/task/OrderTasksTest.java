package cn.ralravex.shopping.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static cn.ralravex.shopping.testsupport.TestSupport.run;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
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

	/** The current period of a product. */
	private static int period(int productId) throws Exception {
		ActiveDetail detail = ApiClient.load(OneShopApi.activeDetail(0, productId));
		return detail.data.active_id;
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
		int activeId = period(4); // 10 person-times at 10 each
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
		assertNotEquals(activeId, period(4));
		assertEquals(9900, Integer.parseInt(ApiClient.<User>load(OneShopApi.accountInfo()).data.balance));
	}

	@Test
	public void channelOrderStaysUnpaidUntilThePaymentNotice() throws Exception {
		TestSupport.login("13800000002");
		ProductOrder[] items = items(period(3), 10);
		Order order = order(items, 10, 0, 2, 10);
		assertEquals(2, order.data.pay_type);
		assertEquals(10, order.data.pay_price);
		assertEquals(0, check(order).is_pay);

		HttpURLConnection notice = (HttpURLConnection) new URL(TestSupport.app().getString(R.string.api_host) + "/payNotify")
				.openConnection();
		notice.setDoOutput(true);
		OutputStream out = notice.getOutputStream();
		out.write(("order_id=" + order.data.order_id).getBytes("UTF-8"));
		out.close();
		assertEquals(200, notice.getResponseCode());
		assertEquals(1, check(order).is_pay);
		assertEquals(10, check(order).active_list[0].real_number);

		// more balance than the account has is refused by the server
		CreateOrderTask tooMuch = new CreateOrderTask(TestSupport.app(), OneShopApi.createOrder(items, 0, 10, 0, 0, 10, 0));
		assertFalse(run(tooMuch).success);
	}
}
