/*
 * Stand-in for the PhoneGap host activity, which can't be had here. It shows a WebView whose page
 * reaches the plugins through the JavaScript interface "PhoneGap": exec runs a plugin, named by
 * its class name, and poll hands the page the JavaScript that native code queued for it.
 */
package com.renvovia;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renvovia.api.PhonegapActivity;
import com.renvovia.api.Plugin;
import com.renvovia.api.PluginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DroidGap extends PhonegapActivity
{
	public WebView appView;
	public CallbackServer callbackServer;
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		callbackServer = new CallbackServer();
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(this, "PhoneGap");
		setContentView(appView);
	}

	public void loadUrl(String url)
	{
		appView.loadUrl(url);
	}

	@Override
	public void sendJavascript(String statement)
	{
		callbackServer.sendJavascript(statement);
	}

	@JavascriptInterface
	public synchronized String exec(String service, String action, String callbackId, String argsJson)
	{
		PluginResult result;
		try
		{
			Plugin plugin = plugins.get(service);
			if (plugin == null)
			{
				plugin = (Plugin) Class.forName(service).getDeclaredConstructor().newInstance();
				plugin.ctx = this;
				plugin.webView = appView;
				plugins.put(service, plugin);
			}
			result = plugin.execute(action, new JSONArray(argsJson), callbackId);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			result = new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, e.toString());
		}
		catch (JSONException e)
		{
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
		return result == null ? null : result.getJSONString();
	}

	@JavascriptInterface
	public String poll()
	{
		return callbackServer.getJavascript();
	}

	@Override
	protected synchronized void onPause()
	{
		super.onPause();
		for (Plugin plugin : plugins.values())
		{
			plugin.onPause(false);
		}
	}

	@Override
	protected synchronized void onResume()
	{
		super.onResume();
		for (Plugin plugin : plugins.values())
		{
			plugin.onResume(false);
		}
	}

	@Override
	protected synchronized void onDestroy()
	{
		for (Plugin plugin : plugins.values())
		{
			plugin.onDestroy();
		}
		super.onDestroy();
	}
}
