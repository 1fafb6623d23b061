package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply of a match's delete: "success" and a "message", in the shape of an add's reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSBajaPartidoResponse extends WSAltaPartidoResponse {
}
