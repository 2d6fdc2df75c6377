// Stand-in for InitializationStatus of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads):
// a plain value with no adapters.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() { return "InitializationStatus(stand-in, no adapters)"; }
}
