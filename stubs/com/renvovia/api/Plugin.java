/*
 * Stand-in for the PhoneGap host's plugin type, which can't be had here. The host sets ctx and
 * webView before the first execute, and hands the activity's pause, resume and destroy on.
 */
package com.renvovia.api;

import android.webkit.WebView;

import org.json.JSONArray;

public abstract class Plugin
{
	public PhonegapActivity ctx;
	public WebView webView;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public boolean isSynch(String action)
	{
		return false;
	}

	public void onPause(boolean multitasking)
	{
	}

	public void onResume(boolean multitasking)
	{
	}

	public void onDestroy()
	{
	}
}
