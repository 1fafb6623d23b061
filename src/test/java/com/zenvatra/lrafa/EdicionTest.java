package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.ws.request.WSEdicionEventoRequest;
import com.zenvatra.lrafa.ws.request.WSEdicionPartidoRequest;
import com.zenvatra.lrafa.ws.request.WSEquipoRequest;
import com.zenvatra.lrafa.ws.request.WSPartidoActualRequest;
import com.zenvatra.lrafa.ws.request.WSPartidoRequest;
import com.zenvatra.lrafa.ws.response.WSAltaPartidoResponse.WSAltaPartidoResult;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;

import org.junit.Test;

import java.util.List;

public class EdicionTest extends StubServerTest {

	@Test
	public void teamListIsTheServers() throws Exception {
		List<Equipo> equipos = execute(new WSEquipoRequest(app, login())).getResult();
		assertEquals(4, equipos.size());
		assertEquals(Integer.valueOf(3), equipos.get(2).getId());
		assertEquals("Los Verdes", equipos.get(2).getNombre());
		assertEquals("http://localhost:8089/iconos/equipo verde.png", equipos.get(2).getUrlIcono());
	}

	@Test
	public void editedMatchReadsBackThroughTheList() throws Exception {
		String token = login();
		Partido partido = partido(3);
		partido.setFechaHoraInicio("2030-04-01 20:00:00");
		partido.setEstadio("Estadio Nuevo");
		WSAltaPartidoResult result = execute(new WSEdicionPartidoRequest(app, token, partido)).getResult();
		assertTrue(result.isSuccess());

		int leidos = 0;
		for (WSPartidoResult leido : execute(new WSPartidoRequest(app, token)).getResult()) {
			if (leido.getPartidoId() == 3) {
				leidos++;
				assertEquals("2030-04-01 20:00:00", leido.getFechaHoraInicio());
				assertEquals("Estadio Nuevo", leido.getEstadio());
				assertEquals("Los Azules", leido.getEquipoLocal().getNombre());
			}
		}
		assertEquals(1, leidos);
	}

	@Test
	public void editedEventWithMinuteClearedReadsBackThroughTheMatch() throws Exception {
		String token = login();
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
				assertNull(leido.getMinuto());
				assertEquals("2T", leido.getEtapa());
				assertEquals("Gol de Diaz, de cabeza", leido.getDescripcion());
			}
		}
		assertEquals(1, leidos);
		assertEquals(Integer.valueOf(1), partido.getEquipoVisitanteGoles());
	}

	@Test
	public void editOfAnUnknownMatchIsRefusedWithItsMessage() throws Exception {
		WSAltaPartidoResult result = execute(new WSEdicionPartidoRequest(app, login(), partido(999))).getResult();
		assertFalse(result.isSuccess());
		assertEquals("Partido desconocido: 999", result.getMessage());
	}

	/** A match with this server id, Los Azules against Los Verdes. */
	private static Partido partido(int serverId) {
		Partido partido = new Partido();
		partido.setServerId(serverId);
		partido.setEquipoLocal(PartidosTest.equipo(2));
		partido.setEquipoVisitante(PartidosTest.equipo(3));
		partido.setEstado(0);
		partido.setFechaHoraInicio("2030-03-15 18:30:00");
		return partido;
	}
}
