/*
 * Binds a list of match events to item_evento rows, caching each row's views in a holder stored as
 * the view's tag. Each row shows the description, the minute or "-", and the stage or "-". The
 * team icon is chosen by matching the event's team id against the home and away teams. The type
 * icon comes from a linear search of tipoEventos. The listener interface lets the host receive
 * remove and edit requests for an event.
 */
package com.zenvatra.lrafa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.TipoEvento;
import com.zenvatra.lrafa.utils.TextUtils;
import com.zenvatra.lrafa.utils.URLUtils;
import com.zenvatra.lrafatodos.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventosAdapter extends BaseAdapter {

	public interface EventoListener {
		public void onRemoveEventoClick(Evento evento);
		public void onEditEventoClick(Evento evento);
	}
	
	ArrayList<Evento> items;
	Context context;
	ArrayList<TipoEvento> tipoEventos = new ArrayList<TipoEvento>();
	private LayoutInflater mInflater;
	Equipo equipoLocal;
	Equipo equipoVisitante;
	EventoListener eventoListener;
	
	/**
	 * The list references are stored as given, so the caller's later changes to _items appear
	 * after notifyDataSetChanged.
	 */
	public EventosAdapter(Context context, ArrayList<Evento> _items, Equipo equipoLocal, Equipo equipoVisitante,
			ArrayList<TipoEvento> itemsTipoEventos, EventoListener mListener) {
		this.items = _items;
		this.context = context;
		this.equipoLocal = equipoLocal;
		this.equipoVisitante = equipoVisitante;
		this.tipoEventos = itemsTipoEventos;
		this.eventoListener = mListener;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
            return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder; only a new view is inflated and looked up.
		if (cView == null) {
			cView = mInflater.inflate(R.layout.item_evento, null);
			holder = new ViewHolder();
			holder.minutoEvento = (TextView)cView.findViewById(R.id.txtMinutoEvento);
			holder.icoEquipoEvento = (ImageView)cView.findViewById(R.id.imgEquipoEvento);
			holder.etapaEvento = (TextView)cView.findViewById(R.id.txtEtapaPartidoEvento);
			holder.icoEvento = (ImageView)cView.findViewById(R.id.imgEvento);
			holder.descEvento = (TextView)cView.findViewById(R.id.txtDescEvento);
			cView.setTag(holder);
		}
		else {
			holder = (ViewHolder)cView.getTag();
		}
		
		final Evento item = items.get(position);
		holder.descEvento.setText(item.getDescripcion());
		// A minute of 45 shows as "45'". A null or zero minute shows "-".
		if (item.getMinuto() != null && item.getMinuto() > 0) {
			holder.minutoEvento.setText(item.getMinuto() + "'");
		}
		else {
			holder.minutoEvento.setText("-");
		}
		if (item.getEtapa() != null && ! TextUtils.isEmpty(item.getEtapa())) {
			holder.etapaEvento.setText(item.getEtapa());
		}
		else {
			holder.etapaEvento.setText("-");
		}
		// getEquipoId returns an int, so == unboxes each team's Integer id and compares values.
		if (item.getEquipoId() == equipoLocal.getId()) {
			Picasso.with(context.getApplicationContext())
				.load(URLUtils.encode(equipoLocal.getUrlIcono()))
				.into(holder.icoEquipoEvento);
		}
		else if (item.getEquipoId() == equipoVisitante.getId()) {
			Picasso.with(context.getApplicationContext())
				.load(URLUtils.encode(equipoVisitante.getUrlIcono()))
				.into(holder.icoEquipoEvento);
		}
		else {
			// Cancelling any pending load stops a recycled row's earlier team icon from landing
			// after the default icon is set.
			Picasso.with(context.getApplicationContext()).cancelRequest(holder.icoEquipoEvento);
			holder.icoEquipoEvento.setImageResource(R.drawable.ico_equipo);
		}

		// The first type whose id matches supplies the icon. If no type matches, icoEvento is not
		// set here and keeps its previous image.
		for (TipoEvento tipo : tipoEventos) {
			if (item.getTipo() == tipo.getId()) {
				Picasso.with(context.getApplicationContext())
					.load(tipo.getIconoUrl())
					.into(holder.icoEvento);
				break;
			}
		}
		
		return cView;
	}
	
	static class ViewHolder {
		TextView minutoEvento;
		ImageView icoEquipoEvento;
		TextView etapaEvento;
		ImageView icoEvento;
		TextView descEvento;
		ImageView icoEliminarEvento;
	}

	
}
