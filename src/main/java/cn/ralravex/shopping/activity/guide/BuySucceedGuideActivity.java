/*
 * Shows a guide after a purchase, filling two containers with one row per product from the
 * pay-check result passed in the intent; any touch closes it with a fade-out.
 */
package cn.ralravex.shopping.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseActivity;
import cn.ralravex.shopping.model.CheckResult;

import java.io.Serializable;

public class BuySucceedGuideActivity extends BaseActivity {

    public CheckResult.CheckPayResultModel payResult;

    private ViewGroup productContainer;
    private ViewGroup productContainer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_succeed_guide);

        productContainer = (ViewGroup) findViewById(R.id.ll_product_container);
        productContainer2 = (ViewGroup) findViewById(R.id.ll_product_container2);
        populateProducts();
    }

    /**
     * Returns early, leaving both containers as laid out, when there is no intent, the extra is
     * missing or not a CheckPayResultModel, or its active_list is null.
     */
    private void populateProducts() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Serializable data = intent.getSerializableExtra("extra_pay_info");
        if (data instanceof CheckResult.CheckPayResultModel) {
            payResult = (CheckResult.CheckPayResultModel) data;
        } else {
            return;
        }
        if (payResult == null || payResult.active_list == null) {
            return;
        }
        productContainer.removeAllViews();
        for (CheckResult.ProductResult product : payResult.active_list) {
            View view = createProductView(product);
            productContainer.addView(view);

            // A second view is inflated because a view can have only one parent, so each container
            // needs its own copy of the row.
            view = createProductView(product);
            productContainer2.addView(view);
        }
    }

    private View createProductView(CheckResult.ProductResult product) {
        if (product == null) {
            return null;
        }
        View view = View.inflate(this, R.layout.list_item_buy_product_info, null);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        TextView numView = (TextView) view.findViewById(R.id.tv_num);
        TextView desView = (TextView) view.findViewById(R.id.tv_des);
        // For example, product_period 12 and product_name "Phone" give "(第12期) Phone"; real_number
        // is wrapped in a font tag so only the count is tinted.
        nameView.setText("(第" + product.product_period + "期) " + product.product_name);
        numView.setText(Html.fromHtml("<font color='#fa4d4a'>" + product.real_number + "</font>人次"));
        // Concatenating with an empty string turns a null msg into the text "null".
        desView.setText("" + product.msg);
        return view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event closes the guide; the zero enter animation and fade_out exit make it
        // fade away.
        onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
        return super.onTouchEvent(event);
    }
}
