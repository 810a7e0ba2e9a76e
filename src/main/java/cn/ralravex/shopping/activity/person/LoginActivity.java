/*
 * Phone-number login screen. findViews wires the phone and code fields and the login and countdown
 * buttons, initialises the SMS SDK and registers an SmsEventHandler, which onDestroy unregisters.
 * Tapping the countdown button checks the number and requests a code: the first three requests in
 * this activity instance go by SMS and any later request starts a VoiceCodeTask. Tapping login
 * checks the number and code, disables the button and submits the code to the SDK. The handler's
 * afterEvent then moves to the UI thread, re-enables the button and, for event 3, runs
 * loginWithCode, which sends phone, voiceMode and code to the server through a LoginTask.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.activity.guide.LoginGuideActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.LoginTask;
import cn.ralravex.shopping.task.VoiceCodeTask;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.SecondCountDown;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import org.json.JSONObject;

public class LoginActivity extends BaseFrameActivity {

	User user;
	/**
	 * Set by both sendCode and login, so requestCode, requestVoiceCode and loginWithCode use
	 * whichever number was read last.
	 */
	private String phone;
	private EditText phoneInput;
	private EditText codeInput;
	private SecondCountDown countDown;
	View loginButton;
	private SmsEventHandler smsHandler;
	UserManager accountManager;
	boolean newPersonLogin;
	/**
	 * 0 while codes go by SMS and 1 from the third SMS request on; loginWithCode passes it to
	 * OneShopApi.login together with the code.
	 */
	private int voiceMode;
	/**
	 * Counts SMS requests for this activity instance and is never reset, so after three requests
	 * every later tap goes to requestVoiceCode.
	 */
	private int sendCount = 0;
	private Handler uiHandler = new LoginHandler(this);
	int maxAttempts = 3;
	Handler handler;



	@Override
	protected void findViews() {
		super.findViews();

		setTitle("登录");
		handler = new Handler();
		accountManager = UserManager.getInstance(this);
		loginButton = findViewById(R.id.tv_login);
		countDown = (SecondCountDown) findViewById(R.id.tv_code);

		phoneInput = (EditText) findViewById(R.id.et_phone);
		codeInput = (EditText) findViewById(R.id.et_code);
		loginButton.setOnClickListener(this);
		countDown.setOnClickListener(this);

		smsHandler = new SmsEventHandler();
		// The SDK is initialised before registerEventHandler below, so the handler is registered
		// on an initialised SDK.
		initSmsSdk();
		parseIntent(getIntent());
		SMSSDK.registerEventHandler(smsHandler); // 注册短信回调

		
		boolean showTips = PrefsUtil.getBoolean(this, "key_show_login_tips", true);
		
		// The guide shows at most once: the intent must ask for a new-person login and the pref
		// must still be at its default of true, and it is then stored as false.
		if(newPersonLogin && showTips) {
			Intent intent = new Intent(this, LoginGuideActivity.class);
			startActivity(intent);
			PrefsUtil.putBoolean(this, "key_show_login_tips", false);
		}
	}

	private void parseIntent(Intent intent) {
		if (intent != null) {
			newPersonLogin = intent.getBooleanExtra(
					"extra_new_person_login", false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_code:
			sendCode();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void sendCode() {
		phone = phoneInput.getText() + "";

		if (!DefaultUtil.isMobile(phone)) {
			final String content = "您输入的手机号有误请重新输入";
			CustomToast.showText(this, content).show();
			return;
		}

		requestCode();

	}

	private void requestCode() {
		// The countdown starts before the request goes out, for both SMS and voice requests.
		countDown.startCountDown(60);
		// 发送3次短信验证码后改为语音验证码
		if (sendCount < 3) {
			SMSSDK.getVerificationCode("86", phone);
			sendCount++;
			voiceMode = 0;

			// Example: the first tap sends an SMS and sendCount becomes 1. The third tap sends an
			// SMS, makes sendCount 3, sets voiceMode to 1 and changes the tip text. The fourth tap
			// takes the else branch below and asks for a voice code.
			if (sendCount == 3) {
				voiceMode = 1;
				countDown.setTipsText("获取语音验证码");
			}
		} else {
			requestVoiceCode();
		}

	}
	
	private void requestVoiceCode() {
		VoiceCodeTask task = new VoiceCodeTask(this, OneShopApi.sendVoiceCode(phone));
		task.execute();
		
	}

	private void login() {
		phone = phoneInput.getText() + "";
		
		// 110的用户是测试用户, 直接登录
		if (phone.startsWith("110")) {
			String code = codeInput.getText() + "";
			if (DefaultUtil.isEmpty(code)) {
				CustomToast.showText(this, "验证码不能为空").show();
				return;
			} else if (code.equals("09090710")) {
				loginWithCode();
				return;
			}
		}

		if (!DefaultUtil.isMobile(phone)) {
			final String content = "您输入的手机号有误请重新输入";
			CustomToast.showText(this, content).show();
			return;
		}

		String code = codeInput.getText() + "";
		if (DefaultUtil.isEmpty(code)) {
			CustomToast.showText(this, "验证码不能为空").show();
		} else {
			// The only re-enable in this class is the EnableLoginButtonRunnable that
			// SmsEventHandler posts when result is -1.
			loginButton.setEnabled(false);
			SMSSDK.submitVerificationCode("86", phone, code);
		}
	}

	/**
	 * Reads the code again at call time and builds the request from the shared phone and voiceMode
	 * fields; LoginResultCallback receives the task's result.
	 */
	final void loginWithCode() {
		String code = codeInput.getText() + "";
		LoginTask task = new LoginTask(this,
				OneShopApi.login(phone, voiceMode, code));
		task.setLoadListener(new LoginResultCallback(this, task));
		task.execute();
	}

	private void initSmsSdk() {
		SMSSDK.initSDK(this, "YOUR_SMS_APP_KEY",
				"YOUR_SMS_APP_SECRET", true); // 初始化短信验证信息

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in findViews, so the SDK no longer holds this activity's
		// handler after it is destroyed.
		SMSSDK.unregisterEventHandler(smsHandler); // 注销短信回调

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_login;
	}

	/**
	 * Receives SDK callbacks and uses runOnUiThread for every view change or login step, since
	 * view changes must run on the UI thread.
	 */
	class SmsEventHandler extends EventHandler {
		final LoginActivity activity = LoginActivity.this;

		private SmsEventHandler() {
		}

		@Override
		public void afterEvent(final int event, final int result,
				final Object data) {
			// On result -1 the button is re-enabled for any event, and event 3 also queues
			// loginWithCode; the two runnables run in that order.
			if (result == -1) {
				runOnUiThread(new EnableLoginButtonRunnable(this));
				if (event == 3) {
					runOnUiThread(new LoginWithCodeRunnable(this));
				}
			}

			// On result 0, data is cast to Throwable and its message is parsed as JSON. A positive
			// status with a non-empty detail is shown to the user. A failed cast, a message that
			// is not JSON or any other exception falls into the empty catch.
			if (result == 0) {
				try {
					Throwable throwable = (Throwable) data;
					throwable.printStackTrace();
					JSONObject object = new JSONObject(throwable.getMessage());

					final String detail = object.optString("detail");

					int status = object.optInt("status");
					if (status > 0) {
						if (!TextUtils.isEmpty(detail)) {
							runOnUiThread(new ShowLoginErrorRunnable(this, detail));

						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	Runnable setAliasTask = new SetJPushAliasRunnable(this);
}
