/*
 * Banner auto-scroll step for a page. With more than one banner it moves the page's pager forward
 * one item and posts the page's scrollRunnable again for 5000 ms later. With one banner or none,
 * the chain stops.
 */
package cn.ralravex.shopping.widget;

class AutoScrollTask implements Runnable {
    final DetailPage page;

    AutoScrollTask(DetailPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if(page.bannerAdapter.getCount() > 1) {
            page.pager.moveToNextItem();
            page.handler.postDelayed(page.scrollRunnable, 
                    5000L);
        }
    }
}
