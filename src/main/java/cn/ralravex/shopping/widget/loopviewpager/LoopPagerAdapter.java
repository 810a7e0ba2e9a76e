/*
 * Wraps a PagerAdapter so the pager has one extra page before the first item and one after the
 * last, which lets it loop. Virtual position 0 stands for the last real item and position count+1
 * for the first, and toRealPosition maps virtual positions to real ones. The wrapped adapter must
 * implement BoundaryItemLife, which creates and destroys those two extra pages. With boundary
 * caching on, the items at the first and last real positions are kept in itemInfos instead of
 * being destroyed, and are handed back on the next instantiateItem for the same position.
 */
package cn.ralravex.shopping.widget.loopviewpager;

import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter的封装，以达到循环的效果
 * 
 */
public class LoopPagerAdapter extends PagerAdapter {

    private PagerAdapter pagerAdapter;

    /**
     * 当页面划出边界范围会使用的到
     * true代表对一些边界页面仅需要初始化以及回收一次
     * false代表每次滚动到的时候都需要初始化
     */
    private boolean boundaryCaching;

    /**
     * PagerAdapter的封装，以达到循环的效果
     * 实现了{@linkplain BoundaryItemLife}以达到左右缓存效果
     */
    LoopPagerAdapter(PagerAdapter pagerAdapter) {
        // Any adapter without BoundaryItemLife is rejected here, so the BoundaryItemLife casts
        // below always succeed.
        if(!(pagerAdapter instanceof BoundaryItemLife)) {
            throw new RuntimeException("PagerAdapter must implements BoundaryItemLife interface");
        }
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * 根据当前Position转化成真实的位置
     * @param position
     * @return
     */
    int toRealPosition(int position) {
        // Shifts by one and wraps. With 3 real items, 0 maps to 2, 1..3 map to 0..2 and 4 maps to
        // 0. At least one real item is needed, because a modulo by zero throws
        // ArithmeticException.
        int realCount = getRealCount();
        int realPosition = (position -1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }

        return realPosition;
    }

    /**
     * 将数据源中的位置转换成viewpager中的position
     * @param realPosition
     * @return
     */
    public int toVirtualPosition(int realPosition) {
        return realPosition +1;
    }

    private int getFirstItemPosition(){
        return 1;
    }
    private int getLastItemPosition(){
        return (getFirstItemPosition() + getRealCount()  - 1);
    }

    /**
     * 在真实页面的前后各多出一个边界页面
     */
    @Override
    public int getCount() {
        // An empty adapter stays at 0 pages so nothing is shown; otherwise, for example, 3 items
        // give 5 pages.
        int count = pagerAdapter.getCount();
        return (count == 0 ? 0 : count + 2);
    }

    public int getRealCount() {
        return pagerAdapter.getCount();
    }

    void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        pagerAdapter.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position;
        LoopPagerAdapter.ItemInfo info = null;

        // For FragmentPagerAdapter or FragmentStatePagerAdapter the virtual position is passed through unchanged. All
        // others get the real index.
        if(!((pagerAdapter instanceof FragmentPagerAdapter) || (pagerAdapter instanceof android.support.v4.app.FragmentStatePagerAdapter))) {
            realPosition = toRealPosition(position);
        }

        // A cached item is removed when reused, so each cached object is returned at most once.
        if(boundaryCaching) {
        	//两边页面，直接取出缓存的View
            info = itemInfos.get(position);
            if(info != null) {
                itemInfos.remove(position);
                return info.object;
            }
        }

        // The two virtual end pages go to instantiateFirstOrLastItem, with isFirst true only for
        // position 0.
        return position ==0 || position == getCount()-1 ?
                ((BoundaryItemLife)pagerAdapter).instantiateFirstOrLastItem(container, realPosition, position == 0) :
                pagerAdapter.instantiateItem(container, realPosition);
    }

    private SparseArray<ItemInfo> itemInfos = new SparseArray<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        int firstPosition = getFirstItemPosition();
        int lastPosition = getLastItemPosition();
        int realPosition = position;

        if (!((pagerAdapter instanceof FragmentPagerAdapter) || (pagerAdapter instanceof android.support.v4.app.FragmentStatePagerAdapter))) {
            realPosition = toRealPosition(position);
        }

        // With 3 real items and caching on, positions 1 and 3 are cached, 0 and 4 go to
        // destroyFirstOrLastItem, and 2 goes to the wrapped adapter.
        if (boundaryCaching && (position == firstPosition || position == lastPosition)) {
            itemInfos.put(position, new ItemInfo(container,realPosition,object));
        }else if (position == 0 || position == getCount()-1) {
            ((BoundaryItemLife)pagerAdapter).destroyFirstOrLastItem(container,realPosition,position == 0 ,object);
        }else {
            pagerAdapter.destroyItem(container, realPosition, object);
        }
    }

    /**
     * A cached item keyed by virtual position in itemInfos; only object is read back.
     */
    static class ItemInfo {
        ViewGroup container;
        int position;
        Object object;

        public ItemInfo(ViewGroup container, int position, Object object) {
            this.container = container;
            this.position = position;
            this.object = object;
        }
    }

    public interface BoundaryItemLife{
        /** 对于某些View或者Fragment来说是有上下生命周期的。
         * 对于一段时间只显示一次，当最末尾之后又位于首位之前。
         * 所以需要对这部分做一些处理。
         * 延时调用状态。比如onPause onResume等
         * 可以通过{@code container}拿到ViewPager的对应position的object
         * 如果是Fragment的话可以{@code  View.getTag}
         * @param container    ViewPager
         * @param position    可以通过position判定是首位。还是末尾
         * @param isFirst      true:首位。false:末尾
         * @return object 可以是fragment或者view
         */
        Object instantiateFirstOrLastItem(ViewGroup container, int position, boolean isFirst);
        /**
         * 确保该方法在操作在instantiateFirstOrLastItem 才能调用
         * @param container
         * @param position  所在的位置，首位还是末尾
         * @param isFirst   是否是首位
         */
        void destroyFirstOrLastItem(ViewGroup container, int position, boolean isFirst, Object oldObject);
    }

    public PagerAdapter getRealAdapter() {
        return pagerAdapter;
    }

    @Override
    public int getItemPosition(Object object) {
        return (pagerAdapter == null ? super.getItemPosition(object) : pagerAdapter.getItemPosition(object));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This and the remaining overrides pass straight to the wrapped adapter, so view matching,
        // saved state and update hooks follow its behaviour.
        return pagerAdapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        pagerAdapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return pagerAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup view) {
        pagerAdapter.startUpdate(view);
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops all cached boundary items without destroying them, so none are reused for the new
        // data.
        itemInfos = new SparseArray<>();
        super.notifyDataSetChanged();
    }
}
