/*
 * Jackson reads a match-list reply into this envelope, where each WSPartidoResult carries teams,
 * state, start time, order, events, goal counts and stadium. Only the id field is renamed. The
 * other fields bind by their bean property names, and unknown keys are ignored.
 */
package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.ws.base.WSBase;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSPartidoResponse extends WSBase {
	
	private ArrayList<WSPartidoResult> result;
	
	public ArrayList<WSPartidoResult> getResult() {
		return result;
	}
	
	public void setResult(ArrayList<WSPartidoResult> resultPartidos) {
		result = resultPartidos;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WSPartidoResult {
		/**
		 * Bound to the JSON key id; boxed, so a match without an id yields null rather than 0.
		 */
		@JsonProperty("id")
		private Integer partidoId;
		private Equipo equipoLocal;
		private Equipo equipoVisitante;
		/**
		 * Primitive, so a missing estado key reads as false. It is exposed through both isEstado
		 * and getEstado, which return the same field.
		 */
		private boolean estado;

		/**
		 * Kept as the raw string from the reply; nothing here parses it, so callers must handle
		 * its format.
		 */
		private String fechaHoraInicio;
		private String mensajeDirecto;
		private Integer orden;
		/**
		 * Null, not an empty list, when the reply omits eventos.
		 */
		private ArrayList<Evento> eventos;
		/**
		 * Boxed goal counts stay null when missing, so callers must check for null before doing
		 * arithmetic or unboxing.
		 */
		private Integer equipoLocalGoles;
		private Integer equipoVisitanteGoles;

		private String estadio;
		
		
		public Integer getPartidoId() {
			return partidoId;
		}

		public void setPartidoId(Integer partidoId) {
			this.partidoId = partidoId;
		}


		public String getEstadio() {
			return estadio;
		}

		public void setEstadio(String estadio) {
			this.estadio = estadio;
		}

		public Equipo getEquipoLocal() {
			return equipoLocal;
		}
		
		public void setEquipoLocal(Equipo equipoLocal) {
			this.equipoLocal = equipoLocal;
		}
		
		public Equipo getEquipoVisitante() {
			return equipoVisitante;
		}
				
		public void setEquipoVisitante(Equipo equipoVisitante) {
			this.equipoVisitante = equipoVisitante;
		}
		
		public boolean isEstado() {
			return estado;
		}
		
		public boolean getEstado() {
			return estado;
		}
		
		public void setEstado(boolean estado) {
			this.estado = estado;
		}	

		
		public String getMensajeDirecto() {
			return mensajeDirecto;
		}

		/**
		 * Stores into mensajeDirecto despite the parameter name.
		 */
		public void setMensajeDirecto(String mensaje) {
			this.mensajeDirecto = mensaje;
		}
		
		public String getFechaHoraInicio() {
			return fechaHoraInicio;
		}
		
		public void setFechaHoraInicio(String fechaHoraInicio) {
			this.fechaHoraInicio = fechaHoraInicio;
		}

		public Integer getOrden() {
			return orden;
		}

		public void setOrden(Integer orden) {
			this.orden = orden;
		}

		public ArrayList<Evento> getEventos() {
			return eventos;
		}

		public void setEventos(ArrayList<Evento> eventos) {
			this.eventos = eventos;
		}

		public Integer getEquipoLocalGoles() {
			return equipoLocalGoles;
		}

		public void setEquipoLocalGoles(Integer equipoLocalGoles) {
			this.equipoLocalGoles = equipoLocalGoles;
		}

		public Integer getEquipoVisitanteGoles() {
			return equipoVisitanteGoles;
		}

		public void setEquipoVisitanteGoles(Integer equipoVisitanteGoles) {
			this.equipoVisitanteGoles = equipoVisitanteGoles;
		}		
	}
	
}
