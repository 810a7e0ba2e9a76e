/*
 * One test of ExchangeRecordsActivity. A friend who has exchanged nothing sees the empty view with
 * the list gone; the inviter, after twelve exchanges made through the API, sees the newest record
 * first and gets the twelfth row when scrolling loads page 2. A pull after a thirteenth exchange
 * shows page 1 as cached, dropping back to ten rows.
 */
package cn.ralravex.shopping.activity.invite;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.model.Withdraw;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 9 job 6: the exchange records, paged and refreshed, or the empty view. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRecordsActivityTest {

	private static final String INVITER = "13800000601";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void recordsPagedFirstPageCachedOrEmpty() throws Exception {
		Invites.register(INVITER, "13800000602");
		// 910 person-times leave the inviter enough commission for the twelve exchanges below,
		// which add up to 1 + 2 + … + 12 = 78.
		Invites.buy("13800000602", 910, INVITER);
		// The friend has exchanged nothing.
		login("13800000602");
		final ExchangeRecordsActivity empty = start(ExchangeRecordsActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return empty.emptyView.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, empty.findViewById(R.id.lv_container).getVisibility());

		// The inviter exchanges twelve times, then opens the records.
		login(INVITER);
		// Amounts run 1 to 12, so the newest record reads "12".
		for (int amount = 1; amount <= 12; amount++) {
			ApiClient.<RespMsg>load(OneShopApi.withdraw("" + amount));
		}
		final ExchangeRecordsActivity a = start(ExchangeRecordsActivity.class);
		assertEquals("兑换记录", text(a, R.id.title));
		ListView list = list(a, R.id.lv_container);
		// row finds the list row whose tv_num text is "12".
		View newest = row(list, R.id.tv_num, "12");
		assertEquals("兑换夺宝豆", text(newest, R.id.tv_title));
		// The expected status keeps its trailing space exactly as the row shows it.
		assertEquals("成功 ", text(newest, R.id.tv_des));
		scrollToEnd(list);
		// Pages hold ten records, so reaching the end loads page 2 and 10 + 2 = 12 rows.
		waitCount(a.adapter, 12);

		// Another exchange; a pull reloads page 1, which the cache still holds as it was.
		ApiClient.<RespMsg>load(OneShopApi.withdraw("13"));
		refresh((PullToRefreshListView) a.findViewById(R.id.lv_container));
		// After the refresh the first row is still the amount-12 record, not the new 13, and the
		// count falls back to one page of 10.
		assertEquals("12", ((Withdraw.WithdrawRecordsModel) a.adapter.getItem(0)).balance);
		assertEquals(10, a.adapter.getCount());
	}
}
