/*
 * Runs a balance recharge as a chain of asynchronous steps that share this activity's fields.
 * findViews loads the server config, and showPayTypes turns it into the offered channels and a
 * default payType. A submit click sends a recharge order for the chosen amount and payType,
 * handlePayOrder hands that order to the pay channel, and queryOrderStatus asks the server for the
 * outcome. The later steps are package-private so the callback objects, each given this activity,
 * can call them; RechargeCheckCallback ends the chain in showPayResult.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.CheckResult;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.pay.PayChannelFactory;
import cn.ralravex.shopping.pay.PayConfig;
import cn.ralravex.shopping.pay.PayEntity;
import cn.ralravex.shopping.pay.PayHandler;
import cn.ralravex.shopping.pay.PayMethod;
import cn.ralravex.shopping.task.GlobalConfigTask;
import cn.ralravex.shopping.task.InviteCheckTask;
import cn.ralravex.shopping.task.OrderTask;

/**
 * Recharge of the bean balance: an amount and a pay channel of the config, a recharge order, its
 * payment through the channel, then the order's check (unpaid opens PayFailActivity).
 */
public class RechargeActivity extends BaseFrameActivity {

	/**
	 * Parallel arrays: the button at index i stands for the amount at the same index, so both must
	 * keep the same length and order; tapping tv_fifty (index 1) sets amount to 50.
	 */
	private static final int[] AMOUNT_IDS = { R.id.tv_ten, R.id.tv_fifty, R.id.tv_one_hundred, R.id.tv_two_hundred };
	private static final int[] AMOUNTS = { 10, 50, 100, 200 };

	GlobalConfig globalConfig;
	Context activityContext;
	private TextView weixinPayView;
	private TextView alipayView;
	/**
	 * Starts at 10 to match the first button, which findViews marks selected.
	 */
	private int amount = AMOUNTS[0];
	private int payType;                                      //0: 未选择, 1: 支付宝, 2: 微信

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("充值");
		activityContext = this;
		for (int id : AMOUNT_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(AMOUNT_IDS[0]).setSelected(true);
		weixinPayView = (TextView) findViewById(R.id.tv_weixin_pay);
		alipayView = (TextView) findViewById(R.id.tv_alipay_pay);
		weixinPayView.setOnClickListener(this);
		alipayView.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);

		// The config arrives later; until then payType is 0, and a submit click only shows a
		// toast.
		GlobalConfigTask task = new GlobalConfigTask(this, OneShopApi.getConfig());
		task.setLoadListener(new GlobalConfigLoadCallback(this, task));
		task.execute();
	}

	/**
	 * Shows the pay channels of the config (1 Alipay, 2 WeChat, 3 WeChat in debug); the first one
	 * offered is chosen.
	 */
	void showPayTypes() {
		// Reset and hide both views first so that a reload shows only the channels of the new
		// config and picks its first one again.
		payType = 0;
		weixinPayView.setVisibility(View.GONE);
		alipayView.setVisibility(View.GONE);
		if (globalConfig == null || globalConfig.data == null || globalConfig.data.pay_type == null) {
			return;
		}
		for (GlobalConfig.PayModel payModel : globalConfig.data.pay_type) {
			TextView view = payModel.pay_type == 1 ? alipayView : weixinPayView;
			// Types 2 and 3 both show the WeChat view and become payType 2, and 3 also turns on
			// PayConfig debug. When both appear, the later one decides the debug flag and the
			// view's text. Any type besides 1, 2 and 3 is skipped.
			if (payModel.pay_type == 2 || payModel.pay_type == 3) {
				PayConfig.setDebug(payModel.pay_type == 3);
			} else if (payModel.pay_type != 1) {
				continue;
			}
			view.setVisibility(View.VISIBLE);
			view.setText(payModel.pay_name);
			// Only the first shown channel is selected: a config listing 2 then 1 selects WeChat
			// and leaves Alipay visible but unselected.
			if (payType == 0) {
				selectPayType(payModel.pay_type == 1 ? 1 : 2);
			}
		}
	}

	private void selectPayType(int type) {
		payType = type;
		// The highlight follows type: 1 marks Alipay, 2 marks WeChat.
		alipayView.setSelected(type == 1);
		weixinPayView.setSelected(type == 2);
	}

	@Override
	public void onClick(View v) {
		// Only an amount button changes amount; the selection is redrawn on every click, which
		// leaves it unchanged for other views.
		for (int i = 0; i < AMOUNT_IDS.length; i++) {
			if (v.getId() == AMOUNT_IDS[i]) {
				amount = AMOUNTS[i];
			}
		}
		for (int i = 0; i < AMOUNT_IDS.length; i++) {
			findViewById(AMOUNT_IDS[i]).setSelected(amount == AMOUNTS[i]);
		}
		// Amount buttons have no case here, so they also reach super.onClick.
		switch (v.getId()) {
			case R.id.tv_weixin_pay:
				selectPayType(2);
				break;
			case R.id.tv_alipay_pay:
				selectPayType(1);
				break;
			case R.id.tv_submit:
				// payType 0 means no channel was offered or the config has not loaded yet.
				if (payType == 0) {
					CustomToast.showText(this, "请选择支付方式").show();
					break;
				}
				OrderTask task = new OrderTask(this, OneShopApi.createRechargeOrder(amount, payType));
				task.setLoadListener(new OrderLoadCallback(this, task));
				task.execute();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Pays the created recharge order through the chosen channel, as OrderActivity.startPay does.
	 */
	void handlePayOrder(Order order) {
		if (order == null || order.data == null) {
			return;
		}
		// Any payType other than 1 pays through WeChat.
		PayMethod method = payType == 1 ? PayMethod.ALIPAY : PayMethod.WEIXIN;
		PayHandler handler = PayChannelFactory.getInstance(this).getChannel(this, method);
		PayEntity entity = new PayEntity();
		// The channel gets pay_price times 100: a pay_price of 50 becomes 5000.
		entity.setPayNum(order.data.pay_price * 100);
		entity.setPayTitle("充值");
		entity.setOrderId(order.data.order_id + "");
		entity.setOptional("order_id", order.data.order_id + "");
		entity.setOptional("pay_price", order.data.pay_price + "");
		entity.setOptional("total_price", order.data.total_price + "");
		entity.setOptional("pay_type", order.data.pay_type + "");
		entity.setOptional("order_type", order.data.order_type + "");
		handler.pay(entity, new PayResultListener(this, order));
	}

	/**
	 * Asks the server whether the order is paid: paid ends the recharge, unpaid opens PayFailActivity.
	 */
	void queryOrderStatus(int orderId) {
		// The pay-result check reuses InviteCheckTask; its callback reads the CheckResult from the
		// task.
		InviteCheckTask task = new InviteCheckTask(this, OneShopApi.checkPayResult(orderId));
		task.setLoadListener(new RechargeCheckCallback(this, task));
		task.execute();
	}

	void showPayResult(CheckResult checkResult) {
		// Any nonzero is_pay counts as paid. A null result or data, which RechargeCheckCallback
		// passes on failure, counts as unpaid, and this screen stays open under PayFailActivity.
		if (checkResult != null && checkResult.data != null && checkResult.data.is_pay != 0) {
			CustomToast.showText(this, "充值成功").show();
			finish();
		} else {
			startActivity(new Intent(this, PayFailActivity.class));
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_recharge;
	}
}
