/*
 * Holds the endpoint for the user daily log as a UrlParts constant, paired with JSendLogResponse,
 * a JSONBean with flag and message fields.
 */
package cn.briletia.common.serverlog;

import cn.briletia.common.d.UrlParts;
import cn.briletia.common.json.JSONBean;

import org.json.JSONObject;

public class LogSender extends LogRequest<JSONObject> {
	public static class JSendLogResponse implements JSONBean {
		public int flag;
		public String message;
	}
	
	public static final UrlParts userDailyLog = new UrlParts("http://log.example", "/app_log/set_user_daily_log.php", JSendLogResponse.class);
	
}
