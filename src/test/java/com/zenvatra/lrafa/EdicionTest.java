/*
 * Sends the match, event and team calls to the stub league server through a SpiceManager and
 * checks what the server returns afterwards. Each test logs in first, sends an add, edit or
 * delete, and reads the change back through a list or single-match call instead of trusting the
 * save reply. The last test replaces the stub with a server that refuses everything, to check that
 * each request raises the HTTP error.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.sun.net.httpserver.HttpServer;
import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.stubs.LeagueServer;
import com.zenvatra.lrafa.ws.request.WSAltaEventoRequest;
import com.zenvatra.lrafa.ws.request.WSAltaPartidoRequest;
import com.zenvatra.lrafa.ws.request.WSBajaEventoRequest;
import com.zenvatra.lrafa.ws.request.WSBajaPartidoRequest;
import com.zenvatra.lrafa.ws.request.WSEdicionEventoRequest;
import com.zenvatra.lrafa.ws.request.WSEdicionPartidoRequest;
import com.zenvatra.lrafa.ws.request.WSEquipoRequest;
import com.zenvatra.lrafa.ws.request.WSLoginRequest;
import com.zenvatra.lrafa.ws.request.WSPartidoActualRequest;
import com.zenvatra.lrafa.ws.request.WSPartidoRequest;
import com.zenvatra.lrafa.ws.request.WSTipoEventosRequest;
import com.zenvatra.lrafa.ws.response.WSAltaPartidoResponse.WSAltaPartidoResult;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class EdicionTest extends StubServerTest {

	@Test
	public void teamListIsTheServers() throws Exception {
		List<Equipo> equipos = execute(new WSEquipoRequest(app, login())).getResult();
		// The stub serves four teams; the third of them has id 3.
		assertEquals(4, equipos.size());
		assertEquals(Integer.valueOf(3), equipos.get(2).getId());
		assertEquals("Los Verdes", equipos.get(2).getNombre());
		// The icon address comes back unencoded, with its space intact.
		assertEquals("http://localhost:8089/iconos/equipo verde.png", equipos.get(2).getUrlIcono());
	}

	@Test
	public void editedMatchReadsBackThroughTheList() throws Exception {
		String token = login();
		// An edit is the add/edit call sent with an existing server id, here 3.
		Partido partido = partido(3);
		partido.setFechaHoraInicio("2030-04-01 20:00:00");
		partido.setEstadio("Estadio Nuevo");
		WSAltaPartidoResult result = execute(new WSEdicionPartidoRequest(app, token, partido)).getResult();
		assertTrue(result.isSuccess());

		int leidos = 0;
		for (WSPartidoResult leido : execute(new WSPartidoRequest(app, token)).getResult()) {
			// Counting every match instead of stopping at the first one shows that the edit
			// replaced match 3 and did not add a second one.
			if (leido.getPartidoId() == 3) {
				leidos++;
				assertEquals("2030-04-01 20:00:00", leido.getFechaHoraInicio());
				assertEquals("Estadio Nuevo", leido.getEstadio());
				// The request sent only team id 2, so the team name comes from the server.
				assertEquals("Los Azules", leido.getEquipoLocal().getNombre());
			}
		}
		assertEquals(1, leidos);
	}

	@Test
	public void editedEventWithMinuteClearedReadsBackThroughTheMatch() throws Exception {
		String token = login();
		// setMinuto is never called, so the minute is sent as null.
		Evento evento = new Evento();
		evento.setServerId(101);
		evento.setPartido(partido(1));
		evento.setEquipoId(2);
		evento.setTipo(5);
		evento.setEtapa("2T");
		evento.setDescripcion("Gol de Diaz, de cabeza");
		assertTrue(execute(new WSEdicionEventoRequest(app, token, evento)).getResult().isSuccess());

		WSPartidoResult partido = execute(new WSPartidoActualRequest(app, token, 1)).getResult();
		int leidos = 0;
		for (Evento leido : partido.getEventos()) {
			if (leido.getServerId() == 101) {
				leidos++;
				// The cleared minute reads back as null.
				assertNull(leido.getMinuto());
				assertEquals("2T", leido.getEtapa());
				assertEquals("Gol de Diaz, de cabeza", leido.getDescripcion());
			}
		}
		assertEquals(1, leidos);
		assertEquals(Integer.valueOf(1), partido.getEquipoVisitanteGoles());
	}

	@Test
	public void editOrDeleteOfAnUnknownMatchIsRefusedWithItsMessage() throws Exception {
		String token = login();
		WSAltaPartidoResult result = execute(new WSEdicionPartidoRequest(app, token, partido(999))).getResult();
		assertFalse(result.isSuccess());
		assertEquals("Partido desconocido: 999", result.getMessage());
		// The delete's refusal text lacks the id that the edit's refusal carries.
		result = execute(new WSBajaPartidoRequest(app, token, 999)).getResult();
		assertFalse(result.isSuccess());
		assertEquals("Partido desconocido", result.getMessage());
	}

	@Test
	public void everyCallThatTheServerRefusesWithAClientErrorFailsWithThatError() throws Exception {
		// Frees the port, so the refusing server below can bind the same host and port as
		// App.SERVER_URL.
		server.stop();
		URI base = URI.create(App.SERVER_URL);
		HttpServer refusing = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		refusing.createContext("/", exchange -> {
			// Sends 401, and a length of -1 means no body is sent.
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		refusing.start();
		Evento evento = new Evento();
		// The token "t" used below is arbitrary, since the server refuses every call.
		evento.setPartido(partido(1));
		try {
			for (SpringAndroidSpiceRequest<?> request : Arrays.<SpringAndroidSpiceRequest<?>>asList(new WSLoginRequest(app, App.API_USER, App.API_PASS),
					new WSPartidoRequest(app, "t"), new WSPartidoActualRequest(app, "t", 1), new WSEquipoRequest(app, "t"),
					new WSTipoEventosRequest(app, "t"), new WSAltaPartidoRequest(app, "t", partido(1)),
					new WSEdicionPartidoRequest(app, "t", partido(1)), new WSBajaPartidoRequest(app, "t", 1),
					new WSAltaEventoRequest(app, "t", evento), new WSEdicionEventoRequest(app, "t", evento),
					new WSBajaEventoRequest(app, "t", 1))) {
				// As RoboSpice's service does before it runs a request.
				request.setRestTemplate(new RestTemplate());
				try {
					// Called directly, outside SpiceManager, so the error arrives unwrapped as
					// Spring's HttpClientErrorException.
					request.loadDataFromNetwork();
					// Names the request that returned instead of throwing.
					fail(request.getClass().getSimpleName());
				} catch (HttpClientErrorException e) {
					assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
				}
			}
		} finally {
			refusing.stop(0);
			// Restarted so that the @After stopServer has a running server to stop.
			server = LeagueServer.start();
		}
	}

	/** A match with this server id, Los Azules against Los Verdes. */
	private static Partido partido(int serverId) {
		// The teams carry only ids 2 and 3, and the server supplies their names.
		Partido partido = new Partido();
		partido.setServerId(serverId);
		partido.setEquipoLocal(PartidosTest.equipo(2));
		partido.setEquipoVisitante(PartidosTest.equipo(3));
		partido.setEstado(0);
		partido.setFechaHoraInicio("2030-03-15 18:30:00");
		return partido;
	}
}
