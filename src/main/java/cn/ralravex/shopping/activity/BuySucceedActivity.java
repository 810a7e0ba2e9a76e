/*
 * Shows the purchase-success screen: it reads the pay result from the intent, lists one row per
 * purchased product, and offers navigation to shopping records or the main screen. New users are
 * sent on to a guide screen with the same pay result. Other users may see an invite share dialog,
 * at most once per 24 hours and only when both the share image config and the invite info came in
 * the intent. Picking a channel builds a web-page share entity from the invite data and hands it
 * to the share library.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.guide.BuySucceedGuideActivity;
import cn.ralravex.shopping.activity.person.ShopRecordsActivity;
import cn.ralravex.shopping.model.CheckResult;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.ShareDialogs;
import cn.ralravex.shopping.widget.CustomDialogFragment;
import cn.ralravex.shopping.widget.PayShareDialog;

import java.io.Serializable;

public class BuySucceedActivity extends BaseFrameActivity implements
		CustomDialogFragment.CustomDialogClickListener, PayShareDialog.PayShareClickListener {

	private View displayButton;
	private View shopButton;
	private ViewGroup productContainer;

	/**
	 * Stays null when the extra is missing or of another type. It is forwarded unchanged to the
	 * guide screen.
	 */
	public CheckResult.CheckPayResultModel payResult;
	/**
	 * Chooses between the guide screen and the share dialog, and is passed to MainActivity as
	 * extra_new_guide.
	 */
	private boolean newPerson;

	private InviteAccountInfo inviteInfo;
	private GlobalConfig globalConfig;

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("夺宝成功");
		displayButton = findViewById(R.id.tv_display);
		shopButton = findViewById(R.id.tv_shop);
		productContainer = (ViewGroup) findViewById(R.id.ll_product_container);
		displayButton.setOnClickListener(this);
		shopButton.setOnClickListener(this);

		// Read before readPayResult, because handleShareInfo decides by it.
		newPerson = getIntent().getBooleanExtra("extra_new_person",
				false);

		readPayResult();
		if (newPerson) {
			Intent intent = new Intent(this, BuySucceedGuideActivity.class);
			intent.putExtra("extra_pay_info", payResult);
			startActivity(intent);
		}
	}

	/**
	 * The container is emptied before rows are added, so repeated calls do not duplicate rows.
	 * Share handling runs even when the pay extra is absent.
	 */
	private void readPayResult() {
		Intent intent = getIntent();
		if (intent != null) {

			Serializable obj = intent.getSerializableExtra("extra_pay_info");
			if (obj instanceof CheckResult.CheckPayResultModel) {
				payResult = (CheckResult.CheckPayResultModel) obj;
				if (payResult != null) {
					if (payResult.active_list != null) {
						productContainer.removeAllViews();
						CheckResult.ProductResult[] array = payResult.active_list;
						for (CheckResult.ProductResult product : array) {
							View view = createProductView(product);
							productContainer.addView(view);
						}
					}
				}
			}

			handleShareInfo(intent);
		}
	}

	/**
	 * 处理分享
	 */
	private void handleShareInfo(Intent intent) {
		if (!newPerson) {
			// 如果不是新用户, 则检查是否弹出分享框
			Serializable extra = intent
					.getSerializableExtra("extra_pay_share_image");
			if (extra instanceof GlobalConfig) {
				this.globalConfig = (GlobalConfig) extra;
			}
			extra = intent.getSerializableExtra("extra_pay_share");
			if (extra instanceof InviteAccountInfo) {
				this.inviteInfo = (InviteAccountInfo) extra;
			}

			// The window is 24 * 60 * 60 * 1000 = 86,400,000 ms. The time is stored only when the
			// dialog is actually shown, so a visit with incomplete data does not use up the day.
			long lastShowTime = PrefsUtil.getLong(this,
					"key_show_share_time");
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastShowTime >= 24 * 60 * 60 * 1000) {
				if (globalConfig != null && globalConfig.data != null
						&& DefaultUtil.isNotEmpty(globalConfig.data.pay_invite_share_img)
						&& inviteInfo != null && inviteInfo.data != null) {
					PrefsUtil.putLong(this, "key_show_share_time", System.currentTimeMillis());
					showShareDialog( globalConfig.data.pay_invite_share_img);
				}
			}
		}
	}

	private void showShareDialog(String url) {
		PayShareDialog shareDialog = new PayShareDialog(this);
		// This activity receives the dialog's share click through onShareClick.
		shareDialog.setShareInfo(url, this);
		shareDialog.show();
	}

	@Override
	public void onShareClick() {
	    ShareDialogs.showShareDialog(this);
	}

	/**
	 * Returns null for a null result. Period 12 gives a name like "(第12期) name", and the count is
	 * shown in red through an HTML font tag.
	 */
	private View createProductView(CheckResult.ProductResult result) {
		View view = null;
		if (result != null) {
			view = View.inflate(this, R.layout.list_item_buy_product_info, null);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			TextView num = (TextView) view.findViewById(R.id.tv_num);
			TextView des = (TextView) view.findViewById(R.id.tv_des);

			name.setText("(第" + result.product_period + "期) " + result.product_name);
			num.setText(Html.fromHtml("<font color='#fa4d4a'>"
					+ result.real_number + "</font>人次"));
			des.setText("" + result.msg);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_display:
			// Clears the screens above the records screen and closes this one.
			startActivityClearTop(ShopRecordsActivity.class);
			break;
		case R.id.tv_shop:
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
			// stacking a new one.
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("extra_new_guide", newPerson);
			startActivity(intent);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Maps the four channel button ids to share channels; any other id is ignored.
	 */
	@Override
	public void onButtonClick(int id) {
		switch (id) {
		case R.id.qq:
			shareInvite(ShareChannel.QQ);
			break;
		case R.id.weixin:
			shareInvite(ShareChannel.WEIXIN);
			break;
		case R.id.weibo:
			shareInvite(ShareChannel.WEIBO);
			break;
		case R.id.friend_circle:
			shareInvite(ShareChannel.FRIEND_CIRCLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads inviteInfo.data without a check; handleShareInfo shows the dialog only when both are
	 * non-null. Null or empty fields become empty strings.
	 */
	private void shareInvite(ShareChannel channel) {
		String url = inviteInfo.data.invite_url;
		String title = inviteInfo.data.invite_title;
		String subTitle = inviteInfo.data.invite_desc;
		String bitmapUrl = inviteInfo.data.invite_icon;

		// 这里是获得第三方SDK处理类
		ShareHandler shareHandler = ShareAPIFactory.getInstance(this)
				.getShareApi(this, channel);
		// 获得分享实体类以及设置参数
		ShareEntity entity = new ShareEntity(ShareEntity.Type.WEBVIEW);
		entity.setTitle(TextUtils.isEmpty(title) ? "" : title)
				.setSummary(TextUtils.isEmpty(subTitle) ? "" : subTitle)
				.setUrl(TextUtils.isEmpty(url) ? "" : url)
				.setImageByNetUrl(TextUtils.isEmpty(bitmapUrl) ? "" : bitmapUrl)
				.setCustomElement(ShareChannel.WEIBO, ShareEntity.Type.IMAGE);
		// Weibo gets the image type set above and the launcher icon as a local image.
		if (channel == ShareChannel.WEIBO) {
			entity.setImageByLocalRes(R.drawable.ic_launcher);
		}
		entity.setToken(url);
		// 分享事件
		shareHandler.share(entity);
	}

	/**
	 * Starts the target with CLEAR_TOP and SINGLE_TOP, then closes this screen.
	 */
	private void startActivityClearTop(Class<? extends Activity> targetClass) {
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_buy_succeed;
	}

}
