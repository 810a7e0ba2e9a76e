package cn.ralravex.shopping.activity.person;

import android.view.View;

/**
 * Click handler that restarts the lottery through the adapter's activity.
 */
class ScoreRetryClickListener implements View.OnClickListener {
        final ScoreActivity.LuckAdapter adapter;
        ScoreRetryClickListener(ScoreActivity.LuckAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public void onClick(View v) {
            adapter.activity.startLottery();
        }
    }
