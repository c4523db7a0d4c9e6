package com.mivorio.dev337735.app684057;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Declares nothing beyond PreferenceFragmentCompat.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
}
