package cn.ralravex.shopping.activity.invite;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.InviteAccountList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 9 job 4: the invited users under the totals, paged and refreshed, and the way to the exchange. */
@RunWith(RobolectricTestRunner.class)
public class InviteRecordsActivityTest {

	private static final String INVITER = "13800000301";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void invitedUsersWithTotalsPagedAndRefreshed() throws Exception {
		String[] friends = new String[11];
		for (int i = 0; i < friends.length; i++) {
			// This builds the numbers 13800000310 to 13800000320.
			friends[i] = "138000003" + (10 + i);
		}
		Invites.register(INVITER, friends);
		Invites.buy(friends[0], 150, INVITER);
		final InviteRecordsActivity a = start(InviteRecordsActivity.class);
		assertEquals("推荐记录", text(a, R.id.title));
		// The totals count all 11 friends, but only friends[0] bought, so the income is 15.00.
		waitText(a, R.id.tv_text, "已经成功推荐11名用户,累计获得收益15.00元");
		// The first page holds 10 of the 11 friends.
		waitCount(a.adapter, 10);
		// Newest first: the last friend heads the list, the one who bought is on page 2.
		InviteAccountList.InviteAccountModel newest = (InviteAccountList.InviteAccountModel) a.adapter.getItem(0);
		ListView list = list(a, R.id.lv_records);
		View first = row(list, R.id.tv_nickname, "用户0320");
		assertEquals("0.00", text(first, R.id.tv_money));
		assertEquals(newest.create_time.split(" ")[0], text(first, R.id.tv_time));
		// page 2 fails on the network; the footer's retry asks for it again
		setServer("offline", 1);
		scrollToEnd(list);
		View footer = row(list, android.R.id.text1, "加载失败，点击重试");
		setServer("offline", 0);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitCount(a.adapter, 11);
		// The friend who bought registered first, so it is on page 2.
		assertEquals("15.00", text(row(list, R.id.tv_nickname, "用户0310"), R.id.tv_money));

		// Another friend registers; a pull reloads the totals and page 1.
		Invites.register(INVITER, "13800000321");
		refresh((PullToRefreshListView) a.findViewById(R.id.lv_records));
		waitText(a, R.id.tv_text, "已经成功推荐12名用户,累计获得收益15.00元");
		// The pull reloads only page 1, so the count returns to 10 with the new friend on top.
		assertEquals(10, a.adapter.getCount());
		assertEquals("用户0321", ((InviteAccountList.InviteAccountModel) a.adapter.getItem(0)).nickname);

		a.findViewById(R.id.exchange).performClick();
		assertEquals(ExchangeActivity.class.getName(), waitStarted(a).getComponent().getClassName());
	}
}
