package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralravex.shopping.activity.invite.ExchangeRecordsActivity;
import cn.ralravex.shopping.activity.invite.InviteRecordsActivity;
import cn.ralravex.shopping.activity.person.MyBounsActivity;
import cn.ralravex.shopping.activity.person.RechargeActivity;
import cn.ralravex.shopping.activity.person.ScoreActivity;
import cn.ralravex.shopping.activity.person.ShopRecordsActivity;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;

/** Issue 11 job 3: app:// links, delivered as a browser or another app delivers them. */
@RunWith(RobolectricTestRunner.class)
public class RedirectActivityTest {

	/** Starts the activity that the manifest picks for the link; answers the screen it opens. */
	private static Intent follow(String link) throws Exception {
		// The browsable category is added because a browser sends links with it, and only filters
		// that declare it match.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// The intent is resolved against the manifest's intent filters; a null resolution would
		// throw here, before the class check.
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
		assertEquals(RedirectActivity.class.getName(), target.name);
		// setup runs create, start and resume, and the redirect must already be finishing when it
		// returns.
		Activity redirect = Robolectric.buildActivity(RedirectActivity.class, view).setup().get();
		assertTrue(redirect.isFinishing());
		// This is null when nothing was started, which the unknown-link check depends on.
		return shadowOf(redirect).getNextStartedActivity();
	}

	@Test
	public void eachLinkOpensItsScreenWithItsExtrasAndAnUnknownOneAsksForAnUpgrade() throws Exception {
		// Each row holds the link, the expected class, then pairs of extra name and int value;
		// rows with two entries have no extras to check.
		Object[][] links = { { "app://goods?active_id=3&product_id=2", ProductDetailActivity.class, "extra_active_id", 3, "extra_product_id", 2 },
				{ "app://unfold?active_id=5", DisplayDetailActivity.class, "extra_active_id", 5 },
				{ "app://account/bonus", MyBounsActivity.class }, { "app://account/prize", WinRecordsActivity.class },
				{ "app://invitation/history", InviteRecordsActivity.class },
				{ "app://invitation/drawcash", ExchangeRecordsActivity.class },
				{ "app://app?tab=2", MainActivity.class, "extra_tab_index", 2 },
				{ "app://account/charge", RechargeActivity.class }, { "app://account/involve", ShopRecordsActivity.class },
				{ "app://account/points", ScoreActivity.class } };
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		for (Object[] link : links) {
			Intent opened = follow((String) link[0]);
			assertEquals((String) link[0], ((Class<?>) link[1]).getName(), opened.getComponent().getClassName());
			// Masking keeps the check to these three flags, so any other flags the redirect sets
			// do not fail it.
			assertEquals(flags, opened.getFlags() & flags);
			for (int i = 2; i < link.length; i += 2) {
				// The default is 0 and no expected value is 0, so a missing extra fails the check.
				assertEquals((String) link[0], link[i + 1], opened.getIntExtra((String) link[i], 0));
			}
		}

		assertNull(follow("app://account/lottery"));
		assertEquals("您当前版本不支持此连接，请升级至最新版本", toast());
	}
}
