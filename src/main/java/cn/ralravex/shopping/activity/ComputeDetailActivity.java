/*
 * Shows how a lottery draw was computed for one activity id from the intent, and closes at once if
 * the id is missing. refresh spins the refresh button and starts a LotteryResultTask whose
 * callback is given this activity. bindResult fills the summary views and caches the participant
 * list. The switch button expands or collapses that cached list into the container. Rows are built
 * only on expand, so a refresh while expanded leaves the shown rows as they were until the list is
 * collapsed and expanded again.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LotteryResult;
import cn.ralravex.shopping.task.LotteryResultTask;
import cn.ralravex.shopping.util.DefaultUtil;

import java.util.ArrayList;
import java.util.List;

public class ComputeDetailActivity extends BaseFrameActivity {

    /**
     * Image button added to the title bar; it is both the refresh trigger and the target of the
     * spin animation.
     */
    View refreshView;
    private Animation rotateAnimation;
    private TextView timeNumberView;
    private TextView lotteryNumberView;
    private TextView winNumView;
    private TextView totalPersonView;
    private TextView lotteryPeriodView;
    private TextView productNameView;
    
    private LinearLayout resultContainer;
    private TextView switchButton;
    
    public String activeId;
    
    /**
     * Cache of participants. bindResult replaces it only when a list is present, and it is read
     * only when the list is expanded.
     */
    private List<LotteryResult.ResultPerson> resultPersons = new ArrayList<>();

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("计算详情");
        handler = new Handler();
        refreshView = addImageButton(R.id.refresh,
                R.drawable.ic_refresh);

        refreshView.setOnClickListener(this);
        lotteryPeriodView=(TextView) findViewById(R.id.tv_lottery);
        productNameView=(TextView) findViewById(R.id.tv_product_name);
        timeNumberView=(TextView) findViewById(R.id.tv_a);
        lotteryNumberView=(TextView) findViewById(R.id.tv_b);
        switchButton=(TextView) findViewById(R.id.tv_swith);
        winNumView=(TextView) findViewById(R.id.tv_win_num);
        totalPersonView=(TextView) findViewById(R.id.tv_all_person_num);
        resultContainer=(LinearLayout) findViewById(R.id.ll_list_container);
        
        // The linear interpolator keeps the spin at an even speed, and fillAfter holds the final
        // angle once it ends.
        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anticlockwise_rotation);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setFillAfter(true);
        refreshView.setAnimation(rotateAnimation);
        switchButton.setOnClickListener(this);
        
        Intent intent = getIntent();
        if (intent != null) {
            activeId = intent.getStringExtra("extra_active_id");
        }
        // With no id there is nothing to load, so the screen closes before any request.
        if (DefaultUtil.isEmpty(activeId)) {
            finish();
        } else {
            refresh();
        }

    }

    
    /**
     * 刷新
     */
    private void refresh() {
        refreshView.startAnimation(rotateAnimation);
        LotteryResultTask task = new LotteryResultTask(this,
                OneShopApi.lotteryList(activeId));
        LotteryResultCallback callback = new LotteryResultCallback(this, task);
        task.setLoadListener(callback);
        task.execute();
    }
    Handler handler;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                refresh();
                break;
            // The selected state means expanded. Expanding rebuilds the header plus one row per
            // cached person, skipping null entries; collapsing just empties the container.
            case R.id.tv_swith:
                if(switchButton.isSelected()) {
                    switchButton.setText("展开");
                    switchButton.setSelected(false);
                    resultContainer.removeAllViews();
                }else {
                    switchButton.setText("收起");
                    switchButton.setSelected(true);
                    resultContainer.removeAllViews();
                    resultContainer.addView(createHeaderView());
                    if(resultPersons.size()>0) {
                        for(LotteryResult.ResultPerson person:resultPersons) {
                            View view= createPersonView(person);
                            if(view!=null) {
                                resultContainer.addView(view);
                            }
                        }
                    }
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }
    
    /**
     * Returns null for a null person, which the caller skips. The time is followed by an arrow
     * pointing to the microtime code.
     */
    private View createPersonView(LotteryResult.ResultPerson person) {
        View view=null;
        if(person==null) {
            return view;
        }else {
            view=View.inflate(this, R.layout.list_item_result_person, null);
            TextView name=(TextView) view.findViewById(R.id.tv_nickname);
            TextView time=(TextView) view.findViewById(R.id.tv_time);
            TextView code=(TextView) view.findViewById(R.id.tv_code);
            
            name.setText(""+person.nickname);
            time.setText(person.pay_time+"→");
            code.setText(""+person.microtime);
        }
        return view;
    } 
    /**
     * Reuses the person row layout but sets only the two labels, so tv_code keeps whatever the
     * layout defines.
     */
    private View createHeaderView() {
        View view=View.inflate(this, R.layout.list_item_result_person, null);
        TextView name=(TextView) view.findViewById(R.id.tv_nickname);
        TextView time=(TextView) view.findViewById(R.id.tv_time);
        name.setText("用户账户");
        time.setText("夺宝时间");

        return view;
    }
    
    
    /**
     * Built with this activity as a Runnable; the Handler is created in findViews.
     */
    Runnable clearAnimationTask = new ClearAnimationTask(this);
    
    /**
     * A null result or data changes nothing. Any active_status other than 3 shows waiting text for
     * both numbers. At status 3, an empty lottery number or winner code still falls back to
     * waiting text.
     */
    protected void bindResult(LotteryResult result) {
        if(result!=null&&result.data!=null) {
            LotteryResult.LotteryResultModel data=result.data;
            timeNumberView.setText(""+data.time_number);
            lotteryPeriodView.setText("(第"+data.lottery_period+"期)");
            productNameView.setText("[第"+data.product_period+"期] "+data.product_name);
            if(data.active_status!=3) {
                lotteryNumberView.setText("等待开奖");
                winNumView.setText("等待揭晓");
            }else {
                lotteryNumberView.setText(DefaultUtil.isEmpty(data.lottery_number)?"等待开奖":(""+data.lottery_number));
                winNumView.setText(DefaultUtil.isEmpty(data.winner_ppcode)?"等待揭晓": (""+data.winner_ppcode));
            }
            totalPersonView.setText(""+data.person_time);
            
            // When the response has no list, the previous cache is kept.
            if(data.active_list!=null) {
                resultPersons.clear();
                for(int i=0;i<data.active_list.length;i++) {
                    LotteryResult.ResultPerson person= data.active_list[i];
                    resultPersons.add(person);
                }
            }
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_compite_detail;
    }

}
