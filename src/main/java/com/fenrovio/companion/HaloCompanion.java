package com.fenrovio.companion;

import android.os.Bundle;

import com.renvovia.DroidGap;

/**
 * BillingContainer reads this static, so it stays null until onCreate runs.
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
