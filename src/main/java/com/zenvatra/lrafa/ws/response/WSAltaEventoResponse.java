/*
 * Jackson reads a create-event reply into this envelope, whose result nests a WSAltaEventoResult
 * bound to the JSON keys success, id and message. Any inherited fields come from WSBase. Unknown
 * keys are skipped at both levels, so new server fields don't break the read.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenvatra.lrafa.ws.base.WSBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSAltaEventoResponse extends WSBase {
	
	/**
	 * Stays null when the reply has no result key, so check it before calling
	 * getResult().isSuccess().
	 */
	private WSAltaEventoResult result;
	
	public WSAltaEventoResult getResult() {
		return result;
	}
	
	public void setResult(WSAltaEventoResult resultAltaEvento) {
		result = resultAltaEvento;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WSAltaEventoResult {
		/**
		 * The fields are boxed, so a missing key leaves them null: getEventoId returns that null,
		 * and the boolean getter throws when it unboxes.
		 */
		@JsonProperty("success")
		private Boolean isSuccess;
		@JsonProperty("id")
		private Integer eventoId;
		@JsonProperty("message")
		private String message;

		public boolean isSuccess() {
			return isSuccess;
		}

		/**
		 * The primitive argument is autoboxed, so a value stored through this setter is never
		 * null.
		 */
		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public Integer getEventoId() {
			return eventoId;
		}

		public void setEventoId(int eventoId) {
			this.eventoId = eventoId;
		}
		
		public String getMessage() {
			return message;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}
		
	}
	
}
