/*
 * Advances the lottery highlight one ringOrder position, redraws the grid and reposts the
 * activity's spinRunnable after 200 ms.
 */
package cn.ralravex.shopping.activity.person;

class RotateTickRunnable implements Runnable {
        final ScoreActivity activity;
        RotateTickRunnable(ScoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            // Wrapping first keeps spinStep inside ringOrder: with 8 entries, step 8 becomes 0.
            activity.spinStep = activity.spinStep % activity.ringOrder.length;
            activity.highlightPos = activity.ringOrder[activity.spinStep];
            activity.luckAdapter.notifyDataSetChanged();
            activity.spinStep++;

            activity.handler.postDelayed(activity.spinRunnable, 200);
        }
    }
