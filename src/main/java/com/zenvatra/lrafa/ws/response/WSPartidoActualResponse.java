/*
 * Reads the reply for a single match by id. It reuses the item type of WSPartidoResponse, so the
 * match's teams, goals and events read just as they do in the list.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenvatra.lrafa.ws.base.WSBase;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;

/**
 * One match, in the shape of the match list's items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSPartidoActualResponse extends WSBase {

	private WSPartidoResult result;

	public WSPartidoResult getResult() {
		return result;
	}

	public void setResult(WSPartidoResult resultPartido) {
		result = resultPartido;
	}
}
