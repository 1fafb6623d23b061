package com.zenvatra.lrafa.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvatra.lrafa.data.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the league's web service, which can't be had: a small working replacement on this
 * machine, at the address that App's URLs name. It keeps teams, event types, matches and events in
 * memory, loaded at start from stubs/liga.json, and adds, edits, deletes and counts goals on them.
 * Every reply is HTTP 200 with {"result": ...} or {"error": {"code", "message"}}. It also serves
 * the icons in stubs/iconos/.
 */
public class LeagueServer implements HttpHandler {

	private static final int GOL = 5;

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final String apiUser;
	private final String apiPass;
	private final String root;
	private final String basePath;
	private final Set<String> tokens = new HashSet<String>();
	private final Map<Integer, Map<String, Object>> equipos = new LinkedHashMap<Integer, Map<String, Object>>();
	private final List<Map<String, Object>> tipoEventos;
	private final Map<Integer, Map<String, Object>> partidos = new LinkedHashMap<Integer, Map<String, Object>>();
	private int lastId;

	/** Starts the service with the app's own login credentials. */
	public static LeagueServer start() throws IOException {
		return start(App.API_USER, App.API_PASS);
	}

	/** Starts the service accepting only the given login credentials. */
	@SuppressWarnings("unchecked")
	public static LeagueServer start(String apiUser, String apiPass) throws IOException {
		return new LeagueServer(apiUser, apiPass, new ObjectMapper().readValue(new File("stubs/liga.json"), Map.class));
	}

	@SuppressWarnings("unchecked")
	private LeagueServer(String apiUser, String apiPass, Map<String, Object> data) throws IOException {
		this.apiUser = apiUser;
		this.apiPass = apiPass;
		URI base = URI.create(App.SERVER_URL);
		root = base.getScheme() + "://" + base.getHost() + ":" + base.getPort() + "/";
		basePath = base.getPath();
		for (Map<String, Object> equipo : (List<Map<String, Object>>) data.get("equipos")) {
			equipo.put("urlIcono", root + equipo.get("urlIcono"));
			equipos.put(id(equipo.get("id")), equipo);
		}
		tipoEventos = (List<Map<String, Object>>) data.get("tipoEventos");
		for (Map<String, Object> tipo : tipoEventos) {
			tipo.put("iconoUrl", root + tipo.get("iconoUrl"));
		}
		for (Map<String, Object> partido : (List<Map<String, Object>>) data.get("partidos")) {
			partidos.put(id(partido.get("id")), partido);
			lastId = Math.max(lastId, id(partido.get("id")));
			for (Map<String, Object> evento : eventos(partido)) {
				lastId = Math.max(lastId, id(evento.get("serverId")));
			}
		}
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/iconos/")) {
			File icono = new File("stubs" + path);
			send(exchange, icono.isFile() ? 200 : 404, "image/png",
					icono.isFile() ? Files.readAllBytes(icono.toPath()) : new byte[0]);
			return;
		}
		String call = path.startsWith(basePath) ? path.substring(basePath.length()) : "";
		String method = exchange.getRequestMethod();
		Map<String, String> form = form(exchange.getRequestBody());
		Map<String, Object> reply;
		if (!basicAuthOk(exchange)) {
			reply = error(1, "Acceso no autorizado");
		} else if (call.equals("login") && method.equals("POST")) {
			reply = login(exchange, form);
		} else if (!tokens.contains(exchange.getRequestHeaders().getFirst("Authorization-token"))) {
			reply = error(2, "Sesion no valida");
		} else {
			reply = call(method, call, form);
		}
		if (reply == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(reply));
		}
	}

	private Map<String, Object> call(String method, String call, Map<String, String> form) {
		if (method.equals("GET") && call.equals("partidos")) {
			List<Object> lista = new ArrayList<Object>();
			for (Map<String, Object> partido : partidos.values()) {
				lista.add(partidoJson(partido));
			}
			return result(lista);
		} else if (method.equals("GET") && call.startsWith("partidos/actual/")) {
			Map<String, Object> partido = partidos.get(id(call.substring("partidos/actual/".length())));
			return partido == null ? error(3, "Partido desconocido") : result(partidoJson(partido));
		} else if (method.equals("GET") && call.equals("equipos")) {
			return result(new ArrayList<Object>(equipos.values()));
		} else if (method.equals("GET") && call.equals("tipoEventos")) {
			return result(tipoEventos);
		} else if (method.equals("POST") && call.equals("partidos/guardar")) {
			return guardarPartido(form);
		} else if (method.equals("DELETE") && call.startsWith("partidos/borrar/")) {
			boolean borrado = partidos.remove(id(call.substring("partidos/borrar/".length()))) != null;
			return success(borrado, null, borrado ? null : "Partido desconocido");
		} else if (method.equals("POST") && call.equals("eventos/guardar")) {
			return guardarEvento(form);
		} else if (method.equals("DELETE") && call.startsWith("eventos/borrar/")) {
			Map<String, Object> evento = evento(id(call.substring("eventos/borrar/".length())));
			for (Map<String, Object> partido : partidos.values()) {
				eventos(partido).remove(evento);
			}
			return success(evento != null, null, evento != null ? null : "Evento desconocido");
		}
		return null;
	}

	private Map<String, Object> login(HttpExchange exchange, Map<String, String> form) {
		if (!apiUser.equals(form.get("username")) || !apiPass.equals(form.get("password"))) {
			return error(1, "Usuario o clave incorrectos");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		exchange.getResponseHeaders().add("Set-Cookie", "LRSESSION=" + UUID.randomUUID() + "; Path=/");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("token", token);
		return result(result);
	}

	private Map<String, Object> guardarPartido(Map<String, String> form) {
		Map<String, Object> partido = new LinkedHashMap<String, Object>();
		if (form.containsKey("id")) {
			partido = partidos.get(id(form.get("id")));
			if (partido == null) {
				return success(false, null, "Partido desconocido: " + form.get("id"));
			}
		}
		Integer local = id(form.get("equipoLocalId"));
		Integer visitante = id(form.get("equipoVisitanteId"));
		if (!equipos.containsKey(local) || !equipos.containsKey(visitante)) {
			return success(false, null, "Equipo desconocido");
		}
		if (!form.containsKey("id")) {
			partido.put("id", ++lastId);
			partido.put("eventos", new ArrayList<Object>());
			partidos.put(lastId, partido);
		}
		partido.put("equipoLocalId", local);
		partido.put("equipoVisitanteId", visitante);
		partido.put("fechaHoraInicio", form.get("fechaHoraInicio"));
		partido.put("estado", id(form.get("estado")));
		copy(form, partido, "estadio", "mensajeDirecto");
		if (form.containsKey("orden")) {
			partido.put("orden", id(form.get("orden")));
		}
		return success(true, partido.get("id"), null);
	}

	private Map<String, Object> guardarEvento(Map<String, String> form) {
		Map<String, Object> partido = partidos.get(id(form.get("partidoId")));
		Map<String, Object> evento = new LinkedHashMap<String, Object>();
		if (form.containsKey("id")) {
			evento = evento(id(form.get("id")));
			if (evento == null) {
				return success(false, null, "Evento desconocido: " + form.get("id"));
			}
		}
		Integer equipo = id(form.get("equipoId"));
		if (partido == null || !(partido.get("equipoLocalId").equals(equipo) || partido.get("equipoVisitanteId").equals(equipo))) {
			return success(false, null, "Partido o equipo desconocido");
		}
		if (!form.containsKey("id")) {
			evento.put("serverId", ++lastId);
		}
		for (Map<String, Object> otro : partidos.values()) {
			eventos(otro).remove(evento);
		}
		eventos(partido).add(evento);
		evento.put("equipoId", equipo);
		evento.put("tipoId", id(form.get("tipoId")));
		if (form.containsKey("minuto")) {
			evento.put("minuto", id(form.get("minuto")));
		}
		copy(form, evento, "etapa", "descripcion");
		return success(true, evento.get("serverId"), null);
	}

	/** The match as the app reads it: its teams, its events and the goals they count. */
	private Map<String, Object> partidoJson(Map<String, Object> partido) {
		Map<String, Object> json = new LinkedHashMap<String, Object>(partido);
		Object local = json.remove("equipoLocalId");
		Object visitante = json.remove("equipoVisitanteId");
		json.put("equipoLocal", equipos.get(local));
		json.put("equipoVisitante", equipos.get(visitante));
		int golesLocal = 0;
		int golesVisitante = 0;
		for (Map<String, Object> evento : eventos(partido)) {
			if (Integer.valueOf(GOL).equals(evento.get("tipoId"))) {
				golesLocal += local.equals(evento.get("equipoId")) ? 1 : 0;
				golesVisitante += visitante.equals(evento.get("equipoId")) ? 1 : 0;
			}
		}
		json.put("equipoLocalGoles", golesLocal);
		json.put("equipoVisitanteGoles", golesVisitante);
		return json;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> eventos(Map<String, Object> partido) {
		return (List<Map<String, Object>>) partido.get("eventos");
	}

	private Map<String, Object> evento(Integer serverId) {
		for (Map<String, Object> partido : partidos.values()) {
			for (Map<String, Object> evento : eventos(partido)) {
				if (evento.get("serverId").equals(serverId)) {
					return evento;
				}
			}
		}
		return null;
	}

	/** A key sent sets its value; a key sent with no value clears it; a key not sent stays. */
	private static void copy(Map<String, String> form, Map<String, Object> to, String... keys) {
		for (String key : keys) {
			if (form.containsKey(key)) {
				to.put(key, form.get(key));
			}
		}
	}

	private boolean basicAuthOk(HttpExchange exchange) {
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(App.username + ":" + App.password).getBytes(StandardCharsets.UTF_8));
		return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
	}

	/** Parses an urlencoded form; a key with no "=" is present with a null value. */
	private static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static Integer id(Object value) {
		try {
			return value == null ? null : Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Map<String, Object> result(Object result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", result);
		return reply;
	}

	private static Map<String, Object> success(boolean success, Object id, String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", success);
		result.put("id", id);
		result.put("message", message);
		return result(result);
	}

	private static Map<String, Object> error(int code, String message) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("code", code);
		error.put("message", message);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("error", error);
		return reply;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
