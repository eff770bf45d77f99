package com.fenrovio.companion;

import android.os.Bundle;

import com.renvovia.DroidGap;

/**
 * Read by BillingContainer; set in onCreate here and in HaloCompanionDev, and null until then.
 */
public class HaloCompanion extends DroidGap 
{
    public static DroidGap root;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        root = this;
        
        super.loadUrl("file:///android_asset/www/index.html");
    }
}
