/*
 * Checks Evento's ordering, and how EventosAdapter shows a missing minute or stage, with no server
 * involved. compareTo orders by stage and then by minute, compares stages ignoring case, and puts
 * events with no stage after all others. The adapter shows a dash wherever a minute or a stage is
 * missing.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenvatra.lrafa.adapters.EventosAdapter;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.TipoEvento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventosRulesTest {

	@Test
	public void eventsSortByStageThenMinuteWithNoStageLast() {
		assertTrue(evento("1T", 40).compareTo(evento("2T", 5)) < 0);
		assertTrue(evento("2T", 5).compareTo(evento("1T", 40)) > 0);
		assertTrue(evento("2T", 5).compareTo(evento("2T", 30)) < 0);
		assertTrue(evento("1T", 30).compareTo(evento("1T", 5)) > 0);
		// Stage names compare ignoring case.
		assertEquals(0, evento("1T", 12).compareTo(evento("1t", 12)));
		// An empty stage compares as exactly 1 above a real stage.
		assertEquals(1, evento("", 1).compareTo(evento("1T", 40)));
	}

	@Test
	public void equalOrMissingMinutesAndStagesCompareTheSameBothWays() {
		assertEquals(0, evento("2T", 130).compareTo(evento("2T", 130)));
		// A null minute sorts before any minute of the same stage.
		assertTrue(evento("1T", null).compareTo(evento("1T", 5)) < 0);
		assertTrue(evento("1T", 5).compareTo(evento("1T", null)) > 0);
		// Empty and null stages compare equal whatever their minutes, here 3 and 9.
		assertEquals(0, evento("", 3).compareTo(evento(null, 9)));
		assertTrue(evento("2T", 5).compareTo(evento("", 5)) < 0);
		// A stage outside the usual ones, such as "ET", still compares antisymmetrically with
		// "2T".
		assertTrue(evento("2T", 5).compareTo(evento("ET", 1)) == -evento("ET", 1).compareTo(evento("2T", 5)));
	}

	@Test
	public void missingMinuteOrStageShowsADash() {
		// Row texts read minute|stage|description, and a minute of 0 shows a dash just as null
		// does.
		ArrayList<Evento> eventos = new ArrayList<Evento>(Arrays.asList(evento("", null), evento(null, 0), evento("2T", 7)));
		EventosAdapter adapter = new EventosAdapter(RuntimeEnvironment.getApplication(), eventos,
				PartidosTest.equipo(1), PartidosTest.equipo(2), new ArrayList<TipoEvento>(), null);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		assertEquals("-|-|Evento", EventosTest.row(adapter, 0, list));
		assertEquals("-|-|Evento", EventosTest.row(adapter, 1, list));
		assertEquals("7'|2T|Evento", EventosTest.row(adapter, 2, list));
	}

	private static Evento evento(String etapa, Integer minuto) {
		Evento evento = new Evento();
		evento.setEtapa(etapa);
		evento.setMinuto(minuto);
		evento.setEquipoId(1);
		evento.setDescripcion("Evento");
		return evento;
	}
}
