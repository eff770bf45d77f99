/*
 * Holds the purchase states and response codes that BillingService hands to PurchaseObserver
 * callbacks.
 */
package com.renvovia.plugins.billing.service;

public class Consts
{
	public enum PurchaseState
	{
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode
	{
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR
	}
}
