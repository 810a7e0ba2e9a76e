package cn.ralravex.shopping.pay;

/**
 * Supplies the WeChat app id. Nothing assigns instance, so getInstance returns the default.
 */
public abstract class PayConfig {
	
	static boolean debug = false;
	
	private static PayConfig defaultConfig = new DefaultPayConfig();
	private static PayConfig instance;
	
	public abstract String getAppId();
	
	public static PayConfig getInstance() {
		return instance == null ? defaultConfig : instance;
	}
	
	/**
	 * Switches which app id the default config returns.
	 */
	public static void setDebug(boolean debug) {
		PayConfig.debug = debug;
	}
}
