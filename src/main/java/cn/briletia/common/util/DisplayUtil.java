/*
 * Reads screen metrics from the WindowManager, returning fixed fallbacks when they cannot be read;
 * only density is cached.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	
	/**
	 * -1 means not read yet; a successful read stores the metrics density.
	 */
	private static float cachedDensity = -1f;
	//====================meathoded for resolution====================//
	/**
	 * @return 屏幕的密度。低密度：0.75; 中密度：1.0; 高密度：1.5
	 */
	public static float getDensity(Context context) {
		if (cachedDensity > 0) {
			return cachedDensity;
		}
		
		DisplayMetrics metrics = getDisplayMetrics(context);
		if (metrics != null) {
			cachedDensity = metrics.density;
		}
		
        // The 1.5 fallback is not cached, so the next call tries again.
        return cachedDensity < 0 ? 1.5f : cachedDensity;
    }
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		return metrics != null ? metrics.heightPixels : 801;
	}
	
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		return metrics != null ? metrics.widthPixels : 481;
	}
	
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = null;
		try {
			metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
		} catch (Exception e) {
			// Any exception gives null, and callers then use their fallbacks.
			metrics = null;
		}
		return metrics;
	}
}
