/*
 * Describes a request that knows its UrlParts and can render its URL either absolute or relative
 * to the host. RequestSourceImpl is a form request whose base URL is the full URL from its
 * UrlParts, and it returns itself as the request.
 */
package cn.briletia.common.d;

import cn.briletia.common.util.StringUtils;

public interface RequestSource {

    public abstract UrlParts getUrlParts();

    public abstract String buildUrl(boolean includeTransient, boolean relativeUrl);

    public abstract HttpRequest getRequest();

    public class RequestSourceImpl extends HttpRequest.FormRequest implements RequestSource {

        private UrlParts urlParts;

        public RequestSourceImpl(UrlParts urlParts) {
            // urlParts must be non-null here, and the base URL becomes host + path + suffix.
            super(urlParts.getFullUrl());
            this.urlParts = urlParts;
        }

        @Override
        public UrlParts getUrlParts() {
            return urlParts;
        }

        @Override
        public String buildUrl(boolean includeTransient, boolean relativeUrl) {
            String url;
            if (urlParts == null) {
                url = this.getFullUrl(includeTransient);
            } else {
                // The relative form drops the host: path "/api" with suffix "/list" gives
                // "/api/list", and then the form query is appended with ? or &.
                url = relativeUrl?urlParts.getRelativeUrl():urlParts.getFullUrl();
                String query = this.buildQuery(includeTransient);
                if(!StringUtils.isEmpty(query)){
                    if(url.indexOf('?')>=0){
                        url+="&"+query;
                    }else{
                        url+="?"+query;
                    }
                }
            }
            return url;
        }

        @Override
        public HttpRequest getRequest() {
            return this;
        }
    }
}
