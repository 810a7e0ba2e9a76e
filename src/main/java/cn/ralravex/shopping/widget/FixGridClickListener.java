/*
 * Click handler that calls onShowAll on the layout's showAllListener when one is set, and does
 * nothing otherwise.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

class FixGridClickListener implements View.OnClickListener {
    final FixGridLayout layout;

    FixGridClickListener(FixGridLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if(layout.showAllListener != null) {
            layout.showAllListener.onShowAll();
        }
    }
}
