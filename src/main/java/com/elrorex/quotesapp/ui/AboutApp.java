/*
 * Fragment for the about screen: it inflates its layout and uses Glide to show the launcher icon
 * in the my_image view, scaled to fit and cropped to a circle.
 */
package com.elrorex.quotesapp.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.elrorex.quotesapp.R;

import java.util.HashMap;

public final class AboutApp extends Fragment {
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        // Any exception from building or starting the Glide request is printed and swallowed, so
        // the screen still appears without the icon.
        try {
            RequestBuilder<Drawable> request = Glide.with(this).load(Integer.valueOf(R.mipmap.ic_launcher)).fitCenter().circleCrop();
            request.into((ImageView) view.findViewById(R.id.my_image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Called from onDestroyView after the superclass has torn down the view; viewCache is cleared
     * only when it exists.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
