/*
 * Runs in-app billing for the script side. SetUp builds a BillingService bound to the application
 * context and registers an observer with ResponseHandler, and the other public methods call into
 * that service. Replies go back as JavaScript calls to the billingController functions held in
 * Billing, either at once with a boolean or later from the observer's callbacks. SetUp must run
 * before the other methods, and HaloCompanion.root must be set before SetUp.
 */
package com.renvovia.plugins.billing;

import android.content.SharedPreferences;
import android.os.Handler;

import com.fenrovio.companion.HaloCompanion;
import com.renvovia.api.PhonegapActivity;
import com.renvovia.plugins.billing.service.BillingService;
import com.renvovia.plugins.billing.service.Consts;
import com.renvovia.plugins.billing.service.PurchaseObserver;
import com.renvovia.plugins.billing.service.ResponseHandler;

import java.util.HashSet;
import java.util.Set;

public class BillingContainer
{
	/**
	 * Item ids whose purchase state changed to PURCHASED. Entries are only added in this class,
	 * never removed.
	 */
	private Set<String> mOwnedItems = new HashSet<String>();
	private BillingService mBillingService;
	private BillingPurchaseObserver mBillingPurchaseObserver;
	private Handler mHandler;
	
	private static final String DB_INITIALIZED = "db_initialized";
	
	/**
	 * Only ever set to false, by onBillingSupported; nothing in this class sets it to true.
	 */
	public boolean isBillingSupported;

	public void CheckBilling()
	{
		Boolean result = mBillingService.checkBillingSupported();
		// The Boolean is sent as text, for example billingController.checkBilling('true');.
		String js = Billing.checkBillingJSFunctionName + "('" + result + "');";
		Billing.context.sendJavascript(js);
	}

	public void RestoreTransactions()
	{
		mBillingService.restoreTransactions();
	}
	
	public void GetPurchaseInfo()
	{
		Boolean result = mBillingService.getPurchases();
		String js = Billing.getPurchasesJSFunctionName + "('" + result + "');";
		Billing.context.sendJavascript(js);
	}


	public void SetUp() 
	{
		mHandler = new Handler();
		mBillingPurchaseObserver = new BillingPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		// Needs HaloCompanion or HaloCompanionDev to have been created, or root is null.
		mBillingService.setContext(HaloCompanion.root.getApplicationContext());

		ResponseHandler.register(mBillingPurchaseObserver);
		
		String js = Billing.setUpJSFunctionName + "('done');";
		Billing.context.sendJavascript(js);
	}
	
	public void Purchase(String productId, String developerPayload)
	{
		mBillingService.requestPurchase(productId, developerPayload);
	}

	/**
	 * Puts a backslash before each backslash and before the given quote character. Control
	 * characters below 0x20 and the two Unicode line and paragraph separators become a backslash-u
	 * escape with four hex digits. A null value becomes the text null through String.valueOf.
	 */
	private static String escapeString(String value, char quote)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' || c == quote)
			{
				sb.append('\\').append(c);
			}
			else if (c < 0x20 || c == '\u2028' || c == '\u2029')
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String inlineValue(String value)
	{
		// Escapes twice because a double-quoted literal sits inside a single-quoted one. For
		// example, a"b becomes a\"b for the inner literal, then a\\"b for the outer one. Script
		// undoes the outer level to get a\"b and then the inner level to get a"b.
		return escapeString(escapeString(value, '"'), '\'');
	}

	
	public class BillingPurchaseObserver extends PurchaseObserver
	{
		public BillingPurchaseObserver(Handler handler)
		{
			super(HaloCompanion.root, handler);
		}

		@Override
		public void onBillingSupported(boolean supported)
		{
			if(!supported)
			{
				isBillingSupported = false;
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload)
		{
			// The default message carries the state's name. PURCHASED replaces it with OK, and a
			// null state replaces it with NOT_PURCHASED.
			String js = Billing.getPurchasesJSFunctionName + "('{response:PURCHASE, state:" + purchaseState + ", signedData : \"" + inlineValue(itemId) + "\", signature: \"" + inlineValue(developerPayload) + "\"}')";
			if (purchaseState == Consts.PurchaseState.PURCHASED)
			{
				mOwnedItems.add(itemId);
				js = Billing.getPurchasesJSFunctionName + "('{response:PURCHASE, state:OK, signedData : \"" + inlineValue(itemId) + "\", signature: \"" + inlineValue(developerPayload) + "\"}')";
			}
			else if(purchaseState == null)
			{
				js = Billing.getPurchasesJSFunctionName + "('{response:PURCHASE, state:NOT_PURCHASED, signedData : \"" + inlineValue(itemId) + "\", signature: \"" + inlineValue(developerPayload) + "\"}')";
			}
			
			HaloCompanion.root.callbackServer.sendJavascript(js);
		}
		
		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
		{
			String js;
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				// Only the payload is escaped, and only for the outer single quotes; requestId is
				// written without quotes.
				js = Billing.purchaseJSFunctionName + "('{response:OK,requestId:" + request.mRequestId + ",payload:" + escapeString(request.mDeveloperPayload, '\'') + "}');";
			} 
			else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
			{
				js = Billing.purchaseJSFunctionName + "('{response:CANCEL,requestId:0,payload:0}');";
			}
			else
			{
				// Any other failure puts the response code's name in the requestId field.
				js = Billing.purchaseJSFunctionName + "('{response:ERROR,requestId:" + responseCode + ",payload:0}');";
			}
			
			HaloCompanion.root.callbackServer.sendJavascript(js);
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
		{
			String js;
			
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				SharedPreferences prefs = Billing.context.getPreferences(PhonegapActivity.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				// commit writes synchronously, so the value read back on the next line is true.
				edit.commit();
				
				Billing.IsInitialized = prefs.getBoolean(DB_INITIALIZED, false);

				js = Billing.restoreTransactionsJSFunctionName + "('" + Consts.ResponseCode.RESULT_OK + "');";
			}
			else
			{
				js = Billing.restoreTransactionsJSFunctionName + "('" + Consts.ResponseCode.RESULT_ERROR + "');";
			}
			Billing.context.sendJavascript(js);
		}
	}
}
