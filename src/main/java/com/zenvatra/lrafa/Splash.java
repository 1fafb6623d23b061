/*
 * Runs the full-screen startup screen, which logs in with the app's fixed API credentials before
 * anything else can happen. On success, it saves the returned token in default shared preferences
 * under "token". If the network check passes, it opens MainActivity_ with the token as an extra
 * and closes itself; otherwise, an offline dialog's button closes it. A request failure or an
 * error response shows an error dialog whose only button also closes the screen. A progress dialog
 * covers the wait, and the spice manager is stopped after a successful login and in onStop.
 */
package com.zenvatra.lrafa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafa.ws.base.MySpiceManager;
import com.zenvatra.lrafa.ws.request.WSLoginRequest;
import com.zenvatra.lrafa.ws.response.WSLoginResponse;
import com.zenvatra.lrafatodos.R;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;

@EActivity(R.layout.splash)
@Fullscreen
public class Splash extends ActionBarActivity {
	
	protected ProgressDialog pWait;
	/**
	 * MySpiceManager is used here for checkNetworkStatus as well as for running the login request.
	 */
	private MySpiceManager spiceManager = new MySpiceManager(Jackson2SpringAndroidSpiceService.class);
	
	Handler handler = new Handler();
	/**
	 * Set to "" after an error response and to the received token after a successful login.
	 */
	String tokenFromResponse;
	SharedPreferences sharedPref; 
	
	@AfterViews
	void launchSplashScreen() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		
		// Access the default shared preferences of the app
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Passing true places the progress dialog near the bottom of the screen, without dimming
		// what lies behind it.
		showWaiting("Inicializando aplicacion", true);
		doLoginInBackground();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		if (spiceManager != null && spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	}
	
	
	public void doLoginInBackground() {
		if (!spiceManager.isStarted()) {
			spiceManager.start(getApplicationContext());
		}
		
		WSLoginRequest request = new WSLoginRequest(getApplicationContext(), App.API_USER, App.API_PASS);
		// RoboSpice calls these listener methods on the main thread, which is why they can show
		// dialogs and start activities directly.
		spiceManager.execute(request, new RequestListener<WSLoginResponse>() {

			@Override
			public void onRequestFailure(SpiceException e) {
				dismissWaiting();
				showErrorDialog("No se ha podido cargar la informacion de los partidos. Por favor intentelo de nuevo");
			}

			@Override
			public void onRequestSuccess(WSLoginResponse response) {
				dismissWaiting();
				// An error response means the server answered but rejected the login; its message
				// appears both as a toast and in the blocking dialog.
				if (response.hasError()) {
					
					Toast.makeText(Splash.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();				
					showErrorDialog(response.getErrorMessage());
					
					tokenFromResponse = "";
					
				} else {
					
					Log.i("TOKEN", "Token received");
					
					SharedPreferences.Editor editor = sharedPref.edit();
					// The token is saved before the network check, so it is stored even when the
					// offline dialog is shown instead.
					editor.putString("token", response.getResult().getToken());
					editor.commit(); //Important to save your preferences
					
					tokenFromResponse =  response.getResult().getToken();
					Intent intent = new Intent(Splash.this, MainActivity_.class);
					// The network is checked after a successful login; only if it is reachable
					// does MainActivity_ start and Splash finish.
					if (spiceManager.checkNetworkStatus(getApplicationContext())) {
						intent.putExtra("token", tokenFromResponse);
			        	startActivity(intent);
			        	finish();
	                }
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);	
						builder.setTitle("Sin conexion");
						builder.setMessage("Verifique su conexion a internet y vuelva a iniciar la aplicacion")
								.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}
								});
						
						AlertDialog alert = builder.create();
						alert.show();
					}
					
					dismissWaiting();

					// The manager is stopped once the login outcome is handled, because Splash
					// sends no further requests.
					if (spiceManager.isStarted()) {
						spiceManager.shouldStop();
					}

			     }
		    }
		});
	}
	
	
	/**
	 * The dialog cannot be cancelled, so its OK button, which finishes the activity, is the only
	 * way forward.
	 */
	public void showErrorDialog(String errorMessage) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Splash.this);
			
		alertDialogBuilder.setTitle("Error en la aplicacion");
		alertDialogBuilder.setMessage(errorMessage);
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		// show it
		alertDialogBuilder.show();
	}
	
	
	/**
	 * When the dialog already exists, is hidden, and showDialogAtBottom is true, it is replaced by
	 * a new dialog centered on screen rather than placed at the bottom.
	 */
	public void showWaiting(String msg, boolean showDialogAtBottom) {
		if (pWait == null) {
			pWait = new ProgressDialog(this);
			pWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (showDialogAtBottom) {
				pWait.getWindow().setGravity(Gravity.BOTTOM);
				pWait.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pWait.getWindow().setGravity(Gravity.BOTTOM);
				pWait.getWindow().getAttributes().verticalMargin=0.05F; //percentage (5%) from the bottom of screen
			}
		}
		else {
			if (!pWait.isShowing() && showDialogAtBottom) {
				pWait = new ProgressDialog(this);
				pWait.getWindow().setGravity(Gravity.CENTER);
			}
		}
		
		if (msg == null) {
			msg = getString(R.string.waiting_generic);
		}
		pWait.setCancelable(false);
		pWait.setMessage(msg);
		pWait.show();
	}
	
	public void dismissWaiting() {
		if (pWait != null && pWait.isShowing()) {
			pWait.dismiss();
			pWait = null;
		}
	}

}
