/*
 * Shows the share picker as a CustomDialogFragment tagged fragment_share, with weixin,
 * friend_circle and qq entries. The id, icon and label arrays are matched by position, so their
 * order and length must stay in step.
 */
package cn.ralravex.shopping.util;

import android.support.v4.app.FragmentActivity;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.widget.CustomDialogFragment;

public class ShareDialogs {
	public static void showShareDialog(FragmentActivity activity) {
		CustomDialogFragment.newInstance(false,
				new int[] { R.id.weixin, R.id.friend_circle, R.id.qq },
				new int[] { R.drawable.ic_weixin, R.drawable.ic_friend_circle,
						R.drawable.ic_qq }, new String[] { "微信好友", "朋友圈", "QQ好友" })
				.show(activity.getSupportFragmentManager(), "fragment_share");
	}
}
