package cn.briletia.common.json;

/**
 * A list of JSON beans that can be serialized as a JSON array.
 * 
 * @param <T>
 */
public interface JSONArrayBean<T extends JSONBean> extends JSONBean {
    /**
     * The element at the given position in the array.
     */
    T get(int index);

    boolean add(T e);

    /**
     * The element type, so elements can be created when parsing.
     */
    Class<T> getGenericClass();
}
