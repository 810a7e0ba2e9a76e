package cn.ralravex.shopping.widget.wheel;

/**
 * Told when the current item of a WheelView changes; the wheel already holds newValue.
 */
public interface OnWheelChangedListener {
	/**
	 * WheelView calls this after its current item has changed, never for the same index.
	 */
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
