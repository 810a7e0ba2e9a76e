/*
 * Tests the win-records screen through each state of a won prize: waiting to claim, waiting to
 * ship, shipped, received, and finished after a review. Eleven periods are sold out with no draw
 * or ship delay, and the oldest is claimed with an address through the API, so the list reaches
 * twelve rows over two pages. Each action button is checked for the screen it starts and its
 * request code, where -1 means no result was asked for.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.DisplayDetailActivity;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.activity.picture.PublishedActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 8 job 2: win records, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WinRecordsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Ready once rows have arrived or the empty view is shown, so the helper works both for users
	 * with wins and for users without.
	 */
	private static WinRecordsActivity open() throws Exception {
		// The "me" tab opens the records with a plain intent.
		final WinRecordsActivity records = start(WinRecordsActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return records.adapter.getCount() > 0 || records.emptyView.getVisibility() == View.VISIBLE;
			}
		});
		return records;
	}

	/** Clicks the button and checks the screen it starts (requestCode -1: no result asked for). */
	private static Intent started(Activity screen, View button, Class<?> target, int requestCode) throws Exception {
		button.performClick();
		// Only the request code is checked here; callers check extras on the intent that is
		// returned.
		ShadowActivity.IntentForResult started = startedForResult(screen, target);
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	public void eachStateHasItsLabelAndAction() throws Exception {
		login("13800000009");
		assertEquals(View.VISIBLE, open().emptyView.getVisibility());

		login("11000000000");
		setServer("draw_delay_seconds", 0);
		setServer("ship_delay_seconds", 0);
		// With both delays at zero, each buyOut leaves a won period at once.
		int[] periods = new int[11];
		for (int i = 0; i < periods.length; i++) {
			periods[i] = buyOut(1);
		}
		// The oldest win is claimed here, so it ends up last in the newest-first list, at index
		// 11.
		final int shipped = periods[0];
		ApiClient.<RespMsg>load(OneShopApi.submitReceive("张三", "13800000001", "北京市", "北京市", "东城区", "长安街1号",
				win(shipped).receive_log_id, 0, "10"));
		received(1);
		final WinRecordsActivity records = open();
		final ListView list = records.pullRefreshList.getRefreshableView();
		// newest first, ten a page: the shipped prize is the last on the second page
		assertEquals(10, records.adapter.getCount());
		// Reaching the last row of the first page asks for the next page, which brings the count
		// to 12.
		rowAt(list, 9);
		waitCount(records.adapter, 12);

		View row = rowAt(list, 1);
		assertEquals("等待领取", text(row, R.id.tv_status));
		assertEquals("领取奖品", text(row, R.id.tv_look));
		// Claiming uses request code 100 and the newest period's receive log. Its RESULT_OK moves
		// the row to waiting for shipment.
		Intent award = started(records, row.findViewById(R.id.tv_look), AwardActivity.class, 100);
		assertEquals(win(periods[10]).receive_log_id, award.getIntExtra("extra_receive_log_id", 0));
		shadowOf(records).receiveResult(award, Activity.RESULT_OK, null);
		assertEquals("等待发货", text(rowAt(list, 1), R.id.tv_status));

		row = rowAt(list, 0);
		assertEquals("已经领取", text(row, R.id.tv_status));
		assertEquals("我要晒单", text(row, R.id.tv_look));
		// Publishing uses request code 101. Its OK result marks the row finished with a
		// view-review action, which then starts its screen with no request code.
		Intent publish = started(records, row.findViewById(R.id.tv_look), PublishedActivity.class, 101);
		shadowOf(records).receiveResult(publish, Activity.RESULT_OK, null);
		row = rowAt(list, 0);
		assertEquals("已完结", text(row, R.id.tv_status));
		assertEquals("查看晒单", text(row, R.id.tv_look));
		started(records, row.findViewById(R.id.tv_look), DisplayDetailActivity.class, -1);

		row = rowAt(list, 11);
		assertEquals("已经发货", text(row, R.id.tv_status));
		Intent logistics = started(records, row.findViewById(R.id.tv_look), WebViewActivity.class, -1);
		assertEquals(win(shipped).logistics_url, logistics.getStringExtra("extra_url"));
		// Confirming receipt changes the shipped row's status, and the server records ship status
		// 3.
		row.findViewById(R.id.tv_confirm).performClick();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return "已经领取".equals(text(rowAt(list, 11), R.id.tv_status));
			}
		});
		assertEquals(3, win(shipped).ship_status);
	}
}
