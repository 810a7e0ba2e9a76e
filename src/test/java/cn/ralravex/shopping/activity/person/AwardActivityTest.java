/*
 * One test of claiming a won prize against the test server. After the account wins the active, the
 * claim screen shows the prize, lets the choice switch between goods and balance, and demands the
 * notes be read and an address given, in that order. The address is added through
 * AddressActivityTest.saveAddress and handed back by receiveResult; a successful claim opens
 * AwardSucceedActivity and marks the win as shipped. That screen's RESULT_OK, passed back,
 * finishes the claim screen with RESULT_OK, while a second claim of the same prize opens
 * AwardFailActivity.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 8 job 3: claiming a prize, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AwardActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("11000000000");
	}

	/** The claim screen as the win records open it. */
	private static AwardActivity open(int receiveLogId) throws Exception {
		// Opened with the receive_log_id of the win, as the win records pass it; the
		// shipping-period text signals that the claim info has loaded.
		Intent intent = new Intent(app(), AwardActivity.class);
		intent.putExtra("extra_receive_log_id", receiveLogId);
		AwardActivity award = start(intent);
		waitText(award, R.id.tv_send_time, "(发货周期: 1个工作日)");
		return award;
	}

	@Test
	public void goodsGoToAnAddedAddressAndASecondClaimFails() throws Exception {
		// With the server's draw delay at 0, buyOut(1) is followed directly by a win record that
		// win can look up.
		setServer("draw_delay_seconds", 0);
		final int activeId = buyOut(1);
		WinList.WinModel win = win(activeId);
		final AwardActivity award = open(win.receive_log_id);
		assertTrue(text(award, R.id.tv_des).contains("新人专享 移动充值卡10元"));
		assertEquals("(当前奖品可兑换 10个)", text(award, R.id.tv_number));
		// The goods option is chosen when the screen opens.
		assertTrue(award.findViewById(R.id.ll_entity).isSelected());
		// the prize can be exchanged, so balance may be chosen: it needs no address
		award.findViewById(R.id.ll_balance).performClick();
		assertTrue(award.findViewById(R.id.ll_balance).isSelected());
		// Choosing balance hides the address section; going back to goods with no address shows
		// the empty prompt.
		assertEquals(View.GONE, award.findViewById(R.id.ll_address).getVisibility());
		award.findViewById(R.id.ll_entity).performClick();
		assertEquals(View.VISIBLE, award.findViewById(R.id.tv_empty).getVisibility());

		award.findViewById(R.id.tv_read).performClick();
		// Reading the notes opens WebViewActivity for result; only the start is checked.
		startedForResult(award, WebViewActivity.class);
		award.findViewById(R.id.tv_get).performClick();
		// The read checkbox is checked before the address, so the first refusal asks for reading.
		assertEquals("请阅读相关说明", toast());
		((CheckBox) award.findViewById(R.id.cb_read)).setChecked(true);
		award.findViewById(R.id.tv_get).performClick();
		assertEquals("请添加地址", toast());

		// no address yet: one is added from here and comes back
		award.findViewById(R.id.tv_empty).performClick();
		ShadowActivity.IntentForResult add = startedForResult(award, AddAddressActivity.class);
		// The address form is started with request code 101, which receiveResult must match.
		assertEquals(101, add.requestCode);
		Intent added = AddressActivityTest.saveAddress(start(add.intent), "张三", "13800000001");
		shadowOf(award).receiveResult(add.intent, Activity.RESULT_OK, added);
		// The returned address fills the row as region names followed by the detail.
		assertEquals("北京北京市东城区长安街1号", text(award, R.id.tv_address));

		award.findViewById(R.id.tv_get).performClick();
		ShadowActivity.IntentForResult succeeded = startedForResult(award, AwardSucceedActivity.class);
		// The server records ship_status 1 once the claim goes through.
		assertEquals(1, win(activeId).ship_status);
		AwardSucceedActivity done = start(succeeded.intent);
		assertEquals("我们将在1个工作日内为您发货，请耐心等待！", text(done, R.id.tv_time));
		done.findViewById(R.id.tv_display).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		// Passing the success screen's result back finishes the claim screen, which then reports
		// RESULT_OK to its own caller.
		shadowOf(award).receiveResult(succeeded.intent, Activity.RESULT_OK, null);
		assertTrue(award.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(award).getResultCode());

		// the server refuses a second claim of the same prize
		AwardActivity again = open(win.receive_log_id);
		((CheckBox) again.findViewById(R.id.cb_read)).setChecked(true);
		again.findViewById(R.id.tv_get).performClick();
		// A refused claim opens the fail screen and leaves the claim screen open.
		startedForResult(again, AwardFailActivity.class);
		assertFalse(again.isFinishing());
	}
}
