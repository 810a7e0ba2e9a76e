package cn.briletia.share;

/**
 * 分享配置: the app's name and description, each platform's key, and the default callback. The
 * app sets its own with setShareInfo before sharing; until then the fixed empty details hold.
 */
public abstract class BaseShareInfo {

    private static BaseShareInfo instance = new CompanyShareInfo();

    public static void setShareInfo(BaseShareInfo info) {
        // Set this before creating share handlers, since they read keys when they are built.
        instance = info;
    }

    public static BaseShareInfo getInstance() {
        return instance;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getWeiboAppKey();

    public abstract String getWeixinAppId();

    public abstract String getQqAppId();

    /** 默认分享回调 */
    public abstract ShareCallback getShareCallback();

    public String getAppName() {
        // Override to use a name that differs from getTitle.
        return getTitle();
    }

    public ShareCallback getDefaultCallback() {
        return getShareCallback();
    }

    /** 分享内容没有URL时微信网页用的URL */
    public String getDefaultUrl() {
        return "";
    }

    /** 微博分享的中转Activity; null = 按action查找 */
    public Class<?> getWeiboTargetActivity() {
        return null;
    }
}
