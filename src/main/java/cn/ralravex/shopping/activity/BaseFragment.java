/*
 * Builds each fragment's view from a shared base layout that holds a title bar and a ViewStub
 * content slot. onCreateView inflates the base, shows or hides the title bar from hasTitleBar(),
 * and swaps in the subclass layout from getLayoutId(). It then caches the title containers and
 * calls initContent() last, so subclasses see the full view tree and the cached containers in that
 * hook. The add-title helpers append views left to right inside those containers. onClick handles
 * the shared back button by delegating to the host activity.
 */
package cn.ralravex.shopping.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.shopping.R;

/**
 * 自定义Fragment基类
 * 添加了自定义的标题容器
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() at the start of onCreateView and null until then; the title-button
     * helpers inflate their views with it.
     */
    protected Context activityContext;

    protected View rootView;

    protected ViewGroup titleContainer;
    protected RelativeLayout titleButtonContainer;
    protected ViewGroup titleLeftContainer;
    protected ViewGroup titleLeftButtonContainer; // 左侧其他按钮所在的子容器
    private TextView titleView;

    @Override
    public void onClick(View view) {
        if(view != null) {
            switch (view.getId()) {
                case R.id.back:
                    getActivity().onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityContext = getActivity();
        // Inflated with a null parent, so the root's own XML layout params are not applied; the
        // fragment host attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_base, null);

        findViewInBase(R.id.title_container).setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.container);
        // Zero means no content layout: the stub stays uninflated and only the title bar shows.
        if(getLayoutId() != 0) {
            stub.setLayoutResource(getLayoutId());
            stub.inflate();
        }

        titleContainer = (ViewGroup) findViewInBase(R.id.title_container);
        titleButtonContainer = (RelativeLayout) findViewInBase(R.id.title_button_container);
        titleLeftContainer = (ViewGroup) findViewInBase(R.id.title_left_container);
        titleLeftButtonContainer = (ViewGroup) findViewInBase(R.id.title_left_button_container);


        // Runs last so overrides can rely on rootView, the inflated content and all four title
        // container fields.
        initContent();

        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initContent() {

    }

    protected View findViewInBase(int id) {
        return rootView.findViewById(id);
    }

    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Looks the title view up again on each call; a null or empty title leaves the current text
     * unchanged.
     */
    public void setTitle(String title) {
        titleView = (TextView) findViewInBase(R.id.title);
        if(!StringUtils.isEmpty(title))
            titleView.setText(title + "");
    }

    protected View addTitleButton(int id, int iconRes) {
        ImageView iv = (ImageView) View.inflate(activityContext,
                R.layout.simple_imageview, null);
        iv.setId(id);
        // A non-positive resource id leaves the image unset, and the view is added without an
        // icon.
        if (iconRes > 0) {
            iv.setImageResource(iconRes);
        }
        return addTitleView(id, iv);
    }

    /**
     * Places each new view to the right of the container's current last child, using that child's
     * id, with an 18dp gap. The first view gets no rule and sits at the left edge. The id passed
     * here overwrites any id the view had, so ids must be distinct for each RIGHT_OF rule to point
     * at the intended sibling.
     */
    protected View addTitleView(int id, View view) {
        View lastView = null;
        int childCount = titleButtonContainer.getChildCount();
        if (childCount > 0)
            lastView = titleButtonContainer.getChildAt(childCount - 1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (lastView != null) {
            lp.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
            lp.leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.padding_size_small_18dp);
        }
        // Reapplied on every add; it sets only the left padding and zeroes the other three sides.
        titleButtonContainer.setPadding(
                getResources().getDimensionPixelSize(
                        R.dimen.padding_size_small_18dp), 0, 0, 0);
        view.setId(id);
        titleButtonContainer.addView(view, lp);
        return view;
    }

    /**
     * Same chaining as addTitleView, but in the left button container with 5dp gaps, and the icon
     * is applied without the positive-id check.
     */
    protected ImageView addTitleLeftButton(int id, int iconRes) {
        View lastView = null;
        ImageView iv = (ImageView) View.inflate(activityContext,
                R.layout.simple_imageview, null);
        iv.setId(id);
        iv.setImageResource(iconRes);
        int childCount = titleLeftButtonContainer.getChildCount();
        if (childCount > 0)
            lastView = titleLeftButtonContainer.getChildAt(childCount - 1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (lastView != null) {
            lp.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
            lp.leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.padding_size_small_5dp);
        }
        titleLeftButtonContainer.setPadding(
                getResources().getDimensionPixelSize(
                        R.dimen.padding_size_small_5dp), 0, 0, 0);
        titleLeftButtonContainer.addView(iv, lp);
        return iv;
    }
}
