package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, which can't be had here: there is no ad service to start. */
public class MobileAds {
    /**
     * Empty; the library starts the SDK here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
