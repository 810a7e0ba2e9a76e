/*
 * Checks that a LoopViewPager wraps from the last page to the first. Pages supplies three text
 * pages and logs each edge copy it builds through BoundaryItemLife, and Selected logs every
 * selected position. The test jumps to page 2, asks for the next item, and drives the scroll by
 * hand until it settles. It then expects the real page 0 to be current, the last selection to be
 * 0, and the edge log to show the trailing copy of page 0.
 */
package cn.ralravex.shopping.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.ralravex.shopping.widget.loopviewpager.LoopPagerAdapter;
import cn.ralravex.shopping.widget.loopviewpager.LoopViewPager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopViewPagerTest {

	/** Three text pages; the edge copies come through BoundaryItemLife and are logged. */
	static class Pages extends PagerAdapter implements LoopPagerAdapter.BoundaryItemLife {
		/**
		 * Edge copies in the order they were made, as "first n" or "last n", where n is the page
		 * they copy.
		 */
		List<String> edges = new ArrayList<String>();

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(container.getContext());
			page.setText("page " + position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateFirstOrLastItem(ViewGroup container, int position, boolean isFirst) {
			edges.add((isFirst ? "first " : "last ") + position);
			// An edge copy is built exactly like the real page, so the copy and page n look the
			// same during the swipe.
			return instantiateItem(container, position);
		}

		@Override
		public void destroyFirstOrLastItem(ViewGroup container, int position, boolean isFirst, Object oldObject) {
			// Edge copies are removed like ordinary pages, since each is a plain TextView added to
			// the container.
			destroyItem(container, position, oldObject);
		}
	}

	/**
	 * Only the last recorded position is checked, so any selections made during setup do no harm.
	 */
	static class Selected extends ViewPager.SimpleOnPageChangeListener {
		List<Integer> pages = new ArrayList<Integer>();

		@Override
		public void onPageSelected(int position) {
			pages.add(position);
		}
	}

	@Test
	public void nextFromLastPageWrapsToFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoopViewPager pager = new LoopViewPager(activity);
		activity.setContentView(pager);
		Pages pages = new Pages();
		Selected selected = new Selected();
		pager.setOnPageChangeListener(selected);
		pager.setAdapter(pages);
		// Passing false jumps straight to index 2, the last of the three pages, with no scroll
		// animation.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());

		// Nothing draws in this test, so each round sleeps 20 ms, runs pending main-thread work
		// and calls computeScroll to advance the scroller; 100 rounds give about 2 s.
		pager.moveToNextItem();
		for (int i = 0; i < 100; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			pager.computeScroll();
		}
		// The trailing copy of page 0 was shown, then swapped for the real page 0.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Integer.valueOf(0), selected.pages.get(selected.pages.size() - 1));
		// Index 1 relies on exactly one edge copy being logged before the trailing copy of page 0.
		assertEquals("last 0", pages.edges.get(1));
	}
}
