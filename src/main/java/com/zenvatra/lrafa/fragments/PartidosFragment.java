/*
 * Shows the league's matches in a list, fetched from a web service through the inherited
 * spiceManager and fetched again every minute while the view exists. initPartidosFragment runs
 * after the views are bound and reads the toFragment argument, the stored token and the current
 * time. onResume and a Timer, whose ticks are posted to the UI thread, both call loadPartidos.
 * Each successful response is sorted by descending orden and wrapped in a fresh PartidoAdapter
 * that also gets toFragment and the clock time. toFragment also picks the action bar title and the
 * hidden menu items, and a match's events open an EventosFragment stacked on top.
 */
package com.zenvatra.lrafa.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatra.lrafa.MainActivity;
import com.zenvatra.lrafa.adapters.PartidoAdapter;
import com.zenvatra.lrafa.adapters.PartidoAdapter.PartidoListener;
import com.zenvatra.lrafa.db.DBHelper;
import com.zenvatra.lrafa.fragments.base.LigaRafaFragment;
import com.zenvatra.lrafa.ws.request.WSPartidoRequest;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse;
import com.zenvatra.lrafa.ws.response.WSPartidoResponse.WSPartidoResult;
import com.zenvatra.lrafatodos.R;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * As the PartidoListener, this fragment is passed to each PartidoAdapter it builds, which calls
 * back onShowEventsPartidoClick.
 */
@EFragment(R.layout.partidos_fragment)
public class PartidosFragment extends LigaRafaFragment implements PartidoListener {

	private static long SEVEN_MIN_IN_MILISECONDS = 420000;
	/**
	 * One minute, the period of the refresh timer.
	 */
	private static long ONE_MIN_IN_MILISECONDS = 60000;
	private static long FIVE_SECONDS_IN_MILISECONDS = 5000;

	@ViewById
	ListView listPartidos;
	@ViewById
	LinearLayout lLinkWeb;
	@ViewById
	TextView txtLinkWeb;

    ArrayList<WSPartidoResult> wsPartidoResult;
	PartidoAdapter partidoAdapter;
	SharedPreferences sharedPref;
	String token;
	String toFragment;
	protected FragmentManager fm;
	MainActivity mainActivity;
	/**
	 * Shared by the timer tick, which resets it to now, and onRequestSuccess, which formats it for
	 * the adapter; it stays null until initPartidosFragment runs.
	 */
	Time timeNow;
	/**
	 * Created in initPartidosFragment and cancelled in onDestroyView; a cancelled Timer cannot be
	 * scheduled again, so each new view builds a new one.
	 */
	Timer timer;

	public PartidosFragment() {
		this.wsPartidoResult = new ArrayList<WSPartidoResult>();
	}

	/**
	 * Orders matches by getOrden from highest to lowest; orders 1, 3, 2 come out as 3, 2, 1.
	 */
	public static Comparator<WSPartidoResult> IntegerValueComparator = new Comparator<WSPartidoResult>() {

		public int compare(WSPartidoResult partido1, WSPartidoResult partido2) {  
		    
	    	Integer ordenPartido1 = partido1.getOrden();  
	        Integer ordenPartido2 = partido2.getOrden();
			
	        //descending order  
	        return ordenPartido2.compareTo(ordenPartido1);
	        
	    }};
	
	@ItemClick
	void listPartidos(int position) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();

		// toFragment comes from the fragment arguments; any value other than these two names
		// leaves the current title as it is.
		if (toFragment != null) {
			if (toFragment.equalsIgnoreCase("partidosFragment")) {
				actionBar.setTitle("PARTIDOS");
			} else if (toFragment.equalsIgnoreCase("eventosFragment")) {
				actionBar.setTitle("MINUTO A MINUTO");
			}
		}
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);


		// A load runs on each resume, in addition to the timer's ticks.
		loadPartidos();

	}

	public void refreshMatchsInTime(String timeServer) {
		
		// Re-binds the first visible row whose item is non-null by handing the adapter its
		// on-screen child as the view to reuse, then stops.
		int start = listPartidos.getFirstVisiblePosition();
		int last = listPartidos.getLastVisiblePosition();
		for (int i = start; i <= last; i++) {
			if (listPartidos.getAdapter().getItem(i) != null) {
				// Child views are indexed from the first visible row, hence i - start.
				View view = listPartidos.getChildAt(i - start);
				listPartidos.getAdapter().getView(i, view, listPartidos);
				break;
			}
		}
	}
	
	@AfterViews
	void initPartidosFragment() {
		mainActivity = (MainActivity) getActivity();
		// The waiting indicator stays up until a successful response dismisses it.
		mainActivity.showWaiting("Cargando partidos", false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setHasOptionsMenu(true);
		fm = getActivity().getSupportFragmentManager();
		// Requires fragment arguments; a fragment created without them fails here.
		toFragment = getArguments().getString("toFragment");

		helper = DBHelper.getHelper(getActivity().getApplicationContext());
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Null when no token has been stored; it is passed as is to every WSPartidoRequest.
		token = sharedPref.getString("token", null);
		
		((ActionBarActivity) getActivity()).supportInvalidateOptionsMenu();

		txtLinkWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse("http://www.sports-site.example/"));
				startActivity(i);
			}
		});

		// Must be set before the first load, because onRequestSuccess formats it.
		timeNow = new Time(Time.getCurrentTimezone());
		timeNow.setToNow();

		// Reload the matches every minute on the UI thread
		timer = new Timer();

		// Created on the UI thread, so runnables posted from the Timer's own thread run there and
		// may touch the list.
		final Handler handler = new Handler();

		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {

							timeNow.setToNow();
							
							
							loadPartidos();
							// Runs right after the request is only issued, so it re-binds rows of
							// the adapter already shown; the new adapter arrives later.
							refreshMatchsInTime(timeNow.format("%k:%M"));
								
						} catch (Exception e) {
						}
					}
				});
			}
		};
		
		// Runs the first load immediately and then every 60000 ms, until onDestroyView cancels it.
		timer.schedule(doAsynchronousTask, 0, ONE_MIN_IN_MILISECONDS); 

	}

	@Override
	public void onDestroyView() {
		// Cancelling first keeps later ticks from scheduling loads once the views are gone.
		timer.cancel();
		super.onDestroyView();
	}
	

	/**
	 * Loads the partidos from the web service
	 */
	public void loadPartidos() {
		
		// The manager is stopped after each successful response, so later loads start it again.
		if (!spiceManager.isStarted()) {
			spiceManager.start(getActivity().getApplicationContext());
		}
		
		WSPartidoRequest request = new WSPartidoRequest(
				this.getActivity().getApplicationContext(), token);
		// PROCESS RESPONSE
		spiceManager.execute(request, new RequestListener<WSPartidoResponse>() {

			@Override
			public void onRequestFailure(SpiceException e) {
				// On failure only the stack trace is printed; the waiting indicator is not
				// dismissed and the manager is not stopped.
				e.printStackTrace();
			}

			@Override
			public void onRequestSuccess(WSPartidoResponse result) {
				
				// Sorts the response list in place before it reaches the adapter.
				Collections.sort(result.getResult(), IntegerValueComparator);
				
				// Each response gets a new adapter with the sorted list, the view mode and the
				// time as hour and minute, for example 14:05.
				partidoAdapter = new PartidoAdapter(getActivity(), PartidosFragment.this,
						result.getResult(), toFragment,
						timeNow.format("%k:%M"));
				listPartidos.setAdapter(partidoAdapter);
				
				mainActivity.dismissWaiting();

				if (spiceManager.isStarted()) {
					spiceManager.shouldStop();
				}

			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// Consumed without any action.
		case R.id.action_add_match:
			return true;
		// Up refreshes the menu and pops the top back-stack entry at once, such as an
		// EventosFragment added by onShowEventsPartidoClick.
		case android.R.id.home:
			
	        ((ActionBarActivity) getActivity()).supportInvalidateOptionsMenu();
	        fm.popBackStackImmediate();
	        
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// When toFragment is still null nothing is hidden and super is not called.
		if (menu != null && toFragment != null) {
			
			menu.findItem(R.id.action_sync).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(false);
		    // Both view modes hide the same three items, on top of sync and logout.
		    if (toFragment.equalsIgnoreCase("partidosFragment")) {
		    	menu.findItem(R.id.action_add_match).setVisible(false);
			    menu.findItem(R.id.action_add_event).setVisible(false);
			    menu.findItem(R.id.action_accept).setVisible(false);
		    } else if (toFragment.equalsIgnoreCase("eventosFragment")) {
		    	menu.findItem(R.id.action_add_match).setVisible(false);
			    menu.findItem(R.id.action_add_event).setVisible(false);
			    menu.findItem(R.id.action_accept).setVisible(false);
		    }
		    super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public void onShowEventsPartidoClick(WSPartidoResult partidoEvents) {
		// EventosFragment_ is the generated subclass. add, unlike replace, keeps this fragment's
		// view and its timer alive underneath, and the back-stack entry lets Up return here.
		EventosFragment eventosFragment = new EventosFragment_();
		eventosFragment.setPartidoId(partidoEvents.getPartidoId());
		fm.beginTransaction().add(R.id.container, eventosFragment).addToBackStack("eventosFragment").commit();
	}

}
