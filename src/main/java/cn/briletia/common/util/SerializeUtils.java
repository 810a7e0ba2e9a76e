/*
 * Turns a Serializable object into a Base64 ASCII string and back, so objects can be stored as
 * text; every failure becomes a null return rather than an exception.
 */
package cn.briletia.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字符串互转：Java序列化后Base64编码
 */
public class SerializeUtils {

	/** 失败或obj为null时返回null */
	public static String serializeToString(Object obj) {
		if (obj == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing before toByteArray flushes the stream's buffered bytes, so the encoded
			// string is complete.
			out.close();
			return new String(Base64Utils.encode(bytes.toByteArray()), "US-ASCII");
		} catch (Exception e) {
			return null;
		}
	}

	/** 空串或无法还原时返回null */
	public static Object deserializeFromString(String str) {
		if (StringUtils.isEmpty(str))
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64Utils.decode(str.getBytes("US-ASCII"))));
			try {
				// The result's class comes from the serialized data, so callers must cast it.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
