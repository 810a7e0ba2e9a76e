/*
 * Holds a request's URL, method code, header pairs, cached body entity and per-name exclusion
 * flags, and leaves building the query string and the body to subclasses. FormRequest keeps the
 * form fields in a list of its own, encodes them both as a UTF-8 form body and as a query string,
 * and leaves out fields flagged transient unless the caller asks for them. getFullUrl appends that
 * query to the base URL with ? or &, depending on whether the URL already has a query.
 */
package cn.briletia.common.d;

import android.net.Uri;

import cn.briletia.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP请求基类,提供两个功能:1. 添加参数. 2. 获取带参数的URL地址.
 */
public abstract class HttpRequest {

    /**
     * 0: POST, 1: GET, 2: PUT, 3: DELETE
     */
    protected int method;

    protected String url;
    /**
     * Pairs set through putParam; BaseHttpsManager sends them as request headers, not as form
     * fields.
     */
    protected ArrayList<NameValuePair> params;

    /**
     * Cached by getEntity, so form fields added after the first build are missing until
     * getEntity(true) rebuilds it.
     */
    protected HttpEntity entity;

    /**
     * Maps a param name to true when it is left out of queries built with includeTransient off.
     */
    protected Map<String, Boolean> excludedFlags;

    protected abstract String buildQuery(boolean includeTransient);

    protected abstract HttpEntity buildEntity() throws UnsupportedEncodingException;

    public HttpRequest(String url) {
        this.url = url;
        // Defaults to 0, which is POST.
        method = 0;
        excludedFlags = new HashMap<String, Boolean>();
        params = new ArrayList<NameValuePair>();
    }

    public HttpEntity getEntity() throws UnsupportedEncodingException {
        return getEntity(false);
    }

    public HttpEntity getEntity(boolean forceRebuild) throws UnsupportedEncodingException {
        if (this.entity == null || forceRebuild) {
            this.entity = buildEntity();
        }
        return this.entity;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void putParam(String name, String value) {
        // A null name or a null value is ignored.
        if (name == null || value == null)
            return;

        NameValuePair pair = null;
        // Replaces any pair whose name matches ignoring case, so putParam("Token", "b") after
        // putParam("token", "a") leaves one pair, Token=b, at the end of the list.
        for (NameValuePair nameValuePair : params) {
            if (name.equalsIgnoreCase(nameValuePair.getName())) {
                pair = nameValuePair;
                break;
            }
        }
        if (pair != null) {
            params.remove(pair);
        }
        params.add(new NameKeyedPair(name, value));
    }

    public List<NameValuePair> getParams() {
        return this.params;
    }

    public String getUrl() {
        return url;
    }

    public String getFullUrl(boolean includeTransient) {
        String url = this.url;

        String query = this.buildQuery(includeTransient);
        if (!StringUtils.isEmpty(query)) {
            if (url.indexOf('?') >= 0) {
                url += "&" + query;
            } else {
                url += "?" + query;
            }
        }

        return url;
    }

    @Override
    public String toString() {
        return getFullUrl(true);
    }

    /**
     * Equality is by exact name only, so List.remove with a pair of the same name drops the older
     * field whatever its value.
     */
    private static class NameKeyedPair extends BasicNameValuePair {

        public NameKeyedPair(String name, String value) {
            super(name, value);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NameValuePair) {
                String n = ((NameValuePair) o).getName();
                return n != null && n.equals(this.getName());
            }
            return false;
        }
    }

    public static class FormRequest extends HttpRequest {
        private List<NameValuePair> formParams;

        public FormRequest(String url) {
            super(url);
            formParams = new ArrayList<NameValuePair>();
        }

        public void addParam(String name, Object value) {
            addParam(name, value, false);
        }

        /**
         * The flag is stored even when the value is null and no field is added, and the last flag
         * set for a name wins.
         */
        public void addParam(String name, Object value, boolean transientOnClient) {
            if (value != null && name != null) {
                addPair(new NameKeyedPair(name, value.toString()));
            }
            this.excludedFlags.put(name, transientOnClient);
        }

        public boolean addPair(NameValuePair pair) {
            // An earlier pair is removed only if the argument's equals matches it. For a
            // NameKeyedPair that means the same name, so addParam("page", 1) then addParam("page",
            // 2) leaves page=2 at the end.
            formParams.remove(pair);
            return formParams.add(pair);
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            return new UrlEncodedFormEntity(formParams, "UTF-8");
        }

        @Override
        protected String buildQuery(boolean includeTransient) {
            // Each pair is Uri-encoded and followed by &, and the trailing & is cut off: a=1 and
            // b=x y give a=1&b=x%20y, and no pairs give an empty string.
            StringBuffer sb = new StringBuffer();
            for (NameValuePair pair : formParams) {
                // A pair added through addPair alone has no flag and is kept.
                if (Boolean.TRUE.equals(excludedFlags.get(pair.getName())) && !includeTransient) {
                    continue;
                }

                sb.append(Uri.encode(pair.getName()) + "=" + Uri.encode(pair.getValue()) + "&");
            }

            String query = sb.toString();
            return query.length() > 0 ? query.substring(0, query.length() - 1) : query;


        }
    }
}
