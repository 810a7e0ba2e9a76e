/*
 * Drives the review-publishing screen end to end against the local test server. A prize is won and
 * taken as balance, and the screen is opened with the extras the win records pass. Its two
 * validation toasts are checked, and a gallery picture is fed back as an activity result. The
 * published review is then checked on the server and on the detail screen.
 */
package cn.ralravex.shopping.activity.picture;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.DisplayDetailActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.Display;
import cn.ralravex.shopping.model.DisplayInfo;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 8 job 6: publishing a review, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PublishedActivityTest {

	private static final String TEXT = "质量很好，物流也快，第一次中奖太开心了，推荐大家都来试试！";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// The login comes before each test so that received(1) can buy, win and exchange as this
		// user.
		login("11000000000");
	}

	@Test
	public void refusesShortTextThenUploadsThePictureAndPublishes() throws Exception {
		// received buys out product 1's current period with a draw delay of zero, so it is drawn
		// and won at once, then takes the prize as balance, which makes the period reviewable.
		WinList.WinModel win = received(1);
		// as the win records open it
		Intent intent = new Intent(app(), PublishedActivity.class);
		intent.putExtra("extra_display_name", win.product_name);
		intent.putExtra("extra_display_period", win.product_period);
		intent.putExtra("extra_active_id", win.active_id);
		PublishedActivity publish = start(intent);
		EditText content = (EditText) publish.findViewById(R.id.et_content);
		// Two characters are under the 20-character minimum, so the length toast shows first; with
		// the full text, only the missing picture is refused.
		content.setText("很好");
		publish.findViewById(R.id.tv_publish).performClick();
		assertEquals("评论不得少于20字", toast());
		content.setText(TEXT);
		publish.findViewById(R.id.tv_publish).performClick();
		assertEquals("请选择晒单图片", toast());

		// the last cell adds a picture from the gallery
		GridView grid = (GridView) publish.findViewById(R.id.gv_pictures);
		// Layout has to run before the grid has child views; with no picture chosen yet, cell 0 is
		// the add cell.
		frames(100);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog source = ShadowDialog.getLatestDialog();
		source.findViewById(R.id.tv_gallery).performClick();
		// Null accepts whatever screen was started for a result; the action check below then
		// requires a gallery pick.
		ShadowActivity.IntentForResult pick = startedForResult(publish, null);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = File.createTempFile("prize", ".png");
		// A real 40x30 PNG on disk, so the screen can open the file URI that comes back.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Two items means the picked picture plus the add cell.
		waitCount(publish.imageAdapter, 2);

		publish.findViewById(R.id.tv_publish).performClick();
		waitFinishing(publish);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		DisplayInfo.DisplayInfoModel review = ApiClient.<DisplayInfo>load(OneShopApi.reviewInfo(win.active_id)).data;
		assertEquals(1, review.status);
		// The picture was uploaded, so its stored URL lies under the server's uploads path rather
		// than the local file.
		assertTrue(review.pics[0].img.startsWith(ApiClient.getHost() + "/uploads/"));
		// it is listed in the reviews tab, and its detail shows the text and the picture
		assertEquals(review.review_id, ApiClient.<Display>load(OneShopApi.reviewList(1, 10, 3)).data.list[0].review_id);
		Intent show = new Intent(app(), DisplayDetailActivity.class);
		show.putExtra("extra_active_id", win.active_id);
		DisplayDetailActivity detail = start(show);
		waitText(detail, R.id.tv_comment, TEXT);
		// Exactly one picture was published, so the detail holds one image view.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_image_container)).getChildCount());
	}
}
