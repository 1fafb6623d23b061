package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply of an event's delete: the shape of a match's delete.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSBajaEventoResponse extends WSBajaPartidoResponse {
}
