/*
 * Jackson reads a team-list reply into this envelope, with result bound to a list of Equipo.
 * result stays null if the key is absent, and unknown keys are ignored.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.ws.base.WSBase;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSEquipoResponse extends WSBase {
	
	private ArrayList<Equipo> result;
	
	public ArrayList<Equipo> getResult() {
		return result;
	}
	
	public void setResult(ArrayList<Equipo> resultEquipos) {
		result = resultEquipos;
	}
	
}
