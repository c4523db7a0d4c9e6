/*
 * Fixes the order in which every screen is created: the rules check runs first, then the layout,
 * the title and the action bar, and only at the end is a screen whose check failed finished. A
 * refused screen is therefore fully built while it closes. Subclasses fill each step through the
 * abstract hooks, and ActivityRules is what their checks call.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: runs the screen's rules check, applies its layout and title, and shows
 * the back arrow on content (photo) screens. A screen whose check fails finishes at once.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before anything else, but its result only decides the finish at the end.
        boolean allowed = checkRules();
        // The layout is applied either way, because subclasses look views up right after this.
        setContentLayout();
        setTitle(getActivityTitle());
        // Null when the theme gives no action bar, and then the up arrow is skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(isContentActivity());
        }
        if (!allowed)
        {
            // finish() only marks the screen to close, so onCreate completes first, and
            // DashboardTest then sees isFinishing() return true.
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up closes this screen and returns to whatever started it, rather than navigating to a
        // declared parent.
        finish();
        return true;
    }

    protected void setActivityTitle(int titleId)
    {
        setTitle(titleId);
    }

    /** False on index screens, true on photo screens. */
    protected abstract boolean isContentActivity();

    /** The screens of the app, as class names relative to the package. */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    /** The screen's rules check; a screen whose check fails does not open. */
    protected abstract boolean checkRules();

    protected abstract void setContentLayout();

    /**
     * Static and package-private, so screens can hold it in a field and tests can subclass it to
     * refuse.
     */
    static class ActivityRules
    {
        /** Rule "none" passes; any other rule refuses. */
        boolean check(Activity activity, String rule)
        {
            // The literal is on the left, so a null rule returns false instead of throwing.
            return "none".equals(rule);
        }
    }
}
