/*
 * Common base for service replies mapped by Jackson: the JSON "error" object fills error and
 * unknown properties are ignored. hasError reports an error only when that object exists and has a
 * positive code or a non-empty message.
 */
package com.zenvatra.lrafa.ws.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenvatra.lrafa.utils.TextUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSBase {

	@JsonProperty("error")
	private WSError error;


	public WSError getError() {
		return error;
	}

	public void setError(WSError errores) {
		this.error = errores;
	}

	public boolean hasError() {
		if (error != null
				&& (error.getCode() > 0 || !TextUtils.isEmpty(error
						.getMessage()))) {
			return true;
		} else {
			return false;
		}
	}

	public String getErrorMessage() {
		String msg = null;
		
		if (error != null) {
			msg = error.getMessage();
		}
		
		return msg;
	}

}
