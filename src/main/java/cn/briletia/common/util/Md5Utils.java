/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; any failure,
 * including a null source, is logged and gives null.
 */
package cn.briletia.common.util;

import android.util.Log;

import java.security.MessageDigest;

public class Md5Utils {
	/**
     * 获取信息摘要值
     * @param source 原始字符串
     * @return 经过md5编码后的字符串，使用utf8。出错时返回null
     */
    public static String md5(String source) {
        String ret = null;
        try {
            byte[] data = source.getBytes("UTF-8");
            byte[] m = MessageDigest.getInstance("MD5").digest(data);
            ret = new String(org.apache.commons.codec.binary.Hex.encodeHex(m));
        } catch (Exception e) {
            Log.e("CodecUtils", "", e);
        }
        return ret;
    }
}
