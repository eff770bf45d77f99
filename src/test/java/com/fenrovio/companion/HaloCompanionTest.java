/*
 * Starts the companion app and the dev app under Robolectric and drives their plugins through the
 * same "PhoneGap" object the page uses. The helpers bridge and exec are shared with BillingTest.
 * Plugin answers are read with poll, oldest first. The tests check the start page, a wake lock
 * held across pause and resume, cookie clearing together with the language the page is told, and
 * orientation changes made both from the UI thread and from another thread.
 */
package com.fenrovio.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.PowerManager;
import android.webkit.CookieManager;

import com.fenrovio.companiondev.HaloCompanionDev;
import com.renvovia.DroidGap;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class HaloCompanionTest
{
	/**
	 * The app is expected to have loaded this URL last when setup ends.
	 */
	static final String PAGE = "file:///android_asset/www/index.html";

	/** The object that the page reaches as "PhoneGap". */
	static DroidGap bridge(DroidGap activity)
	{
		// DroidGap registers itself under this name, so the cast gives back the activity.
		return (DroidGap) shadowOf(activity.appView).getJavascriptInterface("PhoneGap");
	}

	/** Calls a plugin the way the page does. */
	static JSONObject exec(DroidGap activity, String service, String action, String args) throws Exception
	{
		// The callback id is always "id", and the returned status JSON is parsed so that callers
		// can read "status" and "message".
		return new JSONObject(bridge(activity).exec(service, action, "id", args));
	}

	private static void assertStarted(DroidGap activity) throws Exception
	{
		assertEquals(PAGE, shadowOf(activity.appView).getLastLoadedUrl());
		// Reads the bundled page to make sure it polls the bridge, since that is the only way
		// queued JavaScript reaches it.
		try (InputStream page = activity.getAssets().open("www/index.html"))
		{
			assertTrue(new String(page.readAllBytes()).contains("PhoneGap.poll()"));
		}
	}

	@Test
	public void companionAppStarts() throws Exception
	{
		HaloCompanion activity = Robolectric.buildActivity(HaloCompanion.class).setup().get();
		// The app stores itself in the static root while it is being created.
		assertSame(activity, HaloCompanion.root);
		assertStarted(activity);
	}

	@Test
	public void devAppStarts() throws Exception
	{
		HaloCompanionDev activity = Robolectric.buildActivity(HaloCompanionDev.class).setup().get();
		assertSame(activity, HaloCompanionDev.root);
		assertStarted(activity);
	}

	@Test
	public void powerManagementHoldsOneLockAcrossPauseAndResume() throws Exception
	{
		ActivityController<HaloCompanion> controller = Robolectric.buildActivity(HaloCompanion.class).setup();
		HaloCompanion activity = controller.get();
		String service = "com.renvovia.plugin.PowerManagement";

		assertEquals("OK", exec(activity, service, "acquire", "[]").getString("status"));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		JSONObject again = exec(activity, service, "acquire", "[]");
		// A second acquire while the lock is held fails, with the message spelled as the plugin
		// writes it.
		assertEquals("ILLEGAL_ACCESS_EXCEPTION", again.getString("status"));
		assertEquals("error on aquire", again.getString("message"));

		controller.pause();
		// DroidGap.onPause hands the pause on to each loaded plugin, and the plugin lets the lock
		// go.
		assertFalse(lock.isHeld());
		controller.resume();
		// The same WakeLock object is held again, so the plugin reuses its single lock rather than
		// making a new one.
		assertTrue(lock.isHeld());

		assertEquals("OK", exec(activity, service, "release", "[]").getString("status"));
		assertFalse(lock.isHeld());
		// Releasing a lock that is not held fails the same way a double acquire does.
		assertEquals("ILLEGAL_ACCESS_EXCEPTION", exec(activity, service, "release", "[]").getString("status"));
	}

	@Test
	public void cookieMonsterClearsCookiesAndTellsTheLanguage() throws Exception
	{
		HaloCompanion activity = Robolectric.buildActivity(HaloCompanion.class).setup().get();
		String service = "com.renvovia.plugins.cookiemonster.CookieMonster";
		CookieManager cookies = CookieManager.getInstance();
		Locale locale = Locale.getDefault();
		// The default locale is saved and set to Germany, and the finally block restores it so
		// that later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try
		{
			// A cookie is set first so that clearing it can be seen.
			cookies.setCookie("http://example.com", "session=1");
			assertEquals("OK", exec(activity, service, "ClearOnStart", "[]").getString("status"));
			assertNull(cookies.getCookie("http://example.com"));
			// The language code comes from the default locale, so Germany gives 'de'. These
			// statements are polled without idling the looper, which means ClearOnStart queued
			// them before returning, language first.
			assertEquals("loader.setLanguage('de');", bridge(activity).poll());
			assertEquals("loader.postCookieClearInit();", bridge(activity).poll());

			cookies.setCookie("http://example.com", "session=2");
			// The status is not checked here; the test only looks at the cookie and the queue.
			exec(activity, service, "Clear", "[]");
			assertNull(cookies.getCookie("http://example.com"));
			// Clear empties the cookies but, unlike ClearOnStart, queues nothing for the page.
			assertNull(bridge(activity).poll());
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	public void changeOrientationTurnsTheScreenOnABlackBackground() throws Exception
	{
		HaloCompanion activity = Robolectric.buildActivity(HaloCompanion.class).setup().get();
		String service = "com.renvovia.plugins.orientation.ChangeOrientation";

		exec(activity, service, "portrait", "[]");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// Called on the UI thread, the orientation and the black background both take effect
		// before exec returns.
		assertEquals(Color.BLACK, shadowOf(activity.appView).getBackgroundColor());

		// Set back to white so that the black seen next can only come from landscape.
		activity.appView.setBackgroundColor(Color.WHITE);
		exec(activity, service, "landscape", "[]");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(Color.BLACK, shadowOf(activity.appView).getBackgroundColor());

		// As an asynchronous plugin it may run on another thread; the web view is touched on the UI thread.
		activity.appView.setBackgroundColor(Color.WHITE);
		Thread worker = new Thread(() -> bridge(activity).exec(service, "portrait", "id", "[]"));
		worker.start();
		// join makes sure exec has returned before the checks, so a still-white background means
		// the change was posted to the main looper rather than made on the worker thread.
		worker.join();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(Color.WHITE, shadowOf(activity.appView).getBackgroundColor());
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(Color.BLACK, shadowOf(activity.appView).getBackgroundColor());
	}
}
