/*
 * Clears all web view cookies on request from the page's JavaScript. The "ClearOnStart" action
 * also reports the device language and then signals the loader that clearing is done, while
 * "Clear" only removes cookies. Any action, known or not, returns OK with an empty result.
 */
package com.renvovia.plugins.cookiemonster;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvovia.api.Plugin;
import com.renvovia.api.PluginResult;

import java.util.Locale;

import org.json.JSONArray;

public class CookieMonster extends Plugin
{

    @Override
    public PluginResult execute(String action, JSONArray args, String callbackId) {
                PluginResult.Status status = PluginResult.Status.OK;
                String result = "";
                   if (action.equals("ClearOnStart"))
                   {
                        RemoveAllCookies();
                        String loc = Locale.getDefault().toString();
                        // keep only the language part of the locale
                        if (loc.indexOf("_") > -1) 
                        {
                            // For example, "en_US" becomes "en", while a locale with no underscore
                            // passes through unchanged.
                            loc = loc.split("_")[0];
                        }
                        this.ctx.sendJavascript("loader.setLanguage('" + loc + "');");
                        // Sent after setLanguage, so the page has its language before its
                        // post-clear initialisation runs.
                        this.ctx.sendJavascript("loader.postCookieClearInit();");
                    
                    }
                   if (action.equals("Clear"))
                   {
                   		RemoveAllCookies();
                   }
        // status is never changed, so the result is always OK.
        return new PluginResult(status, result);
    }
   
        
   public void RemoveAllCookies()
   {
	   CookieSyncManager.createInstance(ctx);
       CookieManager monster = CookieManager.getInstance();
       monster.removeAllCookie();
   }
   
   @Override
   public boolean isSynch(String action) {
        return false;
    }

   	@Override
   	public void onDestroy() {
   	}
  
}
