package cn.briletia.share;

/**
 * 一个平台的分享实现，由ShareAPIFactory按平台给出
 */
public interface ShareHandler {

    /** 分享，结果交给默认回调 */
    boolean share(ShareEntity entity);

    /** 分享，结果交给callback (null时用提示回调) */
    boolean shareWith(ShareEntity entity, ShareCallback callback);

    /** 平台SDK的API对象 */
    Object getApi();
}
