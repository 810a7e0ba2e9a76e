package cn.ralravex.shopping.activity.person;

import android.view.View;

/**
 * Click handler that restarts the lottery through the adapter's activity.
 */
class ScoreRetryClickListener implements View.OnClickListener {
        final ScoreActivity.LuckAdapter holder;
        ScoreRetryClickListener(ScoreActivity.LuckAdapter holder) {
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            holder.activity.startLottery();
        }
    }
