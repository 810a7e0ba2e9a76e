/*
 * A bottom-sheet purchase dialog where the user picks how many entries to buy and, when enabled,
 * over how many periods. newInstance stores the stock limit, purchase flag and periods flag as
 * arguments. onCreateView builds the views, applies those arguments, wires the buttons and plays
 * the enter animation. selectedCount and periodCount are changed by the buttons, the radio group
 * and CountTextWatcher, and refreshCounts writes them back to the views. The buy button reports
 * the choice to the host activity, which onAttach requires to implement BuyConfirmListener, and
 * the dialog then animates out.
 */
package cn.ralravex.shopping.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.UserManager;

public class BuyConfirmDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Host activity, assigned in onAttach and called from onBuyClick.
     */
    private BuyConfirmListener listener;
    private TextView tvBuy;

    /**
     * Read once from preferences when the view is built. refreshCounts clears the stored flag but
     * not this field, so the tip can still show in this dialog and stays off in later ones.
     */
    private boolean showPeriodsTips;
    private boolean periodsEnabled;
    private TextView tvTips;

    /**
     * onBuyCount handles a single-period purchase; onBuyPeriods is used only when periods are
     * enabled and more than one period is chosen.
     */
    public interface BuyConfirmListener {
        void onBuyCount(int count);

        void onBuyPeriods(int count, int period);
    }

    protected LinearLayout rootLayout;
    private View container;
    private View reduceView;
    private View addView;
    private View fiveView;
    private View tenView;
    private View fiftyView;
    private View hundredView;
    private View periodsLayout;
    private View reducePeriodView;
    private View addPeriodView;
    private View helpView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent, title-less theme; the dimmed backdrop comes from the root layout background
        // set in playEnterAnimation.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * applyArguments reads these keys, so a dialog built without newInstance has no arguments to
     * read there.
     */
    public static BuyConfirmDialog newInstance(int maxLifeNum, boolean hasPurchase, boolean periods) {
        BuyConfirmDialog fragment = new BuyConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("life_num", maxLifeNum);
        args.putBoolean("has_purchase", hasPurchase);
        args.putBoolean("periods", periods);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Package-private; CountTextWatcher reads these and writes selectedCount.
     */
    EditText countEdit;
    EditText periodCountEdit;

    TextView countText;

    private RadioGroup numRadioGroup;

    private View.OnClickListener dismissClickListener;

    /**
     * applyArguments must run after every view lookup, because it writes tvBuy and the quick-pick
     * buttons and sets periodsEnabled, which the visibility line right after it needs.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_quick_buy_dialog, container, false);
        tvBuy = (TextView) rootLayout.findViewById(R.id.tv_buy);
        this.container = rootLayout.findViewById(R.id.container);
        View blankView = rootLayout.findViewById(R.id.blank);
        reduceView = rootLayout.findViewById(R.id.tv_reduce);
        addView = rootLayout.findViewById(R.id.tv_add);
        countEdit = (EditText) rootLayout.findViewById(R.id.tv_count);
        countText = (TextView) rootLayout.findViewById(R.id.tv_count_text);


        numRadioGroup = (RadioGroup) rootLayout.findViewById(R.id.rg_num_container);
        fiveView = rootLayout.findViewById(R.id.five);
        fiftyView = rootLayout.findViewById(R.id.fifty);
        tenView = rootLayout.findViewById(R.id.ten);
        hundredView = rootLayout.findViewById(R.id.hundred);

        periodsLayout = rootLayout.findViewById(R.id.ll_periods);
        addPeriodView = rootLayout.findViewById(R.id.tv_add_period);
        reducePeriodView = rootLayout.findViewById(R.id.tv_reduce_period);
        periodCountEdit = (EditText) rootLayout.findViewById(R.id.tv_count_period);
        tvTips = (TextView) rootLayout.findViewById(R.id.tv_tips);
        helpView = rootLayout.findViewById(R.id.tv_help);

        tvBuy.setOnClickListener(this);
        reduceView.setOnClickListener(this);
        addView.setOnClickListener(this);

        reducePeriodView.setOnClickListener(this);
        addPeriodView.setOnClickListener(this);

        helpView.setOnClickListener(this);

        numRadioGroup.setOnCheckedChangeListener(this);

        applyArguments();
        periodsLayout.setVisibility(periodsEnabled ? View.VISIBLE : View.GONE);

        dismissClickListener = new BuyConfirmDismissListener(this);
        // Tapping outside the content container runs the same exit animation as buying.
        blankView.setOnClickListener(dismissClickListener);

        // Clamps the default of 5 to the stock; for example, maxCount 3 gives selectedCount 3.
        selectedCount = Math.min(selectedCount, maxCount);
        countText.setText("当前可选" + maxCount + "人次，已选" + selectedCount + "人次");

        countEdit.setText("" + selectedCount);
        // Puts the cursor after the first character of the initial text.
        countEdit.setSelection(1);
        // The watchers are added after the initial setText, so that text is not parsed; later
        // setText calls from refreshCounts do reach them.
        countEdit.addTextChangedListener(new CountTextWatcher(this));
        periodCountEdit.addTextChangedListener(new PeriodCountTextWatcher(this));

        showPeriodsTips = PrefsUtil.getBoolean(this.getActivity(), "key_periods_tips", true);
        return rootLayout;
    }

    int maxCount = 0;

    private void applyArguments() {
        Bundle args = getArguments();
        maxCount = args.getInt("life_num");
        periodsEnabled = args.getBoolean("periods");
        boolean hasPurchase = args.getBoolean("has_purchase");
        tvBuy.setText(hasPurchase ? "追加夺宝" : "立即夺宝");

        // Quick-pick buttons larger than the stock are disabled and the rest enabled; for example,
        // maxCount 30 disables 100 and 50 and enables 10 and 5.
        int[] amounts = new int[]{100, 50, 10, 5};
        View[] views = new View[]{hundredView, fiftyView, tenView, fiveView};
        for (int i = 0; i < amounts.length; i++) {
            if (maxCount < amounts[i]) {
                views[i].setEnabled(false);
            } else {
                views[i].setEnabled(true);
            }
        }
    }

    /**
     * Starts at 5 entries for 1 period; createView clamps the count to maxCount.
     */
    int selectedCount = 5;
    int periodCount = 1;

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.tv_buy:
                onBuyClick();
                break;
            case R.id.tv_reduce:
                decreaseCount();
                break;
            case R.id.tv_add:
                increaseCount();
                break;
            case R.id.tv_help:
                CustomToast.makeText(this.getActivity(), "选择1期以上系统将为您参与此商品多期夺宝，需要一次性支付付费。当商品下架时，会将未参与期数的费用自动退款到您的账户余额上（夺宝豆形式）", 5000).show();
                break;
            case R.id.tv_reduce_period:
                decreasePeriod();
                break;
            case R.id.tv_add_period:
                increasePeriod();
                break;
        }
    }

    /**
     * The button never lowers the period count below 1; increasePeriod has no upper bound.
     */
    private void decreasePeriod() {
        if (periodCount > 1) {
            periodCount--;
            refreshCounts();
        }
    }

    private void increasePeriod() {
        periodCount++;
        refreshCounts();
    }

    private void onBuyClick() {
        Context context = this.getActivity();
        // A user who is not logged in is sent to LoginActivity, the dialog stays open and the
        // listener is not called.
        if (!UserManager.getInstance(this.getActivity()).isLoggedIn(this.getActivity()) && context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        if (listener != null) {
            // For example, periodCount 1 always goes to onBuyCount, even with periods enabled.
            if (periodsEnabled && periodCount > 1) {
                listener.onBuyPeriods(selectedCount, periodCount);
            } else {
                listener.onBuyCount(selectedCount);
            }
        }
        // Runs even when no listener is set.
        dismissWithAnimation();
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int radioButtonId) {
        switch (radioButtonId) {
            case R.id.five:
                selectedCount = 5;
                break;
            case R.id.ten:
                selectedCount = 10;
                break;
            case R.id.fifty:
                selectedCount = 50;
                break;
            case R.id.hundred:
                selectedCount = 100;
                break;
            // R.id.all selects the whole stock; any other id keeps the count but still refreshes
            // the views.
            case R.id.all:
                selectedCount = maxCount;
                break;
            default:
                break;
        }
        refreshCounts();
    }

    /**
     * Writes both counts to their edits, moves each cursor to the end and updates the summary
     * line; the setText calls also run CountTextWatcher, which parses the same number again.
     */
    private void refreshCounts() {
        countEdit.setText("" + selectedCount);
        periodCountEdit.setText("" + periodCount);
        int cursorCount = ("" + selectedCount).length();
        if (cursorCount < 0) cursorCount = 0;
        int cursorPeriods = ("" + periodCount).length();
        if (cursorPeriods < 0) cursorPeriods = 0;
        periodCountEdit.setSelection(cursorPeriods);
        countEdit.setSelection(cursorCount);
        countText.setText("当前可选" + maxCount + "人次，已选" + selectedCount + "人次");


        // The tip shows only while periodCount is above 1, but the first refresh with periods
        // enabled clears the stored flag even if the tip stays hidden, for example after only a
        // radio change.
        if (periodsEnabled) {
            tvTips.setVisibility(showPeriodsTips && periodCount > 1 ? View.VISIBLE : View.GONE);
            if (showPeriodsTips) {
                PrefsUtil.putBoolean(this.getActivity(), "key_periods_tips", false);
            }
        }

        tvTips.setText("此商品将连续参与" + periodCount + "期");
    }

    private void decreaseCount() {
        // The buttons keep the count between 1 and maxCount; typed values go through
        // CountTextWatcher instead.
        if (selectedCount > 1) {
            --selectedCount;
            refreshCounts();
        }
    }

    private void increaseCount() {
        if (selectedCount < maxCount) {
            ++selectedCount;
            refreshCounts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView stores the root in rootLayout, which is returned after the animations start.
        createView(inflater, container);
        playEnterAnimation();
        return rootLayout;
    }

    private void playEnterAnimation() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_in);
        // The dim background is set here, so it fades in with the root while the container slides
        // up from the bottom.
        rootLayout.setBackgroundResource(R.color.share_dialog_background);
        rootLayout.startAnimation(fadeInAnimation);
        Animation slideAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_from_bottom);
        container.startAnimation(slideAnimation);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement BuyConfirmListener; otherwise attaching throws a
            // ClassCastException naming the activity.
            listener = (BuyConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BuyConfirmListener");
        }
    }

    /**
     * Fades out the root and slides out the container. The slide animation carries
     * DismissAnimationListener and starts only when the container is visible.
     */
    final void dismissWithAnimation() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_out);
        this.rootLayout.startAnimation(fadeOutAnimation);
        Animation slideAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_to_bottom);
        slideAnimation.setAnimationListener(new DismissAnimationListener(this));
        if (this.container != null && container.getVisibility() == View.VISIBLE) {
            this.container.startAnimation(slideAnimation);
        }
    }
}
