package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' banner: loading a request shows a plain placeholder, no ad. */
public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only shows placeholder text here; the library's AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFF59D);
    }
}
