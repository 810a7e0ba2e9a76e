/*
 * The concrete network image view: it supplies the layout whose root ImageView shows the image,
 * and loadImageUrl simply calls setImageUrlAndLoad.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.briletia.common.R;

public class AsyncImageView extends BaseAsyncImageView {

	public AsyncImageView(Context context) {
		// A view made in code has no XML attributes, so the base constructor's styled lookups get
		// their defaults.
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayout() {
		return R.layout.widget_async_image_view;
	}

	public void loadImageUrl(String url) {
		setImageUrlAndLoad(url);
	}
}
