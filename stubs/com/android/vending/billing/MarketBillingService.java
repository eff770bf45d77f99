/*
 * Stand-in for the Android Market's in-app billing service, which does not run here. It answers
 * unpaid: billing is supported, nothing is owned and no purchase is paid. Only the tests set it to
 * paid; then a purchase is paid and its item owned by the app that bought it.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketBillingService
{
	static boolean paid;
	static final Map<String, Map<String, Purchase>> owned = new HashMap<String, Map<String, Purchase>>();

	public static class Purchase
	{
		public final String itemId;
		public final String developerPayload;
		public final long purchaseTime = System.currentTimeMillis();

		Purchase(String itemId, String developerPayload)
		{
			this.itemId = itemId;
			this.developerPayload = developerPayload;
		}
	}

	public static boolean checkBillingSupported()
	{
		return true;
	}

	/** The purchase when it was paid, else null. */
	public static synchronized Purchase requestPurchase(String packageName, String itemId, String developerPayload)
	{
		if (!paid)
		{
			return null;
		}
		Purchase purchase = new Purchase(itemId, developerPayload);
		owned.computeIfAbsent(packageName, name -> new LinkedHashMap<String, Purchase>()).put(itemId, purchase);
		return purchase;
	}

	public static synchronized List<Purchase> getPurchases(String packageName)
	{
		return new ArrayList<Purchase>(owned.getOrDefault(packageName, new HashMap<String, Purchase>()).values());
	}
}
