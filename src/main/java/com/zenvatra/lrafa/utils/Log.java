/*
 * Gates every call to android.util.Log behind two static settings: enable must be true for
 * anything to print, and level is compared with a fixed threshold for each kind of call. With the
 * defaults, where enable is false, nothing is written.
 */
package com.zenvatra.lrafa.utils;

public class Log {
	

	public static boolean enable = false;
	public static int level = android.util.Log.INFO;
	
	public static void i(String name, String log) {
		if (enable && (level >android.util.Log.VERBOSE))
			android.util.Log.i(name,log);		
	}
	
	public static void d(String name, String log) {
		// Debug output needs level above DEBUG, so with level set to DEBUG (3) debug lines are
		// dropped while info lines, which need only level above VERBOSE (2), still print.
		if (enable && (level >android.util.Log.DEBUG))
			android.util.Log.d(name,log);
	}

	public static void e(String name, String log) {
		if (enable)
			android.util.Log.e(name,log);
	}
	public static void e(String name, String log, Exception excp) {
		if (enable)
			android.util.Log.e(name,log + ": " + excp.getMessage());
	}
	
	public static void w(String name, String log) {
		if (enable && (level > 1))
			android.util.Log.w(name,log);
		
	}
	
	public static void i(String name, int log) {
		if (enable && (level >android.util.Log.VERBOSE))
			android.util.Log.i(name,"" + log);		
	}
	
	public static void d(String name, int log) {
		if (enable && (level >android.util.Log.DEBUG))
			android.util.Log.d(name,"" + log);
	}

	public static void e(String name, int log) {
		if (enable)
			android.util.Log.e(name,"" + log);
	}
	public static void e(String name, int log, Exception excp) {
		if (enable)
			android.util.Log.e(name,log + ": " + excp.getMessage());
	}
	
	public static void w(String name, int log) {
		if (enable && (level > 1))
			android.util.Log.w(name,"" + log);
		
	}

}
