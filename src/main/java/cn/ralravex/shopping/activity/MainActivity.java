/*
 * Hosts the app's five main pages in a ViewPager driven by a row of tab views, and acts as the
 * callback target for those pages: it receives the product to buy through onProduct and share
 * settings through onShare, then runs the purchase and share actions. Pages are created lazily and
 * cached in fragments, which both selectTab and MainPagerAdapter read, so the pager and the reload
 * calls act on the same instances. The first intent and later ones through onNewIntent can pick a
 * tab and trigger a one-time guide screen. The unread message count is requested on each resume,
 * and leaving needs two back presses within two seconds.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.briletia.common.util.AppLog;
import cn.briletia.common.widget.CustomToast;
import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.listener.ProductCallback;
import cn.ralravex.shopping.activity.listener.Reloadable;
import cn.ralravex.shopping.activity.listener.ShareCallback;
import cn.ralravex.shopping.activity.guide.IndexGuideActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.task.MessageCountTask;
import cn.ralravex.shopping.task.ShopCardSubmitTask;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.BuyConfirmDialog;
import cn.ralravex.shopping.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * App首页，包含5个主要Fragment
 */
public class MainActivity extends BaseFrameActivity implements ProductCallback, ShareCallback,
        CustomDialogFragment.CustomDialogClickListener, BuyConfirmDialog.BuyConfirmListener {

    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    private ViewGroup tabContainer;
    private ViewPager pager;

    private View tabShop;
    private View tabPk;
    private View tabDisplay;
    private View tabPersonal;
    private View tabRecommend;

    /**
     * Cache of pages indexed by tab position 0 to 4; slots fill on first use in getFragment and
     * nothing here clears them.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackTime = 0L;
    /**
     * Null until onShare runs; shareVia refuses to share without it.
     */
    private GlobalConfig.ShareModel shareConfig;

    /**
     * Set through onProduct; both buy callbacks ignore purchases while it is null.
     */
    public Product currentProduct;
    private UserManager userSession;


    @Override
    protected void findViews() {
        super.findViews();

        userSession = UserManager.getInstance(this);
        tabShop = findViewById(R.id.ll_shop);
        tabPk = findViewById(R.id.ll_pk);
        tabDisplay = findViewById(R.id.ll_display);
        tabPersonal = findViewById(R.id.ll_personal);
        tabRecommend = findViewById(R.id.ll_recommend);

        tabContainer = (ViewGroup) findViewById(R.id.ll_tab_container);

        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 5 with 5 pages keeps every page alive once created, so switching tabs does
        // not rebuild them.
        pager.setOffscreenPageLimit(fragments.length);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);


        // Tab 0 is selected before the listeners are attached; handleIntent may switch to another
        // tab right after.
        selectTab(0);

        tabRecommend.setOnClickListener(this);
        tabShop.setOnClickListener(this);
        tabPk.setOnClickListener(this);
        tabDisplay.setOnClickListener(this);
        tabPersonal.setOnClickListener(this);
        handleIntent(getIntent());
    }

    private void loadMessageCount() {
        // Skipped when no user is logged in; the result goes to MessageCountCallback.
        if (userSession.isLoggedIn(this)) {
            MessageCountTask request = new MessageCountTask(this, OneShopApi.messageCount());
            request.setLoadListener(new MessageCountCallback(this, request));
            request.execute();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra gives 0, so any new intent without it switches back to the first
            // tab; values outside 0 to 4 leave the tab unchanged.
            int index = intent.getIntExtra("extra_tab_index", 0);
            if (index >= 0 && index < 5) {
                selectTab(index);
            }
            boolean newGuide = intent.getBooleanExtra("extra_new_guide", false);
            // The guide opens at most once while this preference is kept: the flag is set right
            // after the guide is first started, and only intents asking for it can start it.
            boolean isShow = PrefsUtil.getBoolean(this, "key_new_guide_show_once");
            if (newGuide && !isShow) {
                startActivity(new Intent(this, IndexGuideActivity.class));
                PrefsUtil.putBoolean(this, "key_new_guide_show_once", true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not call super, so no instance state is saved.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so returning from another screen refreshes the count.
        loadMessageCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab positions: shop 0, pk 1, display 2, recommend 3, personal 4, matching the cases in
        // getFragment.
        switch (id) {
        case R.id.ll_shop:
            selectTab(0);
            break;
        case R.id.ll_pk:
            selectTab(1);
            break;
        case R.id.ll_display:
            selectTab(2);
            break;
        case R.id.ll_recommend:
            selectTab(3);
            break;
        case R.id.ll_personal:
            selectTab(4);
            break;
        default:
            super.onClick(v);
            break;
        }
    }


    /**
     * The index must be below the tab container's child count. Child i is marked selected for page
     * i, so the children must be in the same order as the pages. After switching, a page
     * implementing Reloadable is told to reload on every selection, including a tap on the current
     * tab.
     */
    private void selectTab(int index) {
        int childCount = tabContainer.getChildCount();
        if (index <= childCount - 1) {
            pager.setCurrentItem(index, false);
            View childAt;
            for (int i = 0; i < childCount; i++) {
                childAt = tabContainer.getChildAt(i);
                if (i == index) {
                    childAt.setSelected(true);
                } else {
                    childAt.setSelected(false);
                }
            }
            Fragment f = getFragment(index);
            if (f instanceof Reloadable) {
                ((Reloadable) f).reload();
            }
        }
    }


    /**
     * Returns the cached page or creates and stores it on first use; positions outside 0 to 4
     * return null. Position 3 is InviteFragment, reached by the recommend tab.
     */
    protected Fragment getFragment(int position) {
        Fragment fragment = null;
        if (position >= 0 && position < fragments.length) {
            fragment = fragments[position];
            if (fragment == null) {
                switch (position) {
                case 0:
                    fragment = new ShopIndexFragment();
                    break;
                case 1:
                    fragment = new PkFragment();
                    break;
                case 2:
                    fragment = new DisplayBillsFragment();
                    break;
                case 3:
                    fragment = new InviteFragment();
                    break;
                case 4:
                    fragment = new PersonalCenterFragment();
                    break;
                default:
                    break;
                }
                fragments[position] = fragment;
            }
        }
        return fragment;
    }


    /**
     * Backs the pager with the same cache, so getItem hands out the instance selectTab later
     * reloads; FragmentPagerAdapter calls getItem only for pages it has not yet added.
     */
    private class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return getFragment(index);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void onShare(GlobalConfig.ShareModel share) {
        this.shareConfig = share;
    }

    /**
     * Needs settings with a non-empty share_url, otherwise a toast asks for a refresh. Empty
     * title, summary or image become empty strings. Weibo is marked to take an image and gets the
     * launcher icon as its local image, and share_url is also set as the token.
     */
    private void shareVia(ShareChannel channel) {
        if (shareConfig != null && !DefaultUtil.isEmpty(shareConfig.share_url)) {
            ShareAPIFactory factory = ShareAPIFactory.getInstance(this);
            ShareHandler api = factory.getShareApi(this, channel);
            ShareEntity entity = new ShareEntity(ShareEntity.Type.WEBVIEW);
            entity.setTitle(TextUtils.isEmpty(shareConfig.share_title) ? "" : shareConfig.share_title)
                    .setSummary(TextUtils.isEmpty(shareConfig.share_content) ? "" : shareConfig.share_content)
                    .setUrl(TextUtils.isEmpty(shareConfig.share_url) ? "" : shareConfig.share_url)
                    .setImageByNetUrl(TextUtils.isEmpty(shareConfig.share_img) ? "" : shareConfig.share_img)
                    .setCustomElement(ShareChannel.WEIBO, ShareEntity.Type.IMAGE);
            if (channel == ShareChannel.WEIBO) {
                entity.setImageByLocalRes(R.drawable.ic_launcher);
            }
            entity.setToken(shareConfig.share_url);
            api.share(entity);
        } else {
            CustomToast.showText(this, "分享失败请刷新后重试").show();
        }
    }

    @Override
    public void onButtonClick(int buttonId) {
        switch (buttonId) {
        case R.id.qq:
            shareVia(ShareChannel.QQ);
            break;
        case R.id.weixin:
            shareVia(ShareChannel.WEIXIN);
            break;
        case R.id.weibo:
            shareVia(ShareChannel.WEIBO);
            break;
        case R.id.friend_circle:
            shareVia(ShareChannel.FRIEND_CIRCLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        long diff = time - lastBackTime;
        if (diff < 2000) {
            super.onBackPressed();
        } else {
            lastBackTime = time;
            CustomToast.makeText(this, "再按一次退出夺宝大师", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isTitleHidden() {
        return true;
    }

    @Override
    public void onBuyCount(int count) {
        if (currentProduct != null) {
            payNormal(count);
        }
    }


    @Override
    public void onBuyPeriods(int count, int period) {
        if (currentProduct != null) {
            payMany(count,period);
        }
    }

    private void payMany(int count, int period) {
        AppLog.log("toPay............many ");
        // The arguments go in the order period, count, not the order of this method's parameters.
        ShopCardSubmitTask task = new ShopCardSubmitTask(this, OneShopApi.settlementRegular(currentProduct.product_id, period, count));
        task.setLoadListener(new ManyPayOrderCallback(this, task, count, period));
        task.execute();
    }

    /**
     * Builds a single-item order from currentProduct: its count field is overwritten with the
     * chosen count, then copied to the order's number along with the product's active_id.
     */
    private void payNormal(int count) {
        AppLog.log("toPay............noraml ");
        List<Product> products = new ArrayList<Product>();
        currentProduct.count = count;
        products.add(currentProduct);
        ProductOrder[] orders = new ProductOrder[products.size()];
        for (int i = 0; i < products.size(); i++) {
            ProductOrder order = new ProductOrder();
            Product p = products.get(i);
            order.active_id = p.active_id;
            order.number = p.count;
            orders[i] = order;
        }

        // count is sent again beside the orders array, and the product list goes to the callback
        // with the task.
        ShopCardSubmitTask task = new ShopCardSubmitTask(this, OneShopApi.settlement(orders, count));
        task.setLoadListener(new ShopCardSubmitCallback(this, task, products));
        task.execute();
    }


    @Override
    public void onProduct(Product product) {
        this.currentProduct = product;
    }

}
