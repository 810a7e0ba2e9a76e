/*
 * Share popup built on ProgressDialog. setShareInfo stores an image address and a callback, and
 * onCreate inflates the layout, loads the image and makes both the image and the close icon
 * clickable. Tapping the image runs the share callback, if any, and closes; tapping close only
 * closes.
 */
package cn.ralravex.shopping.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;

public class PayShareDialog extends ProgressDialog implements View.OnClickListener {
    private AsyncImageView iconView;
    private View closeButton;
    
    private String imageUrl;
    private PayShareClickListener listener;
    
    public interface PayShareClickListener {
        void onShareClick();
    }

    public PayShareDialog(Context context) {
        super(context);
    	// Outside taps are ignored, so the image and the close icon are the on-screen ways to
    	// close it.
    	setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_pay_share_dialog);
        
        closeButton = findViewById(R.id.iv_close);
        iconView = (AsyncImageView)findViewById(R.id.iv_icon);
        
        closeButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        
        if(imageUrl != null) {
            iconView.setImageUrlAndLoad(imageUrl);
        }
    }
    
    /**
     * The image address is read only in onCreate, so it must be set before the first show. The
     * listener is read at click time.
     */
    public void setShareInfo(String imageUrl, PayShareClickListener listener) {
        this.imageUrl = imageUrl;
        this.listener = listener;
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The image itself acts as the share button and closes the dialog even when no listener is
		// set.
		case R.id.iv_icon:
		    if(listener != null) {
		        listener.onShareClick();
		    }
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		default:
			break;
		}
	}
}
