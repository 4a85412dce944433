/*
 * Converts an object's trimmed text to an int. For example, " 42 " gives 42, while null or "4.2"
 * gives 0.
 */
package com.valbevik.ihecha.common;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 对象转整数，不是数字时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
