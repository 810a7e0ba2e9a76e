/*
 * When a page's countdown ends, this switches the page to its calculating state first, then
 * notifies the page's own countdown listener if it has one.
 */
package cn.ralravex.shopping.widget;

class CountdownFinishListener implements CountDownTextView.CountDownListener {
    final DetailPage page;

    CountdownFinishListener(DetailPage page) {
        this.page = page;
    }

    @Override
    public void onCountDownFinished() {
        page.showCalculating();
        if(page.countDownListener != null) {
            page.countDownListener.onCountDownFinished();
        }
    }
}
