package com.zenvatra.lrafa.stubs;

import android.app.Activity;
import android.widget.ListView;

import com.zenvatra.lrafa.MainActivity_;
import com.zenvatra.lrafa.Splash_;
import com.zenvatra.lrafatodos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would: the stub server, then the launcher activity Splash_ under
 * Robolectric; prints what each screen shows, from the splash through login to the match list.
 * Run by the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LeagueServer server = LeagueServer.start();
		try {
			Host.setClockToNow();
			Host.bindSpiceService();
			Activity splash = Robolectric.buildActivity(Splash_.class).setup().get();
			System.out.println("== Splash\n" + Host.screen(splash));
			Host.idleUntil(() -> splash.isFinishing(), 10000);
			Activity main = Host.startNextActivity();
			if (main == null) {
				System.out.println("== Splash after login\n" + Host.screen(splash));
				return;
			}
			final ListView list = main.findViewById(R.id.listPartidos);
			Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
			System.out.println("== " + main.getClass().getSimpleName() + "\n" + Host.screen(main));
		} finally {
			server.stop();
		}
	}
}
