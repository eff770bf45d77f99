/*
 * Exposes a screen-on wake lock to script through two actions, acquire and release, which share
 * the single _lock field. A non-null _lock means the plugin holds a lock. Acquiring a second time,
 * or releasing with no lock, returns an error result and leaves the lock alone. Pausing the
 * activity releases a held lock and resuming acquires it again, and _lock stays set through both.
 */
package com.renvovia.plugin;

import android.content.Context;
import android.os.PowerManager;

import com.renvovia.api.Plugin;
import com.renvovia.api.PluginResult;

import org.json.JSONArray;

public class PowerManagement extends Plugin 
{

	private PowerManager.WakeLock _lock = null;

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) 
	{
		PluginResult rslt = null;
		
		if (action.equals("acquire")) 
		{
			rslt = RunAcquire(PowerManager.FULL_WAKE_LOCK);
		}
		else if (action.equals("release")) 
		{
			rslt = RunRelease();
		}
		
		return rslt;
	}

	private PluginResult RunAcquire(int levelAndFlags) 
	{
		PluginResult rslt;
		
		// Only one lock exists at a time, so a second acquire reports an error instead of adding a
		// second acquisition.
		if (_lock == null) 
		{
			PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
			_lock = pm.newWakeLock(levelAndFlags, "PowerManagementPluginLock");
			_lock.acquire();
			rslt = new PluginResult(PluginResult.Status.OK);
		} 
		else
		{
			rslt = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION, "error on aquire");
		}
		
		return rslt;
	}
	
	private PluginResult RunRelease() 
	{
		PluginResult rslt;
		
		if (_lock != null) 
		{
			_lock.release();
			// Clearing the field lets the next acquire build a fresh lock.
			_lock = null;
			rslt = new PluginResult(PluginResult.Status.OK);
		}
		else
		{
			rslt = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION, "error on release");
		}
		
		return rslt;
	}

	@Override
	public void onPause(boolean multitasking) 
	{
		if (_lock != null) 
		{
			_lock.release();
		}
		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) 
	{
		if (_lock != null) 
		{
			_lock.acquire();
		}
		super.onResume(multitasking);
	}

}
