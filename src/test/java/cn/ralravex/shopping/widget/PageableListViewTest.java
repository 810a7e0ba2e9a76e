/*
 * Checks that PageableListView asks its listener for the next page once the last loaded row is on
 * screen. Rows is both the ListView adapter and the data source, and Loads records each requested
 * page id. Page 1 holds 20 rows, and showing its last row must request page 2. After page 2 is
 * appended and the loading state is reset, showing row 39 must request page 3.
 */
package cn.ralravex.shopping.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageableListViewTest {

	/**
	 * getData and getCount read the same list, so rows added to it are counted by the adapter.
	 */
	static class Rows extends BaseAdapter implements PageableListView.DataSource<String> {
		List<String> data = new ArrayList<String>();

		@Override
		public List<String> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(parent.getContext());
			row.setText(data.get(position));
			// The 40 px top and bottom padding makes each row tall enough that not all 20 rows
			// fit, so the last row is hidden at first.
			row.setPadding(0, 40, 0, 40);
			return row;
		}
	}

	static class Loads implements PageableListView.PageLoadListener<String> {
		List<Integer> pageIds = new ArrayList<Integer>();

		@Override
		public void onPageLoad(PageableListView<String> lv, int pageId) {
			pageIds.add(pageId);
			lv.setLoadingState(1);
		}
	}

	private static List<String> page(int from) {
		List<String> rows = new ArrayList<String>();
		// Makes 20 rows numbered from from, so page(20) gives "row 20" to "row 39".
		for (int i = from; i < from + 20; i++) {
			rows.add("row " + i);
		}
		return rows;
	}

	@Test
	public void asksForNextPageWhenLastRowShows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		PageableListView<String> pageable = new PageableListView<String>(listView);
		pageable.setAdapter(new Rows());
		Loads loads = new Loads();
		pageable.setPageListener(loads);
		pageable.setPageInfo(45, 20, 1);
		pageable.setData(page(0));
		shadowOf(Looper.getMainLooper()).idle();
		// While only the top of page 1 is visible, no page may be requested.
		assertEquals(0, loads.pageIds.size());

		// Row 19 is the last of the 20 loaded rows, indices 0 to 19.
		listView.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(2), loads.pageIds.get(0));

		// The second page arrives; the next request, from the new last row, is page 3.
		pageable.appendPage(2, page(20));
		pageable.setLoadingState(0);
		// After the append there are 40 rows, so 39 is the new last row.
		listView.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(3), loads.pageIds.get(loads.pageIds.size() - 1));
	}
}
