package cn.ralravex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 job 4: past results, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PastResultActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** As the detail page's "往期揭晓" opens it. */
	private static PastResultActivity open(String productId) {
		Intent intent = new Intent(TestSupport.app(), PastResultActivity.class);
		intent.putExtra("extra_product_id", productId);
		return Shop.start(PastResultActivity.class, intent);
	}

	@Test
	public void drawnPeriodsArePagedAndAReviewOpens() throws Exception {
		TestSupport.setServer("draw_delay_seconds", 0);
		TestSupport.login("11000000000");
		int last = 0;
		for (int i = 0; i < 11; i++) {
			last = Shop.current(4).data.active_id;
			Shop.buy(last, 10, 10);
		}
		// the winner of the last period takes the prize as balance and publishes a review
		for (WinList.WinModel win : ((WinList) ApiClient.load(OneShopApi.receiveList(1, 20))).data.list) {
			if (win.active_id == last) {
				ApiClient.load(OneShopApi.submitReceive("", "", "", "", "", "", win.receive_log_id, 1, "95"));
			}
		}
		ApiClient.load(OneShopApi.publishReview(last, "充值卡已经到账了，很快，下次还来夺宝！", new ArrayList<String>()));

		final PastResultActivity past = open("4");
		Shop.waitText(past, R.id.tv_period, "期号:  11期");
		assertEquals(10, past.adapter.getCount());
		ListView list = ((PullToRefreshListView) past.findViewById(R.id.lv_container)).getRefreshableView();
		assertFalse(Shop.row(list, R.id.tv_period, "期号:  10期").findViewById(R.id.tv_display).isShown());
		View review = Shop.row(list, R.id.tv_period, "期号:  11期").findViewById(R.id.tv_display);
		review.performClick();
		Intent display = shadowOf(past).getNextStartedActivity();
		assertEquals(DisplayDetailActivity.class.getName(), display.getComponent().getClassName());
		assertEquals(last, display.getIntExtra("extra_active_id", 0));

		Shop.scrollToEnd(list);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return past.adapter.getCount() == 11;
			}
		});
	}

	@Test
	public void withoutDrawnPeriodsTheEmptyViewShows() throws Exception {
		PastResultActivity past = open("5");
		Shop.waitVisible(past, R.id.ll_empty);
	}
}
