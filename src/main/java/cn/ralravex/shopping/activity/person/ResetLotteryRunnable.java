/*
 * Runnable that resets the lottery on the activity held by a ScoreActivity.LuckAdapter whenever it
 * is run.
 */
package cn.ralravex.shopping.activity.person;

class ResetLotteryRunnable implements Runnable {
        final ScoreActivity.LuckAdapter adapter;
        ResetLotteryRunnable(ScoreActivity.LuckAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            adapter.activity.resetLottery();
        }
    }
