/*
 * Runnable that calls the given ScoreActivity's requestLottery each time it runs, for use wherever
 * a Runnable is needed.
 */
package cn.ralravex.shopping.activity.person;

class RequestLotteryRunnable implements Runnable {
        final ScoreActivity activity;
        RequestLotteryRunnable(ScoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.requestLottery();
        }
    }
