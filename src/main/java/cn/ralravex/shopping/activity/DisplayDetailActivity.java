/*
 * Shows one review post (晒单) fetched by active id, with its author, text, pictures and draw
 * details, and lets the viewer like it once. findViews wires the views, reads the intent extras
 * and immediately starts DisplayInfoTask, whose DetailCallback receives this activity; showDetail
 * then fills every view from displayInfo, which nothing in this class assigns. Whether a like is
 * allowed combines the server's is_like flag, a local DisplayManager store, and tvCount's selected
 * state set by an earlier tap. A review in status 2 can be reopened in PublishedActivity, and a
 * successful result there closes this screen.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.picture.PublishedActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.DisplayManager;
import cn.ralravex.shopping.model.DisplayInfo;
import cn.ralravex.shopping.model.Image;
import cn.ralravex.shopping.task.DisplayInfoTask;

/**
 * 晒单详情
 */
public class DisplayDetailActivity extends BaseFrameActivity {
    /**
     * Banner shown only for reviews not in status 1; tapping it does something only in status 2.
     */
    private TextView tvStatus;
    private AsyncImageView ivHead;
    private TextView tvNickname;
    private TextView tvTime;
    private TextView tvBonus;
    private TextView tvCount;
    private TextView tvComment;

    private TextView tvCommentTime;
    private TextView tvProductName;
    private TextView tvPersonTime;
    private TextView tvResultTime;
    private TextView tvWinNum;

    private ViewGroup llImageContainer;
    /**
     * Local record of review ids liked on this device, checked together with is_like before a like
     * is allowed.
     */
    private DisplayManager likeStore;
    /**
     * Package-visible and only read here; showDetail and both click handlers do nothing while it
     * or its data is null.
     */
    DisplayInfo displayInfo;

    /**
     * Id sent to reviewInfo; 0 when the intent lacks extra_active_id.
     */
    private int activeId;
    /**
     * Name and period are only passed on to PublishedActivity; the screen itself shows the product
     * name from the response.
     */
    private String displayName;
    private String displayPeriod;
    /**
     * True when opened from a notification, so getBackTarget returns MainActivity; otherwise it
     * returns null.
     */
    private boolean fromPush;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("晒单");
        likeStore = DisplayManager.getInstance(this);

        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivHead = (AsyncImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvBonus = (TextView) findViewById(R.id.tv_bonus);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvCommentTime = (TextView) findViewById(R.id.tv_comment_time);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvPersonTime = (TextView) findViewById(R.id.tv_person_time);
        tvWinNum = (TextView) findViewById(R.id.tv_win_num);
        tvResultTime = (TextView) findViewById(R.id.tv_result_time);
        llImageContainer = (ViewGroup) findViewById(R.id.ll_image_container);


        Intent intent = getIntent();
        // Extras are read and the detail request started before the click listeners are attached;
        // taps before the response arrives do nothing because both handlers check displayInfo
        // first.
        loadIntentExtras(intent);

        tvStatus.setOnClickListener(this);
        tvCount.setOnClickListener(this);
        fromPush = getIntent().getBooleanExtra("extra_from_push", false);
    }


    @Override
    protected Class getBackTarget() {
        return fromPush ? MainActivity.class : null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_display_detail;
    }

    /**
     * Only the status banner and the like count are handled here; every other id goes to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.tv_status:
            onStatusClick();
            break;
        case R.id.tv_count:
            onLikeClick();
            break;
        default:
            super.onClick(v);
            break;
        }
    }


    /**
     * Only status 2 (review failed) opens PublishedActivity with request code 100, passing the
     * review data plus the name and period from the intent; statuses 0 and 1 ignore the tap.
     */
    private void onStatusClick() {
        if (displayInfo != null && displayInfo.data != null) {
            if (displayInfo.data.status == 2) {
                Intent intent = new Intent(this, PublishedActivity.class);
                intent.putExtra("extra_display", displayInfo.data);
                intent.putExtra("extra_display_name", displayName);
                intent.putExtra("extra_display_period", displayPeriod);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Any RESULT_OK closes this screen whatever the request code; other results leave it open with
     * the data it already shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * A like is refused if the server marked it, the local store holds the review id, or tvCount
     * was selected by an earlier tap here. Otherwise the count on screen and in displayInfo both
     * rise by one: like_count 7 shows 8 and stays 8, so a later showDetail still shows 8.
     */
    private void onLikeClick() {
        if (displayInfo != null && displayInfo.data != null) {
            boolean liked = displayInfo.data.is_like == 1 || likeStore.isFavorite(displayInfo.data.review_id);
            if (liked || tvCount.isSelected()) {
                CustomToast.showText(this, "您已顶过啦").show();
            } else if (!liked && !tvCount.isSelected()) {
                tvCount.setSelected(true);
                // The count is raised locally; addFavorite also sends the like to the server.
                tvCount.setText((displayInfo.data.like_count + 1) + "");
                displayInfo.data.like_count++;
                likeStore.addFavorite(displayInfo.data.review_id);
            }
        }
    }

    private void loadIntentExtras(Intent intent) {
        // A null intent leaves the fields at their defaults and starts no request.
        if (intent != null) {
            activeId = intent.getIntExtra("extra_active_id", 0);
            displayName = intent.getStringExtra("extra_display_name");
            displayPeriod = intent.getStringExtra("extra_display_period");
            loadDetail();
        }
    }

    private void loadDetail() {
        DisplayInfoTask task = new DisplayInfoTask(this, OneShopApi.reviewInfo(activeId));
        // DetailCallback is handed both this activity and the task, which is the only link from
        // the response back to this screen.
        task.setLoadListener(new DetailCallback(this, task));
        task.execute();
    }


    /**
     * Fills all views from displayInfo and can be called again, since the picture row is cleared
     * before being rebuilt.
     */
    protected void showDetail() {
        if (displayInfo != null && displayInfo.data != null) {
            DisplayInfo.DisplayInfoModel data = displayInfo.data;
            //status  0 未审核 1 审核通过 2审核失败
            int status = data.status;
            // Any status other than 1 shows the banner; a value other than 0 or 2 shows it with
            // empty text.
            if (status != 1) {
                String status_text = "";
                tvStatus.setVisibility(View.VISIBLE);
                if (status == 0) {
                    status_text = "您当前预览的是未通过审核的晒单，请耐心等待！";
                } else if (status == 2) {
                    status_text = "请根据短消息要求修改未通过的晒单！";
                }
                tvStatus.setText(status_text);
            } else {
                tvStatus.setVisibility(View.GONE);
            }
            ivHead.setImageUrlAndLoad(data.avatar);
            tvNickname.setText(data.nickname + "");

            if (data.reward_amount > 0) {
                tvBonus.setVisibility(View.VISIBLE);
                tvBonus.setText("奖励" + data.reward_amount + "夺宝豆");
            } else {
                // INVISIBLE rather than GONE keeps the bonus slot's space in the layout when there
                // is no reward.
                tvBonus.setVisibility(View.INVISIBLE);
            }

            // Same rule as onLikeClick, so the count's selected look matches whether a tap will be
            // refused.
            boolean liked = displayInfo.data.is_like == 1 || likeStore.isFavorite(displayInfo.data.review_id);
            tvCount.setSelected(liked);
            tvCount.setText(data.like_count + "");
            tvComment.setText(data.content + "");
            tvCommentTime.setText(data.review_time + "");
            // Period in small grey text followed by the product name underlined in red; period 12
            // gives (第12期) and then the name.
            tvProductName.setText(Html.fromHtml("<font size='2' color='#878787'>" + "(第" + data.product_period
                    + "期)</font>" + "<font color='#fa4d4a'><u>" + data.product_name + "</u></font>"));
            tvTime.setText(data.review_time + "");

            tvPersonTime.setText((Html.fromHtml("<font color='#fa4d4a'>" + data.winner_person_time + "人次" + "</font>")));
            tvResultTime.setText(data.lottery_time + "");
            tvWinNum.setText(data.winner_ppcode + "");

            Image[] pics = data.pics;
            // A null picture array leaves the container as it was; otherwise it is emptied first
            // so repeated calls do not stack images.
            if (pics != null) {
                llImageContainer.removeAllViews();
                for (int i = 0; i < pics.length; i++) {
                    View v = View.inflate(this, R.layout.simple_display_asyncimage_view, null);
                    AsyncImageView iv = (AsyncImageView) v.findViewById(R.id.image);
                    // A null entry still adds an empty image view, so the row keeps one slot per
                    // array entry.
                    if (pics[i] != null) {
                        iv.setImageUrlAndLoad(pics[i].img);
                    }
                    llImageContainer.addView(v);
                }
            }
        }


    }
}
