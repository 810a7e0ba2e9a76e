package cn.ralravex.shopping.activity;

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
		Intent intent = new Intent(TestSupport.app(), ComputeDetailActivity.class);
		intent.putExtra("extra_active_id", "" + activeId);
		return Shop.start(ComputeDetailActivity.class, intent);
	}

	@Test
	public void aDrawnPeriodShowsAAndBAndTheWinningCodeAndItsParticipants() throws Exception {
		TestSupport.setServer("draw_delay_seconds", 0);
		TestSupport.login("11000000000");
		int activeId = Shop.current(4).data.active_id;
		Shop.buy(activeId, 6, 10);
		Shop.buy(activeId, 4, 10);
		LotteryResult.LotteryResultModel result = ((LotteryResult) ApiClient.load(OneShopApi.lotteryList("" + activeId))).data;
		ComputeDetailActivity compute = open(activeId);
		Shop.waitText(compute, R.id.tv_win_num, result.winner_ppcode);
		String a = Shop.text(compute, R.id.tv_a);
		String b = Shop.text(compute, R.id.tv_b);
		assertEquals(result.time_number, a);
		assertEquals(result.lottery_number, b);
		assertEquals((Long.parseLong(a) + Long.parseLong(b)) % 10 + 10000001, Long.parseLong(Shop.text(compute, R.id.tv_win_num)));

		ViewGroup list = (ViewGroup) compute.findViewById(R.id.ll_list_container);
		compute.findViewById(R.id.tv_swith).performClick();
		assertEquals("收起", Shop.text(compute, R.id.tv_swith));
		assertEquals(1 + result.active_list.length, list.getChildCount());
		assertEquals(result.active_list[0].microtime, Shop.text(list.getChildAt(1), R.id.tv_code));
		compute.findViewById(R.id.tv_swith).performClick();
		assertEquals("展开", Shop.text(compute, R.id.tv_swith));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void anOpenPeriodWaitsForTheDraw() throws Exception {
		ComputeDetailActivity compute = open(Shop.current(5).data.active_id);
		Shop.waitText(compute, R.id.tv_b, "等待开奖");
		assertEquals("等待揭晓", Shop.text(compute, R.id.tv_win_num));
	}
}
