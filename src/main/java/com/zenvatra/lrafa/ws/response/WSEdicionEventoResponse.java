package com.zenvatra.lrafa.ws.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply of the shared add/edit address for events: the shape of an add.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WSEdicionEventoResponse extends WSAltaEventoResponse {
}
