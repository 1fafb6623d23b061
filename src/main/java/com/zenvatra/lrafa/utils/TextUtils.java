/*
 * Tells whether a string is null or has no characters.
 */
package com.zenvatra.lrafa.utils;

public class TextUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
