/*
 * One test drives ExchangeActivity against the test server. A friend registered under the inviter
 * buys 150 person-times, which the screen shows as ￥ 15.00 of commission. Exchanging 10 moves that
 * amount into the account balance and adds a withdraw record; a typed 50 is refused by the server,
 * and an unusable typed amount is refused by the screen itself. The records link must open
 * ExchangeRecordsActivity.
 */
package cn.ralravex.shopping.activity.invite;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.model.Withdraw;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 9 job 5: exchanging commission from a friend's buys into balance on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

	private static final String INVITER = "13800000501";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void commissionExchangedThroughTheServer() throws Exception {
		Invites.register(INVITER, "13800000502");
		Invites.buy("13800000502", 150, INVITER);
		ExchangeActivity a = start(ExchangeActivity.class);
		assertEquals("佣金兑换", text(a, R.id.title));
		waitText(a, R.id.tv_money, "￥ 15.00");
		// Balance is read before the exchange so the later check can expect exactly balance + 10.
		int balance = Integer.parseInt(ApiClient.<User>load(OneShopApi.accountInfo()).data.balance);

		a.findViewById(R.id.tv_submit).performClick();
		// With no amount chosen the screen refuses at once with a toast, so toast() needs no
		// waiting.
		assertEquals("请设置提现金额", toast());
		a.findViewById(R.id.tv_ten).performClick();
		assertTrue(a.findViewById(R.id.tv_ten).isSelected());
		a.findViewById(R.id.tv_submit).performClick();
		waitToast("提现成功");
		// 15.00 − 10 = 5.00 commission left; the server moved the 10 one-for-one into the balance.
		assertEquals("￥ 5.00", text(a, R.id.tv_money));
		User user = ApiClient.load(OneShopApi.accountInfo());
		assertEquals("5.00", user.data.income_balance);
		assertEquals("" + (balance + 10), user.data.balance);
		// The exchange is recorded with balance "10", first in the list.
		assertEquals("10", ApiClient.<Withdraw>load(OneShopApi.withdrawList(1, 10)).data.list[0].balance);

		// A typed amount above the commission: the server refuses it with its message.
		a.findViewById(R.id.tv_other).performClick();
		((EditText) a.findViewById(R.id.tv_other)).setText("50");
		a.findViewById(R.id.tv_submit).performClick();
		// 50 exceeds the 5.00 left, so the server refuses with its own message; the commission and
		// the single record stay unchanged.
		waitToast("佣金余额不足");
		assertEquals("￥ 5.00", text(a, R.id.tv_money));
		assertEquals(1, ApiClient.<Withdraw>load(OneShopApi.withdrawList(1, 10)).data.list.length);
		((EditText) a.findViewById(R.id.tv_other)).setText("99999999999");
		a.findViewById(R.id.tv_submit).performClick();
		// This typed amount is treated like no amount at all: the same local toast appears
		// immediately, without a server round trip.
		assertEquals("请设置提现金额", toast());

		a.findViewById(R.id.exchange_records).performClick();
		// waitStarted returns the next intent the screen started.
		assertEquals(ExchangeRecordsActivity.class.getName(), waitStarted(a).getComponent().getClassName());
	}
}
