/*
 * Screen helpers: one reads the column-adjust switch from the default shared preferences, and the
 * other returns the display width in pixels.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

public final class ScreenUtils
{
    /** The key of the column-adjust switch in res/xml/preferences.xml. */
    static final String COLUMN_ADJUST = "column_adjust";

    private ScreenUtils()
    {
    }

    public static boolean isColumnAdjustEnabled(Context context)
    {
        // Gives false when the switch has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(COLUMN_ADJUST, false);
    }

    public static int getDisplayWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
