package com.elrorex.quotesapp;

/**
 * The view ids that the screens read through this class, as R gives them.
 */
public final class ViewIds {
    public static final int my_image = R.id.my_image;
    public static final int fav_recycler_view = R.id.fav_recycler_view;
    public static final int deletefav = R.id.deletefav;
    public static final int adViewx = R.id.adViewx;
    public static final int quotes_recycler_view = R.id.quotes_recycler_view;
    public static final int like = R.id.like;
    public static final int copy = R.id.copy;
    public static final int share = R.id.share;
    public static final int download = R.id.download;
    public static final int quotes_view = R.id.quotes_view;
}
