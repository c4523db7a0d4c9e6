/*
 * Handles a selection from the dashboard's options menu: the settings item lays the preferences
 * fragment over the whole content area and records that change on the back stack, and any other
 * item is left to the caller.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Handles the items of dashboard_options_menu.
 */
public final class OptionsMenuHandler
{
    private OptionsMenuHandler()
    {
    }

    /** Returns false for an item that is not on the menu. */
    public static boolean onItemSelected(Activity activity, MenuItem item)
    {
        // The activity must be a FragmentActivity or the cast throws; the commit is asynchronous,
        // so the fragment appears only after the main looper runs.
        if (item.getItemId() == R.id.settings)
        {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MivorioPreferencesFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return false;
    }
}
