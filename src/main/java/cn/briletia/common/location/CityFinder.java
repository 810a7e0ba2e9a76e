package cn.briletia.common.location;

/**
 * Looks up a city object by its name; what an unknown name yields is left to the implementation.
 */
public interface CityFinder {
	/**
	 * 根据城市名称获取ICity对象
	 * @param name 城市名称
	 * @return 城市对象
	 */
	public ICity findCity(String name);
}
