/*
 * Bottom sheet for a quick purchase, showing two avatar slots. newInstance packs a count, a person
 * list and a purchase flag into the arguments, and onCreateView reads them back, fills the
 * avatars, names and counts, and slides the content in. The buy button sends a logged-out user to
 * LoginActivity and leaves the sheet open. Otherwise it asks the host's BuyConfirmListener to buy
 * half the count and starts the exit animation. A tap on the blank area only starts the exit
 * animation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.util.UserManager;

import java.io.Serializable;

/**
 * Quick-buy sheet with two slots; the host activity must implement
 * BuyConfirmDialog.BuyConfirmListener or attaching throws.
 */
public class QuickBuyDialogFragment extends DialogFragment implements View.OnClickListener{
    protected LinearLayout rootLayout;
    private AsyncImageView pkOneAvatar;
    private AsyncImageView pkTwoAvatar;
    private TextView pkOneName;
    private TextView pkTwoName;
    private TextView allCountText;
    private TextView needCountText;
    private TextView buyButton;
    private View titleImage;

    private View contentView;
    private View.OnClickListener dismissListener;
    
    private BuyConfirmDialog.BuyConfirmListener callback;

    /**
     * Total shown in tv_all_count_text. Half of it, rounded down, is both the needed count on
     * screen and the amount passed to onBuyCount.
     */
    private int lifeNum = 0;
    private ActivePersonList personList;
    /**
     * Controls only whether the title image is visible.
     */
    private boolean hasPurchase;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    /**
     * All state goes through the arguments, so readArguments can rebuild it when the view is
     * created.
     */
    public static QuickBuyDialogFragment newInstance(int lifeNum, ActivePersonList personList, boolean hasPurchase) {
        QuickBuyDialogFragment frag = new QuickBuyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("life_num", lifeNum);
        args.putSerializable("person", personList);
        args.putBoolean("has_purchase", hasPurchase);
        frag.setArguments(args);
        return frag;
    }

    private View createView(LayoutInflater inflater,
            ViewGroup container) {
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_pk_quick_buy_dialog, container, false);
        
        // Must run before the counts and names are set below, because it fills lifeNum,
        // hasPurchase and personList.
        readArguments();
        
        titleImage = rootLayout.findViewById(R.id.iv_text);
        buyButton = (TextView)rootLayout.findViewById(R.id.tv_buy);
        contentView = rootLayout.findViewById(R.id.container);
        View blank = rootLayout.findViewById(R.id.blank);
        pkOneAvatar = (AsyncImageView)rootLayout.findViewById(R.id.iv_pk_one);
        pkTwoAvatar = (AsyncImageView)rootLayout.findViewById(R.id.iv_pk_two);
        pkOneName = (TextView)rootLayout.findViewById(R.id.tv_pk_one_name);
        pkTwoName = (TextView)rootLayout.findViewById(R.id.tv_pk_two_name);
        allCountText = (TextView)rootLayout.findViewById(R.id.tv_all_count_text);
        needCountText = (TextView)rootLayout.findViewById(R.id.tv_need_count_text);
        allCountText.setText(lifeNum + "");
        // Uses integer division: a lifeNum of 7 shows 7 and 3, and a lifeNum of 0 shows 0 and 0.
        needCountText.setText((lifeNum / 2) + "");
        
        titleImage.setVisibility(hasPurchase ? View.VISIBLE : View.GONE);
        // Every level of the list is checked before use. Only the first person is shown, and the
        // second slot gets a prompt text instead of a name.
        if(personList != null && personList.data != null && personList.data.list != null && personList.data.list.length > 0) {
            ActivePersonList.Person person = personList.data.list[0];
            pkOneName.setText(person.nickname + "");
            pkOneAvatar.setImageUrlAndLoad(person.avatar);
            pkTwoName.setText("下一个是你吗？");
        } else {
            // With no person, the first avatar gets an empty address and both slots show the same
            // placeholder text.
            pkOneAvatar.setImageUrlAndLoad("");
            pkOneName.setText("虚位以待");
            pkTwoName.setText("虚位以待");
        }
        
        // The second avatar gets an empty address in both branches.
        pkTwoAvatar.setImageUrlAndLoad("");
        
        buyButton.setOnClickListener(this);
        dismissListener = new QuickBuyDismissListener(this);
        blank.setOnClickListener(dismissListener);
        
        return rootLayout;
    }
    
    private void readArguments() {
        Bundle args = getArguments();
        lifeNum = args.getInt("life_num");
        hasPurchase = args.getBoolean("has_purchase");
        Serializable seri = args.getSerializable("person");
        // instanceof is false for null or for any other type, so personList then keeps its
        // previous value, which is null on a fresh fragment.
        if(seri instanceof ActivePersonList) {
            personList = (ActivePersonList)seri;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the buy button uses this listener; the blank area has its own dismiss listener.
        switch(v.getId()) {
        case R.id.tv_buy:
            onBuyClicked();
            break;
        }
    }
    
    private void onBuyClicked() {
        Context context = getActivity();
        // A logged-out user is sent to LoginActivity and the sheet stays open, with no purchase
        // made.
        if (!UserManager.getInstance(getActivity()).isLoggedIn(getActivity()) && context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            if(callback != null) {
                // Buys half the total, rounded down, which matches the needed count shown: a total
                // of 10 gives 5.
                callback.onBuyCount(lifeNum/2);
            }
            startExitAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
            Bundle savedInstanceState) {
        // createView sets up contentView, which startEnterAnimation slides in, so the order
        // matters.
        createView(layoutInflater, container);
        
        startEnterAnimation();
        
        return rootLayout;
    }

    private void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        // The background colour is set together with the fade-in, so the dimmed backdrop appears
        // as the fade starts.
        rootLayout.setBackgroundResource(R.color.share_dialog_background);
        rootLayout.startAnimation(anim);
        
        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
        contentView.startAnimation(slideAnim);
    }
    
    /**
     * Closing is finished by DismissAnimationListener, so it happens only if the content view
     * is visible and animates.
     */
    final void startExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        rootLayout.startAnimation(anim);
        
        // DismissAnimationListener is attached only to this slide, which starts only when the
        // content view exists and is visible.
        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
        slideAnim.setAnimationListener(new DismissAnimationListener(this));
        if (contentView != null) {
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.startAnimation(slideAnim);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar, leaving only the inflated layout in the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host without the interface, and the rethrown exception names
            // the activity.
            callback = (BuyConfirmDialog.BuyConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BuyConfirmDialog.BuyConfirmListener");
        }
    }
}
