/*
 * Runs the main screen, which holds a single fragment container, and acts as the shared host that
 * fragments call for date helpers and a blocking progress dialog. After the views are injected, it
 * sets up the action bar, forces the overflow menu button, and adds the first PartidosFragment_ to
 * the back stack. A back-stack listener then either refreshes whichever fragment is on top or
 * closes the activity once the stack is empty. The sync menu item lazily starts the spice manager,
 * shows the wait dialog, and queues SyncPendingToServer with this activity and the token;
 * onSyncDone closes the dialog. The token comes in as an intent extra and survives recreation
 * through instance state.
 */
package com.zenvatra.lrafa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.zenvatra.lrafa.background.SyncPendingToServer;
import com.zenvatra.lrafa.fragments.PartidosFragment;
import com.zenvatra.lrafa.fragments.PartidosFragment_;
import com.zenvatra.lrafa.fragments.base.LigaRafaFragment;
import com.zenvatra.lrafa.utils.Log;
import com.zenvatra.lrafatodos.R;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

@EActivity(R.layout.main_layout)
public class MainActivity extends ActionBarActivity {
	
	protected ProgressDialog pWait;
	protected ActionBar actionBar;
	LayoutInflater inflater;
	protected FragmentManager fm;
	protected SharedPreferences sharedPref;
	
	/**
	 * Injected from the intent extra named "token" and saved and restored across recreation; it is
	 * the token that Splash obtained at login.
	 */
	@Extra
	@InstanceState
	protected String token;
	
	/**
	 * Result codes of compareDates; a return of 0 means a date string failed to parse.
	 */
	static int MATCH_PLAYED = 1;
	private static int MATCH_TO_PLAY = 2;
	private static int TODAY_MATCH = 3;

	/**
	 * Created unstarted: it is started on the first sync and stopped in onStop, so each sync after
	 * a stop starts it again.
	 */
	private SpiceManager spiceManager = new SpiceManager(Jackson2SpringAndroidSpiceService.class);
	
	/**
	 * Runs once the layout is injected, which is after onCreate has finished.
	 */
	@AfterViews
	void initMainActivity() {
		actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.ico_action_bar);
		actionBar.setTitle(getResources().getString(R.string.main_title));
		
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		fm = getSupportFragmentManager();
		// Fragments call onResume themselves when they come back to the top, so they can refresh
		// their data. Every fragment placed in R.id.container must be a LigaRafaFragment, or this
		// cast throws.
		fm.addOnBackStackChangedListener(new OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				LigaRafaFragment fragment = (LigaRafaFragment)fm.findFragmentById(R.id.container);
				if (fragment != null) {
					fragment.onResume();
				}
				else {
					// Popping the last entry, the initial partidos fragment, leaves the container
					// empty, so the activity closes instead of showing a blank screen.
					finish();
				}
			}
		});
		
		// Show the overflow menu button even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// This reads a private framework field through reflection. Setting it to false makes
			// the action bar treat the device as having no hardware menu key, so the overflow
			// button is drawn.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);		
			}
		} catch (Exception e) {
			// Ignored: the field is not available on every platform version
		}
		
		Bundle args = new Bundle();
		args.putString("toFragment", "partidosFragment");
		PartidosFragment partidosFragment = new PartidosFragment_();
		partidosFragment.setArguments(args);
		
		// The fragment is added to the back stack, so the first Back press pops it and triggers
		// the finish in the listener above.
		fm.beginTransaction().add(R.id.container, partidosFragment).addToBackStack("partidosFragment").commit();	
	}
	
	
	/**
	 * The input is parsed as "yyyy-MM-dd HH:mm:ss" and then re-rendered with the caller's
	 * dateFormat. On a ParseException, it returns an empty string.
	 */
	public String getFormatedDate(DateFormat dateFormat, String fechaHoraInicioPartido) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		String formattedDate = "";
		try {
			date = formatter.parse(fechaHoraInicioPartido);
			formattedDate = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
	
	/**
	 * Compares two day-level dates with no time of day. Today is rebuilt from Calendar fields, and
	 * fechaPartido is parsed as yyyy-MM-dd; DateFormat.parse ignores trailing text, so any time
	 * part after the date is dropped. A match tomorrow gives before() and returns 2, a match
	 * yesterday returns 1, the same day returns 3, and unparsable input returns 0. The three
	 * checks are mutually exclusive.
	 */
	public int compareDates(String fechaPartido) {
		Date date1=null, date2=null;
		int resultCompareDates = 0;
		
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			// Calendar.MONTH counts from zero, hence the +1. Formatting and reparsing the date
			// drops the current time, so today lands at midnight like date2.
			date1 = sdf.parse(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH));
			date2 = sdf.parse(fechaPartido);
			
			if (date1.equals(date2)) {
				resultCompareDates = TODAY_MATCH;
			}
			
			if (date1.before(date2)) {
				resultCompareDates = MATCH_TO_PLAY;
			}
			
			if (date1.after(date2)) {
				resultCompareDates = MATCH_PLAYED;
			}
			
			
		} catch (ParseException e) {
			Log.i("ParseException", "ParseException");
		}
		
		return resultCompareDates;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature only takes effect before content is set, so it is called straight
		// after super.onCreate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// The manager may never have been started if the user never synced, so shouldStop is
		// guarded by isStarted.
		if (spiceManager != null && spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The three items hidden here belong to fragment screens; every other item in R.menu.main
		// stays visible.
		getMenuInflater().inflate(R.menu.main, menu);
		
		MenuItem menuItem = menu.findItem(R.id.action_add_match);
		menuItem.setVisible(false);
		menuItem = menu.findItem(R.id.action_add_event);
		menuItem.setVisible(false);
		menuItem = menu.findItem(R.id.action_accept);
		menuItem.setVisible(false);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_sync) {
			if (!spiceManager.isStarted()) {
				spiceManager.start(getApplicationContext());
			}
			showWaiting(null, false);
			// No listener is passed; the request receives this activity directly.
			spiceManager.execute(new SyncPendingToServer(getApplicationContext(), this, token), null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * A dialog that is still showing is reused and only its message changes. A hidden one is
	 * replaced only when showDialogAtBottom is true. The dialog is non-cancelable, so only
	 * dismissWaiting closes it.
	 */
	public void showWaiting(String msg, boolean showDialogAtBottom) {
		if (pWait == null) {
			pWait = new ProgressDialog(this);
			pWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (showDialogAtBottom) {
				pWait.getWindow().setGravity(Gravity.CENTER);
				pWait.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pWait.getWindow().setGravity(Gravity.CENTER);
				pWait.getWindow().getAttributes().verticalMargin=0.05F;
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
		// pWait is cleared only after an actual dismiss, so the next showWaiting builds a new
		// dialog with its style applied again.
		if (pWait != null && pWait.isShowing()) {
			pWait.dismiss();
			pWait = null;
		}
	}
	
	
	public void onSyncDone() {
		dismissWaiting();
	}
	
}
