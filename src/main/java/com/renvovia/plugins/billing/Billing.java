/*
 * Receives billing actions from script and hands each one to a single shared BillingContainer, run
 * on the activity's UI thread. execute returns OK with an empty message straight away. The actual
 * outcome reaches script later through the billingController functions named in the static fields.
 * Setup must be sent before the other actions, because the container's service and observer are
 * built there.
 */
package com.renvovia.plugins.billing;

import com.renvovia.api.PhonegapActivity;
import com.renvovia.api.Plugin;
import com.renvovia.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;

public class Billing extends Plugin 
{

	public static Boolean IsInitialized;
	public static BillingContainer container;
	public static PhonegapActivity context;
	
	public static String setUpJSFunctionName  				= "billingController.setup";
	public static String checkBillingJSFunctionName 		= "billingController.checkBilling";
	public static String restoreTransactionsJSFunctionName 	= "billingController.restoreTransactions";
	public static String purchaseJSFunctionName 			= "billingController.purchase";
	public static String getPurchasesJSFunctionName			= "billingController.getPurchases";

	@Override
	public PluginResult execute(final String action, final JSONArray args, final String callbackId) 
	{
		PluginResult.Status status = PluginResult.Status.OK;
		String result = "";
		
		// Refreshed on every call, so the container's replies go out through this plugin's
		// activity.
		context = this.ctx;
		
		// Built lazily and held in a static, so all plugin instances share its state.
		if(container == null)
		{
			container = new BillingContainer();
		}

		try 
		{
			if (action.equals("Setup")) 
			{
				ctx.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						container.SetUp();
					}
				});
				
			}
			else if (action.equals("CheckBilling")) 
			{
				result = "";
				ctx.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						container.CheckBilling();
					}
				});
			}
			else if (action.equals("Purchase"))
			{
				result = "";
				
				// Purchase needs two arguments. A missing one throws JSONException here, before
				// any work is queued, and the catch block returns JSON_EXCEPTION.
				final String productId = args.getString(0);
				final String developerPayload = args.getString(1);
				
				ctx.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						container.Purchase(productId, developerPayload);
					}
				});
			}
			else
			if (action.equals("RestoreTransactions")) 
			{
				result = "";
				
				ctx.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						container.RestoreTransactions();
					}
				});
			}
			else
			if (action.equals("GetPurchaseInfo")) 
			{
				result = "";
				
				ctx.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						container.GetPurchaseInfo();
					}
				});
			}
			
			return new PluginResult(status, result);
		} 
		catch (JSONException e) 
		{
			return new PluginResult(PluginResult.Status.JSON_EXCEPTION, result);
		}
	}
}
