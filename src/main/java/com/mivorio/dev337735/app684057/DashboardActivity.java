/*
 * Base for dashboard screens. On creation it either hides the action bar or finds this screen's
 * position in getActivityClasses(), then attaches and refreshes banner ads. Its options menu adds
 * an always-visible share action. A selection is handled by the share case first, then by
 * OptionsMenuHandler, then by the framework. Subclasses control action bar hiding and ad display
 * through the two abstract hooks.
 */
package com.mivorio.dev337735.app684057;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity
{

    private ImageView backgroundImage;

    /**
     * Position of this class in getActivityClasses(); -1 until found. It stays -1 if no entry
     * matches or the action bar is hidden.
     */
    int activityIndex = -1;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (hideActionBar())
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
        }
        else if (activityIndex == -1)
        {
            // Entries are class names relative to the package: entry "Foo" matches class
            // <package>.Foo, and the first match wins.
            String[] dashboardItems = getActivityClasses();
            int activityIdx = -1;
            String className = getClass().getName();
            String packagePrefix = getPackageName() + ".";

            int i = 0;
            for (String dashboardItem : dashboardItems)
            {
                if (className.equals(packagePrefix + dashboardItem))
                {
                    activityIdx = i;
                    break;
                }

                i++;
            }

            activityIndex = activityIdx;
        }

        // Ad initialization
        if (showContentAd())
        {
            // findViewById finds this layout only if the content view containing it is already set
            // by this point.
            final LinearLayout contentAdView = (LinearLayout) findViewById(R.id.contentAdLayout);
            BannerAds.attach(this, contentAdView);
        }
        // Runs whether or not an ad view was attached here.
        BannerAds.update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added after the inflated items, so it appears alongside whatever the menu resource
        // defines.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null)
        {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bProcessed = true;

        switch (item.getItemId())
        {
            case R.id.share:
                Intent shareIntent = DeviceChecks.createShareIntent(this);
                startActivity(shareIntent);
                break;

            default:
                // Falls back to the framework only when OptionsMenuHandler reports the item as
                // unhandled.
                if (!OptionsMenuHandler.onItemSelected(this, item))
                {
                    bProcessed = super.onOptionsItemSelected(item);
                }
                break;
        }

        return bProcessed;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    protected abstract boolean hideActionBar();

    protected abstract boolean showContentAd();

}
