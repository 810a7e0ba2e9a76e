/*
 * Opens ComputeDetailActivity for an active, the way the detail page's "计算详情" does, and compares
 * it with the server. For a drawn period, the shown A and B must equal the lottery result's
 * time_number and lottery_number, and the winning code must equal (A + B) % 10 + 10000001. For
 * example, A = 123 and B = 456 give 579 % 10 = 9, so the code is 10000010. The participant list
 * expands and collapses with tv_swith. For an open period, B and the winning code show waiting
 * texts.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LotteryResult;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 job 3: the computation detail, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ComputeDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** As the detail page's "计算详情" opens it. */
	private static ComputeDetailActivity open(int activeId) {
		Intent intent = new Intent(app(), ComputeDetailActivity.class);
		// The id is passed as a String, since "" + activeId converts it.
		intent.putExtra("extra_active_id", "" + activeId);
		return start(intent);
	}

	@Test
	public void aDrawnPeriodShowsAAndBAndTheWinningCodeAndItsParticipants() throws Exception {
		// The server's draw_delay_seconds is set to 0 before the two buys.
		setServer("draw_delay_seconds", 0);
		login("11000000000");
		int activeId = current(4).active_id;
		buy(activeId, 6, 10);
		buy(activeId, 4, 10);
		// The expected values come from the server's own lottery result for the same active.
		LotteryResult.LotteryResultModel result = ((LotteryResult) ApiClient.load(OneShopApi.lotteryList("" + activeId))).data;
		ComputeDetailActivity compute = open(activeId);
		// The page loads asynchronously, so this waits until the winning code appears.
		waitText(compute, R.id.tv_win_num, result.winner_ppcode);
		String a = text(compute, R.id.tv_a);
		String b = text(compute, R.id.tv_b);
		assertEquals(result.time_number, a);
		assertEquals(result.lottery_number, b);
		assertEquals((Long.parseLong(a) + Long.parseLong(b)) % 10 + 10000001, Long.parseLong(text(compute, R.id.tv_win_num)));

		ViewGroup list = (ViewGroup) compute.findViewById(R.id.ll_list_container);
		compute.findViewById(R.id.tv_swith).performClick();
		assertEquals("收起", text(compute, R.id.tv_swith));
		// Expanded, the container holds one child more than there are participants, with the first
		// participant at index 1.
		assertEquals(1 + result.active_list.length, list.getChildCount());
		assertEquals(result.active_list[0].microtime, text(list.getChildAt(1), R.id.tv_code));
		compute.findViewById(R.id.tv_swith).performClick();
		assertEquals("展开", text(compute, R.id.tv_swith));
		// Collapsing removes every child, not just the participant rows.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void anOpenPeriodWaitsForTheDraw() throws Exception {
		// No login and no buys here, so the period is still open.
		ComputeDetailActivity compute = open(current(5).active_id);
		waitText(compute, R.id.tv_b, "等待开奖");
		assertEquals("等待揭晓", text(compute, R.id.tv_win_num));
	}
}
