/*
 * Runs the points centre. It shows the signed-in user's score, sign-in streak and avatar, lists
 * sign-in tasks, and drives a nine-cell prize draw. findViews wires the views, renders cached user
 * data through refreshUserInfo, and starts SignLuckTask, whose callback is handed this activity.
 * refreshViews then turns the luckList and signTasks fields into the prize grid and the task rows.
 * A draw shares score, drawing, highlightPos, spinStep and luckResult between startLottery, the
 * posted runnables, the result callback and LuckAdapter.getView, and resetLottery puts them back
 * to idle.
 */
package cn.ralravex.shopping.activity.person;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LuckList;
import cn.ralravex.shopping.model.LuckResult;
import cn.ralravex.shopping.model.SignTaskList;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.LuckDrawTask;
import cn.ralravex.shopping.task.SignInTask;
import cn.ralravex.shopping.task.SignLuckTask;
import cn.ralravex.shopping.util.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends BaseFrameActivity {

    private AsyncImageView headImage;//头像
    private ViewGroup taskContainer;
    private View signButton;
    private TextView scoreText;
    private TextView tvSign;
    private GridView luckyGrid;
    private TextView tipsText;
    /**
     * True from the moment a draw starts until resetLottery runs. While it is true, startLottery
     * ignores further starts and getView dims the highlighted cell.
     */
    private boolean drawing;
    public int score;
    /**
     * Minimum score for one draw. It starts at 50 and is replaced by luckList.data.score in
     * refreshViews.
     */
    public int requiredScore = 50;

    LuckAdapter luckAdapter;
    SignTaskList signTasks;
    LuckList luckList;
    LuckResult luckResult;
    UserManager userManager;

    Handler handler = new Handler();

    int spinStep = 0;
    /**
     * -1 means no cell is highlighted; getView compares this value against each grid position.
     */
    int highlightPos = -1;
    // 九宫格外圈按顺时针排列的位置
    int[] ringOrder = new int[]{0, 1, 2, 5, 8, 7, 6, 3};

    /**
     * The same instance is posted in startLottery and removed in resetLottery, so removeCallbacks
     * can cancel it.
     */
    Runnable spinRunnable = new RotateTickRunnable(this);


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("积分中心");
        userManager = UserManager.getInstance(this);
        taskContainer = (ViewGroup) findViewById(R.id.ll_task_container);
        signButton = findViewById(R.id.iv_sign);
        headImage = (AsyncImageView) findViewById(R.id.iv_head);
        scoreText = (TextView) findViewById(R.id.tv_score);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        luckyGrid = (GridView) findViewById(R.id.gv_lucky);
        tipsText = (TextView) findViewById(R.id.tv_tips);

        signButton.setOnClickListener(this);
        luckAdapter = new LuckAdapter();
        luckyGrid.setAdapter(luckAdapter);
        refreshUserInfo();
        loadHomeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sign:
                signIn();
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    private void signIn() {
        // The button is selected when is_sign was 1 in the last refreshUserInfo, so a second
        // sign-in on the same day sends no request.
        if (!signButton.isSelected()) {
            SignInTask signInTask = new SignInTask(ScoreActivity.this);
            signInTask.setLoadListener(new ScoreTaskCallback(this, signInTask));
            signInTask.execute();
        }
    }

    final void refreshUserInfo() {
        User user = userManager.getUser();
        // Without a cached user or its data, the views keep their layout defaults and score keeps
        // its current value, which is 0 at first and below requiredScore, so draws are refused.
        if (user != null && user.data != null) {
            score = user.data.score;
            headImage.setImageUrlAndLoad(user.data.avatar);
            scoreText.setText(Html.fromHtml("我的积分: " + "<font color='#ffe400'>" + user.data.score + "</font>分"));
            tvSign.setText(Html.fromHtml("已经连续签到: " + "<font color='#ffe400'>" + user.data.sign_days + "</font>天"));
            signButton.setSelected(user.data.is_sign == 1);
        }
    }

    protected void showScore() {
        // Renders the score field rather than the cached user, so the text matches whatever value
        // score currently holds.
        scoreText.setText(Html.fromHtml("我的积分: " + "<font color='#ffe400'>" + score + "</font>分"));
    }

    private void loadHomeData() {
        SignLuckTask signLuckTask = new SignLuckTask(this);
        signLuckTask.setLoadListener(new ScoreLoadCallback(this, signLuckTask));
        signLuckTask.execute();
    }

    protected void refreshViews() {
        if (luckList != null && luckList.data != null) {
            luckAdapter.setLuckList(luckList);
            tipsText.setText(luckList.data.score + "积分抽奖一次~");
            // The server's per-draw cost replaces the default 50 before startLottery compares the
            // score against it.
            requiredScore = luckList.data.score;
        }

        if (signTasks != null && signTasks.data != null && signTasks.data.list != null) {
            SignTaskList.SignTaskModel[] taskModels = signTasks.data.list;
            // Clearing first keeps repeated refreshes from stacking duplicate task rows.
            taskContainer.removeAllViews();
            for (SignTaskList.SignTaskModel item : taskModels) {
                addTaskView(item);
            }

        }
    }

    /**
     * 填充任务信息
     */
    private void addTaskView(SignTaskList.SignTaskModel item) {
        // Null entries in the task list are skipped without adding a row.
        if (item != null) {
            View top = View.inflate(ScoreActivity.this, R.layout.list_item_task, null);
            TextView tvName = (TextView) top.findViewById(R.id.tv_name);
            TextView tvDes = (TextView) top.findViewById(R.id.tv_des);
            TextView tvScore = (TextView) top.findViewById(R.id.tv_score);
            TextView tvStatus = (TextView) top.findViewById(R.id.tv_status);

            tvName.setText("" + item.name);
            tvScore.setText("+" + item.score);
            tvStatus.setSelected(item.is_complete == 1);
            tvStatus.setText(item.is_complete == 1 ? "已完成" : "未完成");

            // Type 1 is a streak task whose description shows its sign_days. Types 2 and 3 share
            // the once-a-day text, and any other type keeps the layout's default description.
            if (item.type == 1) {
                tvDes.setText("连续" + item.sign_days + "天不间断签到");
            } else if (item.type == 2 || item.type == 3) {
                tvDes.setText("每天只可以享受一次");
            }

            taskContainer.addView(top);
        }
    }

    protected void startLottery() {
        // A draw needs score >= requiredScore, e.g. 40 < 50 shows the insufficient-points toast;
        // drawing blocks a second start while one is running.
        if (score < requiredScore) {
            CustomToast.showText(this, "积分不足").show();
        } else if (!drawing) {
            // The spin is posted at once, while RequestLotteryRunnable is posted to run 2000 ms
            // later on the same handler.
            handler.post(spinRunnable);
            handler.postDelayed(new RequestLotteryRunnable(this), 2000);
            // Set in the same call that posts both runnables. Until resetLottery clears it, a
            // later startLottery that passes the score check does nothing.
            drawing = true;
        }
    }

    final void resetLottery() {
        showScore();
        // Cancels any pending spin tick. Clearing luckResult below keeps the next draw from
        // matching an old prize_id.
        handler.removeCallbacks(spinRunnable);
        drawing = false;
        highlightPos = -1;
        spinStep = 0;
        luckResult = null;
        // Redrawing with highlightPos -1 and drawing false returns every cell to full opacity.
        luckAdapter.notifyDataSetChanged();
    }

    final void requestLottery() {
        // The request comes from OneShopApi.openLottery(), and LuckResultCallback is given this
        // activity and the task.
        LuckDrawTask openTask = new LuckDrawTask(this, OneShopApi.openLottery());
        openTask.setLoadListener(new LuckResultCallback(this, openTask));
        openTask.execute();
    }


    /**
     * Adapter for the 3x3 grid. Position 4 is the start button, and the other eight cells show
     * prizes through slotMap. While a draw runs, it dims the highlighted cell and checks whether
     * that cell holds the drawn prize.
     */
    class LuckAdapter extends BaseAdapter {
        final ScoreActivity activity = ScoreActivity.this;

        private List<LuckList.LuckModel> prizes = new ArrayList<LuckList.LuckModel>();
        // 格子位置到奖品下标的映射，中间格子为抽奖按钮
        int[] slotMap = new int[]{0, 1, 2, 3, -1, 4, 5, 6, 7};

        private LuckAdapter() {
        }

        public void setLuckList(LuckList luckList) {
            if (luckList != null && luckList.data != null && luckList.data.lottery_prize_list != null) {
                LuckList.LuckModel[] models = luckList.data.lottery_prize_list;
                // Existing prizes are replaced, not appended to; a null list or null data leaves
                // the old prizes in place.
                prizes.clear();
                for (LuckList.LuckModel item : models) {
                    prizes.add(item);
                }
                notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            // Always nine cells for the fixed grid, whatever number of prizes was loaded.
            return 9;
        }

        private LuckList.LuckModel getPrize(int position) {
            LuckList.LuckModel result = null;
            // Example: position 5 maps to slot 4 and returns prizes.get(4). Position 4 maps to -1
            // and gives null, as does any slot at or past prizes.size(), such as position 8 when
            // only six prizes were loaded.
            if (position < slotMap.length) {
                int slot = slotMap[position];
                if (slot < prizes.size() && slot >= 0) {
                    result = prizes.get(slot);
                }
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            // Same lookup as getPrize, returned as an Object.
            Object result = null;
            if (position < slotMap.length) {
                int slot = slotMap[position];
                if (slot < prizes.size() && slot >= 0) {
                    result = prizes.get(slot);
                }
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ScoreActivity.this, R.layout.list_item_lucky, null);
            }
            LuckList.LuckModel prize = getPrize(position);
            // The centre cell gets the draw-button background and a StartLotteryClickListener
            // instead of a prize icon.
            if (position == 4) {
                convertView.setBackgroundResource(R.drawable.img_luck);
                convertView.setOnClickListener(new StartLotteryClickListener(this));
            } else {
                convertView.setBackgroundResource(R.drawable.bkg_win_cell);
                AsyncImageView imageView = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
                // A cell with no prize for its slot loads no icon.
                if (prize != null) {
                    imageView.setImageUrlAndLoad(prize.icon);
                }
            }
            Drawable bkg = convertView.getBackground();
            // Alpha 200 on the cell at highlightPos is the visible marker of the moving highlight,
            // and it applies only while drawing is true.
            if (bkg != null && highlightPos == position && drawing) {
                bkg.setAlpha(200);
                if (prize != null && luckResult != null && luckResult.data != null) {
                    // The draw ends visually when the highlighted prize matches the server's
                    // prize_id; the result message is shown and a reset is posted.
                    if (prize.id == luckResult.data.prize_id) {
                        CustomToast.showText(ScoreActivity.this, "" + luckResult.data.message).show();
                        // The reset is posted rather than called directly, so its
                        // notifyDataSetChanged runs after this getView call has returned.
                        handler.post(new ResetLotteryRunnable(this));
                    }
                }
            } else {
                bkg.setAlpha(255);
            }

            return convertView;
        }
    }


}
