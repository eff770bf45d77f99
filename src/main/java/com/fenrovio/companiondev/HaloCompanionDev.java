package com.fenrovio.companiondev;

import android.os.Bundle;

import com.fenrovio.companion.HaloCompanion;
import com.renvovia.DroidGap;

public class HaloCompanionDev extends DroidGap 
{
    public static DroidGap root;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // BillingContainer reads HaloCompanion.root, so the dev app sets it too.
        root = HaloCompanion.root = this;
        
        super.loadUrl("file:///android_asset/www/index.html");
    }
}
