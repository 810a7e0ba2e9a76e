/*
 * Fixes the set of share platforms as constants, with an unmodifiable list of all five in id
 * order. The constructor is private, so reference comparison identifies a channel.
 */
package cn.briletia.share;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 分享平台: the five platforms, each with its id, name and client package name.
 */
public final class ShareChannel {

    /**
     * WEIXIN and FRIEND_CIRCLE share a package name, so that name alone cannot tell them apart;
     * the id can.
     */
    public static final ShareChannel WEIXIN = new ShareChannel(1, "WEIXIN", "com.tencent.mm");
    public static final ShareChannel FRIEND_CIRCLE = new ShareChannel(2, "FRIEND_CIRCLE", "com.tencent.mm");
    public static final ShareChannel QQ = new ShareChannel(3, "QQ", "com.tencent.mobileqq");
    public static final ShareChannel QZONE = new ShareChannel(4, "QZONE", "com.qzone");
    public static final ShareChannel WEIBO = new ShareChannel(5, "WEIBO", "com.sina.weibo");

    /**
     * The list is wrapped as unmodifiable, so add, remove and set all throw.
     */
    public static final List<ShareChannel> ALL_CHANNELS = Collections.unmodifiableList(
            Arrays.asList(WEIXIN, FRIEND_CIRCLE, QQ, QZONE, WEIBO));

    public final int id;
    public final String name;
    /** 平台客户端的包名 */
    public final String mPackageName;

    private ShareChannel(int id, String name, String packageName) {
        this.id = id;
        this.name = name;
        this.mPackageName = packageName;
    }

    @Override
    public String toString() {
        // Printing or concatenating a channel gives its name, e.g. "QQ".
        return name;
    }
}
