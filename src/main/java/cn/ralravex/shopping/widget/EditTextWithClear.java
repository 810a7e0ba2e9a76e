/*
 * An EditText that draws a gray close icon near its right edge and clears the text when a touch
 * starts on that icon. onSizeChanged works out the icon's hit rectangle and drawable bounds from
 * the view size, and onDraw paints the icon only while showClear is true. Setting that flag is
 * left to the ClearButtonTextWatcher added in init, which is given this view.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.briletia.common.util.BitmapUtil;
import cn.briletia.common.util.DisplayUtil;
import cn.ralravex.shopping.R;

public class EditTextWithClear extends EditText{
	   
    /**
     * Decoded once in init; its width and height size the hit rectangle.
     */
    private Bitmap clearBitmap;
    boolean showClear;

    private Drawable clearDrawable;
    private Rect clearBounds;
    /**
     * In dp; onSizeChanged converts it to pixels.
     */
    private int clearPadding = 10;
	private Context context;
	
    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }
    public EditTextWithClear(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }
    public EditTextWithClear(Context context){
        super(context);
        init(context);
    }
    
    private void init(Context context) {
    	this.context = context;
    	clearBitmap = BitmapUtil.decodeResource(this.context, R.drawable.ic_close_gray);
        addTextChangedListener(new ClearButtonTextWatcher(this));
    }
 

   
    @Override 
    public boolean onTouchEvent(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(
                		clearBounds != null && clearBounds.contains((int)event.getX(),(int)event.getY())){
                    setText("");
                }
                break;
        }
        // The event is still passed on, so normal focus and cursor handling continues after
        // clearing.
        return super.onTouchEvent(event);
    }
    @Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        if (clearBitmap != null) {
        	int paddingPixels = (int) (clearPadding * DisplayUtil.getDensity(context));
            // Example: w 400, h 100, a 40x40 bitmap and density 2 give a padding of 20 px and the
            // rectangle (340, 30, 380, 70), centred vertically with its right edge 20 px inside
            // the view.
            clearBounds = new Rect(w - clearBitmap.getWidth() - paddingPixels,(h - clearBitmap.getHeight())/2,w - paddingPixels,(clearBitmap.getHeight()+h)/2);
            clearDrawable = getResources().getDrawable(R.drawable.ic_close_gray);
            clearDrawable.setBounds(clearBounds);
        }
    }
 
    @Override 
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(showClear && clearDrawable != null){
            clearDrawable.draw(canvas);
        }
    }
    
}
