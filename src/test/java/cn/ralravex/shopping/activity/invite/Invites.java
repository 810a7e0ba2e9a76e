package cn.ralravex.shopping.activity.invite;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Invited friends made through the replacement server's flows. */
final class Invites {

	/** Logs the inviter in; each friend registers on the inviter's invite page (invite_url). */
	static void register(String inviter, String... friends) throws Exception {
		login(inviter);
		String url = ApiClient.<InviteAccountInfo>load(OneShopApi.inviteAccountInfo()).data.invite_url;
		for (String friend : friends) {
			// The phone is appended with "&", since invite_url already carries a query.
			Scanner page = new Scanner(new URL(url + "&phone=" + friend).openStream(), "UTF-8");
			// The "\A" delimiter makes the whole page a single token.
			String text = page.useDelimiter("\\A").next();
			page.close();
			// On failure, the page text becomes the assertion message.
			assertTrue(text, text.contains("注册成功"));
		}
	}

	/** The friend recharges and buys person-times of the iPhone with the balance (the inviter earns its commission); the inviter is logged in again. */
	static void buy(String friend, int number, String inviter) throws Exception {
		login(friend);
		recharge(number);
		// The purchase is made for the current period of the iPhone, paid from the balance just
		// recharged.
		TestSupport.buy(current(2).active_id, number, 1);
		// The caller carries on as the inviter.
		login(inviter);
	}
}
