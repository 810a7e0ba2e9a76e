/*
 * Parses the upload response body as JSON into an UploadImage and, when it has a url, passes it to
 * the activity's updateAvatar. Parse errors and HTTP failures are dropped without notice.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.json.JsonParser;
import cn.ralravex.shopping.model.UploadImage;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class UploadImageResponseHandler extends AsyncHttpResponseHandler {
    final PersonalInfoActivity activity;

    UploadImageResponseHandler(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // new String decodes the bytes with the platform default charset.
        String value = new String(responseBody);
        try {
            UploadImage image = JsonParser.parse(UploadImage.class, value);
            if (image != null && image.url != null) {
                activity.updateAvatar(image.url);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
