/*
 * Confirms the claim of a won prize. It loads the win record for the "extra_receive_log_id" extra,
 * shows the product details, and lets the user take the prize as a physical item shipped to an
 * address or as balance. findViews reads the default address from AddressManager and calls
 * loadAward, whose result goes to AwardLoadCallback; showAward then renders whatever award holds.
 * The address can be replaced through AddressActivity in select mode or through
 * AddAddressActivity, both returning via onActivityResult. submitAward sends the reward type and
 * address with ReceiveAwardTask, whose result goes to AwardResultCallback.
 */
package cn.ralravex.shopping.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AddressManager;
import cn.ralravex.shopping.cart.DistrictManager;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.model.Award;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.task.AwardTask;
import cn.ralravex.shopping.task.ReceiveAwardTask;

public class AwardActivity extends BaseFrameActivity {
    private View emptyView;
    private View addressLayout;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView descView;
    private View readButton;
    private AsyncImageView iconView;
    private TextView myNumView;
    private TextView typeView;
    private TextView numberView;
    private TextView sendTimeView;
    private TextView timeView;
    private CheckBox readCheckBox;
    private View balanceLayout;
    private View entityLayout;
    private View addressContainer;
    // 确认领奖Json
    Award award;
    // 默认地址
    Address.AddressModel address;
    // 2:实物 1：余额
    public int rewardType;
    // 参与记录的id
    public int receiveLogId;
    private View getButton;
    AddressManager addressManager;
    private DistrictManager regionManager;
    private View defaultIcon;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_award;
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("领奖确认");
        regionManager = DistrictManager.getInstance(this);
        addressManager = AddressManager.getInstance(this);
        balanceLayout = findViewById(R.id.ll_balance);
        entityLayout = findViewById(R.id.ll_entity);
        numberView = (TextView) findViewById(R.id.tv_number);
        addressLayout = findViewById(R.id.ll_address);
        typeView = (TextView) findViewById(R.id.tv_type);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        nameView = (TextView) findViewById(R.id.tv_nickname);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        defaultIcon = findViewById(R.id.iv_default);
        iconView = (AsyncImageView) findViewById(R.id.iv_icon);
        descView = (TextView) findViewById(R.id.tv_des);
        myNumView = (TextView) findViewById(R.id.tv_my_num);
        timeView = (TextView) findViewById(R.id.tv_time);
        emptyView = findViewById(R.id.tv_empty);
        addressContainer = findViewById(R.id.ll_address_container);
        getButton = findViewById(R.id.tv_get);
        readCheckBox = (CheckBox) findViewById(R.id.cb_read);
        readButton = findViewById(R.id.tv_read);
        getButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        address = addressManager.getDefaultAddress();
        emptyView.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        entityLayout.setOnClickListener(this);
        // Defaults to 0 when the extra is missing. The value is sent both to AwardTask and in the
        // submit request.
        receiveLogId = getIntent().getIntExtra("extra_receive_log_id", 0);
        // Physical delivery is the starting choice, so the entity option is selected and the
        // balance option stays disabled until showAward learns the prize can be exchanged.
        rewardType = 2;
        entityLayout.setSelected(true);
        balanceLayout.setEnabled(false);
        loadAward();
    }

    private void loadAward() {
        // The third argument tells AwardTask whether no default address was cached.
        AwardTask mAwardTask = new AwardTask(this, receiveLogId, address == null);
        mAwardTask.setLoadListener(new AwardLoadCallback(this, mAwardTask));
        mAwardTask.execute();
    }

    protected void showAward() {
        // Does nothing until award holds data.
        if (award != null && award.data != null) {
            WinList.WinModel data = award.data;
            descView.setText(Html.fromHtml(" <font color='#b6b6b6'>第" + data.product_period + "期</font> "
                    + data.product_name));
            iconView.setImageUrlAndLoad(data.product_icon);
            myNumView.setText(Html.fromHtml("我已参与: <font color='#fa4d4a'>" + data.winner_person_time + "</font>人次"));
            timeView.setText("中奖时间: " + data.lottery_time);
            typeView.setText(data.product_type + "");
            int is_exchange = data.is_exchange;
            sendTimeView.setText(Html.fromHtml("(发货周期: <font color='#fa4d4a'>" + data.send_cycle + "个工作日</font>)"));
            // The exchange count is shown only when is_exchange is 1; otherwise the text is
            // cleared.
            numberView.setText(is_exchange == 1 ? Html.fromHtml("(当前奖品可兑换 <font color='#fa4d4a'>" + data.exchange_amount
                    + "个</font>)") : "");
            // A disabled view does not deliver clicks, so the ll_balance case in onClick can only
            // run for an exchangeable prize.
            balanceLayout.setEnabled(is_exchange == 1);
            refreshAddress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_balance:
                // Each option reacts only when it is not already selected, so tapping the active
                // one does nothing. Together the two cases keep exactly one option selected and
                // rewardType in step with it: 1 for balance, 2 for physical.
                boolean balanceSelected = balanceLayout.isSelected();
                if (!balanceSelected) {
                    balanceLayout.setSelected(!balanceSelected);
                    rewardType = 1;
                    entityLayout.setSelected(false);
                    // The address section is hidden for balance and shown again for physical
                    // delivery.
                    addressLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_entity:
                boolean entitySelected = entityLayout.isSelected();
                if (!entitySelected) {
                    entityLayout.setSelected(!entitySelected);
                    rewardType = 2;
                    balanceLayout.setSelected(false);
                    addressLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_address_container:
                openAddressSelect();
                break;
            case R.id.tv_empty:
                openAddAddress();
                break;
            case R.id.tv_read:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("extra_url", "http://mall.example/shop.php/single/receive_agreement");
                startActivity(intent);
                break;
            case R.id.tv_get:
                submitAward();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker (100) and the add screen (101) may return a model under "extra_address".
        // A cancelled or empty result leaves the current address untouched.
        if ((requestCode == 101 || requestCode == 100)
                && resultCode == RESULT_OK && data != null) {
            Object object = data.getSerializableExtra("extra_address");
            if (object instanceof Address.AddressModel) {
                address = (Address.AddressModel) object;
                refreshAddress();
            }
        }
        // A RESULT_OK for request code 102 ends this screen with RESULT_OK as well, passing
        // success back to whoever started it.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void openAddressSelect() {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("extra_selected_address", true);
        startActivityForResult(intent, 100);
    }

    private void openAddAddress() {
        Intent intent = new Intent(this, AddAddressActivity.class);
        startActivityForResult(intent, 101);
    }

    private void submitAward() {
        if (award != null && award.data != null) {
            WinList.WinModel data = award.data;
            // The agreement box is checked first, then the address, but the address is required
            // only for physical delivery; a balance claim may be sent without one.
            if (!readCheckBox.isChecked()) {
                CustomToast.showText(this, "请阅读相关说明").show();
            } else if (address == null && rewardType == 2) {
                CustomToast.showText(this, "请添加地址").show();
            } else {
                // The request's type is 1 for balance and 0 otherwise, so the default rewardType
                // of 2 sends 0.
                int types = rewardType == 1 ? 1 : 0;
                // Without an address, every field becomes an empty string rather than null.
                String name = address == null ? "" : address.name;
                String phone = address == null ? "" : address.mobile;
                String province = address == null ? "" : address.province_region_id;
                String city = address == null ? "" : address.city_region_id;
                String region = address == null ? "" : address.county_region_id;
                String addressStr = address == null ? "" : address.address;
                // Region ids are converted to names before sending, so the request carries place
                // names, not ids. data.exchange_amount is sent in both modes.
                RequestSource request = OneShopApi.submitReceive(name, phone, regionManager.getDistrictName(province),
                        regionManager.getDistrictName(city), regionManager.getDistrictName(region), addressStr,
                        receiveLogId, types, data.exchange_amount);
                ReceiveAwardTask task = new ReceiveAwardTask(this, request);
                task.setLoadListener(new AwardResultCallback(this, data));
                task.execute();
            }
        }
    }

    /**
     * Starts the target without finishing this screen.
     */
    void startTarget(Class<? extends Activity> target) {
        Intent intent = new Intent();
        intent.setClass(this, target);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds on every resume, so the address card shows the current field after returning
        // from another screen.
        refreshAddress();
    }

    private void refreshAddress() {
        // With no address, the card is hidden with INVISIBLE, which keeps its space. The empty
        // prompt, which opens AddAddressActivity, is shown in its place.
        if (address == null) {
            addressContainer.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            addressContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            defaultIcon.setVisibility(address.is_default == 1 ? View.VISIBLE : View.INVISIBLE);
            nameView.setText("" + address.name);
            phoneView.setText("" + address.mobile);
            String addressName = regionManager.getDistrictName(address.province_region_id) //
                    + regionManager.getDistrictName(address.city_region_id) //
                    + regionManager.getDistrictName(address.county_region_id) //
                    + address.address;
            addressView.setText(addressName);
        }
    }

}
