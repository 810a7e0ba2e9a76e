/*
 * Three tests of the invite screens, each checked against the inviteList data that setUp loads
 * after logging in. The link screen cycles the server's words and copies the one shown. The image
 * and QR screens show server images, and saving writes the cached file's bytes into oneShop/image
 * on external storage. shown waits for an async image and returns the FileCache file behind it,
 * and bytes reads a file so the saved copy can be compared byte for byte. Each save test ends by
 * putting a directory where the file goes, which must yield the failure toast.
 */
package cn.ralravex.shopping.activity.invite;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.briletia.common.filecache.FileCache;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.InviteList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 9 jobs 1-3: the link, image and QR invites with the server's words and images. */
@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

	/**
	 * The expected words and image URLs come from this server response rather than constants.
	 */
	private InviteList.InviteListModel invite;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		login("13800000201");
		invite = ApiClient.<InviteList>load(OneShopApi.inviteList()).data;
	}

	/** Waits until the image view shows its picture; returns the file it was cached in. */
	private static File shown(final View asyncImage, final String url) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// The async image view's first child is the ImageView; a drawable appears only
				// once the picture has loaded.
				return ((ImageView) ((ViewGroup) asyncImage).getChildAt(0)).getDrawable() != null;
			}
		});
		// The file FileCache holds for this URL, the source the saved copy must match.
		return FileCache.getInstance().getFile(url);
	}

	private static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void linkInviteCyclesWordsAndCopiesTheShownOne() throws Exception {
		HrefInviteActivity a = start(HrefInviteActivity.class);
		assertEquals("链接推荐", text(a, R.id.title));
		waitText(a, R.id.tv_des, invite.word_list[0].word);
		a.findViewById(R.id.tv_change).performClick();
		// Each press shows the next word; after index 1 the next press wraps to 0.
		assertEquals(invite.word_list[1].word, text(a, R.id.tv_des));
		a.findViewById(R.id.tv_change).performClick();
		assertEquals(invite.word_list[0].word, text(a, R.id.tv_des));
		a.findViewById(R.id.tv_change).performClick();
		// A third press leaves word 1 on screen, so copying must put word 1 on the clipboard.
		a.findViewById(R.id.tv_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(invite.word_list[1].word, clipboard.getText().toString());
		assertEquals("复制成功", toast());
	}

	@Test
	public void imageInviteShowsTheImagesAndSavesTheCurrentOne() throws Exception {
		final ImageInviteActivity a = start(ImageInviteActivity.class);
		assertEquals("图片推荐", text(a, R.id.title));
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Waits until the adapter is set and the pager has built the first two pages, so
				// both image views exist.
				return pager.getAdapter() != null && pager.getChildCount() == 2;
			}
		});
		assertEquals(invite.img_list.length, pager.getAdapter().getCount());
		shown(pager.getChildAt(0).findViewById(R.id.image), invite.img_list[0].img);
		File second = shown(pager.getChildAt(1).findViewById(R.id.image), invite.img_list[1].img);
		// Switches to page 1 without animation; the save copies the current page's image.
		pager.setCurrentItem(1, false);
		// Saving needs mounted storage; the QR test shows the refusal when it is not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.tv_save).performClick();
		File dir = new File(Environment.getExternalStorageDirectory() + "/oneShop/image");
		assertEquals("已经成功保存至" + dir, toast());
		// The copy keeps the cached file's name inside the oneShop/image directory.
		File copy = new File(dir, second.getName());
		assertArrayEquals(bytes(second), bytes(copy));
		// a copy that can't be written is no success
		copy.delete();
		// A directory in place of the copy makes the write fail.
		copy.mkdir();
		a.findViewById(R.id.tv_save).performClick();
		assertEquals("保存失败请重试", toast());
	}

	@Test
	public void qrInviteShowsTheCodeAndSavesItOnACard() throws Exception {
		ScanInviteActivity a = start(ScanInviteActivity.class);
		assertEquals("二维码推荐", text(a, R.id.title));
		File cached = shown(a.findViewById(R.id.iv_qr), invite.qrcode_url);
		File saved = new File(Environment.getExternalStorageDirectory() + "/oneShop/image", "qr.jpg");
		a.findViewById(R.id.tv_save).performClick();
		// Storage starts out unmounted here, so the save is refused and no file is written.
		assertEquals("您未安装存储卡", toast());
		assertEquals(false, saved.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.tv_save).performClick();
		assertEquals("已经成功保存至" + saved.getParent(), toast());
		// The saved qr.jpg holds exactly the bytes of the cached code image.
		assertArrayEquals(bytes(cached), bytes(saved));
		saved.delete();
		saved.mkdir();
		a.findViewById(R.id.tv_save).performClick();
		assertEquals("保存失败请重试", toast());
	}
}
