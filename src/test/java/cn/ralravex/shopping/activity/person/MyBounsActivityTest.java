package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BounsActiveActivity;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.CouponList;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 7 job 6: my coupons, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MyBounsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// a new user gets the new-user coupon (for product 1) and a 50-5 coupon
		login("13900000003");
	}

	/**
	 * The extra frames let the rows be laid out before rowAt reads them.
	 */
	private static void waitRows(MyBounsActivity bouns, int tab, int count) throws Exception {
		waitCount(bouns.adapters[tab], count);
		frames(500);
	}

	private static Intent click(MyBounsActivity bouns, ListView list, int index) throws Exception {
		// Item click positions include the header views, while index counts data rows only.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(rowAt(list, index), position, position);
		return waitStarted(bouns);
	}

	@Test
	public void tabsPageRefreshShowEmptyAndOpenProducts() throws Exception {
		// the "me" tab's coupon entry starts the screen with a plain intent
		MyBounsActivity bouns = start(MyBounsActivity.class);
		View usableEmpty = bouns.findViewById(R.id.ll_bouns_empty);
		View invalidEmpty = bouns.findViewById(R.id.ll_expire_bouns_empty);
		PullToRefreshListView refresh = (PullToRefreshListView) ((View) usableEmpty.getParent()).findViewById(R.id.lv_container);
		ListView usable = refresh.getRefreshableView();
		// The new account has two usable coupons and no invalid ones.
		waitRows(bouns, 0, 2);
		assertEquals(View.VISIBLE, invalidEmpty.getVisibility());
		assertEquals(View.GONE, usableEmpty.getVisibility());
		assertEquals("满减红包", text(rowAt(usable, 0), R.id.tv_title));
		assertEquals("5", text(rowAt(usable, 0), R.id.tv_money));

		// The 50-5 coupon opens the products it can be spent on, with its threshold of 50. The
		// new-user coupon opens product 1 directly.
		Intent active = click(bouns, usable, 0);
		assertEquals(BounsActiveActivity.class.getName(), active.getComponent().getClassName());
		assertEquals("50减5优惠券可使用商品", active.getStringExtra("extra_title"));
		assertEquals(50, active.getIntExtra("extra_coupon_meet_amount", 0));
		Intent product = click(bouns, usable, 1);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(1, product.getIntExtra("extra_product_id", 0));

		// the new-user coupon is spent on product 1: a pull on the usable tab drops it
		CouponList.CouponModel spent = ApiClient.<CouponList>load(OneShopApi.couponList(1, 1, 10)).data.list[1];
		ProductOrder item = new ProductOrder();
		item.active_id = current(1).active_id;
		item.number = 1;
		ApiClient.<RespMsg>load(OneShopApi.createOrder(new ProductOrder[] { item }, 0, 0, 0, 1, 1, spent.coupon_id));
		pull(refresh);
		waitRows(bouns, 0, 1);

		// reopened, the invalid tab lists it as used; its next page is found empty
		bouns = start(MyBounsActivity.class);
		bouns.findViewById(R.id.tv_invalid).performClick();
		waitRows(bouns, 1, 1);
		invalidEmpty = bouns.findViewById(R.id.ll_expire_bouns_empty);
		// Each tab's list is reached through its own empty view's parent, because both lists carry
		// the id lv_container.
		final ListView invalid = ((PullToRefreshListView) ((View) invalidEmpty.getParent()).findViewById(R.id.lv_container)).getRefreshableView();
		assertEquals(View.GONE, invalidEmpty.getVisibility());
		View used = rowAt(invalid, 0);
		assertEquals("新人红包", text(used, R.id.tv_title));
		assertEquals(View.VISIBLE, used.findViewById(R.id.tv_used).getVisibility());
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// scrolling to the end asks for the next page (again, while the other tab's one ran)
				invalid.setSelection(0);
				// This footer text shows only once the next page has come back empty.
				return "没有更多红包记录(只查询近30天)".equals(text(invalid, android.R.id.text1));
			}
		});
	}
}
