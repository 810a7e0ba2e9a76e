/*
 * Walks a new user through the first-time guide screens in the order they chain. The product
 * detail opened as the new-person product starts the product guide, its buy button starts the
 * order screen, which starts the order guide, and MainActivity started with extra_new_guide starts
 * the index guide. Each guide is opened and closed by a single touch. A second chance to show a
 * guide, a refresh of the detail or a second start of the home, starts nothing, so each guide is
 * remembered once shown.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.guide.IndexGuideActivity;
import cn.ralravex.shopping.activity.guide.OrderGuideActivity;
import cn.ralravex.shopping.activity.guide.ProductGuideActivity;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 5 job 7: the new user's guides (product, order, index), each shown once. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuidesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Robolectric records started intents without launching them, so the target is checked by the
	 * component's class name.
	 */
	private static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** A touch anywhere on a guide closes it. */
	private static void assertTouchCloses(Intent guide) throws Exception {
		Activity screen = start(guide);
		// One ACTION_DOWN at (100, 100), with both event times set to now and no following UP, is
		// all it takes to finish the guide.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theChainShowsEachGuideOnceAndATouchClosesIt() throws Exception {
		// This number logs in a user whose guides have not been shown yet.
		login("13800000002");
		// as a new user's login opens the new-person product (LoginResultCallback)
		Intent intent = new Intent(app(), ProductDetailActivity.class);
		intent.putExtra("extra_product_id", 1);
		intent.putExtra("extra_new_person", true);
		ProductDetailActivity detail = start(intent);
		Intent productGuide = waitStarted(detail);
		assertStarted(ProductGuideActivity.class, productGuide);
		assertTouchCloses(productGuide);

		// Refreshing the records reloads the detail, yet no second product guide is started.
		refresh((PullToRefreshListView) detail.findViewById(R.id.lv_records));
		assertNull(shadowOf(detail).getNextStartedActivity());

		// a new person buys the whole period at once, without the dialog
		detail.findViewById(R.id.tv_buy).performClick();
		Intent orderIntent = waitStarted(detail);
		assertStarted(OrderActivity.class, orderIntent);
		assertTrue(orderIntent.getBooleanExtra("extra_new_person", false));
		// The order carries a single product with a count of 1 and the new-person flag, so no
		// count dialog was needed.
		assertEquals(1, ((Product) ((List<?>) orderIntent.getSerializableExtra("extra_product_list")).get(0)).count);
		OrderActivity order = start(orderIntent);
		Intent orderGuide = shadowOf(order).getNextStartedActivity();
		assertStarted(OrderGuideActivity.class, orderGuide);
		assertTouchCloses(orderGuide);

		// after the purchase the success screen (tv_shop) opens the home with the index guide, once
		Intent home = new Intent(app(), MainActivity.class);
		home.putExtra("extra_new_guide", true);
		MainActivity main = start(home);
		Intent indexGuide = shadowOf(main).getNextStartedActivity();
		assertStarted(IndexGuideActivity.class, indexGuide);
		assertTouchCloses(indexGuide);
		// The same home intent started again shows no index guide, because its first display was
		// recorded.
		main = start(home);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
