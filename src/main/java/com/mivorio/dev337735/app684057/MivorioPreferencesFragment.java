package com.mivorio.dev337735.app684057;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

/**
 * Shows the preferences of res/xml/preferences.xml.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Shown over the dashboard's list, so it needs a background of its own.
        view.setBackgroundColor(Color.WHITE);
    }
}
