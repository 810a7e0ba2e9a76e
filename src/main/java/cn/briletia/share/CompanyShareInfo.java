package cn.briletia.share;

/**
 * Fixed developer details, the default until the app sets its own. Every key is empty, and there
 * is no callback.
 */
final class CompanyShareInfo extends BaseShareInfo {
    @Override
    public String getTitle() {
        return "样例公司";
    }

    @Override
    public String getDescription() {
        return "http://www.sample-company.example/";
    }

    @Override
    public String getWeiboAppKey() {
        return "";
    }

    @Override
    public String getWeixinAppId() {
        return "";
    }

    @Override
    public String getQqAppId() {
        return "";
    }

    @Override
    public ShareCallback getShareCallback() {
        return null;
    }
}
