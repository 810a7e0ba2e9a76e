package cn.ralravex.shopping.activity.person;

/**
 * Posted task that resets the lottery through the adapter's activity.
 */
class ScoreReloadRunnable implements Runnable {
        final ScoreActivity.LuckAdapter holder;
        ScoreReloadRunnable(ScoreActivity.LuckAdapter holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.activity.resetLottery();
        }
    }
