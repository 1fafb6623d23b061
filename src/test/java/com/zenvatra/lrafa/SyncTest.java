/*
 * End-to-end sync tests against the stub server set up by StubServerTest. Each test stores rows
 * locally through the DAOs, starts sync from the main activity's menu with a logged-in token, and
 * waits for the sync notification text. It then checks the local rows and, for uploads, what a
 * fresh WSPartidoRequest with the same token returns from the server.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.j256.ormlite.dao.Dao;
import com.zenvatra.lrafa.db.DBHelper;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.stubs.Host;
import com.zenvatra.lrafa.ws.request.WSPartidoRequest;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;
import com.zenvatra.lrafatodos.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SyncTest extends StubServerTest {

	@Test
	public void syncUploadsNewRowsAndDeletesThoseMarkedForDelete() throws Exception {
		// The same token drives both the activity's sync and the direct request later on.
		String token = login();
		Dao<Partido, Integer> partidos = DBHelper.getHelper(app).getDao(Partido.class);
		Dao<Evento, Integer> eventos = DBHelper.getHelper(app).getDao(Evento.class);
		// A new match between teams 3 and 4 plus a goal (tipo 5) for team 4, the visitor; neither
		// has a server id yet, so both must be uploaded.
		Partido nuevo = partido(3, 4);
		partidos.create(nuevo);
		Evento gol = new Evento();
		gol.setPartido(nuevo);
		gol.setEquipoId(4);
		gol.setTipo(5);
		gol.setMinuto(10);
		gol.setEtapa("1T");
		gol.setDescripcion("Gol de Sosa");
		eventos.create(gol);
		// Server id 2 with forDelete set: the sync must delete it on the server and then drop the
		// local row.
		Partido borrado = partido(3, 4);
		borrado.setServerId(2);
		borrado.setForDelete(true);
		partidos.create(borrado);

		MainActivity main = sync(token);
		// Three rows are counted: the new match, its goal and the deletion.
		assertEquals("3 datos sincronizados", text(main));
		assertNull(main.pWait);

		// The match is read again to get the server id the sync stored on it.
		nuevo = partidos.queryForId(nuevo.getId());
		assertTrue(nuevo.isSynchronized());
		assertTrue(eventos.queryForId(gol.getId()).isSynchronized());
		assertNull(partidos.queryForId(borrado.getId()));
		// Indexes the server's matches by their id, so the deleted one and the uploaded one can be
		// looked up.
		Map<Integer, WSPartidoResult> servidor = new HashMap<Integer, WSPartidoResult>();
		for (WSPartidoResult partido : execute(new WSPartidoRequest(app, token)).getResult()) {
			servidor.put(partido.getPartidoId(), partido);
		}
		assertFalse(servidor.containsKey(2));
		WSPartidoResult subido = servidor.get(nuevo.getServerId());
		assertEquals("Los Verdes", subido.getEquipoLocal().getNombre());
		assertEquals("Gol de Sosa", subido.getEventos().get(0).getDescripcion());
		// The server counts the single goal for team 4 as a goal for the visiting side.
		assertEquals(Integer.valueOf(1), subido.getEquipoVisitanteGoles());
	}

	@Test
	public void rowTheServerRefusesStaysUnsynchronizedAndIsNotCounted() throws Exception {
		Dao<Partido, Integer> partidos = DBHelper.getHelper(app).getDao(Partido.class);
		// Team 99 exists only locally; the server refuses a match with it, so the row must stay
		// unsynchronized.
		Partido rechazado = partido(3, 99);
		partidos.create(rechazado);

		MainActivity main = sync(login());
		assertEquals("0 datos sincronizados", text(main));
		assertFalse(partidos.queryForId(rechazado.getId()).isSynchronized());
	}

	/** A local match, not yet on the server, between two teams kept locally. */
	private Partido partido(int local, int visitante) throws Exception {
		// createIfNotExists lets several matches share teams without a duplicate-id insert, as
		// with the two matches of teams 3 and 4 above.
		Dao<Equipo, Integer> equipos = DBHelper.getHelper(app).getDao(Equipo.class);
		equipos.createIfNotExists(PartidosTest.equipo(local));
		equipos.createIfNotExists(PartidosTest.equipo(visitante));
		Partido partido = new Partido();
		partido.setEquipoLocal(PartidosTest.equipo(local));
		partido.setEquipoVisitante(PartidosTest.equipo(visitante));
		// Estado 0, and no server id, so the match counts as new.
		partido.setEstado(0);
		partido.setFechaHoraInicio("2030-05-01 17:00:00");
		return partido;
	}

	/** Starts the sync from the menu, as a user would, and waits for its last notification. */
	private MainActivity sync(String token) {
		MainActivity main = startMain(token);
		shadowOf(main).clickMenuItem(R.id.action_sync);
		// Waits up to 15 s for the final text; the null check covers the time before any
		// notification is posted, and assertTrue fails the test if the time ran out.
		assertTrue(Host.idleUntil(() -> text(main) != null && text(main).endsWith("datos sincronizados"), 15000));
		return main;
	}

	private static String text(MainActivity main) {
		// Reads the notification posted under this id from Robolectric's NotificationManager
		// shadow; null when none has been posted yet.
		Notification notification = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(1020304055);
		CharSequence text = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		return text == null ? null : text.toString();
	}
}
