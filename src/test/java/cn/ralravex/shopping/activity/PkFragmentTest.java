/*
 * Tests the PK tab on MainActivity's second page, always logged in as the seed account. A saved
 * config without data still lets the list load. Once the list is shown, the banner and the second
 * page request follow. A row click opens the PK detail for its period, while the row's buy button
 * opens the quick-buy dialog against the first participant and then the order. The last steps
 * destroy the activity while that dialog is still loading and wait out the background work.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.cart.AppDataManager;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 4 job 3: the PK tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PkFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Every test here runs logged in as the seed account.
		login("11000000000");
	}

	@Test
	public void aKeptConfigWithNoDataStillShowsTheList() throws Exception {
		View page = Tabs.tab(Tabs.start(), 1);
		// A saved config with no data; the refresh must still list the PK products.
		AppDataManager.getInstance(app()).saveGlobalConfig(new GlobalConfig());
		refresh((PullToRefreshListView) page.findViewById(R.id.lv_container));
		waitShown(page, "PK场 蓝牙耳机");
	}

	@Test
	public void showsBannerAndPagedListAndBuysAgainstTheFirstParticipant() throws Exception {
		int activeId = current(6).active_id;
		// Joining the period before the tab opens gives its row a first participant.
		buy(activeId, 5, 1);
		final MainActivity main = Tabs.start();
		View page = Tabs.tab(main, 1);
		waitShown(page, "PK场 蓝牙耳机");
		assertEquals(1, ((PkFragment) Tabs.fragment(main, 1)).bannerAdapter.getCount());
		// Waits until the request for the second page, page 2 of size 10, has gone out.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return Tabs.asked("activeList", "page=2&size=10");
			}
		});

		ListView list = list(page, R.id.lv_container);
		View row = row(list, R.id.tv_des, "PK场 话费充值50元");
		// A click on the row's body opens the detail for its period; the buy button inside the row
		// does something else.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent detail = waitStarted(main);
		assertEquals(PKProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(activeId, detail.getIntExtra("extra_active_id", 0));

		// PK buy: the quick-buy dialog against the period's first participant, for half the person-times
		row.findViewById(R.id.tv_buy).performClick();
		// The dialog is added later, so the test waits for its tag, and 500 ms of frames then let
		// its view fill.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return main.getSupportFragmentManager().findFragmentByTag("buy") != null;
			}
		});
		frames(500);
		View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("buy")).getView();
		assertEquals("测试用户", text(dialog, R.id.tv_pk_one_name));
		assertEquals("50", text(dialog, R.id.tv_all_count_text));
		assertEquals("25", text(dialog, R.id.tv_need_count_text));
		dialog.findViewById(R.id.tv_buy).performClick();
		Intent order = waitStarted(main);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		List<?> products = (List<?>) order.getSerializableExtra("extra_product_list");
		assertEquals(activeId, ((Product) products.get(0)).active_id);
		// Half of the period's 50 person-times, 25, goes to the order as the product's count.
		assertEquals(25, ((Product) products.get(0)).count);

		// the app is left before the participants are in: no dialog, no crash
		row.findViewById(R.id.tv_buy).performClick();
		// The activity is destroyed while the participant request is in flight; waiting for the
		// AsyncTask pool to go idle and draining the main looper lets any late result run against
		// the destroyed screen.
		Tabs.controller.pause().stop().destroy();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}
}
