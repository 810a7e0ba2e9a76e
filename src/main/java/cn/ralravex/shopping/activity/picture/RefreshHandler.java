/*
 * Refreshes the activity's image grid on message code 1, the code LoadBitmapsRunnable sends after
 * reloading bitmaps; any other code goes only to the base handler.
 */
package cn.ralravex.shopping.activity.picture;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

  private final PublishedActivity.PublishedGridAdapter adapter;

  RefreshHandler(PublishedActivity.PublishedGridAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        adapter.activity.imageAdapter.notifyDataSetChanged();
        break;
    }
    super.handleMessage(msg);
  }
}
