package cn.ralravex.shopping.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.ralravex.shopping.util.DefaultUtil;

/*package*/
class CountTextWatcher implements TextWatcher {
    final BuyConfirmDialog dialog;

    /*package*/
    CountTextWatcher(BuyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads the edit, not s, and also runs for the setText calls in refreshCounts. Empty or
     * non-digit text, including a minus sign, or a number too large for an int leaves
     * selectedCount unchanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = "" + dialog.countEdit.getText();
        if (DefaultUtil.isNotEmpty(text) && TextUtils.isDigitsOnly(text)) {
            try {
                dialog.selectedCount = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return;
            }
            dialog.countText.setText("当前可选" + dialog.maxCount + "人次，已选" + dialog.selectedCount + "人次");
            // Keeps the cursor after the last digit.
            dialog.countEdit.setSelection(("" + dialog.selectedCount).length());
        }
    }

}
