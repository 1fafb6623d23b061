/*
 * Jackson reads a create-match reply into this envelope, whose result nests a WSAltaPartidoResult
 * bound to success, id and message. Unknown keys are ignored at both levels.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenvatra.lrafa.ws.base.WSBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSAltaPartidoResponse extends WSBase {
	
	private WSAltaPartidoResult result;
	
	public WSAltaPartidoResult getResult() {
		return result;
	}
	
	public void setResult(WSAltaPartidoResult resultAltaPartido) {
		result = resultAltaPartido;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WSAltaPartidoResult {
		/**
		 * Primitive fields cannot be null: a missing success or id key leaves false and 0, so an
		 * id of 0 cannot be told apart from an absent one.
		 */
		@JsonProperty("success")
		private boolean isSuccess;
		@JsonProperty("id")
		private int partidoId;
		@JsonProperty("message")
		private String message;

		public boolean isSuccess() {
			return isSuccess;
		}

		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public int getPartidoId() {
			return partidoId;
		}

		public void setPartidoId(int partidoId) {
			this.partidoId = partidoId;
		}
		
		/**
		 * Null when the reply has no message key.
		 */
		public String getMessage() {
			return message;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}
		
	}
	
}
