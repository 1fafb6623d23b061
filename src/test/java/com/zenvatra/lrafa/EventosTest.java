/*
 * Tests the events screen inside MainActivity: opening it from a finished match's row, the order
 * and text of its rows, going back to the match list, and the server's error for an unknown match.
 * Both tests start from a logged-in MainActivity whose list has loaded.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatra.lrafa.fragments.EventosFragment;
import com.zenvatra.lrafa.fragments.PartidosFragment;
import com.zenvatra.lrafa.stubs.Host;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;
import com.zenvatra.lrafatodos.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventosTest extends StubServerTest {

	@Test
	public void finishedMatchOpensItsEventsInOrderAndBackReturnsToTheList() throws Exception {
		MainActivity main = startMain(login());
		ListView partidos = (ListView) main.findViewById(R.id.listPartidos);
		// The last row: Los Rojos 2 - 1 Los Azules, finished.
		View row = partidos.getAdapter().getView(2, null, partidos);
		// Checks that the row's buttons are shown before the click below.
		assertEquals(View.VISIBLE, row.findViewById(R.id.botonesPartido).getVisibility());
		row.findViewById(R.id.btnEventosPartido).performClick();
		// Waits until the events fragment is on top with an adapter, which needs both chained
		// requests to finish.
		assertTrue(Host.idleUntil(() -> eventos(main) != null && eventos(main).getAdapter() != null, 10000));

		assertEquals("MINUTO A MINUTO", main.getSupportActionBar().getTitle());
		ListView eventos = eventos(main);
		ListAdapter rows = eventos.getAdapter();
		// Four events: first-half events by minute, then second-half events by minute.
		assertEquals(4, rows.getCount());
		assertEquals("12'|1T|Gol de Perez", row(rows, 0, eventos));
		assertEquals("30'|1T|Amarilla a Gomez", row(rows, 1, eventos));
		assertEquals("8'|2T|Gol de Diaz", row(rows, 2, eventos));
		assertEquals("40'|2T|Gol de Perez", row(rows, 3, eventos));

		main.onBackPressed();
		// The condition never holds, so this call only lets 200 ms of pending work run; its result
		// is not checked.
		Host.idleUntil(() -> false, 200);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PartidosFragment);
		assertEquals("PARTIDOS", main.getSupportActionBar().getTitle());
		// The match list view from before is shown again.
		assertTrue(partidos.isShown());
	}

	@Test
	public void unknownMatchShowsTheServerError() throws Exception {
		MainActivity main = startMain(login());
		// Only the id is set; calling the click handler directly skips the list.
		WSPartidoResult desconocido = new WSPartidoResult();
		desconocido.setPartidoId(999);
		((PartidosFragment) main.getSupportFragmentManager().findFragmentById(R.id.container))
				.onShowEventsPartidoClick(desconocido);
		assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the server's message for the unknown id.
		assertEquals("Partido desconocido", shadowOf(dialog).getMessage());
	}

	private static ListView eventos(MainActivity main) {
		Object top = main.getSupportFragmentManager().findFragmentById(R.id.container);
		// The fragment's root view is its ListView; this returns null until EventosFragment is on
		// top.
		return top instanceof EventosFragment ? (ListView) ((EventosFragment) top).getView() : null;
	}

	/**
	 * Joins a row's minute, stage and description with "|"; EventosRulesTest uses it too.
	 */
	static String row(ListAdapter rows, int position, ListView list) {
		View row = rows.getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txtMinutoEvento)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.txtEtapaPartidoEvento)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.txtDescEvento)).getText();
	}
}
