/*
 * Click handler that forwards every click to the given ShopRecordsActivity's goToMain method,
 * holding no state of its own.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

class GoToMainClickListener implements View.OnClickListener {
        final ShopRecordsActivity activity;

        GoToMainClickListener(ShopRecordsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.goToMain();
        }
    }
