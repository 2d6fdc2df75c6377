// Stand-in for MobileAds of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not
// served by any registry). No network: initialize() logs and calls the listener at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize (stand-in, no ads are served)");
        if (listener != null) listener.onInitializationComplete(new InitializationStatus());
    }
}
