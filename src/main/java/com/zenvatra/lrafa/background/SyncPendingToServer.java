/*
 * Uploads locally stored matches and events not yet marked synchronized, as a RoboSpice request
 * that reports progress through one notification. loadDataFromNetwork sets up the notification and
 * a nested spice manager, counts the pending rows and starts a chain of requests. syncNextPartido
 * and syncNextEvento send one record at a time; each listener drops the head of the list, advances
 * the progress and starts the next call. The chain moves from matches to events and ends in
 * finish, which stops the manager and tells the activity. The notification builder, counters and
 * manager are shared by every step, so they are set up before the first request is sent.
 */
package com.zenvatra.lrafa.background;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.j256.ormlite.dao.Dao;
import com.zenvatra.lrafa.MainActivity;
import com.zenvatra.lrafa.db.DBHelper;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.Partido;
import com.zenvatra.lrafa.ws.base.MySpiceManager;
import com.zenvatra.lrafa.ws.request.WSAltaEventoRequest;
import com.zenvatra.lrafa.ws.request.WSAltaPartidoRequest;
import com.zenvatra.lrafa.ws.request.WSBajaEventoRequest;
import com.zenvatra.lrafa.ws.request.WSBajaPartidoRequest;
import com.zenvatra.lrafa.ws.response.WSAltaEventoResponse;
import com.zenvatra.lrafa.ws.response.WSAltaPartidoResponse;
import com.zenvatra.lrafa.ws.response.WSBajaEventoResponse;
import com.zenvatra.lrafa.ws.response.WSBajaPartidoResponse;
import com.zenvatra.lrafatodos.R;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.sql.SQLException;
import java.util.List;

public class SyncPendingToServer extends SpringAndroidSpiceRequest<Boolean> {

	protected Context context = null;
	protected String token = null;
	protected MainActivity act = null;
	protected DBHelper helper = null;
	protected NotificationManager mNotifyManager;
	protected NotificationCompat.Builder mBuilder;
	
	/**
	 * A separate manager sends the per-record requests; it is started in loadDataFromNetwork and
	 * stopped in finish, or straight away when there is no network.
	 */
	protected MySpiceManager spiceManager = new MySpiceManager(Jackson2SpringAndroidSpiceService.class);
	
	/**
	 * A fixed notification id, so every notify call replaces the same notification.
	 */
	protected int id = 1020304055;
	/**
	 * regPassed counts records processed whether or not they succeeded, regSyncOk counts only
	 * those whose local row was changed, and total is the pending count the progress bar runs to.
	 */
	protected int regPassed = 0;
	protected int regSyncOk = 0;
	protected boolean jobDone = false;
	protected int total = 0;
	
	public SyncPendingToServer(Context context, MainActivity act, String token) {
		super(Boolean.class);
		this.act = act;
		this.context = context;
		this.token = token;
		
	}

	@Override
	public Boolean loadDataFromNetwork() throws Exception {

		this.jobDone = false;
		
		// Obtengo la data de la BD local
		helper = DBHelper.getHelper(context);
		
		// Muestro la notificacion de sincronizacion
		this.mNotifyManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mBuilder = new NotificationCompat.Builder(this.context);
		this.mBuilder.setContentTitle("Sincronizaci\u00f3n de datos")
			.setAutoCancel(true)
			.setSmallIcon(R.drawable.ic_launcher);
		// The notification is shown before the network check, so it appears even when nothing is
		// sent.
		this.mNotifyManager.notify(id, mBuilder.build());
		this.spiceManager.start(this.context);
		
		// Without network nothing is uploaded and finish is not called, so the notification keeps
		// its first title; the manager started above is stopped.
		if(spiceManager.checkNetworkStatus(context)){
			
			// total is counted here from rows with isSynchronized false; syncPartidos and
			// syncEventos query again, so the progress count can drift if rows change in between.
			Dao<Partido, Integer> daoPartido = helper.getDao(Partido.class);
			Dao<Evento, Integer> daoEvento = helper.getDao(Evento.class);

			// Cuento los que se sincronizaran
			int countP = daoPartido.queryForEq("isSynchronized", false).size();
			int countE = daoEvento.queryForEq("isSynchronized", false).size();
			this.total = countP+countE;
			
			// This only starts the chain; the requests go on through listener callbacks, so this
			// method returns before the upload ends.
			syncPartidos();
		
		} else {
			spiceManager.shouldStop();
		}
		
		
		// No uso esto pero lo requiere
		return true;
	}

	
	/**
	 * Called once per record after its request ends, whether it succeeded or failed; after the
	 * third of ten records the text reads 3 de 10.
	 */
	protected void refreshProgress() {
		regPassed++;
		this.mBuilder.setProgress(total, regPassed, false);
		this.mBuilder.setContentText(regPassed+" de "+total);
        this.mNotifyManager.notify(id, mBuilder.build());		
	}
	
	protected void syncPartidos(){
    	
    	this.mBuilder.setContentTitle("Sincronizando datos...");
    	this.mBuilder.setProgress(0, 0, false);
    	this.mNotifyManager.notify(id, mBuilder.build());
    	
    	// The first notify clears any bar; this one shows a determinate bar at zero out of total.
    	this.mBuilder.setProgress(total, 0, false);
    	this.mBuilder.setContentText(regPassed+" de "+total);
        this.mNotifyManager.notify(id, mBuilder.build());
    	
        try {
	        Dao<Partido, Integer> dao = helper.getDao(Partido.class);
	        final List<Partido> items = dao.queryForEq("isSynchronized", false);
	        if(items.size()>0){
	        	syncNextPartido(items);
	        } else {
	        	syncEventos();
	        }
	        
        } catch (Exception e) {
        	// If the match query fails, the events are still tried.
        	syncEventos();
		}
		
	}
	
	
	protected void syncNextPartido(final List<Partido> items){
		
		// Always works on the head of the list, and each callback removes it before recursing, so
		// the list shrinks by one per request and the chain moves on when it is empty.
		final Partido item = items.get(0);
		// Rows marked for delete send a delete by server id; all others are sent as new records.
		if(item.isForDelete()){
			
			WSBajaPartidoRequest request = new WSBajaPartidoRequest(context, token, item.getServerId());
			spiceManager.execute(request,
				new RequestListener<WSBajaPartidoResponse>() {
	
					@Override
					public void onRequestFailure(SpiceException e) {
						// A failed request leaves the row as it was, still unsynchronized, so a
						// later run picks it up again.
						items.remove(0);
						refreshProgress();
						if(items.size()>0){
				        	syncNextPartido(items);
				        } else {
				        	syncEventos();
				        }				
					}
	
					@Override
					public void onRequestSuccess(WSBajaPartidoResponse response) {
						
						// On success the local row is deleted; only a delete that removes a row
						// counts toward regSyncOk, and an SQL error is ignored.
						if(!response.hasError() && response.getResult().isSuccess()){
							try {
					        	Dao<Partido, Integer> dao = helper.getDao(Partido.class);
						        if(dao.delete(item) > 0)
						        	regSyncOk++;
				            } catch (SQLException e) { }
						} 
						
						items.remove(0);
						refreshProgress();
						if(items.size()>0){
				        	syncNextPartido(items);
				        } else {
				        	syncEventos();
				        }
					}
			});
		
		} else {
	
			WSAltaPartidoRequest request = new WSAltaPartidoRequest(this.context, this.token, item);
			spiceManager.execute(request,
					new RequestListener<WSAltaPartidoResponse>() {
	
						@Override
						public void onRequestFailure(SpiceException e) {
							items.remove(0);
							refreshProgress();
							if(items.size()>0){
					        	syncNextPartido(items);
					        } else {
					        	syncEventos();
					        }				
						}
	
						@Override
						public void onRequestSuccess(WSAltaPartidoResponse response) {
							
							// A created match stores the id the server returned and is marked
							// synchronized before the update, so later runs skip it.
							if(!response.hasError() && response.getResult().isSuccess()){
								try {
									item.setSynchronized(true);
									item.setServerId(response.getResult().getPartidoId());
						        	Dao<Partido, Integer> dao = helper.getDao(Partido.class);
						        	if(dao.update(item) > 0){
						        		regSyncOk++;
						        	}
					            } catch (SQLException e) { }
							}
							
							items.remove(0);
							refreshProgress();
							if(items.size()>0){
					        	syncNextPartido(items);
					        } else {
					        	syncEventos();
					        }
						}
				});
		}
	}
	
	/**
	 * Runs only after every pending match is handled, so events always go after matches; with no
	 * pending events, or if the query fails, it goes straight to finish.
	 */
	protected void syncEventos(){
        try {
	        Dao<Evento, Integer> dao = helper.getDao(Evento.class);
	        List<Evento> items = dao.queryForEq("isSynchronized", false);
	        if(items.size()>0){
	        	syncNextEvento(items);
	        } else {
	        	finish();
	        }
        } catch (Exception e) {
        	finish();
		}
	}
	
	
	/**
	 * Follows the same head-of-list pattern as syncNextPartido for events, but ends in finish
	 * instead of moving on.
	 */
	protected void syncNextEvento(final List<Evento> items){
		
		final Evento item = items.get(0);
		if(item.isForDelete()){
			
			WSBajaEventoRequest request = new WSBajaEventoRequest(context, token, item.getServerId());
			spiceManager.execute(request,
				new RequestListener<WSBajaEventoResponse>() {
	
					@Override
					public void onRequestFailure(SpiceException e) {
						items.remove(0);
						refreshProgress();
						if(items.size()>0){
							syncNextEvento(items);
				        } else {
				        	finish();
				        }				
					}
	
					@Override
					public void onRequestSuccess(WSBajaEventoResponse response) {
						if(!response.hasError() && response.getResult().isSuccess()){
							try {
								// The row is marked synchronized before it is deleted from the
								// local table.
								item.setSynchronized(true);
					        	Dao<Evento, Integer> dao = helper.getDao(Evento.class);
						        if(dao.delete(item) > 0)
						        	regSyncOk++;
				            } catch (SQLException e) { }
						} 
						
						items.remove(0);
						refreshProgress();
						if(items.size()>0){
							syncNextEvento(items);
				        } else {
				        	finish();
				        }
					}
			});
		
		} else {
	
			WSAltaEventoRequest request = new WSAltaEventoRequest(this.context, this.token, item);
			spiceManager.execute(request,
					new RequestListener<WSAltaEventoResponse>() {
	
						@Override
						public void onRequestFailure(SpiceException e) {
							items.remove(0);
							refreshProgress();
							if(items.size()>0){
								syncNextEvento(items);
					        } else {
					        	finish();
					        }
						}
	
						@Override
						public void onRequestSuccess(WSAltaEventoResponse response) {
							
							if(!response.hasError() && response.getResult().isSuccess()){
								try {
									item.setSynchronized(true);
						        	Dao<Evento, Integer> dao = helper.getDao(Evento.class);
						        	if(dao.update(item) > 0){
						        		regSyncOk++;
						        	}
					            } catch (SQLException e) { }
							}
							
							items.remove(0);
							refreshProgress();
							if(items.size()>0){
								syncNextEvento(items);
					        } else {
					        	finish();
					        }
						}
				});
		}
	}
	
	/**
	 * The last step of every path once the network check has passed. It shows how many records
	 * were written locally, stops the manager and calls onSyncDone when an activity was given.
	 */
	protected void finish(){

		// Quito la barra de progreso y muestro el resultado
		mBuilder.setProgress(0, 0, false);
		mBuilder.setContentTitle("Sincronizaci\u00f3n de datos finalizada");
		this.mBuilder.setContentText(regSyncOk+" datos sincronizados");
        mNotifyManager.notify(id, mBuilder.build());
        
        spiceManager.shouldStop();

        // Aviso al UI
        if(this.act!=null){
        	act.onSyncDone();
        }
	}

}
