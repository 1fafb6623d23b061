/*
 * Checks the match list screen against the stub server: the loading dialog, each row's contents by
 * match state, the web link, and that the list's reload timer stops with its fragment. The first
 * test adds a match starting today at midnight and sets the device clock so that match is in play.
 * Rows are compared as their visible texts joined by "|", so hidden fields drop out.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.stubs.Host;
import com.zenvatra.lrafa.ws.request.WSAltaPartidoRequest;
import com.zenvatra.lrafatodos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class PartidosTest extends StubServerTest {

	@Test
	public void listShowsServerMatchesByOrdenWithTheirState() throws Exception {
		String token = login();
		Partido hoy = new Partido();
		hoy.setEquipoLocal(equipo(4));
		hoy.setEquipoVisitante(equipo(1));
		hoy.setEstado(0);
		hoy.setOrden(4);
		// Today's date at midnight, so the fixed clock below places the match in play.
		hoy.setFechaHoraInicio(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00");
		// Saved on the server before MainActivity starts, so the first load includes it.
		assertTrue(execute(new WSAltaPartidoRequest(app, token, hoy)).getResult().isSuccess());
		// The device's clock: today at 00:20, 13 minutes into the first half of today's match.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 20);
		SystemClock.setCurrentTimeMillis(now.getTimeInMillis());

		MainActivity main = Robolectric.buildActivity(MainActivity_.class,
				new Intent(app, MainActivity_.class).putExtra("token", token)).setup().get();
		// Read right after setup, while the list request is still pending.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Cargando partidos", shadowOf(loading).getMessage());
		final ListView list = (ListView) main.findViewById(R.id.listPartidos);
		assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 10000));
		// The dialog is dismissed once the list is filled.
		assertFalse(loading.isShowing());
		assertEquals("PARTIDOS", main.getSupportActionBar().getTitle());

		// Every row shows the tournament label with the current year.
		String torneo = "TORNEO " + Calendar.getInstance().get(Calendar.YEAR);
		String fecha = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		ListAdapter rows = list.getAdapter();
		assertEquals(4, rows.getCount());
		// A match in play shows its stage label and its minute.
		assertEquals(torneo + "|" + fecha + "|Los Negros|0|Los Rojos|0|En juego: |13 '", row(rows, 0, list));
		// A future match shows its start time instead.
		assertEquals(torneo + "|15/03/2030|Los Azules|0|Los Verdes|0|Horario de inicio: |18:30 hs", row(rows, 1, list));
		// Finished rows have seven texts, because the minute view is hidden.
		assertEquals(torneo + "|28/11/2026|Los Verdes|0|Los Negros|1|Finalizado", row(rows, 2, list));
		assertEquals(torneo + "|21/11/2026|Los Rojos|2|Los Azules|1|Finalizado", row(rows, 3, list));

		// The web link opens a browser through an ACTION_VIEW intent.
		main.findViewById(R.id.txtLinkWeb).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.sports-site.example/", web.getDataString());
	}

	@Test
	public void listStopsReloadingOnceItsScreenIsRemoved() throws Exception {
		// A snapshot of the live threads, so that only threads started after this point count
		// below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity main = startMain(login());
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its thread "Timer-" followed by a number.
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		// Exactly one reload timer runs while the list is shown.
		assertEquals(1, timers.size());
		FragmentManager fm = main.getSupportFragmentManager();
		// commitNow removes the fragment at once, without waiting for the looper.
		fm.beginTransaction().remove(fm.findFragmentById(R.id.container)).commitNow();
		timers.get(0).join(5000);
		// The timer thread must end within 5 seconds of the removal.
		assertFalse(timers.get(0).isAlive());
	}

	public static Equipo equipo(int id) {
		// Only the id is set; the server supplies the names.
		Equipo equipo = new Equipo();
		equipo.setId(id);
		return equipo;
	}

	/** A row's visible texts, as a user reads them. */
	public static String row(ListAdapter rows, int position, ListView list) {
		View row = rows.getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : new int[] { R.id.txtNroPartido, R.id.txtFechaPartido, R.id.txtEquipoLocal, R.id.txtGolesEquipoLocal,
				R.id.txtEquipoVisitante, R.id.txtGolesEquipoVisitante, R.id.txtEtapaPartido, R.id.txtMinutoPartido }) {
			TextView text = (TextView) row.findViewById(id);
			// Hidden views are skipped, so a finished row yields fewer fields.
			if (text.getVisibility() == View.VISIBLE) {
				texts.append(texts.length() > 0 ? "|" : "").append(text.getText());
			}
		}
		return texts.toString();
	}
}
