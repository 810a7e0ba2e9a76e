/*
 * One long test drives the address list and form against the test server: the empty list, adding
 * with phone validation, a second add from the footer, the list kept for a new screen, editing a
 * row, deleting a checked row in edit mode, and choose mode returning the tapped address.
 * saveAddress is shared with AwardActivityTest: it fills the form, accepts the picker's first
 * region and returns the form's result intent. form taps a list button and starts, as a separate
 * activity, the AddAddressActivity that the list started for result; saved reads the list from the
 * server, independent of any screen.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 8 job 4: addresses, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Every test here runs as the account 11000000000.
		login("11000000000");
	}

	private static Address.AddressModel[] saved() throws Exception {
		return ApiClient.<Address>load(OneShopApi.addressList()).data.list;
	}

	/** Fills the address form, takes the region the picker shows first (北京 北京市 东城区) and saves. */
	static Intent saveAddress(AddAddressActivity form, String name, String phone) throws Exception {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		// The region picker opens as a dialog fragment tagged "address"; frames(500) lets it show
		// before its confirm button is pressed.
		form.findViewById(R.id.ll_selected_address).performClick();
		frames(500);
		DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("address");
		picker.getView().findViewById(R.id.tv_confirm).performClick();
		((EditText) form.findViewById(R.id.et_address_detail)).setText("长安街1号");
		form.findViewById(R.id.tv_submit).performClick();
		// The form finishes only after the save succeeds; its result intent is what callers hand
		// to receiveResult.
		waitFinishing(form);
		return shadowOf(form).getResultIntent();
	}

	private static AddAddressActivity form(AddressActivity list, int id) throws Exception {
		list.findViewById(id).performClick();
		// The list's result is not delivered automatically; the test resumes the list to reload it
		// instead.
		return start(startedForResult(list, AddAddressActivity.class).intent);
	}

	@Test
	public void addsEditsDeletesTheCheckedAndReturnsTheChosen() throws Exception {
		// the personal info screen opens the addresses with a plain intent
		Intent manage = new Intent(app(), AddressActivity.class);
		// The controller is kept so the list can be paused and resumed, as it would be when the
		// form closes.
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class, manage).setup();
		final AddressActivity list = controller.get();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
			}
		});

		AddAddressActivity add = form(list, R.id.tv_add_address);
		assertEquals("确认添加", text(add, R.id.tv_submit));
		((EditText) add.findViewById(R.id.et_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_phone)).setText("1380000");
		add.findViewById(R.id.tv_submit).performClick();
		// A seven-digit phone is refused locally with a toast, before any save.
		assertEquals("请输入正确的手机号码", toast());
		saveAddress(add, "张三", "13800000001");
		assertEquals("添加成功", toast());
		// The server stores the county id of the picker's first region.
		assertEquals("110101", saved()[0].county_region_id);

		// back on the list it is loaded again; a second address comes from the footer
		controller.pause().resume();
		waitCount(list.adapter, 1);
		// The footer button tv_btn opens the form while the list has rows.
		saveAddress(form(list, R.id.tv_btn), "李四", "13800000002");
		controller.pause().resume();
		waitCount(list.adapter, 2);
		// the list is kept: a new screen shows it before its own load
		assertEquals(2, Robolectric.buildActivity(AddressActivity.class, manage).create().get().adapter.getCount());

		// a row opens its address for editing
		ListView rows = (ListView) list.findViewById(R.id.lv_container);
		// Tapping row 0 opens the form in edit mode for that address.
		rows.performItemClick(rowAt(rows, 0), 0, 0);
		AddAddressActivity edit = start(startedForResult(list, AddAddressActivity.class).intent);
		assertEquals("确认修改", text(edit, R.id.tv_submit));
		// The stored region is shown as its three names joined without spaces.
		assertEquals("北京北京市东城区", text(edit, R.id.tv_address_selected));
		((EditText) edit.findViewById(R.id.et_name)).setText("张三丰");
		edit.findViewById(R.id.tv_submit).performClick();
		waitFinishing(edit);
		// The edited address keeps first place in the server's list.
		assertEquals("张三丰", saved()[0].name);

		// edit mode deletes the checked row only
		list.findViewById(R.id.edit).performClick();
		assertEquals("删除地址", text(list, R.id.tv_btn));
		// Row 1 is 李四, so deleting it leaves only 张三丰.
		CheckBox check = (CheckBox) rowAt(rows, 1).findViewById(R.id.cb_delete);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		list.findViewById(R.id.tv_btn).performClick();
		waitCount(list.adapter, 1);
		assertEquals(1, saved().length);
		assertEquals("张三丰", saved()[0].name);

		// opened to choose (from the claim screen), a row goes back to the caller
		Intent choose = new Intent(app(), AddressActivity.class);
		// With extra_selected_address true, a tapped row finishes the screen and returns the
		// address in extra_address.
		choose.putExtra("extra_selected_address", true);
		AddressActivity select = start(choose);
		ListView options = (ListView) select.findViewById(R.id.lv_container);
		options.performItemClick(rowAt(options, 0), 0, 0);
		assertTrue(select.isFinishing());
		Object chosen = shadowOf(select).getResultIntent().getSerializableExtra("extra_address");
		assertEquals("张三丰", ((Address.AddressModel) chosen).name);
	}
}
