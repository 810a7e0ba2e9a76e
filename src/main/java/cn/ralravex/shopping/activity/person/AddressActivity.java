/*
 * Lists the user's saved addresses. From the list the user can open one for editing, pick one to
 * return to a caller, or tick several and delete them. findViews shows the cached list from
 * AddressManager at once, and every onResume calls fetchAddresses to reload it from the server.
 * showAddresses renders whatever the address field holds: it either saves that list to
 * AddressManager and shows it, or clears the cache and shows the empty view. editMode is shared by
 * the toolbar button, the footer button and AddressAdapter, while selectMode makes a row tap
 * return the address instead of opening the edit form.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AddressManager;
import cn.ralravex.shopping.cart.DistrictManager;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.task.AddressListTask;
import cn.ralravex.shopping.task.BatchRequestTask;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener {
    /** 删除模式 */
    boolean editMode;
    /** 选择地址模式 */
    private boolean selectMode;
    /** 地址管理类 */
    AddressManager addressManager;
    /** 地址model */
    Address address;
    /** 列表 */
    private ListView listView;
    /** listAdapter */
    AddressAdapter adapter;
    /** 底部按钮切换 */
    private TextView footerButton;
    /** 底部按钮布局 */
    private View footerView;
    /** 没有值时，展示空布局 */
    private View emptyView;
    /** 添加按钮 */
    private View addAddressView;
    /** 地区管理类 */
    private DistrictManager regionManager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_adress;
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("地址管理");
        // The toolbar button toggles editMode rather than opening another screen.
        addImageButton(R.id.edit, R.drawable.btn_edit).setOnClickListener(this);
        emptyView = findViewById(R.id.ll_empty);
        addAddressView = findViewById(R.id.tv_add_address);
        listView = (ListView) findViewById(R.id.lv_container);
        addAddressView.setOnClickListener(this);
        // The footer is inflated without a parent because ListView.addFooterView attaches it. It
        // stays invisible until showAddresses finds at least one address.
        footerView = View.inflate(this, R.layout.view_address_foot, null);
        footerView.setVisibility(View.INVISIBLE);
        footerButton = (TextView) footerView.findViewById(R.id.tv_btn);
        listView.addFooterView(footerView);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        footerButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        regionManager = DistrictManager.getInstance(this);
        addressManager = AddressManager.getInstance(this);
        // The cached list is shown right away, so the screen is not blank while the fetch started
        // in onResume is in flight.
        List<Address.AddressModel> list = addressManager.getAddresses();
        adapter.setAddresses(list);
        // Set from the "extra_selected_address" extra and consulted only in onItemClick.
        selectMode = getIntent().getBooleanExtra("extra_selected_address", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                // Flipping the flag and calling notifyDataSetChanged makes getView rebind every
                // row, showing or hiding the delete checkboxes; the footer label switches at the
                // same time.
                editMode = !editMode;
                adapter.notifyDataSetChanged();
                footerButton.setText(editMode ? "删除地址" : "添加地址");
                break;
            case R.id.tv_add_address:
                startActivity(new Intent(this, AddAddressActivity.class));
                break;
            // The footer button has two roles: in editMode it deletes ticked rows, otherwise it
            // opens the add screen just as tv_add_address does.
            case R.id.tv_btn:
                if (editMode) {
                    deleteCheckedAddresses();
                } else {
                    startActivity(new Intent(this, AddAddressActivity.class));
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here also refreshes the list after AddAddressActivity closes, since that
        // screen is started without a result request.
        fetchAddresses();
    }

    private void deleteCheckedAddresses() {
        List<Address.AddressModel> list = adapter.getAddresses();
        // Nothing is sent for an empty list. One delete request is built per row whose isCheck is
        // true; for example, three rows with only the second ticked produce a single request for
        // that row's address_id.
        if (list != null && !list.isEmpty()) {
            List<RequestSource> requestList = new ArrayList<RequestSource>();
            for (Address.AddressModel model : list) {
                if (model != null && model.isCheck) {
                    RequestSource request = OneShopApi.deleteAddress(model.address_id);
                    requestList.add(request);
                }
            }
            BatchRequestTask task = new BatchRequestTask(this, requestList);
            // AddressFilterCallback receives the full adapter list, not only the ticked rows,
            // along with the batch task.
            task.setLoadListener(new AddressFilterCallback(this, list));
            task.execute();
        }
    }

    /** 选择某一个地址 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses listView.getItemAtPosition, so a tap on the footer yields no AddressModel and fails
        // the instanceof check.
        Object object = listView.getItemAtPosition(position);
        if (object instanceof Address.AddressModel) {
            Address.AddressModel model = (Address.AddressModel) object;
            // In select mode the tapped model goes back under "extra_address" with RESULT_OK, the
            // key AwardActivity reads. Otherwise the row opens the edit form under
            // "extra_address_model".
            if (selectMode) {
                Intent intent = new Intent();
                intent.putExtra("extra_address", model);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, AddAddressActivity.class);
                intent.putExtra("extra_address_model", model);
                startActivity(intent);
            }
        }
    }

    private void fetchAddresses() {
        AddressListTask task = new AddressListTask(this, OneShopApi.addressList());
        task.setLoadListener(new AddressLoadCallback(this, task));
        task.execute();
    }

    protected void showAddresses() {
        // A null at any level and a zero-length array both count as empty. In that case the cached
        // addresses are cleared as well.
        if (address == null || address.data == null || address.data.list == null || address.data.list.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            addressManager.clearAddresses();
        } else {
            // A non-empty response replaces the cached addresses before the rows are rebound.
            addressManager.saveAddresses(address);
            listView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setAddresses(address.data.list);
        }
    }

    /**
     * Keeps its own list, so both the cached list and the fetched array can be loaded into it. The
     * list returned by getAddresses is the one whose isCheck flags deleteCheckedAddresses reads.
     */
    class AddressAdapter extends BaseAdapter {
        private List<Address.AddressModel> addresses = new ArrayList<Address.AddressModel>();

        private AddressAdapter() {
        }

        public void setAddresses(Address.AddressModel[] array) {
            // A null array leaves the current rows in place but still refreshes the views.
            if (array != null) {
                addresses.clear();
                for (int i = 0; i < array.length; i++) {
                    addresses.add(array[i]);
                }
            }
            notifyDataSetChanged();
        }

        public void setAddresses(List<Address.AddressModel> addresses) {
            if (addresses != null) {
                this.addresses.clear();
                this.addresses.addAll(addresses);
            }
            notifyDataSetChanged();
        }

        public List<Address.AddressModel> getAddresses() {
            return addresses;
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int positon, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is reset on each bind, not only when the row
            // is inflated.
            if (convertView == null) {
                convertView = View.inflate(AddressActivity.this, R.layout.list_item_address, null);
            }
            TextView nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            TextView phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            TextView addressView = (TextView) convertView.findViewById(R.id.tv_address);
            View defaultIcon = convertView.findViewById(R.id.iv_default);
            CheckBox delCheckBox = (CheckBox) convertView.findViewById(R.id.cb_delete);
            Address.AddressModel model = addresses.get(positon);
            if (model != null) {
                delCheckBox.setChecked(model.isCheck);
                // The checkbox state comes from the model's isCheck and its visibility from the
                // activity's editMode, so both stay right after scrolling.
                delCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // A new listener is attached on each bind because recycled rows would otherwise
                // keep toggling a model from an earlier position. The click alone flips the flag.
                delCheckBox.setOnClickListener(new AddressToggleClickListener(this, model));
                nicknameView.setText("" + model.name);
                phoneView.setText("" + model.mobile);
                // Region ids are turned into names through DistrictManager and joined to the
                // street text without separators, the same form AwardActivity uses.
                String addressName = regionManager.getDistrictName(model.province_region_id) //
                        + regionManager.getDistrictName(model.city_region_id) //
                        + regionManager.getDistrictName(model.county_region_id) //
                        + model.address;
                addressView.setText(addressName);
                defaultIcon.setVisibility(model.is_default == 1 ? View.VISIBLE : View.INVISIBLE);
            }
            return convertView;
        }
    }
}
