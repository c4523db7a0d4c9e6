/*
 * Runs a photo screen whose second photo entry is replaced, and checks that the wallpaper and
 * share menu items both accept the tap but do nothing. No activity may start, and no album folder
 * may be written to the public pictures directory. The entry is replaced in a Resources subclass
 * that the screen returns from getResources, which swaps one entry of Gallery107646's photo files
 * array each time it is read.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.Menu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A photo screen whose list of photo files holds an empty entry, for a page with no photo. */
@RunWith(RobolectricTestRunner.class)
public class EmptyPhotoEntryTest
{
    /** Gallery107646's photo screen with photo 2's entry empty, a string of its own as resources give. */
    public static class EmptyEntryScreen extends Gallery107646_Content
    {
        /**
         * Built once per screen and reused, so every getResources call sees the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources()
        {
            final Resources base = super.getResources();
            if (resources == null)
            {
                // Shares the real assets, metrics and configuration, so everything except the one
                // array resolves as usual.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
                {
                    @Override
                    public String[] getStringArray(int id)
                    {
                        String[] array = super.getStringArray(id);
                        // Only that array is changed, and index 1 is photo 2, the page that
                        // index_position 1 opens below.
                        if (id == R.array.Gallery107646_photo_files)
                        {
                            array[1] = new String();
                        }
                        return array;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void aPageWithoutAPhotoIsNeitherCopiedForTheWallpaperNorShared()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that a missing folder shows the screen chose not to write, rather than that
        // it lacked permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // index_position 1 opens the pager at the altered entry.
        Intent intent = new Intent(app, EmptyEntryScreen.class).putExtra("index_position", 1);
        Activity activity = Robolectric.buildActivity(EmptyEntryScreen.class, intent).setup().get();
        // The options menu the screen built, used directly below.
        Menu menu = shadowOf(activity).getOptionsMenu();

        // Both items report handled even though nothing happens.
        assertTrue(menu.performIdentifierAction(R.id.set_as_wallpaper, 0));
        assertTrue(menu.performIdentifierAction(R.id.share, 0));

        // Neither a chooser nor the wallpaper picker was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The test takes this album folder's absence to mean that no copy was written.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Example Picture Album").exists());
    }
}
