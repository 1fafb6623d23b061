package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply of the shared add/edit address for matches: the shape of an add.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSEdicionPartidoResponse extends WSAltaPartidoResponse {
}
