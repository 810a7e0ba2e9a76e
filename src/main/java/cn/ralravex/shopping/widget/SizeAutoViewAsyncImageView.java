/*
 * AsyncImageView variant that changes only the layout resource returned by getLayout; all loading
 * behaviour comes from the base class.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;

public class SizeAutoViewAsyncImageView extends AsyncImageView {

	public SizeAutoViewAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayout() {
		return R.layout.widget_async_auto_size_image_view;
	}

}
