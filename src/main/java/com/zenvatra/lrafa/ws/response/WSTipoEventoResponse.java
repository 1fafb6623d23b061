/*
 * Jackson reads an event-type catalogue reply into this envelope, binding result to a list of
 * TipoEvento. result stays null when the key is absent, and unknown keys are ignored.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenvatra.lrafa.model.TipoEvento;
import com.zenvatra.lrafa.ws.base.WSBase;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSTipoEventoResponse extends WSBase {
	
	private ArrayList<TipoEvento> result;
	
	public ArrayList<TipoEvento> getResult() {
		return result;
	}
	
	public void setResult(ArrayList<TipoEvento> resultTipoEventos) {
		result = resultTipoEventos;
	}

}
