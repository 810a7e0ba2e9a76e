/*
 * Shows the shopping cart held by ProductManager. Edit mode deletes the checked items, and the
 * settle button submits every item as one order. Local data is drawn first; the server is then
 * asked to refresh those items at start and on pull-to-refresh, and the reply is saved back into
 * the manager and redrawn. An empty cart instead shows up to three recommended products from
 * ActiveListManager. The adapter's item list is the single source for totals, deletion and the
 * submitted order.
 */
package cn.ralravex.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.ActiveListManager;
import cn.ralravex.shopping.cart.ProductManager;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.ShopcartList;
import cn.ralravex.shopping.task.ShopcartListTask;
import cn.ralravex.shopping.task.ShopCardSubmitTask;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.UserManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {
	Context context;

	private PullToRefreshListView refreshListView;
	private ListView listView;

	private CartAdapter adapter;
	private TextView deleteOrPayView;
	private View emptyView;
	private View scrollView;
	private View toBuyView;
	private LinearLayout barContainer;
	private View containerView;
	private TextView moneyView;
	ProductManager cartManager;
	/**
	 * This class never assigns it; applyCartList only reads it.
	 */
	ShopcartList cartList;
	/**
	 * Toggled by the edit button. It decides whether the bottom button deletes checked items or
	 * settles, and whether the row check boxes are visible.
	 */
	private boolean editMode = false;
	/**
	 * Sum of price_type times count over the adapter's items, set by recalculateTotal and sent
	 * with the settlement request.
	 */
	private int totalPrice = 0;
	private View editButton;
	private ActiveListManager recommendManager;

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("清单");
		context = this;
		editButton = addImageButton(R.id.edit, R.drawable.btn_edit);
		editButton.setOnClickListener(this);
		recommendManager = ActiveListManager.getInstance(this);
		cartManager = ProductManager.getInstance(this);
		deleteOrPayView = (TextView) findViewById(R.id.tv_delete_or_pay);
		moneyView = (TextView) findViewById(R.id.tv_money);
		emptyView = findViewById(R.id.ll_empty);
		toBuyView = findViewById(R.id.tv_to_buy);
		scrollView = findViewById(R.id.scrollview);
		barContainer = (LinearLayout) findViewById(R.id.ll_bar_container);
		containerView = findViewById(R.id.fl_container);
		toBuyView.setOnClickListener(this);

		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_container);
		listView = refreshListView.getRefreshableView();
		adapter = new CartAdapter();
		listView.setAdapter(adapter);
		// Runs after the adapter and edit button are set, because refreshCartView uses both; the
		// network refresh also starts here.
		loadData();
		deleteOrPayView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		PullRefreshUtil.setupPullToRefresh(refreshListView, this, null);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_shop_cart;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Uses the ListView's own lookup, which accounts for any header rows, rather than indexing
		// the adapter directly.
		Object object = listView.getItemAtPosition(position);
		if (object instanceof Product) {
			Product item = (Product) object;
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("extra_active_id", item.active_id);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the shared local cart each time the screen returns, so changes made
		// elsewhere in ProductManager appear.
		refreshCartView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.edit:
				editMode = !editMode;
				adapter.notifyDataSetChanged();
				updateActionText();
				break;
			case R.id.tv_to_buy:
				openMainTab();
				break;
			case R.id.tv_delete_or_pay:
				if (editMode) {
					// Removes every checked item from the manager by product_id and keeps the
					// unchecked ones, then leaves edit mode and redraws from the manager.
					List<Product> items = adapter.getItems();
					for (Product item : items) {
						if (item.isCheck) {
							cartManager.removeProduct(item.product_id);
						}
					}
					editMode = false;
					refreshCartView();
				} else {
					submitOrder();
				}
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	private void openMainTab() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_tab_index", 0);
		startActivity(intent);
	}

	private void submitOrder() {
		// A logged-out user is sent to the login screen and nothing is submitted; an empty or null
		// item list also submits nothing.
		if (!UserManager.getInstance(context).isLoggedIn(context)) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {
			List<Product> products = adapter.getItems();
			if (products != null && !products.isEmpty()) {
				// One ProductOrder per row, in adapter order, carrying active_id and count. For
				// example, rows (active 7, count 2) and (active 9, count 1) give two orders with
				// those pairs, sent with the current totalPrice.
				ProductOrder[] orders = new ProductOrder[products.size()];
				for (int i = 0; i < products.size(); i++) {
					ProductOrder order = new ProductOrder();
					Product product = products.get(i);
					order.active_id = product.active_id;
					order.number = product.count;
					orders[i] = order;
				}
				ShopCardSubmitTask task = new ShopCardSubmitTask(context, OneShopApi.settlement(orders, totalPrice));
				task.setLoadListener(new ShopCartOrderCallback(this, task, products));
				task.execute();
			}
		}
	}

	private void updateActionText() {
		deleteOrPayView.setText(editMode ? "删除" : "结算");
	}

	@Override
	public void onRefresh(PullToRefreshBase pullToRefreshBase) {
		loadCartList();
	}


	private void loadData() {
		refreshCartView();
		loadCartList();
	}

	/**
	 * Picks one of two states from the manager's products. A null or empty list hides the edit
	 * button and the cart area and shows the empty view; the recommendation strip appears only if
	 * the cached recommendation list has entries. Otherwise the cart area is shown, the adapter is
	 * reloaded and the total is recomputed.
	 */
	final void refreshCartView() {
		List<Product> products = cartManager.getProducts();
		if (products == null || products.isEmpty()) {
			editButton.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			containerView.setVisibility(View.GONE);
			ActiveList recommendList = recommendManager.getActiveList();
			if (recommendList == null || recommendList.data == null
					|| recommendList.data.list == null
					|| recommendList.data.list.length == 0) {
				scrollView.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.VISIBLE);
				// Cleared first because this runs on every resume; without it, each pass would add
				// up to three more views to the strip.
				barContainer.removeAllViews();
				// at most three recommended products are shown
				for (int i = 0; i < recommendList.data.list.length && i < 3;
					 i++) {
					final Product product = recommendList.data.list[i];
					View itemView = View
							.inflate(context, R.layout.view_recommend_product, null);

					final AsyncImageView iconView = (AsyncImageView) itemView
							.findViewById(R.id.iv_icon);
					final TextView nameView = (TextView) itemView
							.findViewById(R.id.tv_product_name);
					iconView.setImageUrlAndLoad(product.product_icon);
					nameView.setText("" + product.product_name);
					final View addDetailView = itemView.findViewById(R.id.tv_add_detail);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Margins of 12dp on each side, converted to pixels with the screen density;
					// for example, a density of 2.0 gives 24px.
					params.leftMargin = (int) (DisplayUtil.getDensity(context) * 12.0F);
					params.rightMargin = (int) (DisplayUtil.getDensity(context) * 12.0F);
					addDetailView.setOnClickListener(new AddToCartListener(this, product)
					);

					barContainer.addView(itemView, params);
				}
			}
		} else {
			editButton.setVisibility(View.VISIBLE);
			containerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter.setItems(products);
			recalculateTotal();
		}
	}

	/**
	 * Sends the active ids of all local items to the refresh endpoint. With no items, no task is
	 * created or bound to the list.
	 */
	private void loadCartList() {
		List<Product> products = cartManager.getProducts();
		List<String> ids = new ArrayList<String>();
		for (Product product : products) {
			ids.add("" + product.active_id);
		}
		if (!ids.isEmpty()) {
			ShopcartListTask refreshTask = new ShopcartListTask(context, OneShopApi.shopcartFlush(ids));
			refreshTask.setLoadListener(new ShopCartLoadCallback(this, refreshTask));
			PullRefreshUtil.bindRefreshTask(refreshTask, refreshListView, false);
			refreshTask.execute();
		}
	}

	/**
	 * Applies a refresh reply. It shows the reply's message as a toast if present, overwrites the
	 * manager's products with the returned list, and redraws the rows and total. A null reply or a
	 * missing list changes nothing.
	 */
	protected void applyCartList() {
		if (cartList != null && cartList.data != null && cartList.data.list != null) {
			String message = cartList.data.message;
			if (DefaultUtil.isNotEmpty(message)) {
				CustomToast.showText(context, message).show();
			}
			Product[] list = cartList.data.list;
			cartManager.saveProducts(list);
			adapter.setItems(cartManager.getProducts());
			recalculateTotal();
		}
	}

	final void recalculateTotal() {
		// Reset before summing so that repeated calls do not accumulate; the money text and button
		// label are updated only when there are items. For example, price_type 1 with count 3 plus
		// price_type 1 with count 2 gives 5.
		totalPrice = 0;
		List<Product> products = adapter.getItems();
		if (products != null && !products.isEmpty()) {
			for (Product product : products) {
				totalPrice += product.price_type * product.count;
			}
			moneyView.setText("" + totalPrice);
			updateActionText();
		}
	}


	/**
	 * Keeps its own list: setItems replaces its contents instead of holding the caller's list. A
	 * null argument keeps the old rows but still notifies the view.
	 */
	class CartAdapter extends BaseAdapter {
		final ShopCartActivity activity = ShopCartActivity.this;
		private List<Product> items = new ArrayList<Product>();

		private CartAdapter() {}

		public void setItems(List<Product> items) {
			if (items != null) {
				this.items.clear();
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		public List<Product> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view and listener below is rebound on each call;
			// otherwise a reused row would keep the previous product's state.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_item_detail, null);
			}
			TextView periodText = (TextView) convertView.findViewById(R.id.tv_period);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_title);
			TextView descText = (TextView) convertView.findViewById(R.id.tv_des);
			TextView countText = (TextView) convertView.findViewById(R.id.tv_count);
			View addView = convertView.findViewById(R.id.tv_add);
			View reduceView = convertView.findViewById(R.id.tv_reduce);
			View addTenView = convertView.findViewById(R.id.tv_add_ten);
			AsyncImageView iconView = (AsyncImageView) convertView
					.findViewById(R.id.iv_icon);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_delete);
			Product item = items.get(position);
			if (item != null) {
				periodText.setText("第" + item.product_period + "期");
				titleText.setText("" + item.product_name);
				iconView.setImageUrlAndLoad(item.product_icon);
				descText.setText(Html.fromHtml("共" + item.person_time + "人次，目前剩余<font color='#fa4d4a'>"
						+ item.left_person_time + "</font>人次，欲购从速!"));
				// Enabled only when left_person_time is at least 10; for example, 9 disables the
				// add-ten button.
				addTenView.setEnabled(item.left_person_time >= 10);
				countText.setText("" + item.count);
				checkBox.setChecked(item.isCheck);
				checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
				// New listeners are created on each bind, tied to this item and to the count view
				// they update.
				checkBox.setOnClickListener(new CheckChangeListener(this, item));
				addView.setOnClickListener(
						new IncreaseCountListener(this, item, countText));
				addTenView.setOnClickListener(
						new BulkIncreaseListener(this, item, countText));
				reduceView.setOnClickListener(
						new DecreaseCountListener(this, item, countText));
			}
			return convertView;
		}
	}
}
