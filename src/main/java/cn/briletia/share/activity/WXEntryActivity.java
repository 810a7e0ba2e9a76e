/*
 * Receives the WeChat SDK callback intent, hands it to the WEIXIN share handler's IWXAPI with this
 * activity as event handler, then finishes. onResp turns the response code into a ShareResult and
 * reports it to ShareController under the WEIXIN channel.
 */
package cn.briletia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareController.ShareResult;
import cn.briletia.share.ShareHandler;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信分享回调，并将分享结果通知ShareController
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;
	private ShareHandler shareTarget;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		shareTarget = ShareAPIFactory.getInstance(this).getShareApi(this, ShareChannel.WEIXIN);
		// The instanceof test also fails on a null api, so a missing or mismatched handler just
		// finishes without reporting any result.
		if (shareTarget != null && shareTarget.getApi() instanceof IWXAPI) {
			wxApi = (IWXAPI) shareTarget.getApi();
			wxApi.handleIntent(getIntent(), this);
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so a later getIntent returns this newer intent; relies on wxApi having been set
		// by onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// do nothing
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes other than 0, -2 and -4 keep this default; for example errCode -3 is reported as
		// OVERTIME.
		ShareResult result = ShareResult.OVERTIME;

		Log.e("AppShare", "resp.errCode=====" + resp.errCode);

		switch (resp.errCode) {
		case 0:
			result = ShareResult.SUCCESS;
			break;
		case -2:
			result = ShareResult.CANCELED;
			break;
		case -4:
			result = ShareResult.FAILED;
			break;
		}
		// Always runs, so the controller gets exactly one WEIXIN result per response.
		ShareController.getInstance(this).notifyResult(ShareChannel.WEIXIN, result);
	}
}
