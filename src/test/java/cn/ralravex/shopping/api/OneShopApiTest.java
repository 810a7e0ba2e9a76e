/*
 * Checks how the app's API tasks report outcomes from the test server. An API error reaches the
 * listener's onFailure with the server's code, and a toast shows its message. List pages cached by
 * one task are served to later tasks while the server is offline.
 */
package cn.ralravex.shopping.api;

import static cn.ralravex.shopping.testsupport.TestSupport.run;
import static cn.ralravex.shopping.testsupport.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.task.AccountInfoTask;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.testsupport.TestSupport.Outcome;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Requests through OneShopApi and the app's tasks to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OneShopApiTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void apiErrorReachesFailureWithServersMessage() throws Exception {
		// setUp logs no one in, so account info is refused with code 101.
		AccountInfoTask info = new AccountInfoTask(TestSupport.app(), OneShopApi.accountInfo());
		Outcome outcome = run(info);
		assertFalse(outcome.success);
		assertEquals(101, outcome.result);
		assertEquals("请先登录", toast());
	}

	@Test
	public void freshCacheIsServedWithoutRequestAndNoCacheFailureGivesMinusOne() throws Exception {
		ActiveListPageTask first = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(1, 10));
		first.setCacheEnabled(true);
		assertTrue(run(first).success);
		// From here on, every request fails as on a network failure, so later successes can only
		// come from the cache.
		TestSupport.setServer("offline", 1);
		ActiveListPageTask cached = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(1, 10));
		cached.setCacheEnabled(true);
		assertTrue(run(cached).success);
		assertEquals(first.<ActiveList>getResult().data.count, cached.<ActiveList>getResult().data.count);
		// a refresh that fails falls back to the cache too
		cached = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(1, 10));
		cached.setCacheEnabled(true);
		// A forced refresh tries the network first; when that fails, it falls back to the stored
		// page.
		cached.setForceRefresh(true);
		assertTrue(run(cached).success);

		ActiveListPageTask uncached = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(2, 10));
		uncached.setCacheEnabled(true);
		// Page 2 was never cached, so the offline failure reaches the listener as -1.
		assertEquals(-1, run(uncached).result);
	}
}
