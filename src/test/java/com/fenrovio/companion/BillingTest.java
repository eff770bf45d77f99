/*
 * Runs each billing test once in each app. Before every test it clears Billing's static state and
 * the Market, starts the activity and drains the answer to Setup. A test calls a plugin action
 * through the page's bridge and then polls. Polling first idles the main looper, so the answers
 * that ResponseHandler posted turn into queued JavaScript, and then takes the oldest statement. A
 * null poll means nothing more was queued.
 */
package com.fenrovio.companion;

import static com.fenrovio.companion.HaloCompanionTest.bridge;
import static com.fenrovio.companion.HaloCompanionTest.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.MarketForTests;
import com.fenrovio.companiondev.HaloCompanionDev;
import com.renvovia.DroidGap;
import com.renvovia.plugins.billing.Billing;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** Billing through the page's bridge, from the companion app and from the dev app. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * Passed as the service to DroidGap.exec, which loads the plugin by this class name.
	 */
	private static final String BILLING = "com.renvovia.plugins.billing.Billing";

	@Parameters(name = "{0}")
	public static Collection<Object[]> apps()
	{
		return Arrays.asList(new Object[][] {{HaloCompanion.class}, {HaloCompanionDev.class}});
	}

	private final Class<? extends DroidGap> app;
	private DroidGap activity;

	public BillingTest(Class<? extends DroidGap> app)
	{
		this.app = app;
	}

	@Before
	public void setUpBilling() throws Exception
	{
		// Both fields are static, so without this they would keep the previous test's state and
		// Setup would not start afresh.
		Billing.container = null;
		Billing.IsInitialized = null;
		// The Market's paid flag and owned items are static too: this makes purchases unpaid and
		// leaves nothing owned.
		MarketForTests.reset(false);
		activity = Robolectric.buildActivity(app).setup().get();
		call("Setup", "[]");
		// Setup's answer is taken here, so that each test's first poll sees only its own answers.
		assertEquals("billingController.setup('done');", poll());
	}

	private String call(String action, String args) throws Exception
	{
		// Only the status is kept, either "OK" or the name of the failure.
		return exec(activity, BILLING, action, args).getString("status");
	}

	private String poll()
	{
		// The billing answers were only posted to a Handler, so they reach the queue once the main
		// looper runs them.
		shadowOf(Looper.getMainLooper()).idle();
		return bridge(activity).poll();
	}

	@Test
	public void checksBilling() throws Exception
	{
		call("CheckBilling", "[]");
		assertEquals("billingController.checkBilling('true');", poll());
		// One answer per call: nothing else was queued.
		assertNull(poll());
	}

	@Test
	public void unpaidPurchaseIsCanceled() throws Exception
	{
		assertEquals("OK", call("Purchase", "[\"item\",\"payload\"]"));
		// An unpaid purchase comes back as CANCEL, with 0 for both the request id and the payload.
		assertEquals("billingController.purchase('{response:CANCEL,requestId:0,payload:0}');", poll());
		assertNull(poll());
		// With the second argument missing, reading the args fails, and DroidGap.exec turns the
		// JSONException into JSON_EXCEPTION.
		assertEquals("JSON_EXCEPTION", call("Purchase", "[\"item\"]"));
	}

	@Test
	public void paidPurchaseIsOwned() throws Exception
	{
		MarketForTests.reset(true);
		// The payload holds an apostrophe and double quotes, to check how each answer escapes them
		// for the page's single-quoted JavaScript string.
		call("Purchase", "[\"sword\",\"it's \\\"mine\\\"\"]");
		// Paid, the same first purchase reports request id 1, where the unpaid one reported 0.
		assertEquals("billingController.purchase('{response:OK,requestId:1,payload:it\\'s \"mine\"}');", poll());
		String owned = "billingController.getPurchases('{response:PURCHASE, state:OK, signedData : \"sword\", signature: \"it\\'s \\\\\"mine\\\\\"\"}')";
		// The owned item follows straight after the purchase answer, posted by the same
		// requestPurchase.
		assertEquals(owned, poll());

		call("GetPurchaseInfo", "[]");
		assertEquals("billingController.getPurchases('true');", poll());
		// The Market still holds the purchase, so GetPurchaseInfo answers true and then replays
		// the same owned statement.
		assertEquals(owned, poll());
		assertNull(poll());
	}

	@Test
	public void restoresTransactions() throws Exception
	{
		call("RestoreTransactions", "[]");
		assertEquals("billingController.restoreTransactions('RESULT_OK');", poll());
		// Restoring records db_initialized in the activity's private preferences as well as
		// setting the static flag.
		assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false));
		assertTrue(Billing.IsInitialized);
		assertNull(poll());
	}

	@Test
	public void getsPurchaseInfo() throws Exception
	{
		call("GetPurchaseInfo", "[]");
		assertEquals("billingController.getPurchases('true');", poll());
		// With nothing owned, only the true answer is queued.
		assertNull(poll());
	}
}
