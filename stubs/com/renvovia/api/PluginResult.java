/*
 * Stand-in for the PhoneGap host's plugin result, which can't be had here: a status and a message,
 * handed to the page as JSON text.
 */
package com.renvovia.api;

import org.json.JSONObject;

public class PluginResult
{
	public enum Status
	{
		OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, JSON_EXCEPTION, ERROR
	}

	private final Status status;
	private final String message;

	public PluginResult(Status status)
	{
		this(status, null);
	}

	public PluginResult(Status status, String message)
	{
		this.status = status;
		this.message = message;
	}

	public String getJSONString()
	{
		return "{\"status\":" + JSONObject.quote(status.name()) + ",\"message\":" + JSONObject.quote(message) + "}";
	}
}
