/*
 * Builds a tab activity from parallel arrays of titles, icons and intents that a subclass fills in
 * loadTabData. onCreate runs initTabHost, then loadTabData, then setupTabs, so the arrays and
 * tabCount must be set before setupTabs reads them. It then selects the tab named by the
 * "extra_index" extra or defaultIndex, and onNewIntent reselects the same way. Each indicator view
 * comes from the subclass's createTabView. When tabSelectListener is set, TabItemClickListener
 * handles indicator clicks and reports each selection.
 */
package cn.briletia.common.activity;

import android.annotation.TargetApi;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.briletia.common.R;

/**
 * A TabActivity that builds its tabs from titles, icons and intents.
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.DONUT)
public abstract class BaseTabHost extends TabActivity {
	protected TabHost tabHost;
    protected TabWidget tabWidget;
    protected LocalActivityManager localActivityManager;
    
    protected CharSequence[] titles;
    protected int[] icons;
    protected Intent[] intents;
    protected int tabCount;
    protected int defaultIndex = 0;
    TabSelectListener tabSelectListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());

        initTabHost();
        loadTabData();
        setupTabs();

        // A missing extra falls back to defaultIndex, which is 0 unless a subclass changes it.
        int index = getIntent().getIntExtra("extra_index", defaultIndex);
        tabHost.setCurrentTab(index);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        	int index = intent.getIntExtra("extra_index", defaultIndex);
        	tabHost.setCurrentTab(index);
    }
    
    protected int getLayoutResId(){
    	return R.layout.base_tab_host;
    }
    

	protected void initTabHost(){
    	tabHost = getTabHost();
        tabWidget = tabHost.getTabWidget();
        
        localActivityManager = getLocalActivityManager();
    }
    
    protected abstract void loadTabData();
    protected void setupTabs() {
    	String tag; 
    	// The loop is bounded by tabCount, not the array lengths, so titles and intents need at
    	// least tabCount entries, and so does icons when it is non-null.
    	for(int i=0;i<tabCount;i++){
    		Intent intent = intents[i];
    		View tabView = createTabIndicator(i);
    		// The title text also serves as the tab's tag.
    		tag = titles[i].toString();
    		
    		TabHost.TabSpec tabsSpec = tabHost.newTabSpec(tag)
    				.setIndicator(tabView).setContent(intent);
    		tabHost.addTab(tabsSpec);
    		onTabViewCreated(i,tabView);
    		// The listener is read here, so it must be assigned before setupTabs runs, for example
    		// in loadTabData; setting it later adds no click handlers.
    		if (tabSelectListener != null)
    			tabView.setOnClickListener(new TabItemClickListener(this, i));
    	}
    }
    
    private View createTabIndicator(int index){
    	View tabView = createTabView(index);
    	// The view from createTabView must contain an android.R.id.title TextView, or setText is
    	// called on null; the icon view is optional.
    	TextView topTextView = (TextView) tabView.findViewById(android.R.id.title);
        ImageView topImageView = (ImageView) tabView.findViewById(android.R.id.icon);
        topTextView.setText(titles[index]);
        if (topImageView != null && icons != null)
            topImageView.setImageResource(icons[index]);
        
        // A result of 0, the default, keeps the indicator's own background.
        int bgResId = getTabBackgroundResId(index);
        if (bgResId != 0)
        	tabView.setBackgroundResource(bgResId);
        
        return tabView;
    }
    
    protected abstract View createTabView(int index);
    
    /**
     * 返回tab项目的背景
     */
    protected int getTabBackgroundResId(int index){
    	return 0;
    }
    
    /**
     * Hook called after each tab is added, with its index and indicator view.
     */
    protected void onTabViewCreated(int position, View view){}
    
    protected interface TabSelectListener{
    	void onTabSelected(String tabName, int tabIndex);
    }
}
