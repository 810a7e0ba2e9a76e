package cn.briletia.common.json;

import java.io.Serializable;

/**
 * 可由{@link JsonParser}解析的数据对象：公有字段名即JSON的键。Serializable，以便放入Intent和缓存。
 */
public interface JSONBean extends Serializable {
}
