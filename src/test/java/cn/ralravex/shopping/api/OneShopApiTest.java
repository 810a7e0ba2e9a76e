package cn.ralravex.shopping.api;

import static cn.ralravex.shopping.testsupport.TestSupport.run;
import static cn.ralravex.shopping.testsupport.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.AccountInfoTask;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.task.LoginTask;
import cn.ralravex.shopping.testsupport.TestSupport.Outcome;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.UserManager;

/** Requests through OneShopApi and the app's tasks to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OneShopApiTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private ActiveList page(int sort, int page, int size) throws Exception {
		ActiveListPageTask task = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeListByOrder(sort, page, size));
		assertTrue(run(task).success);
		return task.getResult();
	}

	@Test
	public void listRequestReturnsItsPageInEachSort() throws Exception {
		for (int sort = 0; sort <= 4; sort++) {
			ActiveList list = page(sort, 1, 3);
			assertEquals(5, list.data.count);
			assertEquals(3, list.data.list.length);
			assertEquals(2, page(sort, 2, 3).data.list.length);
		}
		ActiveList ascending = page(3, 1, 10), descending = page(4, 0, 10);
		for (int i = 1; i < 5; i++) {
			assertTrue(ascending.data.list[i - 1].person_time <= ascending.data.list[i].person_time);
			assertTrue(descending.data.list[i - 1].person_time >= descending.data.list[i].person_time);
		}
	}

	@Test
	public void loginGivesUserAndTokenThatIdentifiesLaterRequests() throws Exception {
		LoginTask login = new LoginTask(TestSupport.app(), OneShopApi.login("13800000001", 0, "1234"));
		assertTrue(run(login).success);
		User user = login.getResult();
		assertEquals(1, user.data.is_register);
		assertFalse(user.isEmpty());
		UserManager.getInstance(TestSupport.app()).setUser(user);

		AccountInfoTask info = new AccountInfoTask(TestSupport.app(), OneShopApi.accountInfo());
		assertTrue(run(info).success);
		assertEquals(user.data.account_id, info.<User>getResult().data.account_id);
		assertEquals(user.data.nickname, info.<User>getResult().data.nickname);
		// a second login finds the same account
		User again = ApiClient.load(OneShopApi.login("13800000001", 0, "1234"));
		assertEquals(user.data.account_id, again.data.account_id);
		assertEquals(0, again.data.is_register);
		assertNotEquals(user.data.token, again.data.token);
	}

	@Test
	public void apiErrorReachesFailureWithServersMessage() throws Exception {
		AccountInfoTask info = new AccountInfoTask(TestSupport.app(), OneShopApi.accountInfo());
		Outcome outcome = run(info);
		assertFalse(outcome.success);
		assertEquals(101, outcome.result);
		assertEquals("请先登录", toast());
	}

	@Test
	public void networkFailureFallsBackToCachedBodyWhereCachePolicyAllows() throws Exception {
		ActiveListPageTask first = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(1, 10));
		first.setCacheEnabled(true);
		assertTrue(run(first).success);
		TestSupport.setServer("offline", 1);
		ActiveListPageTask cached = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(1, 10));
		cached.setCacheEnabled(true);
		cached.setForceRefresh(true);
		assertTrue(run(cached).success);
		assertEquals(first.<ActiveList>getResult().data.count, cached.<ActiveList>getResult().data.count);

		ActiveListPageTask uncached = new ActiveListPageTask(TestSupport.app(), OneShopApi.activeList(1, 10));
		assertEquals(-1, run(uncached).result);
	}
}
