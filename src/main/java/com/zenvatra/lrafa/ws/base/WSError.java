/*
 * Holds the numeric code and the message of a refused reply's "error" object. The JSON keys map
 * through the getters and setters, and extra keys are ignored.
 */
package com.zenvatra.lrafa.ws.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "error" object of a refused call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSError {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
