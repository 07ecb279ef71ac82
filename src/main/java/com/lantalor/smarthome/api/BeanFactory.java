/*
 * Keeps one lazily created instance per class, keyed by its simple name with the first letter
 * lowercased. For example, SmartHomeService becomes "smartHomeService".
 */
package com.lantalor.smarthome.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例Bean工厂
 */
public class BeanFactory {
	private static Map<String, Object> BEAN_MAP = new ConcurrentHashMap<String, Object>();

	public static <T> T getBean(Class<T> beanType) {
		// 获取类名
		String name = beanType.getSimpleName();
		// 将首字母转换为小写组成id的值
		name = name.substring(0, 1).toLowerCase() + name.substring(1);
		// 根据转换后的id获取对象
		Object object = BEAN_MAP.get(name);
		// 如果Bean不存在单例容器，则直接创建Bean 并放到map容器中
		if (object == null) {
			try {
				object = beanType.newInstance();
				BEAN_MAP.put(name, object);
			} catch (Exception e) {
				// If construction fails, null is returned and nothing is cached, so the next call
				// tries again.
				object = null;
			}
		}
		return (T) object;
	}
}
