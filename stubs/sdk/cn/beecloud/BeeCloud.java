// Stand-in for the BeeCloud payment SDK's setup call (cn.beecloud.BeeCloud). Billing is an outside
// service; the keys are only kept.
package cn.beecloud;

public class BeeCloud {

	static String appId;
	static String appSecret;

	public static void setAppIdAndSecret(String id, String secret) {
		appId = id;
		appSecret = secret;
	}
}
