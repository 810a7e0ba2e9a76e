/*
 * Turns gestures on the drawer's handle into open/close toggles. A touch is accepted on down only
 * when the drawer allows touch. A fling toggles the drawer when its speed or travel along the
 * drawer's axis points away from the current state.
 */
package cn.briletia.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DrawerGestureListener implements GestureDetector.OnGestureListener {
        final SlidingDrawer drawer;

        DrawerGestureListener(SlidingDrawer drawer) {
            this.drawer = drawer;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false on down makes the touch listener decline the gesture, so the rest of
            // it, including any fling, is never delivered.
            return drawer.mTouchEnabled;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!drawer.mFlingEnabled) {
                return false;
            }
            if (drawer.mVertical) {
                final float distance = e2.getY() - e1.getY();
                // Uses integer division of the handle size: a 101 px handle gives a 50 px
                // threshold.
                final float threshold = drawer.mTrackHandle.getHeight() / 2;
                // When expanded, a toggle needs negative-Y motion: faster than 200 px/s that way
                // or dragged past the threshold. When collapsed, the same holds in the positive
                // direction; for example, with a 50 px threshold, a slow 60 px drag down toggles.
                if (drawer.mExpanded) {
                    if (velocityY < -200.0F || distance < -threshold) {
                        drawer.animateToggle();
                    }
                } else {
                    if (velocityY > 200.0F || distance > threshold) {
                        drawer.animateToggle();
                    }
                }
            } else {
                // Horizontal drawers apply the same rules along X, using half the handle width.
                final float distance = e2.getX() - e1.getX();
                final float threshold = drawer.mTrackHandle.getWidth() / 2;
                if (drawer.mExpanded) {
                    if (velocityX < -200.0F || distance < -threshold) {
                        drawer.animateToggle();
                    }
                } else {
                    if (velocityX > 200.0F || distance > threshold) {
                        drawer.animateToggle();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }
