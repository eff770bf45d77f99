/*
 * Locks the activity to portrait or landscape according to the action name called from JavaScript.
 * Every call first posts a black background for the web view to the UI thread. A failure to set
 * the orientation becomes an ERROR result carrying the exception text, and other actions return OK
 * with an empty result.
 */
package com.renvovia.plugins.orientation;

import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.renvovia.api.Plugin;
import com.renvovia.api.PluginResult;

import org.json.JSONArray;

public class ChangeOrientation extends Plugin {
	
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		System.out.println(action);
		PluginResult.Status status = PluginResult.Status.OK;
		String result = "";

		// Runs for every action, including unrecognised ones. execute may run off the UI thread, and the
		// web view may only be touched on it.
		ctx.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				webView.setBackgroundColor(Color.BLACK);
			}
		});

		if (action.equals("portrait")) {
			result = "";
			try {

				this.ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			    				
			} catch (Exception e) {
				result = e.toString();
			}
			// Throwable.toString always includes the class name, so a non-empty result means an
			// exception was caught.
			if (result.length() > 0) {
				status = PluginResult.Status.ERROR;
			}
		} else if (action.equals("landscape")) {
			result = "";
			try {
				
				this.ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} catch (Exception e) {
				result = e.toString();
			}
			if (result.length() > 0) {
				status = PluginResult.Status.ERROR;
			}
		}

		return new PluginResult(status, result);
	}

	@Override
	public boolean isSynch(String action) {
		return false;
	}
	
	@Override
	public void onDestroy() {
	}

}
