/*
 * Reads the login call's reply, whose result object carries the session token that callers keep.
 * WSLoginResult is static so Jackson can build it without an enclosing response.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenvatra.lrafa.ws.base.WSBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSLoginResponse extends WSBase {

	private WSLoginResult result;

	public WSLoginResult getResult() {
		return result;
	}

	public void setResult(WSLoginResult resultLogin) {
		result = resultLogin;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WSLoginResult {
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
