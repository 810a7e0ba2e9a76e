/*
 * Splits a URL into host, path and suffix, together with a JSONBean response class. The parts are
 * joined by plain concatenation, so separators such as slashes must already be in them.
 */
package cn.briletia.common.d;

import cn.briletia.common.json.JSONBean;

public class UrlParts {
    /**
     * 包括协议，域名和端口
     */
    protected String host;

    /**
     * URL的资源路径(相对路径)
     */
    protected String path;

    /**
     * URL的后缀
     */
    protected String suffix;

    /**
     * 响应对应的JSONBean类型
     */
    protected Class<? extends JSONBean> responseClass;

    /**
     * path为空串
     */
    public UrlParts(String host,String suffix, Class<? extends JSONBean> responseClass) {
        this(host, "", suffix, responseClass);
    }

    public UrlParts(String host,String path,String suffix, Class<? extends JSONBean> responseClass) {
        this.host = host;
        this.path = path;
        this.suffix = suffix;
        this.responseClass = responseClass;
    }

    /**
     * For path "/v1" and suffix "/user" this gives "/v1/user", and getFullUrl gives the host
     * followed by "/v1/user"; a null part is joined as the text null.
     */
    public String getRelativeUrl(){
        return path + suffix;
    }

    public String getFullUrl(){
        return host + path + suffix;
    }

    public Class<? extends JSONBean> getResponseClass(){
        return responseClass;
    }
}
