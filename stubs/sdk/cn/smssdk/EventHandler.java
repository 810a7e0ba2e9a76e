// Stand-in for the SMS verification SDK's event handler (cn.smssdk.EventHandler).
package cn.smssdk;

public abstract class EventHandler {
	/** event 2 = code sent, 3 = code submitted; result -1 = complete, 0 = error (data a Throwable). */
	public void afterEvent(int event, int result, Object data) {
	}
}
