package cn.ralravex.shopping.pay;

import android.content.Context;
import android.os.Handler;

/**
 * payment controller
 * 
 */
public class PayController {
	
	public enum PayResult {
		SUCCESS, FAILED, CANCELED, OVERTIME
	}
	
	PayCallback listener;
	PayMethod payMethod;
	
	private Handler handler;
	private Context context;
	
	private static PayController instance;

	protected Runnable overtimeTask = new OvertimeTask(this);
	
	
	public static PayController getInstance(Context context) {
		if(instance == null) {
			instance = new PayController(context);
		}
		
		return instance;
	}
	
	/**
	 * Keeps only the application context, so the singleton does not hold an Activity.
	 */
	private PayController(Context context) {
		this.context = context.getApplicationContext();
		this.handler = new Handler(this.context.getMainLooper());
	}

	
	public void beginPay(PayMethod payMethod, PayCallback listener) {
		
		// With no method, nothing is stored and no timeout is armed; the previous listener stays
		// current.
		if (payMethod == null) return;
		
		this.payMethod = payMethod;
		this.listener = listener;
		
		// Arms the overtime callback 30 s (30 * 1000 ms) from now on the main looper, replacing
		// the one of an earlier payment.
		handler.removeCallbacks(overtimeTask);
		handler.postDelayed(overtimeTask, 30 * 1000);
	}
	
	/**
	 * Dispatches only to the listener stored by the latest beginPay. A null listener, method or
	 * result is ignored.
	 */
	public void notifyResult(PayMethod payMethod, PayResult result) {
		if (listener == null || payMethod == null || result == null) return;
		// A result ends the wait: the overtime callback must not fire after it.
		handler.removeCallbacks(overtimeTask);
		
		switch (result) {
			case SUCCESS:
				listener.onSuccess(payMethod);
				break;
			case FAILED:
				listener.onFailed(payMethod);
				break;
			case CANCELED:
				listener.onCanceled(payMethod);
				break;
			case OVERTIME:
				listener.onOvertime(payMethod);
				break;
		}
		
	}
	
}
