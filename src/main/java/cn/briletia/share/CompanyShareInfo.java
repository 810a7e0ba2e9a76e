package cn.briletia.share;

/**
 * Fixed developer details. Every optional field is empty, and there is no logo callback.
 */
final class CompanyShareInfo extends BaseShareInfo {
    @Override
    public String getDeveloperName() {
        return "样例公司";
    }

    @Override
    public String getWebsiteUrl() {
        return "http://www.sample-company.example/";
    }

    @Override
    public String getContactInfo() {
        return "";
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getSlogan() {
        return "";
    }

    @Override
    public ShareCallback getLogo() {
        return null;
    }
}
