/*
 * Tests the PK product detail screen: loading a period by its active id, the participant records
 * paged ten at a time, and the quick-buy dialog, which joins against the period's first
 * participant for half the person-times and opens the order screen. It also checks that
 * onNewIntent switches the same screen to another period without keeping the old participants.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 job 2: the PK detail, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PKProductDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void loadsThePeriodAndQuickBuyTakesHalfThePersonTimesToTheOrder() throws Exception {
		login("11000000000");
		int activeId = current(6).active_id;
		// The test user joins the period once, so the records list holds one participant.
		buy(activeId, 1, 1);
		// as the PK tab's rows open it (PkFragment)
		Intent intent = new Intent(app(), PKProductDetailActivity.class);
		intent.putExtra("extra_active_id", activeId);
		PKProductDetailActivity pk = start(intent);
		waitText(pk, R.id.tv_title, "PK场 话费充值50元");
		// 49 of the period's 50 person-times remain after that purchase.
		assertEquals("49", text(pk, R.id.tv_life_person_time));
		assertEquals(1, pk.adapter.getCount());

		pk.findViewById(R.id.tv_buy).performClick();
		// 500 ms of frames let the dialog load the participant before its view is read.
		frames(500);
		View dialog = pk.getSupportFragmentManager().findFragmentByTag("buy").getView();
		assertEquals("50", text(dialog, R.id.tv_all_count_text));
		// Half of the 50 is 25, the count needed to face the first participant.
		assertEquals("25", text(dialog, R.id.tv_need_count_text));
		assertEquals("测试用户", text(dialog, R.id.tv_pk_one_name));
		dialog.findViewById(R.id.tv_buy).performClick();

		Intent order = waitStarted(pk);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The order carries those 25 person-times as the product's count.
		assertEquals(25, ((Product) ((List<?>) order.getSerializableExtra("extra_product_list")).get(0)).count);
	}

	@Test
	public void pagesTheParticipantsAndAnotherPeriodShowsOnlyItsOwn() throws Exception {
		login("11000000000");
		int activeId = current(6).active_id;
		// Eleven joins make a first page of 10 and one more on the second page.
		for (int i = 0; i < 11; i++) {
			buy(activeId, 1, 1);
		}
		PKProductDetailActivity pk = start(new Intent(app(), PKProductDetailActivity.class).putExtra("extra_active_id", activeId));
		waitCount(pk.adapter, 10);
		// Scrolling to the end loads the second page, bringing the adapter to 11.
		scrollToEnd(list(pk, R.id.lv_records));
		waitCount(pk.adapter, 11);
		// the screen given another period, which nobody has joined yet
		pk.onNewIntent(new Intent().putExtra("extra_active_id", current(7).active_id));
		waitText(pk, R.id.tv_title, "PK场 蓝牙耳机");
		// The new period's records replace the old ones rather than adding to them, so the list is
		// empty.
		assertEquals(0, pk.adapter.getCount());
	}
}
