/*
 * Checks the startup screen's login. On success the token and session cookie are stored and
 * MainActivity_ starts with the token. On refusal an error dialog shows the server's message, and
 * nothing is stored or started.
 */
package com.zenvatra.lrafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvatra.lrafa.stubs.Host;
import com.zenvatra.lrafa.stubs.LeagueServer;
import com.zenvatra.lrafa.ws.request.WSEquipoRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends StubServerTest {

	@Test
	public void loginKeepsSessionAndStartsMainWithToken() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash_.class).setup().get();
		// Waits until Splash is finishing, which the checks below rely on.
		assertTrue(Host.idleUntil(splash::isFinishing, 10000));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		String token = prefs.getString("token", null);
		// The session cookie is kept in the same preferences as the token.
		assertTrue(prefs.getString("cookie", "").startsWith("LRSESSION="));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
		// The started intent carries the stored token as its "token" extra.
		assertEquals(token, started.getStringExtra("token"));
		// The token kept is one that the server issued.
		assertFalse(execute(new WSEquipoRequest(app, token)).hasError());
	}

	@Test
	public void refusedLoginShowsServerMessageAndStartsNothing() throws Exception {
		server.stop();
		// The server now expects other credentials, so the app's built-in ones are refused.
		server = LeagueServer.start("otro", "otra");
		Robolectric.buildActivity(Splash_.class).setup();
		// Waits until the latest dialog is no longer the progress dialog.
		assertTrue(Host.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error en la aplicacion", shadowOf(dialog).getTitle());
		assertEquals("Usuario o clave incorrectos", shadowOf(dialog).getMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
		// A refused login stores no token.
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("token", null));
	}
}
