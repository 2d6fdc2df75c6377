// Stand-in for OnInitializationCompleteListener of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
