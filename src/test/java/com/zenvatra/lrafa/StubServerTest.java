/*
 * Base of the tests that talk to the stub league server under Robolectric. Before each test it
 * starts the server and binds RoboSpice's service, and after each test it stops the server. A test
 * that replaces the server must leave a running one in the field. login, execute and startMain
 * give tests the token, a request's reply and a MainActivity with its list loaded.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvatra.lrafa.data.App;
import com.zenvatra.lrafa.stubs.Host;
import com.zenvatra.lrafa.stubs.LeagueServer;
import com.zenvatra.lrafa.ws.request.WSLoginRequest;
import com.zenvatra.lrafatodos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Runs a test against the stub server, with RoboSpice's service bound as on a device. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

	/**
	 * Replaced by tests that restart the server; stopServer stops whichever instance is held here.
	 */
	protected LeagueServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = LeagueServer.start();
		Host.bindSpiceService();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in with the app's credentials and keeps the token as Splash does. */
	protected String login() throws Exception {
		// Runs the login request directly, outside RoboSpice, so a failure throws at once.
		String token = new WSLoginRequest(app, App.API_USER, App.API_PASS).loadDataFromNetwork().getResult().getToken();
		// Stored under "token", where EventosFragment reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", token).commit();
		return token;
	}

	/** Runs a request through a SpiceManager, as the app's callers do, and returns its reply. */
	protected <T> T execute(SpiceRequest<T> request) {
		// A new manager for each call, stopped after the reply arrives.
		SpiceManager manager = new SpiceManager(Jackson2SpringAndroidSpiceService.class);
		manager.start(app);
		// Holds either the result or the SpiceException; a null result can't be told from no
		// reply, so it fails as "no reply".
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		manager.execute(request, new RequestListener<T>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				reply.set(e);
			}

			@Override
			public void onRequestSuccess(T result) {
				reply.set(result);
			}
		});
		assertTrue("no reply", Host.idleUntil(() -> reply.get() != null, 10000));
		manager.shouldStop();
		if (reply.get() instanceof SpiceException) {
			// A failed request fails the test, with the SpiceException as its detail.
			throw new AssertionError(reply.get());
		}
		// getResultType gives a checked cast to the caller's type.
		return request.getResultType().cast(reply.get());
	}

	/** Starts MainActivity_ as Splash does and waits for the match list. */
	protected MainActivity startMain(String token) {
		MainActivity main = Robolectric.buildActivity(MainActivity_.class,
				new Intent(app, MainActivity_.class).putExtra("token", token)).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listPartidos);
		// Returns only once the match list has an adapter.
		assertTrue("no matches", Host.idleUntil(() -> list.getAdapter() != null, 10000));
		return main;
	}
}
