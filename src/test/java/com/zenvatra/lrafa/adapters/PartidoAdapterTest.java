/*
 * Tests PartidoAdapter's rows: the state text derived from the match start and the clock time
 * passed to the adapter, button visibility on a recycled row, and its fallbacks for dates that
 * don't parse. It also checks the fragment's orden comparator and URLUtils.encode. Rows are read
 * as flattened text through PartidosTest.row.
 */
package com.zenvatra.lrafa.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zenvatra.lrafa.fragments.PartidosFragment;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.utils.URLUtils;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;
import com.zenvatra.lrafatodos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static com.zenvatra.lrafa.PartidosTest.row;

@RunWith(RobolectricTestRunner.class)
public class PartidoAdapterTest {

	/**
	 * Today's date in the default time zone, so the same-day cases hold whenever the tests run.
	 */
	private static final String HOY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void stateFollowsTheDayAndTheClock() {
		// With a 10:00 start today, the expected state is the start time at 10:06, minute 23 at
		// 10:30, half-time at 11:00, minute 66 at 11:30 and finished at 12:30.
		assertEquals("Horario de inicio: |10:00 hs", state(HOY + " 10:00:00", "10:06"));
		assertEquals("En juego: |23 '", state(HOY + " 10:00:00", "10:30"));
		assertEquals("Entretiempo", state(HOY + " 10:00:00", "11:00"));
		assertEquals("En juego: |66 '", state(HOY + " 10:00:00", "11:30"));
		assertEquals("Finalizado", state(HOY + " 10:00:00", "12:30"));
		// On a past day the match is finished at any clock time; "9:00" also shows that a
		// one-digit hour is accepted.
		assertEquals("Finalizado", state("2020-01-05 10:00:00", "9:00"));
		// On a future day the start time shows even late at night.
		assertEquals("Horario de inicio: |10:00 hs", state("2099-01-05 10:00:00", "23:00"));
	}

	@Test
	public void recycledRowShowsTheButtonsOnlyForAFinishedMatch() {
		// The first match is in the past, so it is finished; the second is in the future.
		ArrayList<WSPartidoResult> items = new ArrayList<WSPartidoResult>(
				Arrays.asList(partido("2020-01-05 10:00:00", 1), partido("2099-01-05 10:00:00", 2)));
		PartidoAdapter adapter = new PartidoAdapter(RuntimeEnvironment.getApplication(), null, items,
				"partidosFragment", "10:00");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.botonesPartido).getVisibility());
		// The first row is passed back for reuse and its buttons must turn GONE, so getView has to
		// set the visibility for both kinds of match rather than only show it.
		adapter.getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.botonesPartido).getVisibility());
	}

	@Test
	public void dateThatDoesNotParseGivesNoDateAndNoState() {
		PartidoAdapter adapter = new PartidoAdapter(RuntimeEnvironment.getApplication(), null,
				new ArrayList<WSPartidoResult>(), "partidosFragment", "10:00");
		// Per this test, a date given in this form does not parse, and it yields an empty string
		// rather than an exception.
		assertEquals("", adapter.getFormatedDate(new SimpleDateFormat("dd/MM/yyyy"), "15/03/2030"));
		// An empty date compares as 0.
		assertEquals(0, adapter.compareDates(""));
	}

	@Test
	public void matchesSortByOrdenHighestFirst() {
		// Empty dates leave orden as the only thing to sort by: 1, 3, 2 must come out as 3, 2, 1.
		ArrayList<WSPartidoResult> partidos = new ArrayList<WSPartidoResult>(
				Arrays.asList(partido("", 1), partido("", 3), partido("", 2)));
		Collections.sort(partidos, PartidosFragment.IntegerValueComparator);
		assertEquals(Integer.valueOf(3), partidos.get(0).getOrden());
		assertEquals(Integer.valueOf(2), partidos.get(1).getOrden());
		assertEquals(Integer.valueOf(1), partidos.get(2).getOrden());
	}

	@Test
	public void iconUrlIsEncodedKeepingItsParts() {
		// The space becomes %20 and ñ becomes its UTF-8 bytes %C3%B1, while the scheme, slashes,
		// "?" and "=" stay as they are.
		assertEquals("http://localhost:8089/iconos/equipo%20rojo%C3%B1.png?x=1",
				URLUtils.encode("http://localhost:8089/iconos/equipo rojoñ.png?x=1"));
	}

	/**
	 * Renders a one-match adapter with the given clock and keeps the row text after the first
	 * "B|0|", the visiting team B with its 0 goals, which the assertions expect to be the state.
	 */
	private static String state(String fechaHoraInicio, String timeNow) {
		ArrayList<WSPartidoResult> items = new ArrayList<WSPartidoResult>();
		items.add(partido(fechaHoraInicio, 1));
		PartidoAdapter adapter = new PartidoAdapter(RuntimeEnvironment.getApplication(), null, items,
				"partidosFragment", timeNow);
		String row = row(adapter, 0, new ListView(RuntimeEnvironment.getApplication()));
		return row.substring(row.indexOf("B|0|") + 4);
	}

	/**
	 * Fixed team names and zero goals keep the row text around the state the same in every case.
	 */
	private static WSPartidoResult partido(String fechaHoraInicio, int orden) {
		WSPartidoResult partido = new WSPartidoResult();
		partido.setFechaHoraInicio(fechaHoraInicio);
		partido.setOrden(orden);
		partido.setEquipoLocal(equipo("A"));
		partido.setEquipoVisitante(equipo("B"));
		partido.setEquipoLocalGoles(0);
		partido.setEquipoVisitanteGoles(0);
		return partido;
	}

	private static Equipo equipo(String nombre) {
		Equipo equipo = new Equipo();
		equipo.setNombre(nombre);
		return equipo;
	}
}
