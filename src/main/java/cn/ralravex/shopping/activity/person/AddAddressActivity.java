/*
 * Collects a recipient name, phone, province/city/county and street detail, then sends them to the
 * server as a new address or as an edit of an existing one. findViews wires the views and calls
 * initFromIntent, which picks the mode. An Address.AddressModel passed as "extra_address_model"
 * switches to edit mode and fills in the form; anything else keeps add mode. The region picker
 * dialog reports choices through onAddressChanged, which writes region ids into the shared
 * addressModel. submitAddress copies the text fields into that same model, validates it and hands
 * it to SaveAddressTask.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.DistrictManager;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.model.District;
import cn.ralravex.shopping.task.SaveAddressTask;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.widget.AddressPickerDialog;

public class AddAddressActivity extends BaseFrameActivity implements AddressPickerDialog.AddressChangeListener {
    private EditText nameEdit;
    private EditText phoneEdit;
    private View selectedAddressLayout;
    private TextView selectedAddressView;
    private TextView submitButton;
    private EditText detailEdit;
    private CheckBox defaultCheckBox;
    /**
     * One model is shared by the picker callback and submitAddress. In edit mode it is replaced by
     * the passed-in object, so that object's ids carry over into the save request.
     */
    Address.AddressModel addressModel = new Address.AddressModel();
    private DistrictManager regionManager;
    /**
     * Passed to OneShopApi.putAddress to choose between creating and updating. It becomes false
     * only when initFromIntent receives a model.
     */
    boolean isNewAddress = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("地址管理");
        selectedAddressView = (TextView) findViewById(R.id.tv_address_selected);
        selectedAddressLayout = findViewById(R.id.ll_selected_address);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        defaultCheckBox = (CheckBox) findViewById(R.id.cb_default);
        detailEdit = (EditText) findViewById(R.id.et_address_detail);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        submitButton.setOnClickListener(this);
        selectedAddressLayout.setOnClickListener(this);
        // Must run before initFromIntent, which uses regionManager to turn the stored region ids
        // into the displayed place name.
        regionManager = DistrictManager.getInstance(this);
        initFromIntent(getIntent());
    }

    private void initFromIntent(Intent intent) {
        if (intent != null) {
            Object object = intent.getSerializableExtra("extra_address_model");
            if (object instanceof Address.AddressModel) {
                addressModel = (Address.AddressModel) object;
                isNewAddress = false;
                defaultCheckBox.setChecked(addressModel.is_default == 1);
                detailEdit.setText("" + addressModel.address);
                nameEdit.setText("" + addressModel.name);
                phoneEdit.setText("" + addressModel.mobile);
                String addressName = regionManager.getDistrictName(addressModel.province_region_id) //
                        + regionManager.getDistrictName(addressModel.city_region_id) //
                        + regionManager.getDistrictName(addressModel.county_region_id);
                // Uses the same black that onAddressChanged sets, so an edited address shows as
                // already chosen.
                selectedAddressView.setTextColor(getResources().getColor(R.color.black));
                selectedAddressView.setText("" + addressName);
                setTitle("修改地址");
                submitButton.setText("确认修改");
            } else {
                isNewAddress = true;
                submitButton.setText("确认添加");
                setTitle("添加地址");
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_selected_address:
                // The dialog's selection comes back through onAddressChanged.
                new AddressPickerDialog().show(getSupportFragmentManager(), "address");
                break;
            case R.id.tv_submit:
                submitAddress();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void submitAddress() {
        // The text fields are copied into the model before validation, so even a rejected submit
        // leaves the model holding the latest input.
        addressModel.is_default = defaultCheckBox.isChecked() ? 1 : 0;
        addressModel.address = detailEdit.getText() + "";
        addressModel.name = nameEdit.getText() + "";
        addressModel.mobile = phoneEdit.getText() + "";
        // The checks run in a fixed order and only the first failing one shows a toast. For
        // example, an empty name hides a malformed phone number until the name is filled in.
        if (DefaultUtil.isEmpty(addressModel.name)) {
            CustomToast.showText(this, "请填写收货人姓名").show();
        } else if (DefaultUtil.isEmpty(addressModel.mobile)) {
            CustomToast.showText(this, "手机号码不能为空").show();
        } else if (!DefaultUtil.isMobile(addressModel.mobile)) {
            CustomToast.showText(this, "请输入正确的手机号码").show();
        } else if (DefaultUtil.isEmpty(selectedAddressView.getText() + "")) {
            CustomToast.showText(this, "请选择省市区").show();
        } else if (DefaultUtil.isEmpty(addressModel.address)) {
            CustomToast.showText(this, "请您填写详细地址").show();
        } else {
            // Reached only when every check passes; the save result goes to AddAddressCallback.
            SaveAddressTask task = new SaveAddressTask(this, OneShopApi.putAddress(addressModel, isNewAddress));
            task.setLoadListener(new AddAddressCallback(this));
            task.execute();
        }
    }

    @Override
    public void onAddressChanged(District province, District city, District region) {
        StringBuilder builder = new StringBuilder();
        if (province != null) {
            builder.append(province.getName());
            addressModel.province_region_id = province.getId();
        }
        if (city != null) {
            builder.append(city.getName());
            addressModel.city_region_id = city.getId();
        }
        if (region != null) {
            builder.append(region.getName());
            addressModel.county_region_id = region.getId();
        }
        selectedAddressView.setTextColor(getResources().getColor(R.color.black));
        selectedAddressView.setText(builder.toString());
    }

}
