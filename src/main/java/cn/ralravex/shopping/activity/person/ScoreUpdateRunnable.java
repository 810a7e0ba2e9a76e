package cn.ralravex.shopping.activity.person;

/**
 * Posted task that asks ScoreActivity to request a lottery draw.
 */
class ScoreUpdateRunnable implements Runnable {
        final ScoreActivity activity;
        ScoreUpdateRunnable(ScoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.requestLottery();
        }
    }
