/*
 * Process-wide static settings shared between screens: a tag string, an int mode, a fixed
 * background key and a Drawable background. The static accessors read and write the fields
 * directly, and the Companion instance forwards every call to them, so callers using either path
 * see the same values. Nothing is persisted, so values return to their initializers when the
 * process restarts.
 */
package com.elrorex.quotesapp.store;

import android.graphics.drawable.Drawable;

public final class AppSettings
{
    /**
     * The Companion constructor is private, so this is the only instance.
     */
    public static final com.elrorex.quotesapp.store.AppSettings.Companion Companion = new com.elrorex.quotesapp.store.AppSettings.Companion();
    /**
     * Keeps this initial string until a caller, such as the category list, stores the tapped
     * category name.
     */
    private static String appTag = "Qotes";
    private static int mode = 2;
    private static String backgroundKey = "categoryBackground";
    /**
     * Null until setBackground is called.
     */
    private static Drawable background;

    public final static String getBackgroundKey()
    {
      return backgroundKey;
    }

    public final static void setAppTag(String appTag)
    {
      AppSettings.appTag = appTag;
    }

    public final static void setBackground(Drawable image)
    {
      background = image;
    }

    static {
        new com.elrorex.quotesapp.Model.Quotes_Walpaper();
    }

    public static final void setMode(int setMode) {
        mode = setMode;
    }

    public static final int getMode() {
        return mode;
    }
    public static final String getAppTag() {
        return appTag;
    }
    public static final Drawable getBackground() {
        return background;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getBackgroundKey()
        {
            return AppSettings.getBackgroundKey();
        }


        public final void setMode(int mode)
        {
            AppSettings.setMode(mode);
        }

        public final String getAppTag()
        {

            return AppSettings.getAppTag();
        }
        public final int getMode()
        {

            return AppSettings.getMode();
        }

        public final void setAppTag(String appString)
        {

            AppSettings.setAppTag(appString);
        }

        public final Drawable getBackground()
        {
            return AppSettings.getBackground();
        }

        public final void setBackground(Drawable image)
        {
            AppSettings.setBackground(image);
        }



    }
}
