package cn.ralravex.shopping.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.ralravex.shopping.util.DefaultUtil;

/**
 * Keeps the dialog's periodCount in step with its text field as the user types.
 */
class PeriodCountTextWatcher implements TextWatcher {
	final BuyConfirmDialog dialog;

	PeriodCountTextWatcher(BuyConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is read from the dialog's field rather than from the Editable that was passed
		// in.
		String strNum = dialog.periodCountEdit.getText() + "";
		// Empty or non-digit text, or a number too large for an int, leaves periodCount as it was.
		if (DefaultUtil.isNotEmpty(strNum) && TextUtils.isDigitsOnly(strNum)) {
			try {
				// Example: "007" sets periodCount to 7 and puts the cursor at position 1. Moving
				// only the selection does not fire this watcher again.
				dialog.periodCount = Integer.parseInt(strNum);
			} catch (NumberFormatException e) {
				return;
			}
			// Moves the cursor to the end of the number; leading zeros make the text longer than
			// this position.
			dialog.periodCountEdit.setSelection((dialog.periodCount + "").length());
		}
	}
}
