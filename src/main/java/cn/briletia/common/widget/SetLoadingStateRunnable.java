/*
 * Captures a view and a loading state so that the setLoadingState call can be deferred as a
 * Runnable.
 */
package cn.briletia.common.widget;

class SetLoadingStateRunnable implements Runnable {
    final BaseAsyncImageView view;
    final int state;

    SetLoadingStateRunnable(BaseAsyncImageView view, int state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        view.setLoadingState(state);
    }
}
