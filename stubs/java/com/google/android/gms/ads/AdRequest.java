package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: it carries nothing, as no ad service is asked. */
public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            // Returns an empty request; the library's Builder collects targeting for it.
            return new AdRequest();
        }
    }
}
