package cn.ralravex.shopping.activity.person;

import android.view.View;

/**
 * Click handler that starts the lottery through the adapter's activity.
 */
class StartLotteryClickListener implements View.OnClickListener {
        final ScoreActivity.LuckAdapter adapter;
        StartLotteryClickListener(ScoreActivity.LuckAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public void onClick(View v) {
            // The activity is looked up through the adapter on each click rather than stored in
            // this listener.
            adapter.activity.startLottery();
        }
    }
