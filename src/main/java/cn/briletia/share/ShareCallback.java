/*
 * Lets a share report its outcome as success, failure, cancellation, timeout or unavailable
 * client, each with the channel and the entity's token.
 */
package cn.briletia.share;

/**
 * 分享结果回调; token is the entity's token.
 */
public interface ShareCallback {

    void onShareSuccess(ShareChannel channel, String token);

    void onShareFailed(ShareChannel channel, String token);

    void onShareCancelled(ShareChannel channel, String token);

    /** 30秒内没有结果 */
    void onShareCallbackTimeout(ShareChannel channel, String token);

    /** 客户端未安装或版本太低 */
    void onShareUnavailable(ShareChannel channel, String token);
}
