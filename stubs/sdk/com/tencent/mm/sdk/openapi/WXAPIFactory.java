// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the IWXAPI it makes).
// WeChat is an outside sign-in/share service. It is there only when its app (package com.tencent.mm)
// is installed, which it is not by default. A request sent to it is answered as WeChat answers: it
// starts the app's <package>.wxapi.WXEntryActivity, whose handleIntent turns the intent into a
// BaseResp with errCode = WXAPIFactory.answer (0 success, -2 cancelled, -4 failed). With answer
// null (the default) WeChat never comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** The errCode WeChat answers each request with; null = no answer. Only tests set it. */
	public static volatile Integer answer;

	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context.getApplicationContext());
	}

	private static class WXApi implements IWXAPI {
		final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public int getWXAppSupportAPI() {
			// the installed WeChat's API level: one that shares to the timeline
			return isWXAppInstalled() ? 0x21020001 : 0;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			Integer errCode = answer;
			if (errCode != null) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, errCode.intValue());
				context.startActivity(intent);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResp(resp);
			return true;
		}
	}
}
