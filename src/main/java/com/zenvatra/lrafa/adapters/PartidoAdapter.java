/*
 * Binds a list of match results to list rows, showing the date, teams, goals, crests and a status
 * line for each. For each row, getView formats the start timestamp three ways through
 * getFormatedDate and classifies its day against today with compareDates. For a same-day match it
 * then compares the clock time in timeRightNow with kickoff, to show the start time, a running
 * minute, half time or finished. timeRightNow comes from the constructor and is refreshed whenever
 * getItem is called for a same-day match. Clicks on a row's events button go to the
 * PartidoListener given at construction.
 */
package com.zenvatra.lrafa.adapters;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.utils.URLUtils;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;
import com.zenvatra.lrafatodos.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PartidoAdapter extends BaseAdapter  {
	
	
	/**
	 * Status codes returned by compareDates; the 0 it returns on a parse failure matches none of
	 * them.
	 */
	private static int MATCH_PLAYED = 1;
	private static int MATCH_TO_PLAY = 2;
	private static int TODAY_MATCH = 3;
	/**
	 * 7 * 60 * 1000 ms; the minute count starts seven minutes after the scheduled kickoff.
	 */
	private static int SEVEN_MIN_IN_MILISECONDS  = 420000;
	/**
	 * The date form feeds compareDates, the time form feeds the minute computation and the label
	 * form is the text shown; SimpleDateFormat instances are not meant for use from several
	 * threads at once.
	 */
	DateFormat targetFormatForDate = new SimpleDateFormat("yyyy-MM-dd");
	DateFormat targetFormatForTime = new SimpleDateFormat("HH:mm");
	DateFormat targetFormatForLabel = new SimpleDateFormat("dd/MM/yyyy");
	PartidoListener partidoListener;
	Time timeNow;
	/**
	 * Current clock time as text; getView parses it with targetFormatForTime, so it must be in a
	 * form HH:mm accepts.
	 */
	String timeRightNow;
	String fragment;
	
	private LayoutInflater mInflater;
    
    ArrayList<WSPartidoResult> items; 
    Context ctx;

	/**
	 * Keeps a reference to the caller's list, not a copy, so changes to that list show after
	 * notifyDataSetChanged.
	 */
	public PartidoAdapter(Context context, PartidoListener mListener, ArrayList<WSPartidoResult> _items, String toFragment, String timeNow) {
		this.ctx = context;
		this.items = _items;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.partidoListener = mListener;
        this.fragment = toFragment;
        this.timeRightNow = timeNow;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item only for a match dated today. In that case it also refreshes
		// timeRightNow from the device clock, so the next getView uses the current minute; other
		// positions give null.
		String dateOfMatch = getFormatedDate(targetFormatForDate, items.get(position).getFechaHoraInicio());
		if(compareDates(dateOfMatch) == TODAY_MATCH){
			timeNow = new Time(Time.getCurrentTimezone());
			timeNow.setToNow();
			timeRightNow = timeNow.format("%k:%M");
			return items.get(position);
		} else {
			return null;	
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
	    ViewHolder holder;

	    // Inflates and caches the child views once per new row; recycled rows reuse the holder
	    // stored in the tag.
	    if (cView == null) {
	        cView = mInflater.inflate(R.layout.item_partido, null);
	        
	        holder = new ViewHolder();
	        holder.nroPartido = (TextView) cView.findViewById(R.id.txtNroPartido);
	        holder.fechaPartido = (TextView) cView.findViewById(R.id.txtFechaPartido);
	        holder.nombreEquipoLocal = (TextView) cView.findViewById(R.id.txtEquipoLocal);
	        holder.nombreEquipoVisitante = (TextView) cView.findViewById(R.id.txtEquipoVisitante);
	        holder.golesEquipoLocal = (TextView) cView.findViewById(R.id.txtGolesEquipoLocal);
	        holder.golesEquipoVisitante = (TextView) cView.findViewById(R.id.txtGolesEquipoVisitante);
	        holder.icoEquipoLocal = (ImageView) cView.findViewById(R.id.icoEquipoLocal);
	        holder.icoEquipoVisitante = (ImageView) cView.findViewById(R.id.icoEquipoVisitante);
	        holder.verEventosPartido = (Button) cView.findViewById(R.id.btnEventosPartido);
	        holder.botonesPartido = (LinearLayout) cView.findViewById(R.id.botonesPartido);
	        holder.containerBtnVerEventos = (LinearLayout) cView.findViewById(R.id.containerBtnVerEventos);
	        holder.txtEtapaPartido = (TextView) cView.findViewById(R.id.txtEtapaPartido);
	        holder.txtMinutoPartido = (TextView) cView.findViewById(R.id.txtMinutoPartido);

	        cView.setTag(holder);
	    } else {
	        holder = (ViewHolder) cView.getTag();
	    }
	    
	    System.out.println("_! - PartidoAdapter - timeRightNow: "+timeRightNow);
	    WSPartidoResult item = items.get(position);
	    String formatedDateInp = getFormatedDate(targetFormatForDate, item.getFechaHoraInicio());
	    String formatedTimeInp = getFormatedDate(targetFormatForTime, item.getFechaHoraInicio());
	    String formatedDateLabl = getFormatedDate(targetFormatForLabel, item.getFechaHoraInicio());
	    holder.fechaPartido.setText(formatedDateLabl);
	    
	    // Every status branch sets the status TextViews explicitly because recycled row views keep
	    // the text of the previous row; the buttons show only where a branch finds the match played.
	    holder.botonesPartido.setVisibility(View.GONE);
	    if(compareDates(formatedDateInp) == MATCH_PLAYED){
	    	holder.txtEtapaPartido.setVisibility(View.GONE);
	    	holder.txtMinutoPartido.setText("Finalizado");
	    	holder.botonesPartido.setVisibility(View.VISIBLE);
	    } 
	    else if(compareDates(formatedDateInp) == MATCH_TO_PLAY){
	    	holder.txtEtapaPartido.setVisibility(View.VISIBLE);
	    	holder.txtEtapaPartido.setText("Horario de inicio: ");
	    	holder.txtMinutoPartido.setText(formatedTimeInp+" hs");
	    } 
	    else if(compareDates(formatedDateInp) == TODAY_MATCH){
	    	
	    	try {
	    		// Both times are parsed with HH:mm only, so they fall on the same reference day
	    		// and only the time of day is compared.
	    		Date dateTimeRightNow = targetFormatForTime.parse(timeRightNow);
	    		Date dateTimePartido = targetFormatForTime.parse(formatedTimeInp);
	    		long timePartidoInMiliSec = dateTimePartido.getTime();
				long dateTimePartidoInMiliSecWithPlus7Min = timePartidoInMiliSec + SEVEN_MIN_IN_MILISECONDS;
				// Before kickoff plus seven minutes the row still shows the start time; with
				// kickoff 20:00, a current time of 20:05 is below 20:07, so it shows 20:00 hs.
				if(!(dateTimeRightNow.getTime() >= dateTimePartidoInMiliSecWithPlus7Min)){
					holder.txtEtapaPartido.setVisibility(View.VISIBLE);
			    	holder.txtEtapaPartido.setText("Horario de inicio: ");
					holder.txtMinutoPartido.setText(formatedTimeInp+" hs");
				} else {
					// This gives the minutes from the shifted kickoff to now, which is negative
					// once that point has passed, hence the absolute value. With kickoff 20:00 and
					// now 20:30, 20:07 - 20:30 gives -23, shown as 23 '.
					long diff = (dateTimePartidoInMiliSecWithPlus7Min - dateTimeRightNow.getTime()) / (1000 * 60);
					long diffAbs = Math.abs(diff);
					if(diffAbs <= 46){
						holder.txtEtapaPartido.setVisibility(View.VISIBLE);
						holder.txtEtapaPartido.setText("En juego: ");
						holder.txtMinutoPartido.setText(diffAbs+" '");
					} else if (diffAbs > 46 && diffAbs < 62){
						holder.txtEtapaPartido.setVisibility(View.GONE);
						holder.txtMinutoPartido.setText("Entretiempo");
					} else if (diffAbs - 18 < 95){
						holder.txtEtapaPartido.setVisibility(View.VISIBLE);
						holder.txtEtapaPartido.setText("En juego: ");
						// Segundo tiempo: se descuenta el entretiempo
						holder.txtMinutoPartido.setText((diffAbs - 17)+" '");
					} else if (diffAbs - 18 >= 95){
						holder.txtEtapaPartido.setVisibility(View.GONE);
						holder.txtMinutoPartido.setText("Finalizado");
						holder.botonesPartido.setVisibility(View.VISIBLE);
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    }
	    
	    // The tournament label uses the device's current year, not the match's.
	    holder.nroPartido.setText("TORNEO "+Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
	    holder.nombreEquipoLocal.setText(item.getEquipoLocal().getNombre());
	    holder.nombreEquipoVisitante.setText(item.getEquipoVisitante().getNombre());
	    holder.golesEquipoLocal.setText(String.valueOf(item.getEquipoLocalGoles()));
	    holder.golesEquipoVisitante.setText(String.valueOf(item.getEquipoVisitanteGoles()));
	    
	    // Each crest is loaded only if the layout has its view; Picasso fetches the encoded icon
	    // URL into it.
	    if(holder.icoEquipoLocal != null){
			Picasso.with(ctx.getApplicationContext()).load(URLUtils.encode(item.getEquipoLocal().getUrlIcono()))
			  .into(holder.icoEquipoLocal);
		}
	    if(holder.icoEquipoVisitante != null){
			Picasso.with(ctx.getApplicationContext()).load(URLUtils.encode(item.getEquipoVisitante().getUrlIcono()))
			  .into(holder.icoEquipoVisitante);
		}

	    // A new listener is set on every bind, so a recycled button reports this row's position
	    // rather than an earlier one.
	    holder.verEventosPartido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				partidoListener.onShowEventsPartidoClick(items.get(position));
			}
		});

	    return cView;
	}

	static class ViewHolder {
		TextView fechaPartido, nombreEquipoLocal, nombreEquipoVisitante, golesEquipoLocal, golesEquipoVisitante, nroPartido, txtEtapaPartido, txtMinutoPartido;
		ImageView icoEquipoLocal, icoEquipoVisitante;
		Button verEventosPartido;
		LinearLayout botonesPartido, containerBtnEditar, containerBtnEliminar, containerBtnVerEventos;
		Button editarPartido, eliminarPartido;
	}
	
	/**
	 * Parses the stored yyyy-MM-dd HH:mm:ss timestamp and reformats it with the given format. On a
	 * ParseException it returns an empty string, which compareDates then fails to parse.
	 */
	public String getFormatedDate(DateFormat dateFormat, String fechaHoraInicioPartido){
		DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		Date convertedDate;
		String formattedDate = "";
		try {
			convertedDate = originalFormat.parse(fechaHoraInicioPartido);
			formattedDate = dateFormat.format(convertedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
	
	/**
	 * Parses both today and the given string through yyyy-MM-dd, so the time of day is dropped and
	 * equal days compare equal. It returns TODAY_MATCH for the same day, MATCH_TO_PLAY for a later
	 * day and MATCH_PLAYED for an earlier one, or 0 if either string fails to parse.
	 */
	public int compareDates(String fechaPartido){
		int resultCompareDates = 0;
		try{
			Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Calendar months start at zero, hence the + 1; month and day are not zero-padded,
            // which the yyyy-MM-dd parser still accepts.
            Date todayDate = sdf.parse(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH));
            Date inpDate = sdf.parse(fechaPartido);
            if(todayDate.equals(inpDate)){
            	resultCompareDates = TODAY_MATCH;
            }            
            if(todayDate.before(inpDate)){
            	resultCompareDates = MATCH_TO_PLAY;
            }
        	if(todayDate.after(inpDate)){
        		resultCompareDates = MATCH_PLAYED;
        	}
		}catch (ParseException e) {
			Log.i("ParseException", "ParseException");
		}
		return resultCompareDates;
	}
	
	public void removeItem(Partido partidoToRemove) {
		items.remove(partidoToRemove);
	}
	
	/**
	 * Receives the bound WSPartidoResult when a row's events button is clicked.
	 */
	public interface PartidoListener {
		void onShowEventsPartidoClick(WSPartidoResult item);
	}
	
}
