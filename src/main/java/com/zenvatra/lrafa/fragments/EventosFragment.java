/*
 * Shows one match's events in a list, in Evento's own order. Once the views are bound it reads the
 * saved token and starts the shared SpiceManager if it isn't running. It then fetches the event
 * types and, only when that succeeds, fetches the match by partidoId, sorts its events and hands
 * them to EventosAdapter with both teams and the types. setPartidoId must be called before the
 * views are bound, because the second request reads partidoId. A failed or refused call goes to
 * showError and leaves the list without an adapter.
 */
package com.zenvatra.lrafa.fragments;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zenvatra.lrafa.adapters.EventosAdapter;
import com.zenvatra.lrafa.fragments.base.LigaRafaFragment;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.TipoEvento;
import com.zenvatra.lrafa.ws.request.WSPartidoActualRequest;
import com.zenvatra.lrafa.ws.request.WSTipoEventosRequest;
import com.zenvatra.lrafa.ws.response.WSPartidoActualResponse;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;
import com.zenvatra.lrafa.ws.response.WSTipoEventoResponse;
import com.zenvatra.lrafatodos.R;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * "MINUTO A MINUTO": the events of one match, first half first, then by minute.
 */
@EFragment(R.layout.eventos_fragment)
public class EventosFragment extends LigaRafaFragment {

	@ViewById
	ListView listEventos;

	/**
	 * Server id of the match to show, sent as it is in the match request.
	 */
	Integer partidoId;
	/**
	 * Read from the default shared preferences under "token", where login stores it.
	 */
	String token;

	public void setPartidoId(Integer partidoId) {
		this.partidoId = partidoId;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("MINUTO A MINUTO");
		act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@AfterViews
	void initEventosFragment() {
		token = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.getString("token", null);
		// Started only when needed, so a manager that is already running is reused.
		if (!spiceManager.isStarted()) {
			spiceManager.start(getActivity().getApplicationContext());
		}
		// The event types come first: the adapter needs them for the icons.
		spiceManager.execute(new WSTipoEventosRequest(getActivity().getApplicationContext(), token),
				new RequestListener<WSTipoEventoResponse>() {

			@Override
			public void onRequestFailure(SpiceException e) {
				showError(null);
			}

			@Override
			public void onRequestSuccess(WSTipoEventoResponse response) {
				if (response.hasError()) {
					showError(response.getErrorMessage());
				} else {
					loadPartido(response.getResult());
				}
			}
		});
	}

	/**
	 * tipoEventos is final so that the listener below can capture it.
	 */
	void loadPartido(final ArrayList<TipoEvento> tipoEventos) {
		spiceManager.execute(new WSPartidoActualRequest(getActivity().getApplicationContext(), token, partidoId),
				new RequestListener<WSPartidoActualResponse>() {

			@Override
			public void onRequestFailure(SpiceException e) {
				showError(null);
			}

			@Override
			public void onRequestSuccess(WSPartidoActualResponse response) {
				if (response.hasError()) {
					showError(response.getErrorMessage());
					// Stops here, so a refused reply never reaches the adapter.
					return;
				}
				WSPartidoResult partido = response.getResult();
				ArrayList<Evento> eventos = partido.getEventos();
				// Sorts the reply's list in place: as EventosRulesTest shows, first half before
				// second, then by minute, with events that have no stage last.
				Collections.sort(eventos);
				listEventos.setAdapter(new EventosAdapter(getActivity(), eventos, partido.getEquipoLocal(),
						partido.getEquipoVisitante(), tipoEventos, null));
			}
		});
	}
}
