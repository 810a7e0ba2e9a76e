/*
 * Builds a withdrawal request. findViews wires three preset amounts, a free-entry amount field and
 * three pay-type options, then loads the account balance through AccountInfoTask. Taps and text
 * edits keep amount, selectedIndex and payType in fields. On submit the code checks that amount is
 * positive and that a pay type is set, then sends the amount to the withdraw endpoint through
 * UserLoadTask with WithdrawCallback as its listener.
 */
package cn.ralravex.shopping.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.AccountInfoTask;
import cn.ralravex.shopping.task.UserLoadTask;
import cn.ralravex.shopping.util.DefaultUtil;

public class ExchangeActivity extends BaseFrameActivity implements TextWatcher {

    /**
     * Set to this activity in findViews and used to build the balance task.
     */
    Context context;
    User user;

    private TextView balanceText;

    private View weixinPayView, alipayPayView, duobaoView, submitView;
    /**
     * Indexes 0 to 2 are the 10, 50 and 100 presets and index 3 is the free-entry field, matching
     * selectedIndex.
     */
    private View[] amountViews = new View[4];
    /**
     * -1 means no preset is highlighted, as after the free-entry field is tapped.
     */
    private int selectedIndex = -1;
    private EditText amountInput;

    private int amount;
    /**
     * The ll_alipay_pay, ll_weixin_pay and ll_duobao options set 1, 2 and 3; a value of 0 makes
     * startPayment refuse.
     */
    private int payType;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("佣金兑换");
        context = this;
        View recordsView = addImageButton(R.id.exchange_records, R.drawable.ic_exchange_records);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        recordsView.setOnClickListener(this);

        balanceText = (TextView) findViewById(R.id.tv_money);
        submitView = findViewById(R.id.tv_submit);
        duobaoView = findViewById(R.id.ll_duobao);
        weixinPayView = findViewById(R.id.ll_weixin_pay);
        alipayPayView = findViewById(R.id.ll_alipay_pay);

        amountViews[0] = findViewById(R.id.tv_ten);
        amountViews[1] = findViewById(R.id.tv_fifty);
        amountViews[2] = findViewById(R.id.tv_one_hundred);
        amountViews[3] = findViewById(R.id.tv_other);

        for (int i = 0; i < amountViews.length; i++) {
            amountViews[i].setOnClickListener(this);
        }
        duobaoView.setOnClickListener(this);
        weixinPayView.setOnClickListener(this);
        alipayPayView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // The ll_duobao option starts selected with payType 3, and the other two options are
        // disabled below.
        duobaoView.setSelected(true);
        payType = 3;
        // The fourth amount view is the EditText; watching it keeps amount in step with the typed
        // text.
        amountInput = (EditText) amountViews[3];
        amountInput.addTextChangedListener(this);

        disableView(weixinPayView);
        disableView(alipayPayView);

        loadBalance();
    }

    private void loadBalance() {
        AccountInfoTask task = new AccountInfoTask(context, OneShopApi.accountInfo());
        task.setLoadListener(new ExchangeUserCallback(this, task));
        task.execute();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_exchange;
    }

    /**
     * Returns without change while user or its data is null; otherwise shows income_balance after
     * a ￥ sign.
     */
    protected void showBalance() {
        if (user == null || user.data == null) {
            return;
        }
        balanceText.setText("￥ " + user.data.income_balance);
    }

    /**
     * Disables the view and its direct children only; deeper descendants keep their state.
     */
    private void disableView(View view) {
        view.setEnabled(false);
        if (view instanceof ViewGroup) {
            View child;
            final int N = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < N; i++) {
                child = ((ViewGroup) view).getChildAt(i);
                child.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard on a touch that no view consumed; with no focused view
        // getCurrentFocus returns null, the exception is caught and false is returned.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //回收键盘
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        parseAmount();
    }

    /**
     * Empty or non-digit text, or a digit string too long for an int, sets amount to 0, which
     * submitWithdraw rejects.
     */
    private void parseAmount() {
        // Appending an empty string turns the Editable into a String, so "250" gives amount 250.
        String str = amountInput.getText() + "";
        if (DefaultUtil.isNotEmpty(str) && TextUtils.isDigitsOnly(str)) {
            try {
                amount = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                amount = 0;
            }
        } else {
            amount = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Preset taps set amount directly without touching the free-entry text, so whichever came
        // last, a tap or an edit, decides the amount sent.
        switch (v.getId()) {
            case R.id.exchange_records:
                Intent intent = new Intent(this, ExchangeRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_submit:
                submitWithdraw();
                break;
            case R.id.tv_ten:
                amountViews[0].setSelected(true);
                selectedIndex = 0;
                amount = 10;
                break;
            case R.id.tv_fifty:
                amountViews[1].setSelected(true);
                selectedIndex = 1;
                amount = 50;
                break;
            case R.id.tv_one_hundred:
                amountViews[2].setSelected(true);
                selectedIndex = 2;
                amount = 100;
                break;
            // Tapping the free-entry field only clears the preset highlight; amount keeps its
            // value until the text changes.
            case R.id.tv_other:
                selectedIndex = -1;
                break;
            case R.id.ll_duobao:
                // Re-tapping the selected pay option returns before refreshSelection, which would
                // change nothing here anyway.
                if (duobaoView.isSelected()) {
                    return;
                }
                duobaoView.setSelected(true);
                payType = 3;
                alipayPayView.setSelected(false);
                weixinPayView.setSelected(false);
                break;
            case R.id.ll_alipay_pay:
                if (alipayPayView.isSelected()) {
                    return;
                }
                alipayPayView.setSelected(true);
                payType = 1;
                weixinPayView.setSelected(false);
                duobaoView.setSelected(false);
                break;
            case R.id.ll_weixin_pay:
                if (weixinPayView.isSelected()) {
                    return;
                }
                weixinPayView.setSelected(true);
                payType = 2;
                alipayPayView.setSelected(false);
                duobaoView.setSelected(false);
                break;
            default:
                super.onClick(v);
                break;
        }
        // Highlights only the view at selectedIndex, so picking a preset clears the previous one.
        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < amountViews.length; i++) {
            if (i == selectedIndex) {
                amountViews[i].setSelected(true);
            } else {
                amountViews[i].setSelected(false);
            }
        }
    }

    private void submitWithdraw() {
        // Zero means no amount was chosen yet, or the typed text was rejected by parseAmount.
        if (amount <= 0) {
            CustomToast.showText(this, "请设置提现金额").show();
        } else {
            startPayment();
        }
    }

    private void startPayment() {
        if (payType == 0) {
            CustomToast.showText(this, "请选择支付方式").show();
        } else {
            // The amount goes to the withdraw request as a decimal string, for example "50" after
            // the fifty preset.
            UserLoadTask task = new UserLoadTask(this, OneShopApi.withdraw("" + amount));
            task.setLoadListener(new WithdrawCallback(this, task));
            task.execute();
        }
    }
}
