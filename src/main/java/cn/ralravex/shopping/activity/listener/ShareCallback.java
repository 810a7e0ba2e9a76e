/*
 * Callback that receives the share settings held in GlobalConfig.ShareModel.
 */
package cn.ralravex.shopping.activity.listener;

import cn.ralravex.shopping.model.GlobalConfig;

public interface ShareCallback {

    public void onShare(GlobalConfig.ShareModel config);
}
