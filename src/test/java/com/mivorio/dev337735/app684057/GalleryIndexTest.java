/*
 * Runs the same index-screen tests once for each of the three galleries, passing the screen's
 * class name to the constructor. Every test opens its gallery the way a person does, through the
 * dashboard list. It then builds the started screen from that captured intent and makes it
 * visible, so that the grid lays out its cells. The checks cover the grid's size, spacing and
 * thumbnails, including the wait for BitmapCache's background decode, the intent a tapped cell
 * starts, and the share item in a cell's context menu.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Issue "Gallery index screens", in each of the three galleries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryIndexTest
{
    /**
     * The name pattern {0} labels each run with its gallery name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries()
    {
        return Arrays.asList(new Object[][] {{"Gallery107645"}, {"Gallery107646"}, {"Gallery107647"}});
    }

    private final String gallery;

    public GalleryIndexTest(String gallery)
    {
        this.gallery = gallery;
    }

    /** Opens the gallery from the dashboard, as a person does. */
    static Activity open(String screen) throws Exception
    {
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        // Finds the row whose class name matches; the dashboard titles follow the order of
        // activity_000_classes, so this index is also the list position.
        int position = Arrays.asList(dashboard.getActivityClasses()).indexOf(screen);
        ((android.widget.ListView) dashboard.findViewById(android.R.id.list)).performItemClick(null, position, position);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Loads the class named in the captured intent, so the test runs whatever screen the
        // dashboard chose.
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built from the captured intent so that its extras reach the screen; visible() attaches
        // the window, so the RecyclerView lays out and binds its cells.
        Activity activity = Robolectric.buildActivity(screenClass, intent).setup().visible().get();
        // Runs the work the screen posted to the main thread during startup.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private RecyclerView.ViewHolder cell(Activity activity, int position)
    {
        // Returns null when the cell at that position has not been laid out.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void gridShowsEveryThumbnail() throws Exception
    {
        Activity activity = open(gallery);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Each gallery has three photos.
        assertEquals(3, recycler.getAdapter().getItemCount());
        // 320 px wide: a third is 106 px, so 3 columns leave a gap and 4 columns of 80 px fill it.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        for (int i = 0; i < 3; i++)
        {
            ImageView thumbnail = (ImageView) cell(activity, i).itemView.findViewById(R.id.thumbnail);
            // 80 px is a quarter of the 320 px width, the column width that the span count
            // implies.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // The decode runs on BitmapCache's own thread and posts its result, so each round
            // sleeps 10 ms and then idles the main looper to run that post, giving up after 200
            // rounds, about 2 seconds.
            for (int wait = 0; wait < 200 && thumbnail.getDrawable() == null; wait++)
            {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(120, thumbnail.getDrawable().getIntrinsicWidth());
        }
        // Bound again, a decoded thumbnail comes from the cache at once.
        recycler.getAdapter().notifyItemChanged(2);
        // Runs the rebind; because the image is already cached, BitmapCache.get returns it
        // synchronously.
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) cell(activity, 2).itemView.findViewById(R.id.thumbnail)).getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensItsPhoto() throws Exception
    {
        Activity activity = open(gallery);
        // Position 2 is the third thumbnail.
        cell(activity, 2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Each gallery's photo screen is its class name plus _Content, in the same package.
        assertEquals(getClass().getPackage().getName() + "." + gallery + "_Content", started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSharesThePhoto() throws Exception
    {
        Activity activity = open(gallery);
        // A plain menu builder that collects whatever the cell's context menu adds.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        cell(activity, 1).itemView.createContextMenu(menu);
        assertEquals(2, menu.size());
        MenuItem share = menu.getItem(1);
        assertEquals(3, share.getGroupId());
        // Handled by the activity, which must start a chooser for the shared photo.
        assertTrue(activity.onContextItemSelected(share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // For Gallery107646 this gives 107646, so the expected stream is
        // Gallery107646/gallery_684057_337735_107646/photo2.jpg; cell position 1 maps to photo2.
        String number = gallery.substring("Gallery".length());
        assertEquals(Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + gallery + "/gallery_684057_337735_" + number + "/photo2.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
