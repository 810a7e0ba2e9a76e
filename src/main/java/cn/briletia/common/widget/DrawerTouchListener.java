/*
 * Forwards every touch event on the drawer handle to the gesture detector and reports whether the
 * detector consumed it.
 */
package cn.briletia.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class DrawerTouchListener implements View.OnTouchListener {
    final SlidingDrawer drawer;
    final GestureDetector detector;

    DrawerTouchListener(SlidingDrawer drawer, GestureDetector detector) {
        this.drawer = drawer;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
