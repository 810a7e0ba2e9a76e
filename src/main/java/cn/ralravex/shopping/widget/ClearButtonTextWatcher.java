/*
 * Text watcher for EditTextWithClear. After each edit it sets the view's showClear flag to whether
 * the field holds any text, then invalidates the view; the before and during callbacks do nothing.
 */
package cn.ralravex.shopping.widget;

import android.text.Editable;
import android.text.TextWatcher;

class ClearButtonTextWatcher implements TextWatcher {
    final EditTextWithClear editText;

    ClearButtonTextWatcher(EditTextWithClear editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the view's own text rather than the passed Editable; empty or null text turns the
        // flag off.
        if(editText.getText() != null && editText.getText().length() > 0){
            editText.showClear = true;
        }else{
            editText.showClear = false;
        }
        // Requests a redraw so the view is drawn again with the new flag.
        editText.invalidate();
    }
}
