/*
 * Checks the balance-records screen in two states: an empty view with a recharge link for a user
 * with no records, then a list built from twelve recharges and a partly refunded purchase, loaded
 * a page at a time. Records come from the server, so each count is waited for rather than read at
 * once.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.MoneyRecords;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 6 job 7: the balance records, with paging, an empty view and the recharge buttons. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRecordsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void recordsPagedOrEmptyWithRecharge() throws Exception {
		// This number has no records yet, so the screen should end on its empty view.
		login("13800000004");
		final MoneyRecordsActivity empty = start(MoneyRecordsActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
			}
		});
		empty.findViewById(R.id.tv_charge).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		// Recharges of 1 to 12 plus the purchase and its refund make 14 records. The first page
		// shows 10, and scrolling to the end loads the other 4.
		for (int i = 1; i <= 12; i++) {
			recharge(i);
		}
		// 2 person-times of a period with 1 left: 1 comes back as a refund.
		buy(current(1).active_id, 2, 1);
		MoneyRecordsActivity records = start(MoneyRecordsActivity.class);
		assertEquals("充值记录", text(records, R.id.title));
		ListView list = list(records, R.id.lv_container);
		waitCount(records.adapter, 10);
		// Newest first: the refund of 1 comes before the payment of 2 it came from.
		assertEquals("+1", ((MoneyRecords.MoneyRecordsModel) records.adapter.getItem(0)).pay_price);
		View refund = row(list, R.id.tv_num, "+1");
		assertEquals("退回夺宝豆", text(refund, R.id.tv_title));
		assertEquals("退款 ", text(refund, R.id.tv_des));
		assertEquals("-2", ((MoneyRecords.MoneyRecordsModel) records.adapter.getItem(1)).pay_price);
		View recharged = row(list, R.id.tv_num, "+12");
		assertEquals("支付宝支付", text(recharged, R.id.tv_title));
		assertEquals("充值 ", text(recharged, R.id.tv_des));
		// Scrolling to the end loads the second page.
		scrollToEnd(list);
		waitCount(records.adapter, 14);
		records.findViewById(R.id.charge).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
	}
}
