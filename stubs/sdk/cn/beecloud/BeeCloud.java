// Stand-in for the BeeCloud payment SDK's setup call (cn.beecloud.BeeCloud). Billing is an outside
// service; nothing here uses the keys.
package cn.beecloud;

public class BeeCloud {

	public static void setAppIdAndSecret(String id, String secret) {
	}
}
