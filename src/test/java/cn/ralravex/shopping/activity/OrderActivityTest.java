/*
 * Tests the order screen from three entry points: the coupon products' buy dialog, the cart's
 * settlement and the product detail's multi-period dialog. The package-visible static helpers
 * reach each entry by driving the real screens and return the intent the order screen would get,
 * so other tests can reuse them. The tests check how the screen splits a total between the best
 * usable coupon, the balance (夺宝豆) and a payment channel. They then pay by balance or through
 * BCPay, whose static answer field sets the channel's outcome, and check the result screen that
 * follows and the account and money log loaded through ApiClient.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.beecloud.BCPay;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.ProductManager;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.MoneyRecords;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.widget.PayShareDialog;

/** Issue 6 jobs 1-4: the order screen, paying it, and the buy result screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** Buys count of a product from the coupon products of the 50-5 coupon; the order screen's intent. */
	static Intent settleCouponProduct(String product, int countButton) throws Exception {
		// The extras describe a coupon of 5 off from 50, which is the list's filter and title.
		Intent intent = new Intent(app(), BounsActiveActivity.class)
				.putExtra("extra_coupon_meet_amount", 50).putExtra("extra_coupon_amount", 5)
				.putExtra("extra_title", "50减5优惠券可使用商品");
		BounsActiveActivity products = start(intent);
		// Picks the row whose description is the product and clicks that row's own buy button, not
		// the row itself.
		row(list(products, R.id.lv_container), R.id.tv_des, product).findViewById(R.id.tv_buy).performClick();
		// Idling the main looper lets the dialog fragment commit, so it can be found under the tag
		// "buy".
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ((DialogFragment) products.getSupportFragmentManager().findFragmentByTag("buy")).getDialog();
		// countButton is one of the dialog's preset count buttons, such as R.id.fifty or
		// R.id.hundred.
		dialog.findViewById(countButton).performClick();
		dialog.findViewById(R.id.tv_buy).performClick();
		Intent order = waitStarted(products);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		return order;
	}

	/** The cart holds these products; its settlement opens the order screen. */
	static Intent settleCart(int... productIds) throws Exception {
		for (int id : productIds) {
			// current(id) gives the product's running period, which is what the cart holds.
			ProductManager.getInstance(app()).addProduct(current(id));
		}
		final ShopCartActivity cart = start(ShopCartActivity.class);
		// The same button serves another action until its text reads 结算, so the click waits for
		// that label and then settles rather than doing something else.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return "结算".equals(text(cart, R.id.tv_delete_or_pay));
			}
		});
		cart.findViewById(R.id.tv_delete_or_pay).performClick();
		return waitStarted(cart);
	}

	/** The seed account (balance 10000) pays a cart of 京东E卡 100元 (10 each) and 小米移动电源 (1). */
	static Intent paidFromCart() throws Exception {
		login("11000000000");
		// Products 4 and 3 at 10 and 1 person-times make an order of 11.
		OrderActivity order = start(settleCart(4, 3));
		order.findViewById(R.id.tv_pay).performClick();
		Intent result = waitStarted(order);
		// The order screen closes itself once the result screen is started.
		assertTrue(order.isFinishing());
		return result;
	}

	@Test
	public void orderScreenFromCouponProduct() throws Exception {
		login("13800000001");  // new: coupons 满减红包 5 (from 50) and 新人红包 1 (new-user product only)
		// A balance of 48 is below the order's 50, so the coupon decides whether anything falls to
		// a channel.
		recharge(48);
		OrderActivity order = start(settleCouponProduct("小米移动电源 10000mAh", R.id.fifty));
		assertEquals("订单支付", text(order, R.id.title));
		assertEquals("共计1件商品", text(order, R.id.tv_num_des));
		ViewGroup products = (ViewGroup) order.findViewById(R.id.ll_product_container);
		assertEquals("[第1期]小米移动电源 10000mAh", text(products.getChildAt(0), R.id.tv_name));
		assertEquals("50人次", text(products.getChildAt(0), R.id.tv_num));
		// The best usable coupon is chosen; the balance pays the rest.
		ViewGroup coupons = (ViewGroup) order.findViewById(R.id.ll_bouns_container);
		assertEquals("(当前1红包可使用)", text(order, R.id.tv_bouns));
		// The first child is the new-user coupon, which does not apply to this product, so it is
		// neither selected nor enabled; the second is the 5 coupon.
		View small = coupons.getChildAt(0), big = coupons.getChildAt(1);
		assertEquals("满减红包订单满50减5块钱", text(big, R.id.title));
		assertTrue(big.isSelected());
		assertFalse(small.isSelected() || small.isEnabled());
		// Worked split: 50 minus the coupon of 5 is 45, which is within the balance of 48, so 0 is
		// left for a channel.
		assertPrices(order, "-5", "(夺宝豆48个)", "45", "0");
		View weixin = order.findViewById(R.id.tv_weixin_pay), alipay = order.findViewById(R.id.tv_alipay_pay);
		assertEquals("微信支付", text(order, R.id.tv_weixin_pay));
		assertEquals(View.VISIBLE, alipay.getVisibility());
		// With nothing left to pay, the channel buttons are disabled but still visible.
		assertFalse(weixin.isEnabled());

		// Dropping the coupon leaves 2 for a channel: WeChat is chosen.
		big.performClick();
		// Without the coupon: 50 against a balance of 48 leaves 2, and WeChat becomes enabled and
		// selected.
		assertPrices(order, "-0", "(夺宝豆48个)", "48", "2");
		assertTrue(weixin.isEnabled() && weixin.isSelected());
		// Back to the 5 coupon: the balance covers it all again, nothing is left for a channel.
		big.performClick();
		assertPrices(order, "-5", "(夺宝豆48个)", "45", "0");

		// A config without channels: something left to pay asks for a channel.
		Intent intent = settleCouponProduct("Kindle 电子书阅读器", R.id.hundred);
		GlobalConfig config = (GlobalConfig) intent.getSerializableExtra("extra_pay_config");
		// Emptying pay_type in the config handed to the screen leaves no channel, so the WeChat
		// button is gone.
		config.data.pay_type = new GlobalConfig.PayModel[0];
		order = start(intent.putExtra("extra_pay_config", config));
		assertEquals(View.GONE, order.findViewById(R.id.tv_weixin_pay).getVisibility());
		assertEquals("47", text(order, R.id.tv_other_pay));
		order.findViewById(R.id.tv_pay).performClick();
		waitToast("请选择支付方式");
		// The pay button stays enabled after the refusal, so another attempt is possible.
		assertTrue(order.findViewById(R.id.tv_pay).isEnabled());
	}

	/**
	 * Checks the coupon, balance, balance share and channel share; tv_should_money is expected to
	 * show the same amount as the channel share.
	 */
	private static void assertPrices(OrderActivity order, String coupon, String balance, String balancePay,
			String other) {
		assertEquals(coupon, text(order, R.id.tv_bouns_money));
		assertEquals(balance, text(order, R.id.tv_balance));
		assertEquals(balancePay, text(order, R.id.tv_balance_pay));
		assertEquals(other, text(order, R.id.tv_other_pay));
		assertEquals(other, text(order, R.id.tv_should_money));
	}

	@Test
	public void payWhollyByBalanceFromCart() throws Exception {
		Intent result = paidFromCart();
		assertEquals(BuySucceedActivity.class.getName(), result.getComponent().getClassName());
		// A paid cart is emptied.
		assertTrue(ProductManager.getInstance(app()).getProducts().isEmpty());
		// 10 + 1, all from the balance: no coupon serves 11.
		User user = ApiClient.load(OneShopApi.accountInfo());
		assertEquals("9989", user.data.balance);
		BuySucceedActivity done = start(result);
		assertEquals("夺宝成功", text(done, R.id.title));
		ViewGroup rows = (ViewGroup) done.findViewById(R.id.ll_product_container);
		assertEquals(2, rows.getChildCount());
		assertEquals("(第1期) 小米移动电源 10000mAh", text(rows.getChildAt(0), R.id.tv_name));
		// Each row lists the numbers the purchase received after the 夺宝号码 label.
		assertTrue(text(rows.getChildAt(0), R.id.tv_des).startsWith("夺宝号码: 1000000"));
	}

	/** Issue 5 jobs 1 and 6 too: the product detail's buy dialog settles a typed count by period. */
	@Test
	public void periodsOrderWithAutoCouponIsPaid() throws Exception {
		login("13800000006");
		// A balance of 45 plus the 5 coupon covers exactly 2 periods × 25 = 50.
		recharge(45);
		ProductDetailActivity detail = start(new Intent(app(), ProductDetailActivity.class)
				.putExtra("extra_product_id", 3));
		waitVisible(detail, R.id.tv_buy);
		detail.findViewById(R.id.tv_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("buy")).getDialog();
		((EditText) dialog.findViewById(R.id.tv_count)).setText("25");
		dialog.findViewById(R.id.tv_add_period).performClick();
		assertEquals("此商品将连续参与2期", text(dialog.getWindow().getDecorView(), R.id.tv_tips));
		dialog.findViewById(R.id.tv_buy).performClick();
		Intent settled = waitStarted(detail);
		assertEquals(OrderActivity.class.getName(), settled.getComponent().getClassName());
		// A multi-period order is flagged by extra_many_pay, and its product travels as a single
		// Product, not as the list the other entries send.
		assertTrue(settled.getBooleanExtra("extra_many_pay", false));
		assertEquals(25, settled.getIntExtra("extra_every_number", 0));
		assertEquals(2, settled.getIntExtra("extra_period_count", 0));
		assertEquals(3, ((Product) settled.getSerializableExtra("extra_product_list")).product_id);
		// The coupon list extra also carries the balance read by the dialog, 45 here.
		assertEquals(45, ((SubmitShopCard) settled.getSerializableExtra("extra_coupon_list")).data.balance);
		OrderActivity order = start(settled);
		// 2 periods x 25: the 5 coupon (from 50) and the balance of 45 cover the 50.
		assertEquals("[多期购买]小米移动电源 10000mAh", text(((ViewGroup) order.findViewById(R.id.ll_product_container)).getChildAt(0), R.id.tv_name));
		assertPrices(order, "-5", "(夺宝豆45个)", "45", "0");
		order.findViewById(R.id.tv_pay).performClick();
		assertEquals(BuySucceedActivity.class.getName(), waitStarted(order).getComponent().getClassName());
		// The order used the whole balance, leaving 0.
		assertEquals("0", ApiClient.<User> load(OneShopApi.accountInfo()).data.balance);
	}

	@Test
	public void payByChannel() throws Exception {
		login("13800000002");
		OrderActivity order = start(settleCouponProduct("小米移动电源 10000mAh", R.id.fifty));
		final View pay = order.findViewById(R.id.tv_pay);
		// All 45 left after the 5 coupon falls to a channel, with WeChat selected by default.
		assertEquals("45", text(order, R.id.tv_should_money));
		assertTrue(order.findViewById(R.id.tv_weixin_pay).isSelected());
		pay.performClick();
		// Without the WeChat package installed, the WeChat payment is refused with a toast.
		waitToast("您未安装微信或者当前版本不支持支付");

		install("com.tencent.mm");
		// The test waits for the pay button to be enabled again before the next click.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return pay.isEnabled();
			}
		});
		pay.performClick();
		// With WeChat present but no BCPay answer set, the attempt ends cancelled.
		waitToast("支付取消");
		order.findViewById(R.id.tv_alipay_pay).performClick();
		// BCPay.answer sets the outcome of the next payment: FAIL here, then SUCCESS_UNNOTIFIED,
		// then SUCCESS.
		BCPay.answer = "FAIL";
		pay.performClick();
		waitToast("支付失败请重试");
		// The channel says paid, the server's check not yet: the buy-failed screen.
		BCPay.answer = "SUCCESS_UNNOTIFIED";
		pay.performClick();
		Intent failed = waitStarted(order);
		assertEquals(BuyFailActivity.class.getName(), failed.getComponent().getClassName());
		BuyFailActivity fail = start(failed);
		assertEquals("夺宝失败", text(fail, R.id.title));
		fail.findViewById(R.id.tv_submit).performClick();
		// Closing the fail screen only finishes it; the order screen stays open, so the same pay
		// button is clicked again.
		assertTrue(fail.isFinishing());

		BCPay.answer = "SUCCESS";
		pay.performClick();
		Intent result = waitStarted(order);
		assertEquals(BuySucceedActivity.class.getName(), result.getComponent().getClassName());
		MoneyRecords log = ApiClient.load(OneShopApi.balanceLog(1, 10));
		// Only the successful Alipay payment shows in the log: one entry of 45 out.
		assertEquals("支付宝支付 -45", log.data.list[0].pay_type + " " + log.data.list[0].pay_price);
		assertEquals(1, log.data.list.length);
	}

	@Test
	public void buyResultScreensLeadOn() throws Exception {
		Intent result = paidFromCart();
		BuySucceedActivity done = start(result);
		// The first start of the result screen shows the share dialog and stores the time it was
		// shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof PayShareDialog);
		assertTrue(PrefsUtil.getLong(done, "key_show_share_time") > 0);
		done.findViewById(R.id.tv_display).performClick();
		Intent records = shadowOf(done).getNextStartedActivity();
		assertEquals("cn.ralravex.shopping.activity.person.ShopRecordsActivity", records.getComponent().getClassName());
		// tv_display opens the purchase records and finishes the result screen.
		assertTrue(done.isFinishing());

		// The share dialog shows at most once a day.
		int shown = ShadowDialog.getShownDialogs().size();
		// A second start within the day shows no further dialog, so the count of shown dialogs
		// does not change.
		done = start(result);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		done.findViewById(R.id.tv_shop).performClick();
		Intent main = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// With true as the default, this passes only if the extra is present and false: going back
		// home this way brings no index guide.
		assertFalse(main.getBooleanExtra("extra_new_guide", true));

	}
}
