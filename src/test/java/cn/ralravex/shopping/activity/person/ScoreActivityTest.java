/*
 * Exercises the score center: the score, sign-in streak, prize grid and task list shown for a
 * user, signing in to earn score, and the lucky draw. open() waits until both the prize list and
 * the sign tasks have loaded. The draw test steps the main looper by hand to catch the moment the
 * result toast appears.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LuckList;
import cn.ralravex.shopping.model.LuckResult;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.UserManager;

/** Issue 7 job 5: the score center, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * The two fields come from separate loads, so the screen is ready only when neither is null.
	 * The extra 100 ms of frames lets the views show the loaded data.
	 */
	private ScoreActivity open() throws Exception {
		// the "me" tab's score entry starts the screen with a plain intent
		final ScoreActivity score = start(ScoreActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return score.luckList != null && score.signTasks != null;
			}
		});
		frames(100);
		return score;
	}

	@Test
	public void showsPrizesScoreAndSignInAddsScore() throws Exception {
		login("11000000000");
		final ScoreActivity score = open();
		assertEquals("我的积分: 100分", text(score, R.id.tv_score));
		assertEquals("已经连续签到: 0天", text(score, R.id.tv_sign));
		assertEquals("50积分抽奖一次~", text(score, R.id.tv_tips));
		GridView grid = (GridView) score.findViewById(R.id.gv_lucky);
		// Nine cells: eight prizes plus the draw button at position 4, which has no item.
		assertEquals(9, grid.getChildCount());
		// the eight prizes round the draw button, in the server's order
		assertEquals(1, ((LuckList.LuckModel) grid.getAdapter().getItem(0)).id);
		assertEquals(8, ((LuckList.LuckModel) grid.getAdapter().getItem(8)).id);
		assertEquals(null, grid.getAdapter().getItem(4));
		View tasks = score.findViewById(R.id.ll_task_container);
		assertEquals("未完成", text(tasks, R.id.tv_status));

		score.findViewById(R.id.iv_sign).performClick();
		// Signing in adds 10, taking the score from 100 to 110, and marks the task done.
		waitText(score, R.id.tv_score, "我的积分: 110分");
		assertEquals("已经连续签到: 1天", text(score, R.id.tv_sign));
		assertTrue(score.findViewById(R.id.iv_sign).isSelected());
		assertEquals("已完成", text(tasks, R.id.tv_status));
		assertEquals(110, UserManager.getInstance(score).getUser().data.score);
	}

	@Test
	public void drawNeedsScoreAndStopsOnTheServersPrize() throws Exception {
		login("13900000007");
		ScoreActivity score = open();
		GridView grid = (GridView) score.findViewById(R.id.gv_lucky);
		// This user has too little score, so the draw is refused and no cell is lit (-1).
		grid.getChildAt(4).performClick();
		assertEquals("积分不足", toast());
		assertEquals(-1, score.highlightPos);

		login("11000000000");
		score = open();
		grid = (GridView) score.findViewById(R.id.gv_lucky);
		// Cleared so the loop below stops on this draw's toast and not on an earlier one.
		ShadowToast.reset();
		grid.getChildAt(4).performClick();
		// the grid spins while the draw is asked for (after 2 s), until it reaches the drawn prize
		frames(1000);
		assertTrue(score.highlightPos >= 0);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs one main-looper task at a time, up to 5000, so the lit cell can be read right when
		// the toast appears, before a later task resets it.
		for (int i = 0; i < 5000 && ShadowToast.shownToastCount() == 0; i++) {
			looper.runOneTask();
			Thread.sleep(1);
		}
		// the message is shown while the drawn prize's cell is lit; the reset comes next
		LuckResult drawn = score.luckResult;
		assertEquals(drawn.data.message, toast());
		// The cell lit when the toast appears holds the drawn prize.
		assertEquals(drawn.data.prize_id, ((LuckList.LuckModel) grid.getAdapter().getItem(score.highlightPos)).id);
		User user = ApiClient.load(OneShopApi.accountInfo());
		// After the draw, the screen's score matches the server's.
		assertEquals(user.data.score, score.score);
		// Half a second later the highlight is cleared and the label shows the server's score.
		frames(500);
		assertEquals(-1, score.highlightPos);
		assertEquals("我的积分: " + user.data.score + "分", text(score, R.id.tv_score));
	}
}
