/*
 * Keeps a single observer in a static field and hands each billing answer to that observer through
 * its Handler. An answer posted while no observer is registered is dropped.
 */
package com.renvovia.plugins.billing.service;

import java.util.function.Consumer;

/**
 * Hands the billing service's answers to the registered PurchaseObserver, through its Handler.
 */
public class ResponseHandler
{
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		// A new registration replaces the previous one; registering null makes every later answer
		// vanish.
		sPurchaseObserver = observer;
	}

	static synchronized void post(final Consumer<PurchaseObserver> answer)
	{
		// The observer is read once, under the lock, so a queued answer goes to the observer that
		// was registered when it was posted, even if register runs before the Handler does.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
		{
			observer.mHandler.post(() -> answer.accept(observer));
		}
	}
}
