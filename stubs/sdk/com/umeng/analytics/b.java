// Stand-in for the Umeng analytics SDK's switch that the app calls under its ProGuard name
// (com.umeng.analytics.b.a(boolean)). Analytics is an outside service; the switch does nothing.
package com.umeng.analytics;

public class b {
	public static void a(boolean enabled) {
	}
}
