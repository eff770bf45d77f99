/*
 * Stand-in for the PhoneGap host's activity type, which can't be had here: the activity that
 * plugins are handed as ctx, able to queue JavaScript for the page.
 */
package com.renvovia.api;

import android.app.Activity;

public abstract class PhonegapActivity extends Activity
{
	public abstract void sendJavascript(String statement);
}
