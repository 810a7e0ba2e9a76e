/*
 * Lays out images as a vertical stack of horizontal rows, three square AsyncImageViews to a row,
 * each about a third of the screen width. setImages discards all previous children and opens a new
 * row at every index divisible by three. Each row is added to this layout as soon as its first
 * image is placed.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.Image;

public class ImageConatainer extends LinearLayout{
	
	private Context context;
	private int itemWidth;
	private int itemHeight;
	
	private float density;
	
	public ImageConatainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ImageConatainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ImageConatainer(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		
		// Example: a screen 1080 px wide at density 3 gives (1080 - 60) / 3 = 340 px squares.
		itemWidth = (int) ((DisplayUtil.getScreenWidth(this.context) - 20 * DisplayUtil.getDensity(this.context)) / 3);
		itemHeight = itemWidth;
		density = DisplayUtil.getDensity(this.context);
	}
	
	public void setImages(Image[] images) {
		if (images == null || images.length == 0) {
			removeAllViews();
			return;
		}
		removeAllViews();
		int length = images.length;
		
		LinearLayout rowLayout = null;
		boolean needRow = false;
		for (int i = 0; i < length; i++) {
			// Example: 7 images open rows at indices 0, 3 and 6, holding 3, 3 and 1 images.
			if (i % 3 == 0) {
				needRow = true;
				rowLayout = createRow();
			}
			AsyncImageView asyncImageView = new AsyncImageView(context);
			asyncImageView.setLoadFailedImageResource(getResources().getDrawable(R.drawable.shape_rantangle_gray));
			asyncImageView.setLoadingBackground(R.drawable.shape_rantangle_gray);
			asyncImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int padding = (int) (5 * density);
			asyncImageView.setPadding(padding, padding, padding, padding);
			
			LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
			
			// A null entry still gets a view showing the loading background, so later images keep
			// their grid positions.
			if (images[i] != null) {
				asyncImageView.loadImageUrl(images[i].img);
			}
			rowLayout.addView(asyncImageView, lp);
			
			// Each row is attached once, right after its first image; later images go into the row
			// that is already attached.
			if (needRow) {
				needRow = false;
				LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				addView(rowLayout, rowLp);
			}
		}
	}
	

	
	private LinearLayout createRow() {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(HORIZONTAL);
		return linearLayout;
	}
	
}
