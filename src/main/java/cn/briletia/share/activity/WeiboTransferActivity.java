/*
 * Relays Weibo shares between ShareController and the Weibo SDK object returned by
 * WeiboShareApi.getApi. onCreate accepts only a WeiboShareApi whose api is an f, then branches on
 * the intent action: the package-prefixed send action unpacks a ShareEntity and calls weiboApi.b()
 * then shareToWeibo, while the SDK request action passes the intent to weiboApi.a with this
 * activity as callback. Later intents go through weiboApi.a in onNewIntent. The callback a(c) maps
 * response.b to a ShareResult and reports it under the WEIBO channel.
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
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.impl.WeiboShareApi;
import cn.briletia.share.util.AppUtil;

import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;

import java.io.Serializable;

public class WeiboTransferActivity extends Activity implements e.a_2 {
	/**
	 * Static and reset in every onCreate to the app's package name plus this suffix, e.g. package
	 * com.example.app gives com.example.app.ACTION_SEND_WEIBO_MSG.
	 */
	private static String actionSendMsg = ".ACTION_SEND_WEIBO_MSG";

	private WeiboShareApi weiboTarget;
	private ShareEntity shareEntity;
	private f weiboApi;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getIntent();

		ShareHandler handler = ShareAPIFactory.getInstance(this).getShareApi(this, ShareChannel.WEIBO);
		if (!(handler instanceof WeiboShareApi)) {
			finish();
			return;
		}
		weiboTarget = (WeiboShareApi) handler;
		if (!(weiboTarget.getApi() instanceof f)) {
			finish();
			return;
		}
		weiboApi = (f) weiboTarget.getApi();
		actionSendMsg = AppUtil.getPackageName(this) + ".ACTION_SEND_WEIBO_MSG";

		// 分享功能 start
		if (actionSendMsg.equals(intent.getAction())) {
			Serializable obj = intent.getSerializableExtra("extra.weibo.data");
			// Also true when the extra is absent, so a missing payload is reported as FAILED
			// before finishing.
			if (!(obj instanceof ShareEntity)) {
				notifyResult(ShareResult.FAILED);
				Log.d("WeiboTransferActivity", "weibo data illegal. send failed.");
				finish();
			} else {
				shareEntity = (ShareEntity) obj;
				weiboApi.b();
				// This branch does not finish; the activity stays open and onNewIntent passes a
				// later intent to the SDK and then finishes.
				weiboTarget.shareToWeibo(shareEntity);
			}

		} else if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction())) {
			// Any other action is ignored and the activity is left open.
			weiboApi.a(intent, this);
		}
		// 分享功能 end
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.a(intent, this);
		finish();
	}

	@Override
	public void a(c response) {
		// Only 0, 1 and 2 produce a result; any other value reports nothing to ShareController.
		switch (response.b) {
		case 0: {
			notifyResult(ShareResult.SUCCESS);
			break;
		}
		case 1: {
			notifyResult(ShareResult.CANCELED);
			break;
		}
		case 2: {
			notifyResult(ShareResult.FAILED);
			Log.e("WeiboTransferActivity", "weibo share failed :" + response.c + " " + response.toString());
			break;
		}
		}
	}

	/**
	 * Funnels every outcome to the controller under WEIBO.
	 */
	private void notifyResult(ShareResult result) {
		ShareController.getInstance(this).notifyResult(ShareChannel.WEIBO, result);
	}
}
