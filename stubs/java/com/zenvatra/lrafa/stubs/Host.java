package com.zenvatra.lrafa.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device's part under Robolectric, the host: it binds RoboSpice's service as
 * Android does, starts each activity that the app starts, idles the main looper, and reads what a
 * screen shows. It does nothing of the app's own work.
 */
public class Host {

	/** Binds every SpiceManager of the app to one running Jackson2SpringAndroidSpiceService. */
	public static void bindSpiceService() {
		Application app = RuntimeEnvironment.getApplication();
		Jackson2SpringAndroidSpiceService service =
				Robolectric.buildService(Jackson2SpringAndroidSpiceService.class).create().get();
		ComponentName name = new ComponentName(app, Jackson2SpringAndroidSpiceService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
		// As on Android, unbinding does not report a disconnection.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	/** Sets the device's clock, which starts at the epoch under Robolectric, to the time of day. */
	public static void setClockToNow() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** Runs the main looper, its clock going on as time passes, until done holds or the time is up. */
	public static boolean idleUntil(BooleanSupplier done, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean() || System.currentTimeMillis() > deadline) {
				return done.getAsBoolean();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Starts the activity that the app asked for last, as Android would, or returns null. */
	public static Activity startNextActivity() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> type =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The action bar's title, the texts of the visible views, and those of a dialog on top. */
	public static String screen(Activity activity) {
		StringBuilder screen = new StringBuilder();
		if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
			screen.append("[").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append("]\n");
		}
		texts(activity.findViewById(android.R.id.content), screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("(dialog)\n");
			texts(dialog.getWindow().getDecorView(), screen);
		}
		return screen.toString();
	}

	private static void texts(View view, StringBuilder screen) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			screen.append("  ").append(((TextView) view).getText()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}
}
