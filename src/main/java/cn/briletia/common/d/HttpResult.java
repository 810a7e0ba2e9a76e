/*
 * Reads an Apache HTTP response into a status code, a map of headers and a body string, all during
 * construction, and exposes them as public fields. The body is decompressed when the entity
 * declares gzip, x-gzip or deflate content encoding. A read failure leaves the body null, which
 * toString turns into an empty string. A null response gives status 0, no headers and a null body.
 */
package cn.briletia.common.d;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpResult {

    public String body;
    public int statusCode;
    /**
     * Holds one value per exact header name, and lookups are case-sensitive. A repeated header
     * keeps its last value, except Set-Cookie, whose values are joined: a=1 then b=2 give "a=1
     * ,b=2".
     */
    public Map<String, String> headers;

    public HttpResult(HttpResponse response) {
        headers = new HashMap<String, String>();
        if (response != null) {
            statusCode = response.getStatusLine().getStatusCode();
            Header[] childHeaders = response.getAllHeaders();
            if (childHeaders != null) {
                for (Header childHeader : childHeaders) {
                    if (childHeader != null && childHeader.getName() != null && childHeader.getValue() != null) {
                        if (headers.containsKey(childHeader.getName()) && "Set-Cookie".equals(childHeader.getName())) {
                            headers.put(childHeader.getName(), headers.get(childHeader.getName()) + " ," + childHeader.getValue());
                        } else {
                            headers.put(childHeader.getName(), childHeader.getValue());
                        }

                    }
                }
            }
            try {
                // Reading consumes the entity stream, so the body is read exactly once, here.
                body = HttpResult.readBody(response);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public String getHeader(String headerName) {
        if (headerName != null && headers != null) {
            return headers.get(headerName);
        }
        return null;
    }

    @Override
    public String toString() {
        return body == null ? "" : body;
    }

    private static String readBody(HttpResponse response) throws IOException {
        // A response without an entity, such as 204 or 304, gives an empty body.
        return response.getEntity() == null ? "" : EntityUtils.toString(decodeEntity(response.getEntity()));
    }

    private static HttpEntity decodeEntity(HttpEntity entity) {
        Header encoding = entity.getContentEncoding();
        if (encoding == null) {
            return entity;
        }

        // The first recognized coding among the header's elements picks the wrapper; names are
        // lower-cased first, so GZIP also matches.
        for (HeaderElement element : encoding.getElements()) {
            String name = element.getName().toLowerCase(Locale.US);
            if ("gzip".equals(name) || "x-gzip".equals(name)) {
                return new org.apache.http.client.entity.GzipDecompressingEntity(entity);
            }
            if ("deflate".equals(name)) {
                return new org.apache.http.client.entity.DeflateDecompressingEntity(entity);
            }
        }

        return entity;
    }
}
