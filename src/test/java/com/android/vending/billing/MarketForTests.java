/*
 * Sets the test Market's package-private paid flag and empties its owned items, so that each test
 * starts with nothing owned.
 */
package com.android.vending.billing;

/** The tests' own switch of the Market stand-in: paid or not, and nothing owned. */
public class MarketForTests
{
	public static void reset(boolean paid)
	{
		MarketBillingService.paid = paid;
		MarketBillingService.owned.clear();
	}
}
