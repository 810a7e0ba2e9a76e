/*
 * Drives AddressPickerDialog through Robolectric inside a Host activity that records the address
 * the dialog reports. Synthetic touch sequences from drag turn the province wheel. The test checks
 * that a new province puts the city and district wheels back to their first rows and that confirm
 * sends the chosen names to the host. It also checks that the dialog then removes itself from the
 * fragment manager.
 */
package cn.ralravex.shopping.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.District;
import cn.ralravex.shopping.widget.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressPickerDialogTest {

	/**
	 * Host receives the picker's callback and joins the three names with "/"; a null district
	 * shows up as the text "null".
	 */
	public static class Host extends FragmentActivity implements AddressPickerDialog.AddressChangeListener {
		String chosen;

		@Override
		public void onAddressChanged(District province, District city, District district) {
			chosen = province.getName() + "/" + city.getName() + "/" + (district == null ? null : district.getName());
		}
	}

	/**
	 * Sends down, two moves and up at x = 10, 50 ms apart; with fromY equal to toY both moves
	 * travel no distance, so the gesture is a tap.
	 */
	private static void drag(View wheel, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void newProvinceResetsCityAndDistrict() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		AddressPickerDialog picker = new AddressPickerDialog();
		picker.show(host.getSupportFragmentManager(), "address");
		// Running the queued main-thread work lets the show transaction commit, so getView returns
		// the inflated layout.
		shadowOf(Looper.getMainLooper()).idle();
		View root = picker.getView();
		WheelView province = (WheelView) root.findViewById(R.id.province);
		WheelView city = (WheelView) root.findViewById(R.id.city);
		WheelView district = (WheelView) root.findViewById(R.id.district);

		// Dragging the province wheel up by two rows picks the third province.
		float row = province.getHeight() / 3f;
		// Both y values are row centres: with a height of 300, row is 100 and the drag runs from y
		// = 250 to y = 50, which is two rows.
		drag(province, 2.5f * row, 0.5f * row);
		assertEquals(2, province.getCurrentItem());
		// City and district are moved off row 0 so the next assertions can show that a province
		// change resets them.
		city.setCurrentItem(1);
		district.setCurrentItem(2);

		// A tap on the row below the middle picks the next province and resets city and district.
		drag(province, 2.5f * row, 2.5f * row);
		assertEquals(3, province.getCurrentItem());
		assertEquals(0, city.getCurrentItem());
		assertEquals(0, district.getCurrentItem());

		// With district still at 0, confirm reports the second city of province 3 and that city's
		// first district.
		city.setCurrentItem(1);
		// The assertion right after the click expects the listener to have run during
		// performClick.
		root.findViewById(R.id.tv_confirm).performClick();
		assertEquals("浙江省/宁波市/海曙区", host.chosen);

		// The picker dismisses itself once its slide-out animation has ended.
		for (int i = 0; i < 50 && picker.isAdded(); i++) {
			// Real time has to pass for the slide-out animation; the loop gives up after 50
			// rounds, about 2.5 s, or stops once the fragment is no longer added.
			SystemClock.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(host.getSupportFragmentManager().findFragmentByTag("address"));
	}
}
