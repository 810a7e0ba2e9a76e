/*
 * Button sheet shown as a translucent DialogFragment that slides in from the top or the bottom.
 * newInstance stores parallel id, icon and name arrays in the arguments and keeps optional click
 * listeners on the instance. onCreateView inflates the layout, builds one ImageAndTextView per id
 * and plays the enter animations. Taps on the background, on the bottom close view, and on every
 * button when no listeners are given go through DismissThenCallbackListener, which starts the exit
 * animation and reports the view id to the host activity. onAttach requires that activity to
 * implement CustomDialogClickListener.
 */
package cn.ralravex.shopping.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.briletia.common.util.DisplayUtil;
import cn.ralravex.shopping.R;

public class CustomDialogFragment extends
        DialogFragment {
    protected LinearLayout rootLayout;
    protected LinearLayout buttonContainer;
    private View.OnClickListener listeners[];
    private View.OnClickListener defaultListener;
    /**
     * True animates the buttons in and out at the top and hides both the blank spacer and the
     * close view; false uses the bottom animations and shows both views.
     */
    private boolean fromTop;
    private View buttonWrapper;
    
    /**
     * Receives the id of the clicked view: a button id, or the id of whichever background view was
     * tapped.
     */
    public interface CustomDialogClickListener {
        public void onButtonClick(int id);
    }
    
    public static CustomDialogFragment newInstance(
            boolean fromTop,
            int[] id, int[] icon, String[] name) {
    	return newInstance(fromTop, id, icon, name, null);
    }
    
    /**
     * The id array drives the loop in addButtons, so the icon, name and any listener arrays must
     * be at least as long as it. Listeners are stored in a field and not in the Bundle. A fragment
     * instance built from its arguments alone therefore has none and falls back to the default
     * listener.
     */
    public static CustomDialogFragment newInstance(
    		boolean fromTop,
            int[] id, int[] icon, String[] name, View.OnClickListener[] listeners) {
        CustomDialogFragment frag = new CustomDialogFragment();
        
        Bundle args = new Bundle();
        args.putIntArray("ids", id);
        args.putIntArray("icons", icon);
        args.putStringArray("names", name);
        frag.setArguments(args);
        
        frag.setListeners(listeners);
        frag.setFromTop(fromTop);
        
        return frag;
    }
    
    public void setListeners(View.OnClickListener[] listeners) {
        this.listeners = listeners;
    }
    
    public void setFromTop(boolean fromTop) {
    	this.fromTop = fromTop;
    }
    
    /**
     * Set in onAttach from the host activity; DismissThenCallbackListener calls it on each
     * default-handled click.
     */
    CustomDialogClickListener clickListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme without a title bar keeps the screen behind visible around the
        // sheet.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    /**
     * Sets the left and right margins to 3% of the screen width, truncated: a 1080 px wide screen
     * gives int(32.4) = 32 px on each side. Casts the view's layout params to LinearLayout params.
     */
    private void applyMargins(final LinearLayout v) {
        int width = DisplayUtil.getScreenWidth(getActivity());
        int leftMargin = (int) (width * 0.03f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.setMargins(leftMargin, 0, leftMargin, 0);
        v.setLayoutParams(params);
        v.requestLayout();
    }
    
    private View createView(LayoutInflater inflater,
			ViewGroup container) {
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_custom_dialog, container, false);
		buttonContainer = (LinearLayout) rootLayout.findViewById(R.id.btn_container);
        
        buttonWrapper = rootLayout.findViewById(R.id.fl_btn_container);
        
		applyMargins(buttonContainer);
		
        View blank = rootLayout.findViewById(R.id.blank);
        View downClose = rootLayout.findViewById(R.id.down_close);
        
        // The spacer and the close view follow one rule: both are shown for a bottom sheet and
        // both are hidden for a top sheet.
        blank.setVisibility(fromTop ? View.GONE : View.VISIBLE);
        downClose.setVisibility((!fromTop) ? View.VISIBLE : View.GONE);
        
        // Must exist before populateButtons runs, because addButtons gives this listener to the
        // buttons when no listeners were supplied.
        defaultListener = new DismissThenCallbackListener(this);
        
		// A top sheet leaves the hidden close view without a listener.
		downClose.setOnClickListener(this.fromTop ? null : defaultListener);
		// A tap on the background closes the sheet and reports the root view's id.
		rootLayout.setOnClickListener(defaultListener);
		
		return rootLayout;
	}

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        // createView must come first, because populateButtons and startEnterAnimation use the
        // views and the listener it sets up.
        createView(layoutInflater, viewGroup);
        
        populateButtons();
        
        startEnterAnimation();
        
        return rootLayout;
    }
    
    protected void addButtons(LinearLayout container, int[] id, int[] icon, String[] name, final View.OnClickListener[] listeners) {
        addButtons(container, id, icon, name, listeners, true);
    }
    
    /**
     * With dismiss true, each supplied listener is wrapped so the sheet starts closing before that
     * listener runs. With dismiss false, the listener is set directly and the sheet stays open.
     * For example, ids {1, 2} with listeners {a, b} give two buttons, and the second one starts
     * the exit animation and then calls b.
     */
    protected void addButtons(LinearLayout container, int[] id, int[] icon, String[] name, final View.OnClickListener[] listeners, boolean dismiss) {
    	final int len = id.length;
    	for (int i = 0; i < len; i++) {
    		ImageAndTextView iconAndText = new ImageAndTextView(getActivity());
    		iconAndText.setId(id[i]);
    		iconAndText.setImageResource(icon[i]);
    		iconAndText.setText(name[i]);
    		if (listeners == null) {
    			iconAndText.setOnClickListener(defaultListener);
    		} else {
    			if (dismiss) {
    				iconAndText.setOnClickListener(new DismissAndForwardListener(this, listeners[i]));
    			} else {
    				iconAndText.setOnClickListener(listeners[i]);
    			}
    		}
    		// Weight 1 with wrap_content width shares the container's spare width evenly among the
    		// buttons.
    		container.addView(iconAndText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT, 1.f));
    	}
    }
    
    /**
     * Requires the arguments that newInstance stores; the listeners come from the field instead.
     */
    protected void populateButtons() {
        Bundle args = getArguments();
        // listeners are not part of the bundle
    	final int[] ids = args.getIntArray("ids");
    	final int[] icons = args.getIntArray("icons");
    	final String[] names = args.getStringArray("names");
    	addButtons(buttonContainer, ids, icons, names, this.listeners);
    }
    
    private void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        // The background colour is applied together with the fade-in, so the dimmed backdrop
        // appears as the fade starts.
        rootLayout.setBackgroundResource(R.color.share_dialog_background);
        rootLayout.startAnimation(anim);
        
        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), 
        		fromTop ? R.anim.slide_in_from_top : R.anim.slide_in_from_bottom);
        buttonWrapper.startAnimation(slideAnim);
    }
    
    /**
     * Fades the root out and slides the button wrapper off toward the side it came from.
     * DismissAnimationListener is attached only to the slide animation, and that animation starts
     * only when the wrapper exists and is visible.
     */
    final void startExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        rootLayout.startAnimation(anim);
        
        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(),
        		fromTop ? R.anim.slide_out_to_top : R.anim.slide_out_to_bottom);
        slideAnim.setAnimationListener(new DismissAnimationListener(this));
        if (buttonWrapper != null) {
        	if (buttonWrapper.getVisibility() == View.VISIBLE) {
                buttonWrapper.startAnimation(slideAnim);
        	}
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window title, so only the inflated layout is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface makes attaching fail with a
            // ClassCastException that names the activity.
            clickListener = (CustomDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement CustomDialogClickListener");
        }
    }
}
