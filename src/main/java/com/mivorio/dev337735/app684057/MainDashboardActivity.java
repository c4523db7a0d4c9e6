/*
 * The launcher screen: it reads the class names in activity_000_classes, looks up each one's title
 * string by naming convention, and fills the list with those titles. A tap turns the row's
 * position back into a class name from the same array and starts that screen through
 * IntentLauncher. The remaining overrides answer the base class's hooks: keep the action bar, show
 * the content ad, act as an index rather than a content screen, and run a rules check that passes
 * with the default ActivityRules.
 */
package com.mivorio.dev337735.app684057;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the screens of activity_000_classes by their titles and opens the tapped
 * one.
 */
public class MainDashboardActivity extends ActionBarListDashboardActivity
{
    private String[] activityClasses;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept in a field because onItemClick needs the same order the titles were built in.
        activityClasses = getActivityClasses();
        String[] titles = new String[activityClasses.length];
        // A class with no matching title string gets identifier 0, and getString then throws
        // Resources.NotFoundException, so every listed class needs one.
        for (int i = 0; i < activityClasses.length; i++)
        {
            // Each screen's title is the string <class name>_activity_title.
            titles[i] = getString(getResources().getIdentifier(activityClasses[i] + "_activity_title", "string", getPackageName()));
        }
        ListView list = (ListView) findViewById(android.R.id.list);
        // Row positions equal indexes into activityClasses, since titles was built in the same
        // order.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        // Class names in the array are relative to the package, so Gallery107646 becomes the
        // package name followed by .Gallery107646.
        intent.setClassName(this, getPackageName() + "." + activityClasses[position]);
        IntentLauncher.start(this, intent);
    }

    @Override
    protected boolean hideActionBar()
    {
        return false;
    }

    @Override
    protected boolean showContentAd()
    {
        return true;
    }

    @Override
    protected boolean isContentActivity()
    {
        return false;
    }

    @Override
    public String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean checkRules()
    {
        // "none" is the only rule ActivityRules passes, so the launcher opens unless rules is
        // replaced.
        return rules.check(this, "none");
    }

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.dashboard_main);
    }

    /**
     * Static and not final, so one instance serves every launcher and can be swapped, as
     * DashboardTest does with Gallery107645's field of the same name.
     */
    private static ActivityRules rules = new ActivityRules();
}
