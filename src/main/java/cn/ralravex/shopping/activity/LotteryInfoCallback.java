/*
 * Handles the lottery info request for the shop index. On success with data, it clears the
 * countdown view's background and shows the returned nickname in it. Failure, or a response
 * without data, leaves the view as it was.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.NewLotteryInfo;
import cn.ralravex.shopping.task.LotteryInfoTask;
import cn.ralravex.shopping.widget.CountDownTextView;

class LotteryInfoCallback implements ApiTask.LoadListener {
    final ShopIndexFragment fragment;

    final CountDownTextView countDownView;

    final LotteryInfoTask task;

    @Override
    public void onFailure(ApiTask request, Object data) {
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        NewLotteryInfo lotteryInfo = task.getResult();
        if (lotteryInfo != null && lotteryInfo.data != null) {
            countDownView.setBackgroundDrawable(null);
            // Appending an empty string turns a null nickname into the text "null" instead of
            // passing null to setText.
            countDownView.setText(lotteryInfo.data.nickname + "");
        }
    }

    LotteryInfoCallback(ShopIndexFragment shopindexfragment, LotteryInfoTask lotteryInfoTask, CountDownTextView countdowntextview) {
        fragment = shopindexfragment;
        task = lotteryInfoTask;
        countDownView = countdowntextview;
    }
}
