/*
 * Runs the checkout screen for a purchase. It reads the cart, coupons, balance and payment config
 * from the launching Intent, then works out the amounts: product total, then coupon discount, then
 * the balance share, leaving the rest for an external channel. It renders the product and coupon
 * lists and enables Alipay or WeChat depending on the config and each channel's minimum amount.
 * The pay button builds a request for a normal or a multi-period order. The task callback leads to
 * startPay and then checkPayResult. All steps share the amount fields and payType, so the setup
 * order in handleIntent matters.
 */
package cn.ralravex.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.guide.OrderGuideActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.CouponList;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.pay.PayChannelFactory;
import cn.ralravex.shopping.pay.PayConfig;
import cn.ralravex.shopping.pay.PayEntity;
import cn.ralravex.shopping.pay.PayHandler;
import cn.ralravex.shopping.pay.PayMethod;
import cn.ralravex.shopping.task.CreateOrderTask;
import cn.ralravex.shopping.task.InviteCheckTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseFrameActivity {
    /**
     * When zero or more, computeDiscount takes this as the coupon amount and skips the coupon
     * scan, leaving couponId unchanged.
     */
    int presetCouponAmount = -1;                              //预设的优惠券抵扣金额，小于0时自动选择
    /**
     * 优惠券列表
     */
    private List<CouponList.CouponModel> coupons = new ArrayList<>();
    /**
     * Filled only when the Intent carries a List; the normal flow renders and submits from it.
     */
    private List<Product> productList;
    /**
     * Filled only when the Intent carries a single Product; it is used only together with manyPay.
     */
    private Product singleProduct;
    private boolean manyPay;                                  //多期付款
    boolean fromDetailList;
    private int periodCount;                                  //多期付款期数
    private int productTotal = 0;                             //商品合计
    private int afterCouponAmount = 0;                        //使用优惠券后金额
    private int couponAmount = 0;                             //优惠券抵扣金额
    private int otherPayAmount = 0;                           //微信和支付宝的支付金额
    private int balanceUsed = 0;                              //使用夺宝豆的金额
    private int balance = 0;                                  //夺宝豆余额
    /**
     * Replaced in applyPayChannels by 5 or 1 per the config; updatePaySelection enables a channel
     * only when otherPayAmount reaches its limit.
     */
    public int weixinLimit = 1;                               //微信支付起始金额
    public int alipayLimit = 5;                               //支付宝支付起始金额
    int couponId;                                             // 使用的优惠券id
    private TextView weixinPayView;
    private TextView alipayView;
    private TextView numDesText;
    private TextView bonusText;
    private TextView bonusMoneyText;
    private TextView balancePayText;
    private TextView otherPayText;
    private TextView shouldMoneyText;
    private TextView balanceText;
    private ViewGroup bonusContainer;
    private ViewGroup productContainer;
    private View couponContainer;
    private View arrowView;
    private SubmitShopCard shopCard;
    /**
     * The same codes are sent to the server in both create-order calls, and startPay maps them to
     * a PayMethod.
     */
    private int payType;                                      //0: 未选择, 1: 支付宝, 2: 微信
    private int every_number;                             //多期购买每期人数
    GlobalConfig payConfig;
    boolean newPerson;
    View payButton;
    Context context;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("订单支付");
        context = this;
        weixinPayView = (TextView) findViewById(R.id.tv_weixin_pay);
        alipayView = (TextView) findViewById(R.id.tv_alipay_pay);
        numDesText = (TextView) findViewById(R.id.tv_num_des);

        bonusText = (TextView) findViewById(R.id.tv_bouns);
        bonusMoneyText = (TextView) findViewById(R.id.tv_bouns_money);
        balancePayText = (TextView) findViewById(R.id.tv_balance_pay);
        otherPayText = (TextView) findViewById(R.id.tv_other_pay);
        shouldMoneyText = (TextView) findViewById(R.id.tv_should_money);

        bonusContainer = (ViewGroup) findViewById(R.id.ll_bouns_container);
        productContainer = (ViewGroup) findViewById(R.id.ll_product_container);
        couponContainer = findViewById(R.id.ll_coupon_container);
        balanceText = (TextView) findViewById(R.id.tv_balance);

        arrowView = findViewById(R.id.iv_arrow);
        payButton = findViewById(R.id.tv_pay);
        // The activity listens to its own clicks, and onClick dispatches them by view id.
        payButton.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        weixinPayView.setOnClickListener(this);
        alipayView.setOnClickListener(this);

        Intent intent = getIntent();
        // Runs only after every view is bound, because the calculation steps write straight into
        // these views.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Serializable model = intent.getSerializableExtra("extra_coupon_list");
            Serializable listObj = intent.getSerializableExtra("extra_product_list");
            Serializable payObj = intent.getSerializableExtra("extra_pay_config");
            // The extra under this key is kept only when it is a SubmitShopCard, which supplies
            // both the coupon list and the balance.
            if (model instanceof SubmitShopCard) {
                shopCard = (SubmitShopCard) model;
            }
            // The product extra is either a List for a normal order or a single Product for a
            // multi-period order; the instanceof checks leave the other field null.
            if (listObj instanceof List) {
                productList = (List<Product>) listObj;
            }
            if (listObj instanceof Product) {
                singleProduct = (Product) listObj;
            }
            if (payObj instanceof GlobalConfig) {
                payConfig = (GlobalConfig) payObj;
            }
            manyPay = intent.getBooleanExtra("extra_many_pay", false);
            fromDetailList = intent.getBooleanExtra("extra_from_detail_list", false);
            periodCount = intent.getIntExtra("extra_period_count", 1);
            every_number = intent.getIntExtra("extra_every_number", 1);
            // Totals must come first because refreshCoupons renders them. refreshCoupons already
            // runs the channel choice once with the default limits, so applyPayChannels must come
            // after it to redo that choice with the configured limits.
            calculateTotals();
            refreshCoupons();
            // 如果从配置不可以调用支付渠道，则隐藏
            applyPayChannels();
            newPerson = intent.getBooleanExtra("extra_new_person", false);
            if (newPerson) {
                // Opens a guide screen on top of this one for new users; checkout state is already
                // set up by then.
                startActivity(new Intent(this,OrderGuideActivity.class));
            }
        }
    }

    protected void applyPayChannels() {
        // Channels are configured only when the config holds a non-empty pay_type array; otherwise
        // the else branch hides both channels.
        if (payConfig != null && payConfig.data != null && payConfig.data.pay_type != null && payConfig.data.pay_type.length != 0) {
            GlobalConfig.PayModel[] payTypes = payConfig.data.pay_type;
            boolean alipay = false;
            boolean weixin = false;
            for (int i = 0; payTypes != null && i < payTypes.length; i++) {
                GlobalConfig.PayModel payModel = payTypes[i];
                // Code 1 turns on Alipay. open_amount_limit 1 raises its minimum to 5; any other
                // value keeps it at 1.
                if (payModel.pay_type == 1) {
                    alipay = true;
                    alipayLimit = payModel.open_amount_limit == 1 ? 5 : 1;
                    alipayView.setText(payModel.open_amount_limit == 1 ? "支付宝支付(大于5元可用)" : "支付宝支付");
                } else if (payModel.pay_type == 2 || payModel.pay_type == 3) {
                    weixin = true;
                    weixinLimit = payModel.open_amount_limit == 1 ? 5 : 1;
                    weixinPayView.setText(payModel.open_amount_limit == 1 ? "微信支付(大于5元可用)" : "微信支付");
                    PayConfig.setDebug(payModel.pay_type == 3);
                }
            }
            alipayView.setVisibility(alipay ? View.VISIBLE : View.GONE);
            weixinPayView.setVisibility(weixin ? View.VISIBLE : View.GONE);
            // WeChat is the default choice whenever it is listed. updatePaySelection below can
            // still override this based on the amount to pay.
            weixinPayView.setSelected(weixin);
            alipayView.setSelected(!weixin);
            payType = weixin ? 2 : 1;

            //如果都不支持则不能选择支付方式
            if (!alipay && !weixin) {
                payType = 0;
            }
            updatePaySelection();

        } else {
            // With no channel config, only an order with nothing left to pay can pass submitOrder,
            // since payType stays 0.
            payType = 0;
            weixinPayView.setVisibility(View.GONE);
            alipayView.setVisibility(View.GONE);
        }

    }

    private void calculateTotals() {
        if (manyPay && singleProduct != null) {
            // Multi-period total is periods × people per period × unit price, e.g. 3 × 2 × 1 = 6.
            productTotal = periodCount*every_number * singleProduct.price_type;
        } else {
            if (productList != null && !productList.isEmpty()) {
                for (Product product : productList) {
                    // Adds onto productTotal, which starts at 0, e.g. 2 × 1 + 5 × 10 = 52.
                    productTotal += product.count * product.price_type;
                }
            }
        }
        // Coupons are copied from the shop card, so the list is empty whenever the card or any
        // level of its coupon data is null.
        coupons.clear();
        if (shopCard != null && shopCard.data != null && shopCard.data.coupon != null
                && shopCard.data.coupon.list != null) {
            CouponList.CouponModel[] cps = shopCard.data.coupon.list;
            for (int i = 0; i < cps.length; i++) {
                coupons.add(cps[i]);
            }
        }
        if (shopCard != null && shopCard.data != null) {
            // Without a shop card the balance stays 0, so the whole post-coupon amount goes to the
            // external channel.
            balance = shopCard.data.balance;
        }
        computeDiscount();
    }

    final void computeDiscount() {
        // A preset amount bypasses the threshold and usability checks below.
        if(presetCouponAmount>=0){
            couponAmount = presetCouponAmount;
        }else {
            for (CouponList.CouponModel coupon : coupons) {
                // Keeps the largest coupon that is usable and whose threshold the total meets.
                // Example: total 52 with coupons (meet 50, amount 5) and (meet 100, amount 20)
                // picks the 5, because 52 is below 100.
                if (productTotal >= coupon.meet_amount && coupon.is_usable == 1 && coupon.amount > couponAmount) {
                    couponAmount = coupon.amount;
                    couponId = coupon.coupon_id;
                }
            }
        }
        //使用优惠券后金额
        afterCouponAmount = productTotal - couponAmount;
        //使用夺宝豆的金额
        if (balance > afterCouponAmount) {
            // The balance covers everything: nothing is left for a channel.
            balanceUsed = afterCouponAmount;
            otherPayAmount = 0;
        } else {
            // When the balance equals the after-coupon amount, this branch also leaves 0 to pay.
            balanceUsed = balance;
            //微信和支付宝支付金额
            otherPayAmount = afterCouponAmount - balance;
        }
    }

    /**
     * Pushes the computed amounts into the views; the shown code calls it only from
     * refreshCoupons.
     */
    final void refreshPriceViews() {
        bonusMoneyText.setText(couponAmount + "");
        balanceText.setText("(夺宝豆" + balance + "个)");
        balancePayText.setText(balanceUsed + "");
        otherPayText.setText(otherPayAmount + "");
        shouldMoneyText.setText(otherPayAmount + "");
        bonusMoneyText.setText("-" + couponAmount);
        // The amount to pay may have changed, so channel availability is re-evaluated.
        updatePaySelection();
    }

    /**
     * Chooses the enabled and selected channel by comparing otherPayAmount with both limits; the
     * four branches cover every combination.
     */
    private void updatePaySelection() {
        // 更新选择的支付方式
        if (otherPayAmount < alipayLimit && otherPayAmount < weixinLimit) {
            // 全部禁用
            payType = 0;
            setPayButtonsState(false, false, false, false);
        } else if (otherPayAmount < alipayLimit && otherPayAmount >= weixinLimit) {
            // 支持微信
            payType = 2;
            setPayButtonsState(false, false, true, true);
        } else if (otherPayAmount < weixinLimit && otherPayAmount >= alipayLimit) {
            // 支持支付宝
            payType = 1;
            setPayButtonsState(true, true, false, false);
        } else if (otherPayAmount >= weixinLimit && otherPayAmount >= alipayLimit) {
            // 全部支持
            payType = 2;
            setPayButtonsState(false, true, true, true);
        }
    }

    private void setPayButtonsState(boolean ali, boolean aliEnable, boolean weixin, boolean weixinEnable) {
        alipayView.setSelected(ali);
        alipayView.setEnabled(aliEnable);
        weixinPayView.setSelected(weixin);
        weixinPayView.setEnabled(weixinEnable);

        // Visibility comes from applyPayChannels. When only one channel is shown, it overrides the
        // choice above. Example: only Alipay is shown and the amount is 7 with both limits met;
        // the last branch picks WeChat (payType 2), and this block then selects Alipay and sets
        // payType to 1.
        boolean alipayVisible = alipayView.getVisibility() == View.VISIBLE;
        boolean weixinVisible = weixinPayView.getVisibility() == View.VISIBLE;
        if (alipayVisible && !weixinVisible) {
            // 仅支持支付宝支付
            if (alipayView.isEnabled()) {
                alipayView.setSelected(true);
                payType = 1;
            } else {
                payType = 0;
            }
        } else if (!alipayVisible && weixinVisible) {
            if (weixinPayView.isEnabled()) {
                // 仅支持微信支付
                weixinPayView.setSelected(true);
                payType = 2;
            } else {
                payType = 0;
            }
        } else if (!alipayVisible && !weixinVisible) {
            // 均不支持
            payType = 0;
        }
    }

    private void refreshCoupons() {
        // Products are rendered first, so both lists are in place before the price views refresh.
        refreshProducts();
        if (coupons.isEmpty()) {
            couponContainer.setVisibility(View.GONE);
            arrowView.setSelected(false);
        } else {
            arrowView.setSelected(true);
            // The container is cleared so that a repeat call does not duplicate coupon rows.
            bonusContainer.removeAllViews();
            View v;
            for (int i = 0; i < coupons.size(); i++) {
                CouponList.CouponModel coupon = coupons.get(i);
                // Unusable coupons are still listed, but disabled.
                v = createCouponView(coupon, coupon.is_usable == 1);
                bonusContainer.addView(v);
            }
            bonusText.setText(Html
                    .fromHtml("(当前<font color='#fa4d4a'>" + shopCard.data.coupon.use_count + "</font>红包可使用)"));
            bonusMoneyText.setText("-" + couponAmount);
        }

        // Runs whether or not coupons exist, so the price views always show the amounts from
        // computeDiscount.
        refreshPriceViews();
    }

    private void refreshProducts() {
        if (manyPay && singleProduct != null) {
            productContainer.removeAllViews();
            View itemView = createMultiProductView(singleProduct);
            productContainer.addView(itemView);
            // A multi-period purchase always counts as one item, whatever the number of periods.
            numDesText.setText(Html
                    .fromHtml("共计<font color='#fa4d4a'>1</font>件商品"));
        } else {
            if (productList != null && !productList.isEmpty()) {
                productContainer.removeAllViews();
                for (Product product : productList) {
                    View itemView = createProductView(product);
                    productContainer.addView(itemView);
                }
                numDesText.setText(Html
                        .fromHtml("共计<font color='#fa4d4a'>" + productList.size() + "</font>件商品"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        boolean selected;
        switch (v.getId()) {
            case R.id.iv_arrow:
                // The arrow's selected state mirrors whether the coupon list is expanded.
                selected = !arrowView.isSelected();
                arrowView.setSelected(selected);
                if (selected) {
                    bonusContainer.setVisibility(View.VISIBLE);
                } else {
                    bonusContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_weixin_pay:
                // Tapping the channel already chosen does nothing; choosing one deselects the
                // other and updates payType.
                selected = weixinPayView.isSelected();
                if (!selected) {
                    weixinPayView.setSelected(!selected);
                    payType = 2;
                    alipayView.setSelected(false);
                }
                break;
            case R.id.tv_alipay_pay:
                selected = alipayView.isSelected();
                if (!selected) {
                    alipayView.setSelected(!selected);
                    payType = 1;
                    weixinPayView.setSelected(false);
                }
                break;
            case R.id.tv_pay:
                submitOrder();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void submitOrder() {
        // 免费能够提交
        if (otherPayAmount > 0 && payType == 0) {
            CustomToast.showText(this, "请选择支付方式").show();
        } else {
            // The button is disabled so that repeated taps cannot send a second create request
            // while this one runs.
            payButton.setEnabled(false);
            RequestSource source;
            if (manyPay && singleProduct != null) {
                // 多期购买下单
                source = OneShopApi.createRegularOrder(singleProduct.product_id, periodCount, every_number, otherPayAmount, productTotal, balanceUsed, payType);
            } else {
                // 普通购买下单
                ProductOrder[] orderitems = new ProductOrder[productList.size()];
                for (int i = 0; i < productList.size(); i++) {
                    orderitems[i] = new ProductOrder();
                    Product product = productList.get(i);
                    orderitems[i].active_id = product.active_id;
                    orderitems[i].number = product.count;
                }
                source = OneShopApi.createOrder(orderitems, otherPayAmount, balanceUsed, payType, couponAmount, productTotal, couponId);
            }
            final CreateOrderTask queryTask = new CreateOrderTask(this, source);
            // OrderCreateCallback receives the activity and the task and handles the server's
            // response.
            queryTask.setLoadListener(new OrderCreateCallback(this, queryTask));
            queryTask.execute();
        }
    }

    protected void startPay(final Order order) {
        if (order == null || order.data == null) {
            return;
        }
        // Defaults to WeChat, so payType 0 also maps to WeChat here.
        PayMethod payMethod = PayMethod.WEIXIN;
        if (payType == 1) {
            payMethod = PayMethod.ALIPAY;
        } else if (payType == 2) {
            payMethod = PayMethod.WEIXIN;
        }
        final PayHandler handler = PayChannelFactory.getInstance(context).getChannel(OrderActivity.this, payMethod);
        PayEntity entity = new PayEntity();
        // The order's pay_price is multiplied by 100 for the channel, e.g. 17 becomes 1700; the
        // raw price is passed separately as an optional field.
        entity.setPayNum(order.data.pay_price * 100);
        entity.setPayTitle("购买");
        entity.setOrderId(order.data.order_id + "");
        entity.setOptional("order_id", order.data.order_id + "");
        entity.setOptional("pay_price", order.data.pay_price + "");
        entity.setOptional("total_price", order.data.total_price + "");
        entity.setOptional("pay_type", order.data.pay_type + "");
        entity.setOptional("order_type", order.data.order_type + "");
        // OrderPayCallback receives the order so that it can act on the channel result for this
        // order.
        handler.pay(entity, new OrderPayCallback(this, order));
    }

    protected void checkPayResult(final int orderId) {
        // Asks the server for the payment result of the given order; OrderCheckCallback handles
        // the reply.
        RequestSource source = OneShopApi.checkPayResult(orderId);
        InviteCheckTask task = new InviteCheckTask(this, source);
        task.setLoadListener(new OrderCheckCallback(this, task));
        task.execute();
    }

    private View createCouponView(CouponList.CouponModel coupon, boolean enable) {
        View itemView = null;
        if (coupon != null) {
            itemView = View.inflate(this, R.layout.list_item_bonus_can_use, null);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView time = (TextView) itemView.findViewById(R.id.time);
            // Example title: a coupon with meet 50 and amount 5 reads as "<name>订单满50减5块钱".
            title.setText(coupon.name + "订单满" + coupon.meet_amount + "减" + coupon.amount + "块钱");
            title.setEnabled(enable);
            itemView.setEnabled(enable);
            String active_time = coupon.active_time;
            String expire_time = coupon.expire_time;
            // Keeps only the text before the first space in each time string. Any exception, such
            // as a missing time, leaves both strings as received.
            try {
                String[] s = active_time.split(" ");
                if (s != null && s.length > 0) {
                    active_time = s[0];
                }
                s = expire_time.split(" ");
                if (s != null && s.length > 0) {
                    expire_time = s[0];
                }
            } catch (Exception e) {
            }
            time.setText("有效期" + active_time + "至" + expire_time);
            // The coupon picked by computeDiscount is highlighted only when it is usable.
            if (coupon.coupon_id == couponId && enable) {
                itemView.setSelected(true);
            }
            // CouponClickListener gets this row view and its coupon, so the click applies to this
            // row.
            itemView.setOnClickListener(new CouponClickListener(this, itemView, coupon));
        }
        return itemView;
    }

    private View createProductView(Product product) {
        View itemView = null;
        if (product != null) {
            itemView = View.inflate(this, R.layout.list_item_product, null);
            TextView name = (TextView) itemView.findViewById(R.id.tv_name);
            TextView num = (TextView) itemView.findViewById(R.id.tv_num);
            // Shows the period in brackets before the name, and the purchase count highlighted.
            name.setText("[第" + product.product_period + "期]" + product.product_name);
            num.setText(Html.fromHtml("<font color='#fa4d4a'>" + product.count + "</font>人次"));
        }
        return itemView;
    }

    private View createMultiProductView(Product product) {
        View itemView = null;
        if (product != null) {
            itemView = View.inflate(this, R.layout.list_item_product, null);
            TextView name = (TextView) itemView.findViewById(R.id.tv_name);
            TextView num = (TextView) itemView.findViewById(R.id.tv_num);
            name.setText("[多期购买]" + product.product_name);
            // Example: 2 people per period over 3 periods reads as "2人次x3期".
            num.setText(Html.fromHtml(every_number + "人次x<font color='#fa4d4a'>"+periodCount+"</font>期"));
        }
        return itemView;
    }

    @Override
    protected int getContentLayoutId() {
        // The base activity inflates this layout; findViews then binds its views.
        return R.layout.activity_order;
    }
}
