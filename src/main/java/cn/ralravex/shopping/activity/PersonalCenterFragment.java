/*
 * Builds the personal-center tab. It finds its rows in the layout, routes every clickable one to
 * onClick, and keeps the login state in loggedIn. onResume reads the user from UserManager to fill
 * the name, the avatar and the logout row; when logged in, it then starts a UserInfoTask whose
 * UserInfoCallback fills the balance and the badges. Clicks on rows that need login either open
 * their page or start LoginActivity with a request code, and onActivityResult opens the matching
 * page when login returns RESULT_OK. The unread-message badge comes from a count stored in
 * preferences.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.AppLog;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.listener.Refreshable;
import cn.ralravex.shopping.activity.listener.Reloadable;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.activity.person.MoneyRecordsActivity;
import cn.ralravex.shopping.activity.person.MyBounsActivity;
import cn.ralravex.shopping.activity.person.PersonalInfoActivity;
import cn.ralravex.shopping.activity.person.RechargeActivity;
import cn.ralravex.shopping.activity.person.ScoreActivity;
import cn.ralravex.shopping.activity.person.SettingActivity;
import cn.ralravex.shopping.activity.person.ShopRecordsActivity;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.UserInfoTask;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.UserManager;

public class PersonalCenterFragment extends BaseFragment implements Refreshable,Reloadable {
	/**
	 * Set in initContent. UserInfoCallback also stores the refreshed user in it.
	 */
	UserManager userSession;
	/**
	 * Written only by refreshUserState, so it reflects the last resume or logout. onClick and
	 * loadUserCounts decide on it.
	 */
	private boolean loggedIn;
	private TextView messageNumText;
	private AsyncImageView headImage;
	private TextView nicknameText;
	/**
	 * Package-visible so UserInfoCallback can fill the balance and the badges after the user info
	 * request.
	 */
	TextView moneyText,winNumText,receiveNumText,bounsNumText;
	private View rechargeView,loginOutView,shopRecordsView,winRecordsView,myBounsView,moneyRecordsView,lifeView,serviceView,helpView,settingView,personalInfoView,scoreView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal_center;
	}
	@Override
	protected void initContent() {
		super.initContent();
		setTitle("个人中心");
		// The message icon sits in the title bar rather than the page layout, so its badge is
		// looked up inside that view.
		View messageView = addTitleView(R.id.message, View.inflate(activityContext, R.layout.view_message, null));
		messageView.setOnClickListener(this);
		scoreView = findViewInBase(R.id.ll_score);
		messageNumText = (TextView) messageView.findViewById(R.id.tv_message_num);
		userSession = UserManager.getInstance(activityContext);

		shopRecordsView = findViewInBase(R.id.ll_shop_records);
		winRecordsView = findViewInBase(R.id.ll_win_records);
		myBounsView = findViewInBase(R.id.ll_my_bouns);
		moneyRecordsView = findViewInBase(R.id.ll_money_records);
		lifeView = findViewInBase(R.id.ll_life);
		serviceView = findViewInBase(R.id.ll_service);
		helpView = findViewInBase(R.id.ll_help);
		settingView = findViewInBase(R.id.ll_setting);
		personalInfoView = findViewInBase(R.id.ll_personal_info);
		loginOutView = findViewInBase(R.id.tv_login_out);

		moneyText = (TextView) findViewInBase(R.id.tv_money);
		rechargeView = findViewInBase(R.id.tv_recharge);
		headImage = (AsyncImageView) findViewInBase(R.id.iv_head);
		nicknameText = (TextView) findViewInBase(R.id.tv_nickname);

		winNumText = (TextView) findViewInBase(R.id.tv_win_num);
		receiveNumText = (TextView) findViewInBase(R.id.tv_receive_num);
		bounsNumText = (TextView) findViewInBase(R.id.tv_bouns_num);

		// Each of these views is routed to this fragment's onClick, which dispatches on the view
		// id.
		scoreView.setOnClickListener(this);
		headImage.setOnClickListener(this);
		shopRecordsView.setOnClickListener(this);
		winRecordsView.setOnClickListener(this);
		myBounsView.setOnClickListener(this);
		moneyRecordsView.setOnClickListener(this);
		lifeView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		personalInfoView.setOnClickListener(this);
		serviceView.setOnClickListener(this);
		loginOutView.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
	}
	@Override
	public void refresh() {
		AppLog.log("onMessageChange.........");
		// Skipped until initContent has found the badge view. A stored count of zero or less hides
		// the badge; any higher count is shown as the badge text.
		if (messageNumText != null) {
			int messageCount = PrefsUtil.getInt(activityContext, "key_message_count");
			if (messageCount <= 0) {
				messageNumText.setVisibility(View.GONE);
			} else {
				messageNumText.setVisibility(View.VISIBLE);
				messageNumText.setText("" + messageCount);
			}
		}
	}

	// Reload the login state and the account counts each time the page is shown again
	@Override
	public void onResume() {
		super.onResume();
		refreshUserState();
		loadUserCounts();
	}

	private void loadUserCounts() {
		// Skipped when the fragment is detached or logged out, since the task needs an activity.
		// It depends on refreshUserState having set loggedIn first, which onResume ensures by
		// calling it just before.
		if (getActivity() == null || !loggedIn) {
			return;
		}
		UserInfoTask task = new UserInfoTask(getActivity());
		task.setLoadListener(new UserInfoCallback(this, task));
		task.execute();
	}

	private void refreshUserState() {
		// When logged out, the name, avatar and balance are reset and all three count badges are
		// hidden. When logged in with a null or empty user record, the header also takes the
		// logged-out branch, but loggedIn stays true.
		User user = userSession.getUser();
		loggedIn = userSession.isLoggedIn(activityContext);
		if (loggedIn && user != null && !user.isEmpty()) {
			String avatar = user.data.avatar;
			String nickname = user.data.nickname;
			// An empty nickname leaves whatever text the view already holds.
			if (StringUtils.isNotEmpty(nickname)) {
				nicknameText.setText(nickname);
			}
			headImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			headImage.setImageUrlAndLoad(avatar);
		} else {
			nicknameText.setText("立即登录");
			headImage.setImageUrlAndLoad("");
			moneyText.setText("0");
			winNumText.setVisibility(View.GONE);
			bounsNumText.setVisibility(View.GONE);
			receiveNumText.setVisibility(View.GONE);
		}
		// The logout row follows loggedIn alone, so it shows even when the header fell back to the
		// login prompt.
		loginOutView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	@Override
	public void reload() {
		// Selecting the tab refreshes only the message badge; user info reloads in onResume.
		AppLog.log("onTabSelected.........");
		if (null!=activityContext) {
			refresh();
		}
	}
	@Override
	public void onClick(View v) {
		// A row that needs login opens its page when logged in. Otherwise it starts LoginActivity
		// with a request code from 100 to 109, which onActivityResult maps back to the same page.
		// Service and help open without login.
		switch (v.getId()) {
			case R.id.message:
				if (loggedIn) {
					startActivityOf(MessageActivity.class);
					// Opening messages hides the badge and stores a count of 0, so refresh keeps
					// it hidden until the stored count rises again.
					messageNumText.setVisibility(View.GONE);
					PrefsUtil.putInt(activityContext,"key_message_count",0);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),106);
				}
				break;
			case R.id.iv_head:
				// This case starts login without a request code, so a login from the avatar
				// returns to this page without opening personal info.
				if (!loggedIn) {
					startActivityOf(LoginActivity.class);
				} else {
					startActivityOf(PersonalInfoActivity.class);
				}
				break;
			case R.id.tv_recharge:
				if (loggedIn) {
					startActivityOf(RechargeActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),105);
				}
				break;
			case R.id.ll_shop_records:
				if (loggedIn) {
					startActivityOf(ShopRecordsActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),100);
				}
				break;
			case R.id.ll_win_records:
				if (loggedIn) {
					startActivityOf(WinRecordsActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),101);
				}
				break;
			case R.id.ll_my_bouns:
				if (loggedIn) {
					startActivityOf(MyBounsActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),102);
				}
				break;
			case R.id.ll_money_records:
				if (loggedIn) {
					startActivityOf(MoneyRecordsActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),103);
				}
				break;
			case R.id.ll_personal_info:
				if (loggedIn) {
					startActivityOf(PersonalInfoActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),104);
				}
				break;
			case R.id.ll_score:
				if (loggedIn) {
					startActivityOf(ScoreActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),109);
				}
				break;
			case R.id.ll_life:
				if (loggedIn) {
					// WebViewActivity gets a page address and a title; only this row also sets
					// extra_http_way to true.
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("extra_url", "https://mall.example/index.php/account/redirectDuiba");
					intent.putExtra("extra_http_way", true);
					intent.putExtra("extra_title", "生活优惠");
					startActivity(intent);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),107);
				}
				break;
			case R.id.ll_service:
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("extra_url", "http://mall.example/index.php/single/service");
				intent.putExtra("extra_title", "客服中心");
				startActivity(intent);
				break;
			case R.id.ll_help:
				Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
				helpIntent.putExtra("extra_url", "http://mall.example/index.php/single/help");
				helpIntent.putExtra("extra_title", "帮助中心");
				startActivity(helpIntent);
				break;
			case R.id.ll_setting:
				if (loggedIn) {
					startActivityOf(SettingActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class),108);
				}
				break;
			case R.id.tv_login_out:
				// The header is redrawn at once. Because loggedIn is now false, refreshUserState's
				// logged-out branch hides the count badges and the logout row.
				UserManager.getInstance(activityContext).logout();
				refreshUserState();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	// After a successful login, open the page that asked for it
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login leaves the user on this page without opening anything.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Each code repeats the logged-in action of its onClick case. For example, 103 from the
		// money records row opens MoneyRecordsActivity.
		switch (requestCode) {
			case 100:
				startActivityOf(ShopRecordsActivity.class);
				break;
			case 101:
				startActivityOf(WinRecordsActivity.class);
				break;
			case 102:
				startActivityOf(MyBounsActivity.class);
				break;
			case 103:
				startActivityOf(MoneyRecordsActivity.class);
				break;
			case 104:
				startActivityOf(PersonalInfoActivity.class);
				break;
			case 105:
				startActivityOf(RechargeActivity.class);
				break;
			// As in onClick, opening messages clears the badge and resets the stored message count
			// to 0.
			case 106:
				startActivityOf(MessageActivity.class);
				messageNumText.setVisibility(View.GONE);
				PrefsUtil.putInt(activityContext,"key_message_count",0);
				break;
			case 107:
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("extra_url", "https://mall.example/index.php/account/redirectDuiba");
				intent.putExtra("extra_http_way", true);
				intent.putExtra("extra_title", "生活优惠");
				startActivity(intent);
				break;
			case 108:
				startActivityOf(SettingActivity.class);
				break;
			case 109:
				startActivityOf(ScoreActivity.class);
				break;
		}
	}
	/**
	 * Starts the given activity from this fragment's host activity, with no extras.
	 */
	private void startActivityOf(Class<? extends Activity> cls) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}
}
