/*
 * Bonus popup built on ProgressDialog with a custom layout. Callers set an image address and then
 * show it, and onCreate inflates the view, hooks both buttons to onClick and loads the image. The
 * go button sends the user to LoginActivity flagged as a new-person login and then closes the
 * dialog, while the close button only closes it.
 */
package cn.ralravex.shopping.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;

public class BonusDialog extends ProgressDialog implements View.OnClickListener {
    private AsyncImageView iconView;
    private View goButton;
    private View closeButton;
    private Context context;
    
    /**
     * Read only in onCreate, so setImageUrl must be called before the dialog is first shown; a
     * null address skips loading.
     */
    private String imageUrl;

    public BonusDialog(Context context) {
        super(context);
        this.context = context;
    	// Taps outside the dialog do not close it, which leaves the two buttons as the on-screen
    	// ways out.
    	setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_bouns_dialog);
        
        closeButton = findViewById(R.id.iv_close);
        goButton = findViewById(R.id.tv_go);
        iconView = (AsyncImageView)findViewById(R.id.iv_icon);
        
        closeButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        if(imageUrl != null) {
		    iconView.setImageUrlAndLoad(imageUrl);
        }
    }
    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_go:
			// Without a context the login screen is skipped, but the dialog still closes.
			if(context != null) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("extra_new_person_login", true);
				context.startActivity(intent);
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
