package cn.ralravex.shopping.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.ralravex.shopping.pay.beecloud.AlipayChannel;
import cn.ralravex.shopping.pay.beecloud.WeixinChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates pay channels and caches them per activity class and pay method.
 * 
 */
public class PayChannelFactory {

	/**
	 * Keyed by "ActivitySimpleName$METHOD", e.g. "CartActivity$WEIXIN". Entries are replaced,
	 * never removed.
	 */
	private static Map<String, BasePayChannel> channelCache = new HashMap<String, BasePayChannel>();

	private static Handler handler;
	
	private static PayChannelFactory instance;
	private static Context appContext;

	/**
	 * Singleton pattern
	 * @param context app context is good, but Activity, service is also acceptable.
	 */
	public static PayChannelFactory getInstance(Context context) {
		if(instance == null) {
			instance = new PayChannelFactory(context);
		}
		
		return instance;
	}
	
	/**
	 * Static fields are assigned from the instance constructor, so they stay null until
	 * getInstance runs.
	 */
	private PayChannelFactory(Context context) {
		appContext = context.getApplicationContext();
		handler = new Handler(appContext.getMainLooper());
	}

	/**
	 * Select a channel by pay method.
	 * 
	 * @param activity
	 *            activity.
	 * @param method
	 *            pay method. See {@link PayMethod}
	 * 
	 * @return channel implement. See {@link PayHandler}, or null when param is
	 *         illegal.
	 */
	public PayHandler getChannel(Activity activity, PayMethod method) {
		
		// Returns null for a null activity or method, or for a method other than WEIXIN or ALIPAY.
		BasePayChannel channel = null;

		if (activity != null && method != null) {
			
			// Clear pending callbacks
			handler.removeCallbacksAndMessages(null);
			
			// Key selection
			String key = activity.getClass().getSimpleName() + "$" + method.toString();
			
			channel = channelCache.get(key);
			
			Log.v("ShareAPIFactory", "Choose Pay API. channel=" + method.toString() + ", cached=" + channel);

			if (method == PayMethod.WEIXIN) {
				// A cached channel is reused only if it still wraps this exact activity instance.
				// A recreated activity of the same class gets a fresh channel that replaces the
				// cache entry.
				if (channel instanceof WeixinChannel
						&& channel.getActivity() == activity) {

				} else {
					channel = new WeixinChannel(activity);
					channelCache.put(key, channel);
				}
			} else if (method == PayMethod.ALIPAY) {
				if (channel instanceof AlipayChannel
						&& channel.getActivity() == activity) {

				} else {
					channel = new AlipayChannel(activity);
					channelCache.put(key, channel);
				}
			} else {
				// Unknown methods discard any cached lookup.
				channel = null;
			}
		}

		return channel;
	}
}
