/*
 * Winner popup built on ProgressDialog. setWinnerInfo stores a description and an image address,
 * and onCreate inflates the layout, loads the image, shows the text and hooks both buttons. The go
 * button opens WinRecordsActivity and closes the dialog; the close button only closes it.
 */
package cn.ralravex.shopping.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;

public class WinnerDialog extends ProgressDialog implements View.OnClickListener{
    
    private AsyncImageView iconView;
    private TextView desText;
    private View goButton;
    private View closeButton;
    /**
     * Kept to start WinRecordsActivity from the go button.
     */
    private Context context;
    
    private String imageUrl;
    /**
     * Read only in onCreate, where null is shown as empty text.
     */
    private String desc;

    public WinnerDialog(Context context) {
        super(context);
        this.context = context;
    	// Outside taps do not close the dialog; the go and close buttons do.
    	setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_winner_dialog);
        
        closeButton = findViewById(R.id.iv_close);
        desText = (TextView)findViewById(R.id.tv_des);
        goButton = findViewById(R.id.tv_go);
        iconView = (AsyncImageView)findViewById(R.id.iv_icon);
        
        // Unlike the null check in the bonus dialog, the address is passed to the image view even
        // when none was set.
        iconView.setImageUrlAndLoad(imageUrl);
        desText.setText(desc == null ? "" : desc);
        
        closeButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }
    
    /**
     * Both values are read only in onCreate, so this must be called before the first show.
     */
    public void setWinnerInfo(String desc, String imageUrl) {
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_go:
			// Without a context the records screen is skipped, but the dialog still closes.
			if(context != null) {
				Intent intent = new Intent(context, WinRecordsActivity.class);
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
