/*
 * Robolectric tests that build screens with setup(), which takes them through create, start and
 * resume. Each test then acts on a screen as a user would and reads the intents it started from
 * the activity's shadow. They cover the launcher's list and menu, how MivorioActivity applies each
 * screen's hooks, and the static rules field that decides whether a screen opens. One test swaps
 * that field and must restore it, because statics outlive a single test.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Issue "Start and dashboard": the launcher, its menu and the rules every screen runs. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
    @Test
    public void tappingAnItemOpensThatGallery()
    {
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        ListView list = (ListView) dashboard.findViewById(android.R.id.list);
        // Position 1 of the list is index 1 of activity_000_classes, which the assertion expects
        // to be Gallery107646; the start passes through IntentLauncher and is read right after the
        // click.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery107646.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSharesTheApp()
    {
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        // clickMenuItem returns what the activity's item handling returned, so true means the
        // share item was handled.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // DeviceChecks formats the share text with the package name, so the name must appear in
        // it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));
    }

    @Test
    public void settingsShowTheColumnAdjustSwitch()
    {
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        // The switch reads false before anyone sets it.
        assertFalse(ScreenUtils.isColumnAdjustEnabled(dashboard));
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.settings));
        // The fragment transaction commits asynchronously, and idling the main looper lets it run
        // before the lookup.
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) dashboard.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(settings instanceof MivorioPreferencesFragment);
        // Uses the same column_adjust key as ScreenUtils.COLUMN_ADJUST.
        SwitchPreferenceCompat columnAdjust = (SwitchPreferenceCompat) settings.findPreference("column_adjust");
        // Clicking toggles the switch and saves the new value to the default shared preferences,
        // which isColumnAdjustEnabled then reads.
        columnAdjust.performClick();
        assertTrue(ScreenUtils.isColumnAdjustEnabled(dashboard));
    }

    @Test
    public void screensOpenOnlyWhenTheirRulesPass() throws Exception
    {
        // With the class's own rules the screen opens and is not finishing.
        assertFalse(Robolectric.buildActivity(Gallery107645.class).setup().get().isFinishing());
        // getDeclaredField finds the rules field declared on Gallery107645 itself; because it is
        // private, setAccessible is needed, and get(null) reads the static value.
        Field rules = Gallery107645.class.getDeclaredField("rules");
        rules.setAccessible(true);
        Object passing = rules.get(null);
        // An anonymous subclass that refuses every rule; overriding the package-private check
        // works because the test is in the same package.
        rules.set(null, new MivorioActivity.ActivityRules()
        {
            @Override
            boolean check(android.app.Activity activity, String rule)
            {
                return false;
            }
        });
        try
        {
            // MivorioActivity.onCreate calls finish() when the check fails, so the newly built
            // screen reports isFinishing().
            assertTrue(Robolectric.buildActivity(Gallery107645.class).setup().get().isFinishing());
        }
        finally
        {
            // Restored in finally, since otherwise the static field would keep refusing the screen
            // in later tests in the same JVM.
            rules.set(null, passing);
        }
        // Any rule name other than none is refused by the default rules.
        assertFalse(new MivorioActivity.ActivityRules().check(null, "licensed"));
    }

    @Test
    public void screensGetTheirLayoutTitleAndBackArrow()
    {
        Gallery107647 gallery = Robolectric.buildActivity(Gallery107647.class).setup().get();
        // The title comes from the screen's getActivityTitle hook.
        assertEquals("Orange Gallery", gallery.getTitle().toString());
        assertNotNull(gallery.findViewById(R.id.recycler));
        // An index screen's isContentActivity is false, so the up-arrow bit stays clear.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Gallery107647_Content photos = Robolectric.buildActivity(Gallery107647_Content.class).setup().get();
        assertNotNull(photos.findViewById(R.id.pager));
        // A content screen sets DISPLAY_HOME_AS_UP.
        assertTrue((photos.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void dashboardHidesTheBarAndAttachesTheAdAreaAsItsHooksSay()
    {
        MainDashboardActivity shown = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        // hideActionBar returns false on the launcher, so the bar keeps showing.
        assertTrue(shown.getSupportActionBar().isShowing());
        BannerAds.hideBanner();
        // With showContentAd true the ad area is attached, and hiding the banner is expected to
        // leave it GONE.
        assertEquals(View.GONE, shown.findViewById(R.id.contentAdLayout).getVisibility());

        BarlessDashboard barless = Robolectric.buildActivity(BarlessDashboard.class).setup().get();
        assertFalse(barless.getSupportActionBar().isShowing());
        BannerAds.hideBanner();
        // With showContentAd false the area is not attached, and the test expects hideBanner to
        // leave it VISIBLE.
        assertEquals(View.VISIBLE, barless.findViewById(R.id.contentAdLayout).getVisibility());
    }

    /** A dashboard whose hooks say the opposite of the launcher's. */
    public static class BarlessDashboard extends MainDashboardActivity
    {
        @Override
        protected boolean hideActionBar()
        {
            return true;
        }

        @Override
        protected boolean showContentAd()
        {
            return false;
        }
    }
}
