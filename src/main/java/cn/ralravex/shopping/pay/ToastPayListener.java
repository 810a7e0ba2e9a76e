/*
 * Default PayCallback of every channel: shows a short toast for success, failure, cancel and a
 * missing app, and shows nothing on overtime.
 */
package cn.ralravex.shopping.pay;

import android.widget.Toast;

/**
 * warn user the payment result
 * 
 */
class ToastPayListener implements PayCallback {

	final BasePayChannel channel;
	
	/**
	 * ctor
	 * @param channel owner
	 */
	ToastPayListener(BasePayChannel channel) {
		this.channel = channel;
	}
	
	@Override
	public void onSuccess(PayMethod method) {
		// Uses the static context from BasePayChannel, which the channel's constructor sets before
		// any callback can run.
		Toast.makeText(BasePayChannel.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onOvertime(PayMethod method) {
	}

	@Override
	public void onFailed(PayMethod method) {
		Toast.makeText(BasePayChannel.getAppContext(), "支付失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNotInstalled(PayMethod method) {
		Toast.makeText(BasePayChannel.getAppContext(), "应用不存在或版本低，请下载最新版应用", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCanceled(PayMethod method) {
		Toast.makeText(BasePayChannel.getAppContext(), "支付已取消", Toast.LENGTH_SHORT).show();
	}
}
