package com.zenvatra.lrafa.data;

/**
 * The league's web service: credentials and addresses. The service's base address is a setting:
 * the system property "lrafa.server" points the app at another server.
 */
public class App {

	public static final String SERVER_URL = System.getProperty("lrafa.server", "http://localhost:8089/ws/");

	// Form credentials of the login call
	public static final String API_USER = "ligarafa";
	/**
	 * The login call sends these two as form fields; the pair below goes as basic authentication
	 * on every call, including login.
	 */
	public static final String API_PASS = "rafa2014";

	// Basic authentication of every call
	public static final String username = "lrafa-app";
	public static final String password = "lrafa-ws";

	public static final String LOGIN_URL = SERVER_URL + "login";
	public static final String PARTIDOS_URL = SERVER_URL + "partidos";
	/**
	 * The trailing slash is there because the match id is appended to this address.
	 */
	public static final String PARTIDO_ACTUAL_URL = SERVER_URL + "partidos/actual/";
	public static final String EQUIPOS_URL = SERVER_URL + "equipos";
	public static final String TIPO_EVENTOS_URL = SERVER_URL + "tipoEventos";
	public static final String ADD_EDIT_PARTIDO_URL = SERVER_URL + "partidos/guardar";
	/**
	 * The id of the match to delete is appended after this slash.
	 */
	public static final String DELETE_PARTIDO_URL = SERVER_URL + "partidos/borrar/";
	public static final String ADD_EDIT_EVENTO_URL = SERVER_URL + "eventos/guardar";
	public static final String DELETE_EVENTO_URL = SERVER_URL + "eventos/borrar/";
}
