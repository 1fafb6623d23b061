/*
 * Robolectric tests for four rules that sync relies on: goal counts derived from stored events,
 * ordering of matches by orden, when a web-service reply counts as an error, and when the network
 * counts as usable. Each test builds its inputs with the factories at the bottom or through
 * DBHelper's ORMLite DAOs, and no server is involved.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.j256.ormlite.dao.Dao;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.zenvatra.lrafa.db.DBHelper;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.ws.base.MySpiceManager;
import com.zenvatra.lrafa.ws.base.WSBase;
import com.zenvatra.lrafa.ws.base.WSError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

	/**
	 * JUnit builds a new instance for each test method, so each test reads the application
	 * Robolectric set up for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void goalsCountGoalEventsOfEachTeamNotMarkedForDelete() throws Exception {
		Dao<Partido, Integer> partidos = DBHelper.getHelper(app).getDao(Partido.class);
		Dao<Evento, Integer> eventos = DBHelper.getHelper(app).getDao(Evento.class);
		Dao<Equipo, Integer> equipos = DBHelper.getHelper(app).getDao(Equipo.class);
		// Both teams are stored before the match that refers to them.
		equipos.create(PartidosTest.equipo(1));
		equipos.create(PartidosTest.equipo(2));
		Partido partido = new Partido();
		partido.setEquipoLocal(PartidosTest.equipo(1));
		partido.setEquipoVisitante(PartidosTest.equipo(2));
		partido.setFechaHoraInicio("2030-05-01 17:00:00");
		partidos.create(partido);
		// Trace: team 1 has two goal-type events (tipo 5) that count, one marked for delete that
		// is skipped, and one of tipo 2 that is ignored, giving 2; team 2 has one, giving 1.
		eventos.create(evento(partido, 1, 5, false));
		eventos.create(evento(partido, 1, 5, false));
		eventos.create(evento(partido, 1, 5, true));
		eventos.create(evento(partido, 1, 2, false));
		eventos.create(evento(partido, 2, 5, false));

		// The match is read back from the database, so the asserted goals are the ones the stored
		// row yields, not fields of the in-memory object.
		partido = partidos.queryForId(partido.getId());
		assertEquals(Integer.valueOf(2), partido.getEquipoLocalGoles());
		assertEquals(Integer.valueOf(1), partido.getEquipoVisitanteGoles());
	}

	@Test
	public void matchesSortByOrdenHighestFirstAndNullLast() {
		// A higher orden sorts first, so 3 compares before 1; a null orden sorts after any number,
		// with exactly -1 and 1.
		assertTrue(orden(3).compareTo(orden(1)) < 0);
		assertTrue(orden(1).compareTo(orden(3)) > 0);
		assertEquals(-1, orden(1).compareTo(orden(null)));
		assertEquals(1, orden(null).compareTo(orden(1)));
	}

	@Test
	public void errorNeedsACodeOrAMessage() {
		// Trace: no WSError gives no error; code 0 with a null or empty message gives none; code 0
		// with a message is an error; a nonzero code with no message is an error.
		assertFalse(reply(null, null).hasError());
		assertFalse(reply(0, null).hasError());
		assertFalse(reply(0, "").hasError());
		assertTrue(reply(0, "Sesion no valida").hasError());
		assertTrue(reply(2, null).hasError());
	}

	@Test
	public void networkIsUnavailableWithoutConnectionOrWhenRoaming() {
		MySpiceManager manager = new MySpiceManager(Jackson2SpringAndroidSpiceService.class);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// A connected, available mobile network becomes the active one.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertTrue(manager.checkNetworkStatus(app));
		// The same connected network, now roaming, must count as unavailable.
		mobile.setRoaming(true);
		assertFalse(manager.checkNetworkStatus(app));
		// No active network at all must also count as unavailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(manager.checkNetworkStatus(app));
	}

	/**
	 * Builds an unsaved event for the given match and team; tipo 5 is the kind the goal test
	 * counts, and forDelete marks it as pending deletion.
	 */
	private static Evento evento(Partido partido, int equipoId, int tipo, boolean forDelete) {
		Evento evento = new Evento();
		evento.setPartido(partido);
		evento.setEquipoId(equipoId);
		evento.setTipo(tipo);
		evento.setForDelete(forDelete);
		evento.setDescripcion("Evento");
		return evento;
	}

	/**
	 * A bare match with only orden set; null is allowed, to test where null sorts.
	 */
	private static Partido orden(Integer orden) {
		Partido partido = new Partido();
		partido.setOrden(orden);
		return partido;
	}

	/**
	 * A null code attaches no WSError at all; otherwise the error carries the given code and
	 * message, which may be null.
	 */
	private static WSBase reply(Integer code, String message) {
		WSBase reply = new WSBase();
		if (code != null) {
			WSError error = new WSError();
			error.setCode(code);
			error.setMessage(message);
			reply.setError(error);
		}
		return reply;
	}
}
