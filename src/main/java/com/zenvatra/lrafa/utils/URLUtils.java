package com.zenvatra.lrafa.utils;

import java.nio.charset.StandardCharsets;

public class URLUtils {

	/**
	 * '%' is kept so an existing escape like "%20" is not encoded again as "%2520".
	 */
	private static final String SAFE = "-._~:/?#[]@!$&'()*+,;=%";

	/**
	 * Makes an icon URL safe to load: spaces and other unsafe characters are percent-encoded as
	 * UTF-8, while the scheme, host, slashes and existing escapes are kept.
	 */
	public static String encode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder encoded = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Only ASCII letters and digits pass through; other letters, such as 'é', are encoded.
			if ((c < 128 && Character.isLetterOrDigit(c)) || SAFE.indexOf(c) >= 0) {
				encoded.append(c);
			} else {
				// Each byte of the char's UTF-8 form is written as one escape, e.g. ' ' gives
				// "%20" and 'é' gives "%C3%A9".
				for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
					// The mask turns the signed byte into 0..255, e.g. -61 becomes 195, which is
					// written as C3.
					encoded.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return encoded.toString();
	}
}
