package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenvatra.lrafa.ws.base.WSBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSBajaPartidoResponse extends WSBase {

	private WSBajaResult result;

	public WSBajaResult getResult() {
		return result;
	}

	public void setResult(WSBajaResult resultBaja) {
		result = resultBaja;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WSBajaResult {
		@JsonProperty("success")
		private boolean isSuccess;
		@JsonProperty("message")
		private String message;

		public boolean isSuccess() {
			return isSuccess;
		}

		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
