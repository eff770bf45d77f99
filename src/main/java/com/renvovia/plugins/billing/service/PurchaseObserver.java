/*
 * Receives billing answers: a subclass implements the four callbacks and registers itself with
 * ResponseHandler.register. Each answer is then run through this observer's Handler.
 */
package com.renvovia.plugins.billing.service;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the answers of the billing service. ResponseHandler posts each one to the Handler given
 * here, so they arrive on its thread after the call that caused them.
 */
public abstract class PurchaseObserver
{
	/**
	 * Package-private so that ResponseHandler can post to it. The callbacks run on this Handler's
	 * looper thread.
	 */
	final Handler mHandler;

	/** The activity is the one that buys; the Market's answers need only the Handler. */
	public PurchaseObserver(Activity activity, Handler handler)
	{
		// The activity argument is not stored.
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * BillingService always passes a quantity of 1 and the state PURCHASED.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
