/*
 * Sends billing requests to MarketBillingService and reports every answer through
 * ResponseHandler.post, so the answers reach the registered PurchaseObserver later, on its
 * Handler's thread, rather than during the call. A purchase posts its request answer first and
 * then, when paid, a purchase-state change. Restoring posts its own answer and then replays each
 * owned purchase through getPurchases. setContext must come before requestPurchase or
 * getPurchases, because both read the package name from mContext. Every request method returns
 * true, whatever the Market answered.
 */
package com.renvovia.plugins.billing.service;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.android.vending.billing.MarketBillingService.Purchase;

/**
 * Sends billing requests for this app to the Market billing service and hands each answer to
 * ResponseHandler. Each request method returns true once its request went out.
 */
public class BillingService
{
	private Context mContext;
	/**
	 * Each requestPurchase takes the next id, so the first request gets 1. The counter belongs to
	 * this instance and is never reset.
	 */
	private long mNextRequestId = 1;

	public static class RequestPurchase
	{
		public final long mRequestId;
		public final String mDeveloperPayload;

		RequestPurchase(long requestId, String developerPayload)
		{
			mRequestId = requestId;
			mDeveloperPayload = developerPayload;
		}
	}

	public static class RestoreTransactions
	{
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public boolean checkBillingSupported()
	{
		final boolean supported = MarketBillingService.checkBillingSupported();
		// The check runs at once, but its answer is only queued, so the observer hears it after
		// this method has returned.
		ResponseHandler.post(observer -> observer.onBillingSupported(supported));
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload)
	{
		// The id is taken before the Market is asked, so a canceled request still uses up a
		// number.
		final RequestPurchase request = new RequestPurchase(mNextRequestId++, developerPayload);
		final Purchase purchase = MarketBillingService.requestPurchase(mContext.getPackageName(), productId, developerPayload);
		// A null purchase is always reported as a user cancel; nothing here produces RESULT_ERROR.
		final Consts.ResponseCode code = purchase != null ? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_USER_CANCELED;
		ResponseHandler.post(observer -> observer.onRequestPurchaseResponse(request, code));
		// The state change is posted after the request answer, and the Handler runs posts in
		// order, so the observer sees the response first and then the ownership.
		if (purchase != null)
		{
			postPurchased(purchase);
		}
		return true;
	}

	public boolean restoreTransactions()
	{
		final RestoreTransactions request = new RestoreTransactions();
		ResponseHandler.post(observer -> observer.onRestoreTransactionsResponse(request, Consts.ResponseCode.RESULT_OK));
		// RESULT_OK is queued before the replayed purchases, and the result is whatever
		// getPurchases returns, which is true.
		return getPurchases();
	}

	public boolean getPurchases()
	{
		// When nothing is owned, the loop posts nothing.
		for (Purchase purchase : MarketBillingService.getPurchases(mContext.getPackageName()))
		{
			postPurchased(purchase);
		}
		return true;
	}

	private static void postPurchased(final Purchase purchase)
	{
		// Every purchase is reported as PURCHASED with a quantity of 1.
		ResponseHandler.post(observer -> observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, purchase.itemId, 1, purchase.purchaseTime, purchase.developerPayload));
	}
}
