/*
 * Serializable description of one share: type, title, summary, link, image and an opaque token,
 * each with a default that per-channel overrides can replace. setCustomElement files an element
 * under the channel name plus the element's class simple name. Each getter that takes a channel
 * looks up its own class name there and falls back to the default field when nothing is stored or
 * the channel is null. The no-argument getters pass null, so they return the defaults. Setters
 * return this for chaining.
 */
package cn.briletia.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareEntity implements Serializable {

    private static final long serialVersionUID = -615282495391169156L;

    /** 分享类型 */
    private Type mShareType = Type.WEBVIEW;

    /** 标题 */
    private Title mTitle = new Title();

    /** 简介 */
    private Summary mSummary = new Summary();

    /** 跳转的URL(网页) */
    private Url mUrl = new Url();

    /** 附加参数 */
    private String mToken = null;

    /** 分享图片 */
    private Image mImage = Image.fromLocalImage((String) null);

    /**
     * Created on the first custom element; while it is null, every channel lookup yields the
     * defaults.
     */
    private Map<String, ShareEntityElement> mCustomElements;

    public ShareEntity(Type shareType) {
        this.mShareType = shareType;
    }

    public ShareEntity(Type shareType, String token) {
        this.mShareType = shareType;
        this.mToken = token;
    }

    /**
     * Chains to the WEBVIEW constructor, then routes every value through the setters, so the image
     * is a local-path Image even when the path is null.
     */
    public ShareEntity(String title, String summary, String url, String localImagePath) {
        this(Type.WEBVIEW);
        this.setTitle(title);
        this.setSummary(summary);
        this.setUrl(url);
        this.setImageByLocalRes(localImagePath);
    }

    /**
     * 定制分享时所展示的内容
     */
    public ShareEntity setCustomElement(ShareChannel channel, ShareEntityElement element) {
        // A null channel or element leaves the entity unchanged and still returns it for chaining.
        if (channel == null || element == null) {
            return this;
        }

        // Keyed by runtime class, so a Title becomes channel.name + "$Title". The getters query
        // only the names Title, Summary, Url, Image and Type.
        String key = channel.name + "$" + element.getClass().getSimpleName();
        if (mCustomElements == null) {
            mCustomElements = new HashMap<String, ShareEntity.ShareEntityElement>();
        }

        // A second element of the same class for the same channel replaces the first.
        mCustomElements.put(key, element);
        return this;
    }

    /** 指定分享类型 */
    public ShareEntity setType(Type shareType) {
        // A null type is ignored, keeping WEBVIEW or the previously set type.
        if (shareType != null) {
            this.mShareType = shareType;
        }
        return this;
    }

    /** 设置标题 */
    public ShareEntity setTitle(String title) {
        if (this.mTitle == null) {
            this.mTitle = new Title();
        }
        // Writes into the default Title, so channel overrides set earlier stay untouched.
        this.mTitle.setTitle(title);
        return this;
    }

    /** 设置摘要 */
    public ShareEntity setSummary(String summary) {
        if (this.mSummary == null) {
            this.mSummary = new Summary();
        }
        this.mSummary.setSummary(summary);
        return this;
    }

    /** 设置跳转URL */
    public ShareEntity setUrl(String url) {
        if (this.mUrl == null) {
            this.mUrl = new Url();
        }
        this.mUrl.setUrl(url);
        return this;
    }

    /** 分享时附加的token */
    public ShareEntity setToken(String token) {
        this.mToken = token;
        return this;
    }

    /** 分享外链图片 */
    public ShareEntity setImageByNetUrl(String imageUrl) {
        // Replaces the whole Image, so a previously set local path or id is discarded, not
        // combined.
        this.mImage = Image.fromWebImage(imageUrl);
        return this;
    }

    /** 分享本地资源 */
    public ShareEntity setImageByLocalRes(String imagePath) {
        this.mImage = Image.fromLocalImage(imagePath);
        return this;
    }

    /** 分享本地资源 */
    public ShareEntity setImageByLocalRes(int imageId) {
        // An id of 0 cannot be told apart from no id, since 0 is also the field's default.
        this.mImage = Image.fromLocalImage(imageId);
        return this;
    }

    public String getTitle() {
        return getTitle(null);
    }

    public String getSummary() {
        return getSummary(null);
    }

    public String getUrl() {
        return getUrl(null);
    }

    public Image getImage() {
        return getImage(null);
    }

    /** 分享时附加的token */
    public String getToken() {
        return mToken;
    }

    public String getTitle(ShareChannel channel) {
        // Starts from the default; an override stored for this channel wins even if its title is
        // null.
        String result = this.mTitle.title;
        ShareEntityElement element = getCustomElement(channel, Title.class);
        if (element instanceof Title) {
            result = ((Title) element).title;
        }
        return result;
    }

    public String getSummary(ShareChannel channel) {
        String result = this.mSummary.summary;
        ShareEntityElement element = getCustomElement(channel, Summary.class);
        if (element instanceof Summary) {
            result = ((Summary) element).summary;
        }
        return result;
    }

    public String getUrl(ShareChannel channel) {
        String result = this.mUrl.url;
        ShareEntityElement element = getCustomElement(channel, Url.class);
        if (element instanceof Url) {
            result = ((Url) element).url;
        }
        return result;
    }

    public Image getImage(ShareChannel channel) {
        Image result = this.mImage;
        ShareEntityElement element = getCustomElement(channel, Image.class);
        if (element instanceof Image) {
            result = (Image) element;
        }
        return result;
    }

    public Type getType(ShareChannel channel) {
        // Type constants are their own elements, so setCustomElement(channel, Type.IMAGE) is found
        // under the name Type.
        Type result = this.mShareType;
        ShareEntityElement element = getCustomElement(channel, Type.class);
        if (element instanceof Type) {
            result = (Type) element;
        }
        return result;
    }

    private ShareEntityElement getCustomElement(ShareChannel channel,
            Class<?> elementClass) {
        ShareEntityElement element = null;
        // Returns null for a null channel or when no override was ever set, which makes each
        // caller keep its default.
        if (channel == null || elementClass == null || mCustomElements == null) {
            return element;
        }

        String key = channel.name + "$" + elementClass.getSimpleName();
        element = mCustomElements.get(key);

        return element;
    }

    /**
     * Resolves every part for the channel and returns "NULL" for a missing channel. The image text
     * is appended right after the URL with no separator.
     */
    public String toString(ShareChannel channel) {
        String result;
        if (channel == null) {
            result = "NULL";
        } else {
            Image image = getImage(channel);
            result = getTitle(channel) + ", " + getSummary(channel) + ", "
                    + getType(channel) + ", " + getUrl(channel);
            if (image != null) {
                result += image.toString();
            }
        }
        return result;
    }

    /**
     * Marker type for values that can be per-channel overrides; extending Serializable lets the
     * override map serialize with the entity.
     */
    public interface ShareEntityElement extends Serializable {

    }

    /**
     * 分享类型
     */
    public enum Type implements ShareEntityElement {
        IMAGE, WEBVIEW
    }

    /**
     * 分享标题
     */
    public static class Title implements ShareEntityElement {

        private static final long serialVersionUID = -5700853816346769767L;
        /**
         * Private, yet read directly by ShareEntity's getters, which Java allows for nested
         * classes.
         */
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 分享摘要
     */
    public static class Summary implements ShareEntityElement {

        private static final long serialVersionUID = -7173715442729891920L;

        public String summary;

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * 分享关联的链接
     */
    public static class Url implements ShareEntityElement {

        private static final long serialVersionUID = -8247432697768889531L;
        public String url;

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Image implements ShareEntityElement {

        private static final long serialVersionUID = 3683379906076163385L;

        public String mImageUrl;

        public String mLocalImagePath;

        public int mLocalImageId;

        /**
         * Private, so an Image comes only from the factories, and each factory fills just one of
         * the three sources.
         */
        private Image() {

        }

        public static Image fromWebImage(String url) {
            Image image = new Image();
            image.mImageUrl = url;
            return image;
        }

        public static Image fromLocalImage(String path) {
            Image image = new Image();
            image.mLocalImagePath = path;
            return image;
        }

        public static Image fromLocalImage(int imageId) {
            Image image = new Image();
            image.mLocalImageId = imageId;
            return image;
        }

        @Override
        public String toString() {
            return "Image: url=" + mImageUrl + ", path=" + mLocalImagePath + ", id=" + mLocalImageId;
        }
    }
}
