/*
 * Tests recharging through the pay flow. The channel names and the default channel come from the
 * config, an amount is picked, and the outcome depends on BCPay.answer as it stands at each
 * submit. A cancelled payment leaves the balance as it was, a success the server has not yet
 * confirmed opens the pay-failed screen, and a confirmed success adds the amount. A second test
 * checks PayController's 30-second timeout directly, through a proxy callback that records which
 * methods run.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.beecloud.BCPay;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.pay.PayCallback;
import cn.ralravex.shopping.pay.PayController;
import cn.ralravex.shopping.pay.PayMethod;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 6 job 6: recharge by an amount and a channel of the config, and the pay-failed screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Reads the balance from the server rather than the screen, so each check sees what was
	 * actually credited.
	 */
	private static String balance() throws Exception {
		return ApiClient.<User> load(OneShopApi.accountInfo()).data.balance;
	}

	@Test
	public void rechargeByAmountAndChannel() throws Exception {
		login("13800000003");
		final RechargeActivity recharge = start(RechargeActivity.class);
		final View alipay = recharge.findViewById(R.id.tv_alipay_pay);
		// The channels appear only once the config has loaded, so the test waits for the alipay
		// view first.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return alipay.getVisibility() == View.VISIBLE;
			}
		});
		// The channels and their names come from the config; the first is chosen.
		assertEquals("支付宝", text(recharge, R.id.tv_alipay_pay));
		assertEquals("微信", text(recharge, R.id.tv_weixin_pay));
		assertTrue(alipay.isSelected());
		// Choosing fifty deselects ten, so only one amount is selected at a time.
		recharge.findViewById(R.id.tv_fifty).performClick();
		assertTrue(recharge.findViewById(R.id.tv_fifty).isSelected());
		assertFalse(recharge.findViewById(R.id.tv_ten).isSelected());

		// The stand-in leaves it unpaid.
		recharge.findViewById(R.id.tv_submit).performClick();
		waitToast("支付取消");
		// With no answer set, the payment ends as cancelled and nothing is credited.
		assertEquals("0", balance());
		// A success reported by the channel is checked on the server: still unpaid (its notice
		// has not arrived) opens the pay-failed screen, whose button goes back.
		BCPay.answer = "SUCCESS_UNNOTIFIED";
		recharge.findViewById(R.id.tv_submit).performClick();
		Intent failed = waitStarted(recharge);
		assertEquals(PayFailActivity.class.getName(), failed.getComponent().getClassName());
		PayFailActivity fail = start(failed);
		assertEquals("充值结果", text(fail, R.id.title));
		fail.findViewById(R.id.tv_charge).performClick();
		assertTrue(fail.isFinishing());

		BCPay.answer = "SUCCESS";
		recharge.findViewById(R.id.tv_submit).performClick();
		waitToast("充值成功");
		assertTrue(recharge.isFinishing());
		// Only this last submit credited the balance: 50, the amount chosen above.
		assertEquals("50", balance());
	}

	@Test
	public void onlyAnUnansweredPaymentTimesOutAfterThirtySeconds() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// A dynamic proxy records the name of each callback method called, so the test sees which
		// ran, and in what order, without writing a PayCallback class.
		PayCallback callback = (PayCallback) Proxy.newProxyInstance(PayCallback.class.getClassLoader(),
				new Class<?>[] { PayCallback.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		PayController pay = PayController.getInstance(app());
		// Two payments start 20 s apart, then a success comes at 40 s and 30 s more pass. Had the
		// first payment's timer still been running, it would have passed 30 s before the success.
		// The success comes 20 s into the second payment, and nothing fires after it, so only
		// onSuccess is recorded.
		pay.beginPay(PayMethod.ALIPAY, callback);
		frames(20000);
		pay.beginPay(PayMethod.ALIPAY, callback);
		frames(20000);
		pay.notifyResult(PayMethod.ALIPAY, PayController.PayResult.SUCCESS);
		frames(30000);
		assertEquals("[onSuccess]", calls.toString());
	}
}
