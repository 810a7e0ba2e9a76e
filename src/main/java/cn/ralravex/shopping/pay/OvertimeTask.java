package cn.ralravex.shopping.pay;

/**
 * Run in UI thread, when pay continues <b>30s</b>, no response from pay
 * server or user, then warn user it's OVERTIME. But we can also receive
 * success or fail message consequently. So here, we have no idea about the
 * result.
 * 
 */
class OvertimeTask implements Runnable {
	
	final PayController controller;
	/**
	 * Normal ctor
	 * @param controller owning controller.
	 */
	OvertimeTask(PayController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Reads the controller's latest listener and method, so it reports on whichever payment
		// began last.
		if (controller.listener != null) {
			controller.listener.onOvertime(controller.payMethod);
		}
	}
}
