// Stand-in for AdRequest of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
