/*
 * Builds an object of a given class from JSON text by reflection. parse wraps the text in a
 * JSONObject. readBean then fills the public, non-static, non-final fields whose names appear as
 * keys, converting each value through readValue. readValue recurses into arrays and nested
 * objects, so nested fields are filled the same way. Any failure, such as a missing no-arg
 * constructor or a value of the wrong JSON shape, surfaces as a JSONParseException.
 */
package cn.briletia.common.json;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.briletia.common.exception.JSONParseException;

/**
 * 把JSON读入对象：按公有字段名取同名的键。缺少的键保留字段初值，多余的键忽略；数字和字符串可互相转换。
 */
public class JsonParser {

	public static <T> T parse(Class<T> c, String json) throws JSONParseException {
		try {
			return readBean(c, new JSONObject(json));
		} catch (Exception e) {
			throw new JSONParseException("parse " + c + " failed", e);
		}
	}

	private static <T> T readBean(Class<T> c, JSONObject o) throws Exception {
		// The class needs an accessible no-argument constructor, or parse fails.
		T bean = c.getDeclaredConstructor().newInstance();
		for (Field f : c.getFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !o.has(f.getName()))
				continue;
			Object v = readValue(f.getType(), o.get(f.getName()));
			// A null for a primitive field, from JSON null or an unparsable number, is skipped so
			// the initial value stays, since setting null on a primitive would throw.
			if (v != null || !f.getType().isPrimitive())
				f.set(bean, v);
		}
		return bean;
	}

	private static Object readValue(Class<?> type, Object v) throws Exception {
		if (v == null || v == JSONObject.NULL)
			return null;
		// Any JSON value becomes its text, e.g. 12 becomes "12".
		if (type == String.class)
			return v.toString();
		try {
			if (type == int.class || type == Integer.class)
				return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
			if (type == long.class || type == Long.class)
				return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
			if (type == double.class || type == Double.class)
				return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim());
			if (type == float.class || type == Float.class)
				return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			// 不是数字时保留字段初值
			return null;
		}
		if (type == boolean.class || type == Boolean.class) {
			if (v instanceof Number)
				return ((Number) v).intValue() != 0;
			// "TRUE" and "1" give true; any other text, e.g. "yes", gives false.
			return "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString());
		}
		if (type.isArray()) {
			JSONArray a = (JSONArray) v;
			Class<?> item = type.getComponentType();
			Object array = Array.newInstance(item, a.length());
			for (int i = 0; i < a.length(); i++) {
				Object e = readValue(item, a.get(i));
				// Null elements keep the array's default, e.g. 0 in an int[] or null in a
				// String[].
				if (e != null)
					Array.set(array, i, e);
			}
			return array;
		}
		// Every other type is read as a nested bean, so its value must be a JSON object.
		return readBean(type, (JSONObject) v);
	}
}
