/*
 * Thin wrappers over Apache Commons Codec Base64; decodeToString and encodeString convert between
 * bytes and text with the platform default charset.
 */
package cn.briletia.common.util;

public final class Base64Utils {
	public static byte[] decode(byte[] base64Data){
		return org.apache.commons.codec.binary.Base64.decodeBase64(base64Data);
	}
	
	public static String decodeToString(byte[] base64Data) {
		return new String(decode(base64Data));
	}
	
	public static byte[] encode(byte[] binaryData){
		return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
	}
	
	public static byte[] encodeString(String str) {
		return encode(str.getBytes());
	}
}
