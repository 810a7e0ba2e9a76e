package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ThreadPoolExecutor;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 4 job 7: the unread count on the home and personal tabs, and the message list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MessageActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("11000000000");
	}

	@Test
	public void badgesCountUnreadAndTheListShowsPagesAndClearsThem() throws Exception {
		// 12 unread messages: the seed's, the prize notice, and 10 refusals of a review without pictures
		int activeId = received(1).active_id;
		// Each review without pictures is refused and adds one message, 10 in all.
		for (int i = 0; i < 10; i++) {
			review(activeId, "晒单" + i);
		}
		MainActivity main = Tabs.start();
		// back on the main screen (at the first start the count can come before the pages are made)
		Tabs.controller.pause().resume();
		View home = Tabs.page(main, 0);
		waitShown(home, "12");
		assertEquals("12", text(Tabs.page(main, 4), R.id.tv_message_num));
		// both resumes' counts are in before the badge is cleared
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
			}
		});
		// Runs the work the finished tasks posted to the main thread, so both counts are applied
		// before the click clears the badge.
		shadowOf(Looper.getMainLooper()).idle();

		home.findViewById(R.id.message).performClick();
		Intent opened = waitStarted(main);
		// Opening the list clears the badge on both the home tab and the personal tab.
		assertFalse(home.findViewById(R.id.tv_message_num).isShown());
		Tabs.tab(main, 4);
		assertFalse(Tabs.page(main, 4).findViewById(R.id.tv_message_num).isShown());

		MessageActivity messages = start(opened);
		waitShown(messages.getWindow().getDecorView(), "晒单审核通知");
		ListView list = list(messages, R.id.lv_container);
		scrollToEnd(list);
		// 12 messages take two pages of 10; the seed's welcome is the oldest and ends up last, at
		// index 11.
		waitCount(messages.adapter, 12);
		assertTrue(Tabs.asked("messageList", "page=2&size=10"));
		assertEquals("欢迎加入夺宝大师", ((cn.ralravex.shopping.model.MessageList.MessageModel) messages.adapter.getItem(11)).title);
	}
}
