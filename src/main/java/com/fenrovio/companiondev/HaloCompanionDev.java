package com.fenrovio.companiondev;

import android.os.Bundle;

import com.renvovia.DroidGap;

public class HaloCompanionDev extends DroidGap 
{
    public static DroidGap root;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // BillingContainer reads HaloCompanion.root, not this field, so billing never uses it.
        root = this;
        
        super.loadUrl("file:///android_asset/www/index.html");
    }
}
