/*
 * Sends the app's API requests and turns their JSON bodies into JSONBean results. loadWithCache
 * may answer from a body cached under the request URL; otherwise it executes the request, records
 * the server clock, and passes the response to parseResponse. parseResponse maps each status class
 * to a result or an exception. load and loadWithCachePolicy only choose the two cache windows.
 * CommonHeaders reads the stored server-time offset back to stamp each request.
 */
package cn.ralravex.shopping.api;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import cn.briletia.common.d.BaseHttpsManager;
import cn.briletia.common.d.HttpResult;
import cn.briletia.common.d.NetUtils;
import cn.briletia.common.d.RequestSource;
import cn.briletia.common.d.UrlParts;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.exception.JSONParseException;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JsonParser;
import cn.briletia.common.util.AppInfoUtil;
import cn.briletia.common.util.AppLog;
import cn.briletia.common.util.CacheManager;
import cn.briletia.common.util.ServerTimeUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.util.TimeUtils;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.exception.APIException;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.util.DeviceTokenManager;
import cn.ralravex.shopping.util.UserManager;

import java.util.Date;

public class ApiClient extends BaseHttpsManager {
	/**
	 * Server time minus local time in milliseconds. It is 0 until a header sets it, and it is
	 * accessed through the synchronized getter and setter.
	 */
	private static long serverTimeOffset = 0;

	/**
	 * The server's base URL: the string resource api_host.
	 */
	public static String getHost() {
		return appContext.getString(R.string.api_host);
	}

	/**
	 * 根据响应头中的日期更新本地时间
	 * 
	 * @param resp
	 * @return 更新了返回true，否则返回false
	 */
	public static boolean syncServerTimeFromHeaders(HttpResult resp) {
		// The header is tried in three spellings, in turn. update only means that a non-empty Date
		// value was found, because setServerTimeFromDate still skips a value that does not parse.
		// Any exception is logged and leaves the result false.
		boolean update = false;
		if (resp != null) {
			try {
				String dateString = resp.getHeader("Date");
				if (StringUtils.isEmpty(dateString)) {
					dateString = resp.getHeader("DATE");
				}
				if (StringUtils.isEmpty(dateString)) {
					dateString = resp.getHeader("date");
				}
				if (!StringUtils.isEmpty(dateString)) {
					setServerTimeFromDate(dateString);
					update = true;
				}
			} catch (Exception e) {
				Log.d("BaseHttpsManager", "", e);
			}
		}
		return update;
	}

	public static synchronized long getServerTimeOffset() {
		return serverTimeOffset;
	}

	/**
	 * Takes an absolute server time, not an offset. A server time of 1000500 ms, read when the
	 * local clock says 1000000, stores an offset of 500.
	 */
	public static synchronized void setServerTimeOffset(long time) {
		serverTimeOffset = time - ServerTimeUtil.getCurrentTimeMillis();
	}

	public static void setServerTimeFromDate(String date) {
		long time = TimeUtils.parseHttpDate(date);
		if (time > 0) {
			setServerTimeOffset(time);
		}
	}

	/**
	 * minCacheTime is the age below which a cached bean is returned with no request. maxCacheTime
	 * is the age below which a cached bean is still used when the request or its parse fails. A
	 * negative value turns that window off. With 1 hour and 3 days, a 30-minute-old entry is
	 * returned directly, while a 5-hour-old entry triggers a request and is returned only if that
	 * request fails.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JSONBean> T loadWithCache(
			RequestSource source, long minCacheTime, long maxCacheTime) throws CustomException {
		// The cache key is the URL with the request's params, less the per-request timestamp.
		String url = source.buildUrl(false, false);
		Class<? extends T> c = (Class<? extends T>) source.getUrlParts()
				.getResponseClass();
		boolean useCache = minCacheTime >= 0 || maxCacheTime >= 0;
		T result = null;
		Date date = new Date();
		// This call moves date to the cache entry's time, so lastCacheTime is the entry's age.
		// With a negative maxCacheTime, date stays at now.
		T cached = loadCachedBean(source, maxCacheTime, date);
		// try use cache first
		long mustRefreshTime = minCacheTime;
		long lastCacheTime = ServerTimeUtil.getCurrentTimeMillis()
				- date.getTime();
		if (cached != null && lastCacheTime < mustRefreshTime) {
			result = cached;
			Log.v("BaseHttpsManager", "load from cache : " + url);
		} else {
			// no usable cache, do request
			HttpResult resp;
			try {
				resp = execute(source.getRequest());
			} catch (CustomException e) {
				// a network failure also falls back to a cache that is not too old
				if (cached != null && lastCacheTime < maxCacheTime) {
					return cached;
				}
				throw e;
			}
			// try set local server time
			try {
				// Server-Time is read as seconds and scaled to milliseconds. A missing or
				// non-numeric header throws, and the catch leaves the offset unchanged.
				setServerTimeOffset(Long.parseLong(resp.headers
						.get("Server-Time")) * 1000);
			} catch (Exception e1) {
			}
			// parse response
			try {
				result = parseResponse(resp, c);
			} catch (CustomException e) {
				// so does a 5xx response; an error the server answered is thrown
				if (e instanceof APIException || cached == null) {
					throw e;
				}
			}
			// no response class expected
			if(c==null){
				  result = null;
			}else{
				if (result != null && useCache) {
					try {
						CacheManager.getInstance(appContext).put(url,
								resp.body);
					} catch (Exception e) {
						// ignored? fail to write cache file
					}
				}
				// fall back to a cache that is not too old
				if (result == null && cached != null
						&& lastCacheTime < maxCacheTime) {
					result = cached;
				}
				if (result == null) {
					throw new CustomException(-1);
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when maxCacheTime is negative, when no body is cached, when the entry is at
	 * least maxCacheTime old, or when parsing fails. A given date receives the entry time.
	 */
	@SuppressWarnings({ "unchecked" })
	public static <T extends JSONBean> T loadCachedBean(
			RequestSource source, long maxCacheTime, Date date) {
		T t = null;
		if (maxCacheTime >= 0) {
			String url = source.buildUrl(false, false);
			Class<? extends T> c = (Class<? extends T>) source.getUrlParts()
					.getResponseClass();
			Date tempDate = new Date();
			String cachedString = CacheManager.getInstance(appContext)
					.get(url, tempDate);
			if (date != null) {
				date.setTime(tempDate.getTime());
			}
			long cacheTime = ServerTimeUtil.getCurrentTimeMillis()
					- tempDate.getTime();
			if (cachedString != null && cacheTime < maxCacheTime) {
				// 解析本地缓存响应
				try {
					t = JsonParser.parse(c, cachedString);
				} catch (Exception e) {
					Log.v("BaseHttpsManager", "cached data parse failed", e);
					t = null;
				}
			}
		}
		return t;
	}

	/**
	 * 从缓存或者服务端获取数据
	 * 
	 * @throws CustomException
	 */
	public static <T extends JSONBean> T loadWithCachePolicy(
			RequestSource source, boolean useCache, boolean forceRefresh)
			throws CustomException {
		// Both windows are -1 when the cache is off. When it is on, forceRefresh drops the
		// one-hour fresh window so a request is always made, and the three-day window still allows
		// a fallback.
		long minCacheTime = -1;
		long maxCacheTime = -1;
		if (useCache) {
			minCacheTime = forceRefresh ? -1 : 1 * DateUtils.HOUR_IN_MILLIS;
			maxCacheTime = 3 * DateUtils.DAY_IN_MILLIS;
		}
		return loadWithCache(source, minCacheTime, maxCacheTime);
	}

	/**
	 * 从服务端获取数据
	 * 
	 * @throws CustomException
	 */
	public static <T extends JSONBean> T load(
			RequestSource source) throws CustomException {
		// With both windows at -1, the cache is never read or written.
		return loadWithCache(source, -1, -1);
	}

	/**
	 * The status is reduced mod 1000 and then divided by 100, so 404 gives 4 and 1200 gives 2. On
	 * a 2xx, a non-zero RespMsg error_code raises APIException, and a body that is not JSON gives
	 * null. A 3xx gives null, a 4xx syncs the clock and raises APIException, and any other class
	 * raises CustomException(-1).
	 */
	@SuppressWarnings({ "unchecked" })
	public static <T extends JSONBean> T parseResponse(
			HttpResult resp, Class<? extends JSONBean> c)
			throws CustomException {
		T t = null;
		if (resp == null) {
			throw new CustomException(-1);
		}
		int type = resp.statusCode % 1000;
		int responseType = type / 100;
		String responseBody = resp.body;
		AppLog.log("resp.mBodyContent====="+resp.body);			
		if (responseType == 2) {
			// 网络请求正常有返回
			if (c != null) {
				try {
					RespMsg respMsg = JsonParser.parse(RespMsg.class,
							responseBody);
					if (respMsg != null&&respMsg.error_code!=0) {
						throw new APIException(respMsg);
					} else {
						t = (T) JsonParser.parse(c, responseBody);
					}
				} catch (JSONParseException e) {
					// ignored? Maybe the response is not a JSON format string.
					Log.v("BaseHttpsManager", "parse resp failed.", e);
					t = null;
				}
			}
		} else if (responseType == 3) {
			// no impl need
		} else if (responseType == 4) {
			// 4XX开头的状态吗包涵410、401等错误
			syncServerTimeFromHeaders(resp);
			// 尝试解析数据中的错误消息
			RespMsg respMsg = JsonParser.parse(RespMsg.class, responseBody);
			throw new APIException(respMsg);
		} else {
			throw new CustomException(-1);
		}
		return t;
	}

	/**
	 * Adds the app, channel, device, device-token, login-token and timestamp parameters to every
	 * request. Each value is read once, when the source is constructed.
	 */
	public static class CommonHeaders extends RequestSource.RequestSourceImpl {
		public CommonHeaders(UrlParts urlParts) {
			// Uses appContext. The two-argument form uses its context only for the device token.
			this(appContext, urlParts);
		}

		public CommonHeaders(Context context, UrlParts urlParts) {
			super(urlParts);
			setMethod(0);
			putParam("Content-Type", "application/x-www-form-urlencoded");
			addParam("app_name", "xgdb_android");
			addParam("version",AppInfoUtil.getVersionName(appContext));
			addParam("channel", AppInfoUtil.getChannel(appContext));
			addParam("idfa", AppInfoUtil.getImei(appContext));
			String imsi = AppInfoUtil.getSubscriberId(appContext);	
			imsi = imsi == null ? "" : imsi;
			addParam("imsi", imsi);
			// String concatenation turns a null MAC address into the text "null".
			addParam("idfv", ""
					+ NetUtils.getMacAddress(appContext));
			addParam("platform", "2");
			addParam("model", android.os.Build.MODEL);
			addParam("system_version",
					android.os.Build.VERSION.RELEASE);
			addParam("device_token", DeviceTokenManager.getInstance(context).getDeviceToken());
			addParam("token", UserManager.getInstance(appContext).getToken());
			// Local time plus the offset tracks the server clock: a local time of 1000000 with an
			// offset of 500 sends 1000500.
			addParam("timestamp", ServerTimeUtil.getCurrentTimeMillis()+ getServerTimeOffset(), true);
		}
	}

}
