/*
 * Routes a deep-link URI to a screen. Host plus path is matched against the CustomUrl names
 * ignoring case, and an intent for the matching activity is built, with ids or a tab taken from
 * query parameters. When a data URI is present this activity finishes and starts that intent, or
 * shows an upgrade toast if the link matched nothing. onCreate and onNewIntent both call routeUrl,
 * the latter after setIntent so that the new URI is read.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.activity.invite.ExchangeRecordsActivity;
import cn.ralravex.shopping.activity.invite.InviteRecordsActivity;
import cn.ralravex.shopping.activity.person.MyBounsActivity;
import cn.ralravex.shopping.activity.person.RechargeActivity;
import cn.ralravex.shopping.activity.person.ScoreActivity;
import cn.ralravex.shopping.activity.person.ShopRecordsActivity;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Locale;

public class RedirectActivity extends Activity {
	// 微信、手机端中间页跳转定义
	public enum CustomUrl {
		// 商品详情 参数：active_id、product_id
		goods,
		// 活动详情 参数：active_id
		unfold,
		// 我的红包
		accountbonus,
		// 中奖纪录
		accountprize,
		// 邀请纪录
		invitationhistory,
		// 提现纪录
		invitationdrawcash,
		// 首页
		app,
		// 充值
		accountcharge,
		// 参与纪录
		accountinvolve,
		// 积分界面
		accountpoints;

		// 获取相应的枚举对象，无则返回null
		public static CustomUrl getUrlByName(String name) {
			// Every slash is removed before comparing, so host "account" with path "/bonus" gives
			// "accountbonus" and matches accountbonus. Host "goods" with an empty path gives
			// "goods". A null name returns null.
			if (name != null) {
				String formatString = name.toLowerCase(Locale.getDefault())
						.replace("/", "");
				Iterator<CustomUrl> ite = EnumSet.allOf(CustomUrl.class)
						.iterator();
				while (ite.hasNext()) {
					CustomUrl type = ite.next();
					if (type.name().toLowerCase(Locale.getDefault())
							.equals(formatString)) {
						return type;
					}
				}
			}
			return null;
		}
	};

	private String title;
	private boolean fromPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		routeUrl();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		routeUrl();
	}

	private void routeUrl() {
		Intent intent = null;

		Uri extraData = this.getIntent().getData();
		title = this.getIntent().getStringExtra("extra_title");
		fromPush = this.getIntent().getBooleanExtra("extra_from_push", false);
		// Without a data URI nothing is routed.
		if (extraData != null) {
			// The host and path are joined with no separator, which is why the enum names are run
			// together.
			CustomUrl url = CustomUrl.getUrlByName(extraData.getHost()
					+ extraData.getPath());
			// 未知链接时intent保持为null，提示升级
			if (url != null) {
				switch (url) {
				case app:
					intent = createMainIntent(extraData);
					break;
				case accountinvolve:
					intent = createShopRecordsIntent();
					break;
				case accountbonus:
					intent = createBonusIntent();
					break;
				case accountprize:
					intent = createWinRecordsIntent();
					break;
				case accountcharge:
					intent = createRechargeIntent();
					break;
				case accountpoints:
					intent = createScoreIntent();
					break;
				case invitationdrawcash:
					intent = createExchangeIntent();
					break;
				case invitationhistory:
					intent = createInviteIntent();
					break;
				case goods:
					intent = createProductIntent(extraData);
					break;
				case unfold:
					intent = createDisplayIntent(extraData);
					break;
				default:
					break;
				}
			}
			// Finishing first does not stop the later start, since finish only takes effect after
			// this method returns.
			finish();
			try {
				if (intent != null) {
					// REORDER_TO_FRONT is added on top of the CLEAR_TOP and SINGLE_TOP flags set
					// by each builder.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					CustomToast.showText(this,
							"您当前版本不支持此连接，请升级至最新版本").show();
				}
			} catch (Exception e) {
				if (e != null) {
					Log.e("coupon", e.getMessage());
				}
			}
		}
	}

	/**
	 * The score, shop-record and recharge intents do not carry the push flag; the other builders
	 * forward it.
	 */
	private Intent createScoreIntent() {
		Intent intent = new Intent(this, ScoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createShopRecordsIntent() {
		Intent intent = new Intent(this, ShopRecordsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createRechargeIntent() {
		Intent intent = new Intent(this, RechargeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createMainIntent(Uri extraData) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			String tab = extraData.getQueryParameter("tab");
			// Only a positive all-digit tab is passed. "tab=2" sets index 2 and "tab=0" sets
			// nothing. A digit string too large for int makes parseInt throw, and the catch leaves
			// the intent without a tab.
			if (StringUtils.isNotEmpty(tab) && TextUtils.isDigitsOnly(tab)) {
				int tabIndex = Integer.parseInt(tab);
				if (tabIndex > 0) {
					intent.putExtra("extra_tab_index", tabIndex);
				}
			}
		} catch (Exception e) {
		}
		return intent;
	}

	private Intent createExchangeIntent() {
		Intent intent = new Intent(this, ExchangeRecordsActivity.class);
		intent.putExtra("extra_from_push", fromPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createInviteIntent() {
		Intent intent = new Intent(this, InviteRecordsActivity.class);
		intent.putExtra("extra_from_push", fromPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createWinRecordsIntent() {
		Intent intent = new Intent(this, WinRecordsActivity.class);
		intent.putExtra("extra_from_push", fromPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createBonusIntent() {
		Intent intent = new Intent(this, MyBounsActivity.class);
		intent.putExtra("extra_from_push", fromPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private Intent createDisplayIntent(Uri extraData) {
		Intent intent = new Intent(this, DisplayDetailActivity.class);
		intent.putExtra("extra_from_push", fromPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			String activeId = extraData.getQueryParameter("active_id");
			// Only a positive all-digit active_id is passed; otherwise the display intent carries
			// no id.
			if (StringUtils.isNotEmpty(activeId)
					&& TextUtils.isDigitsOnly(activeId)) {
				int aId = Integer.parseInt(activeId);
				if (aId > 0) {
					intent.putExtra("extra_active_id", aId);
				}
			}
		} catch (Exception e) {
		}
		return intent;
	}

	private Intent createProductIntent(Uri extraData) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("extra_from_push", fromPush);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			String activeId = extraData.getQueryParameter("active_id");
			String productId = extraData.getQueryParameter("product_id");
			// Each id is added only when it is positive and all digits. Because both sit in one
			// try, an active_id too large for int throws before product_id is read. With neither
			// id added, ProductDetailActivity finishes itself.
			if (StringUtils.isNotEmpty(activeId)
					&& TextUtils.isDigitsOnly(activeId)) {
				int aId = Integer.parseInt(activeId);
				if (aId > 0) {
					intent.putExtra("extra_active_id", aId);
				}
			}
			if (StringUtils.isNotEmpty(productId)
					&& TextUtils.isDigitsOnly(productId)) {
				int pId = Integer.parseInt(productId);
				if (pId > 0) {
					intent.putExtra("extra_product_id", pId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

}
