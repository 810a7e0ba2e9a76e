/*
 * Shows the invite screen: counters for invited people and income, a banner image, and entries
 * that open invite-related screens. Each onResume, and each pull-to-refresh, starts an InviteTask
 * whose AccountCallback stores the account and config and calls showInviteInfo. Entries that need
 * an account check loggedIn and, when signed out, open LoginActivity with a request code.
 * onActivityResult maps a successful login back to the screen that was asked for. The host
 * activity must implement ShareCallback, which gets the invite share data whenever account info is
 * shown.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.listener.Reloadable;
import cn.ralravex.shopping.activity.listener.ShareCallback;
import cn.ralravex.shopping.activity.invite.ExchangeActivity;
import cn.ralravex.shopping.activity.invite.HrefInviteActivity;
import cn.ralravex.shopping.activity.invite.ImageInviteActivity;
import cn.ralravex.shopping.activity.invite.InviteRecordsActivity;
import cn.ralravex.shopping.activity.invite.ScanInviteActivity;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.task.InviteTask;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.ShareDialogs;
import cn.ralravex.shopping.util.UserManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class InviteFragment extends BaseFragment implements Reloadable,
		PullToRefreshBase.OnRefreshListener {

	/**
	 * Starts false and is updated only by refreshLoginState, so taps before onResume or reload take the
	 * login branch.
	 */
	private boolean loggedIn;
	private PullToRefreshScrollView scrollView;
	private UserManager userManager;
	private TextView personNumText;
	private TextView moneyText;
	private View scanView;
	private View hrefView;
	private View imageView;
	private View inviteView;
	private View recordsView;
	private View rulesView;
	private AsyncImageView indexImage;
	/**
	 * Set in onAttach to the host activity.
	 */
	private ShareCallback shareListener;
	/**
	 * Written by AccountCallback just before it calls showInviteInfo.
	 */
	InviteAccountInfo accountInfo;
	GlobalConfig config;

	@Override
	protected void initContent() {
		super.initContent();

		setTitle("推荐");

		userManager = UserManager.getInstance(activityContext);

		addTitleButton(R.id.exchange, R.drawable.ic_exchange)
				.setOnClickListener(this);

		scrollView = (PullToRefreshScrollView) findViewInBase(R.id.scrollview);
		indexImage = (AsyncImageView) findViewInBase(R.id.image);
		scanView = findViewInBase(R.id.ll_scan);
		hrefView = findViewInBase(R.id.ll_href);
		imageView = findViewInBase(R.id.ll_img);
		recordsView = findViewInBase(R.id.ll_invite_records);
		rulesView = findViewInBase(R.id.ll_rules);
		inviteView = findViewInBase(R.id.tv_invite);
		personNumText = (TextView) findViewInBase(R.id.tv_person_num);
		moneyText = (TextView) findViewInBase(R.id.tv_money_num);

		scanView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		hrefView.setOnClickListener(this);
		recordsView.setOnClickListener(this);
		rulesView.setOnClickListener(this);
		inviteView.setOnClickListener(this);

		PullRefreshUtil.setupPullToRefresh(scrollView, this, null);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadAccount();
	}

	/**
	 * Returns early when detached, because the task is built with getActivity().
	 */
	private void loadAccount() {
		if (getActivity() == null)
			return;
		InviteTask task = new InviteTask(getActivity());
		task.setLoadListener(new AccountCallback(this, task));
		PullRefreshUtil.bindRefreshTask(task, scrollView, false);
		task.execute();
	}

	/**
	 * Each part updates on its own: the counters and share data only when account data is present,
	 * the banner only when config data is present.
	 */
	protected void showInviteInfo() {
		if (accountInfo != null && accountInfo.data != null) {
			personNumText.setText("" + accountInfo.data.invite_count);
			moneyText.setText("" + accountInfo.data.cumulative_income_balance);

			// Hands the host a share model built from the invite fields, so the host's share
			// action uses this account's link, title, text and icon.
			if (shareListener != null) {
				GlobalConfig.ShareModel model = new GlobalConfig.ShareModel();
				model.share_url = accountInfo.data.invite_url;
				model.share_title = accountInfo.data.invite_title;
				model.share_content = accountInfo.data.invite_desc;
				model.share_img = accountInfo.data.invite_icon;
				shareListener.onShare(model);
			}
		}
		if (config != null && config.data != null) {
			indexImage.setImageUrlAndLoad(config.data.invite_index_img);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time onResume() runs, it reloads the account and re-reads the login state.
		loadAccount();
		refreshLoginState();
	}

	/**
	 * Does nothing while the manager or the checked views are still null; when signed out it
	 * resets the counters to zero.
	 */
	private void refreshLoginState() {
		if (userManager == null || inviteView == null || moneyText == null) {
			return;
		}
		loggedIn = userManager.isLoggedIn(activityContext);
		if (!loggedIn) {
			personNumText.setText("0");
			moneyText.setText("0.00");
		}
	}

	/**
	 * Request codes pair each login prompt with its destination: 100 scan, 101 link, 102 image,
	 * 103 records, 105 exchange, 106 share dialog. onActivityResult switches on the same numbers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange:
			if (loggedIn) {
				openActivity(ExchangeActivity.class);
			} else {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 105);
			}

			break;
		case R.id.ll_scan:
			if (loggedIn) {
				openActivity(ScanInviteActivity.class);
			} else {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
			}
			break;
		case R.id.ll_img:
				if (loggedIn) {
					openActivity(ImageInviteActivity.class);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class), 102);
				}
				
			break;
		case R.id.ll_href:
			if (loggedIn) {
				openActivity(HrefInviteActivity.class);
			} else {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
			}
			break;
		case R.id.ll_invite_records:
			if (loggedIn) {
				openActivity(InviteRecordsActivity.class);
			} else {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 103);
			}
			break;
		case R.id.ll_rules:
			// The rules page is opened without a login check.
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("extra_url", "http://shop.example/index.php/single/invite_rule");
			startActivity(intent);
			break;
		case R.id.tv_invite:
			if (loggedIn) {
				ShareDialogs.showShareDialog(getActivity());
			} else {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 106);
			}
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Only RESULT_OK continues to the destination; a cancelled login leaves the user here.
	 * loggedIn is not changed here; refreshLoginState updates it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 100:
				openActivity(ScanInviteActivity.class);
				break;
			case 102:
				openActivity(ImageInviteActivity.class);
				break;
			case 101:
				openActivity(HrefInviteActivity.class);
				break;
			case 103:
				openActivity(InviteRecordsActivity.class);
				break;
			case 105:
				openActivity(ExchangeActivity.class);
				break;
			case 106:
				ShareDialogs.showShareDialog(getActivity());
				break;
			}

		}
	}

	/**
	 * Opens the given screen with no extras.
	 */
	private void openActivity(Class<? extends Activity> clazz) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), clazz);
		startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_invite;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast result is kept for showInviteInfo to call.
			shareListener = (ShareCallback) activity;
		} catch (ClassCastException e) {
			// 宿主Activity没有实现此接口
			throw new ClassCastException(activity.toString()
					+ " must implement ShareCallback");
		}
	}

	/**
	 * Only re-reads the login state; the account is fetched again on the next onResume or pull.
	 */
	@Override
	public void reload() {
		refreshLoginState();
	}
}
