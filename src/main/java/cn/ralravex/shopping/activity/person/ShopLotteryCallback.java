/*
 * Applies a lottery result to one product in ShopRecordsActivity. When the reply carries data, the
 * product is marked active_status 3 and given the winner's nickname and account id, every tab
 * adapter is told to redraw, and the activity is asked to show tab 2 with a false flag. Empty
 * replies and failures change nothing.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.NewLotteryInfo;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.task.LotteryInfoTask;

class ShopLotteryCallback implements ApiTask.LoadListener {
        final ShopRecordsActivity activity;
        final LotteryInfoTask task;
        final Product product;
        ShopLotteryCallback(ShopRecordsActivity activity, LotteryInfoTask task, Product product) {
            this.activity = activity;
            this.task = task;
            this.product = product;
        }
        @Override
        public void onSuccess(ApiTask source, Object data) {
            NewLotteryInfo lotteryInfo = task.getResult();
            if(lotteryInfo != null && lotteryInfo.data != null) {
                product.active_status = 3;
                product.nickname = lotteryInfo.data.nickname;
                product.winner_account_id = lotteryInfo.data.winner_account_id;
                for(int i=0;i<activity.adapters.length;i++) {
                    activity.adapters[i].notifyDataSetChanged();
                }
                activity.showGoodsTab(2, false);
            }
        }

        @Override
        public void onFailure(ApiTask source, Object data) {

        }
    }
