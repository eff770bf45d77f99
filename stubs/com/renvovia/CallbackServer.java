/*
 * Stand-in for the PhoneGap host's callback server, which can't be had here: the queue of
 * JavaScript statements that native code sends and the page polls, oldest first.
 */
package com.renvovia;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CallbackServer
{
	private final ConcurrentLinkedQueue<String> javascript = new ConcurrentLinkedQueue<String>();

	public void sendJavascript(String statement)
	{
		javascript.add(statement);
	}

	public String getJavascript()
	{
		return javascript.poll();
	}
}
