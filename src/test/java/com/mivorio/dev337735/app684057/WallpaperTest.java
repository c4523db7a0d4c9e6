/*
 * Runs each wallpaper test on six screens: three gallery grids and three photo screens, told apart
 * by the _Content suffix, each paired with the album folder it saves into. Media stands in for
 * MediaStore's provider so that lookups and inserts by _data can be recorded and answered, and
 * setUp installs it and the wallpaper manager's shadow for every test. open starts a screen at
 * index position 1, and contextMenu long-presses photo 2 there. choose picks the wallpaper item
 * from that menu or, on a photo screen, from the options menu. Tests check the copied file, the
 * MediaStore row, the ATTACH_DATA chooser, the permission flow, the direct-set toast and which
 * menus offer the item.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Set as wallpaper, on each of the six screens (each has its own copy of the code): photo 2 from
 * a gallery's thumbnail menu, or from the photo screen opened at it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest
{
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * MediaStore as this app (target 28, legacy storage) meets it: rows looked up and inserted by
     * _data. Robolectric's FakeMediaProvider refuses _data as scoped storage does.
     */
    public static class Media extends ContentProvider
    {
        /**
         * The first selection argument of each query, which is the path being looked up.
         */
        final List<String> asked = new ArrayList<>();
        final List<ContentValues> inserted = new ArrayList<>();
        /**
         * At -1 a query returns no rows, so the screen has to insert; at 0 or above that id comes
         * back as an existing row.
         */
        long found = -1;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            // Relies on the screen passing the path as the first selection argument.
            asked.add(args[0]);
            MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
            if (found >= 0)
            {
                rows.addRow(new Object[] {found});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            inserted.add(values);
            // Every insert answers with id 7, which is why tests expect images/7 after a fresh
            // copy.
            return ContentUris.withAppendedId(uri, 7);
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens()
    {
        return Arrays.asList(new Object[][] {
            {Gallery107645.class, "Sample Picture Album"},
            {Gallery107646.class, "Laurra Girl New Collection HD"},
            {Gallery107647.class, "Example Photo Album"},
            {Gallery107645_Content.class, "Jane Girl New Collection HD"},
            {Gallery107646_Content.class, "Example Picture Album"},
            {Gallery107647_Content.class, "Sample Gallery Pictures"}});
    }

    private final Class<? extends Activity> screen;
    private final String album;
    private final boolean photoScreen;
    private final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Application app;
    private Media media;
    private ShadowWallpaperManager wallpapers;

    public WallpaperTest(Class<? extends Activity> screen, String album)
    {
        this.screen = screen;
        this.album = album;
        // The _Content suffix marks the photo screens, which also have an options menu item.
        this.photoScreen = screen.getSimpleName().endsWith("_Content");
    }

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // Registered under MediaStore.AUTHORITY, so the app's resolver calls reach Media instead
        // of Robolectric's own provider.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void copiesPhotoToPicturesAndOffersItsMediaStoreUri() throws Exception
    {
        // The permission is granted before the screen opens, so no request or rationale comes up.
        shadowOf(app).grantPermissions(WRITE);
        Activity activity = open();

        choose(activity, false);
        File first = copy("wallpaper.jpg");
        assertArrayEquals(photo2(), Files.readAllBytes(first.toPath()));
        // Exactly one lookup, for the copy's absolute path, then one insert whose DATA is that
        // path; the chooser gets the inserted row's URI.
        assertEquals(List.of(first.getAbsolutePath()), media.asked);
        assertEquals(first.getAbsolutePath(), media.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertChooser(activity, ContentUris.withAppendedId(images, 7));

        // wallpaper.jpg is taken now, and the row found for wallpaper1.jpg is used as it is.
        media.found = 42;
        choose(activity, false);
        File second = copy("wallpaper1.jpg");
        assertArrayEquals(photo2(), Files.readAllBytes(second.toPath()));
        assertEquals(second.getAbsolutePath(), media.asked.get(1));
        // Still a single insert: the found row, id 42, is used for the second copy.
        assertEquals(1, media.inserted.size());
        assertChooser(activity, ContentUris.withAppendedId(images, 42));
    }

    @Test
    public void withoutPermissionAsksWithCode2AndSetsOnlyOnGrant() throws Exception
    {
        Activity activity = open();
        choose(activity, true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        shadowOf(activity).clearNextStartedActivities();

        // A denial and an empty result, as a cancelled request delivers, must both leave nothing
        // started and no file written.
        for (int[] refused : new int[][] {{PackageManager.PERMISSION_DENIED}, {}})
        {
            activity.onRequestPermissionsResult(2, request.requestedPermissions, refused);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        // Once the permission is granted and request code 2 reports it, the screen copies the
        // photo and offers the chooser.
        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo2(), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertChooser(activity, ContentUris.withAppendedId(images, 7));
    }

    @Test
    public void dueRationaleIsShownFirstAndOnlyItsOkAsks()
    {
        // Makes the rationale due, so the screen must explain before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Activity activity = open();

        choose(activity, true);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
            ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The negative button dismisses the rationale without requesting.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        choose(activity, true);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        assertFalse(copy("wallpaper.jpg").exists());
    }

    @Test
    public void directSetToastsOnceOnItsWallpaperChanged() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        Activity activity = open();
        // checkActivities makes starting an intent with no matching activity fail, as on a device.
        // With no handler registered, the screen is expected to set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        // A wallpaper change before any set must not toast.
        wallpaperChanged();
        assertEquals(0, ShadowToast.shownToastCount());

        choose(activity, false);
        byte[] photo = photo2();
        // The system wallpaper must equal photo 2 decoded from the asset.
        assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length).sameAs(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals(0, ShadowToast.shownToastCount());
        wallpaperChanged();
        wallpaperChanged();
        // Two change broadcasts give a single toast, so only the first change after the set is
        // announced.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSetAsAppThePickerOpensInstead()
    {
        shadowOf(app).grantPermissions(WRITE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        // A picker is registered only for ACTION_SET_WALLPAPER, so it is the one handler the
        // checked starts can find.
        picker.activityInfo.packageName = "com.android.wallpaper";
        picker.activityInfo.name = "com.android.wallpaper.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Activity activity = open();
        shadowOf(app).checkActivities(true);

        choose(activity, false);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing was set directly; the picker opened instead.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpaperItemsOnlyWhereTheDeviceLetsAppsSetIt()
    {
        assertTrue(offersWallpaper());
        // Both a refusal to let apps set the wallpaper and a lack of wallpaper support must remove
        // the item.
        wallpapers.setIsSetWallpaperAllowed(false);
        assertFalse(offersWallpaper());
        wallpapers.setIsSetWallpaperAllowed(true);
        wallpapers.setIsWallpaperSupported(false);
        assertFalse(offersWallpaper());
    }

    private Activity open()
    {
        // Index position 1 selects the second photo on every screen.
        Intent intent = new Intent(app, screen).putExtra("index_position", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Long-presses photo 2, its thumbnail or the photo, and returns the context menu. */
    private AlertDialog contextMenu(Activity activity)
    {
        View photo;
        if (photoScreen)
        {
            ViewPager pager = activity.findViewById(R.id.pager);
            // Asking the adapter for the current position reaches that page's fragment and its
            // photo view.
            photo = ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).photoView;
        }
        else
        {
            RecyclerView grid = activity.findViewById(R.id.recycler);
            photo = grid.findViewHolderForAdapterPosition(1).itemView;
        }
        assertTrue(photo.performLongClick());
        idle();
        // The context menu shows as an AlertDialog, so the latest dialog is the menu just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> titles(AlertDialog menu)
    {
        List<String> titles = new ArrayList<>();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++)
        {
            // Each list item's toString is its title.
            titles.add(items.getItemAtPosition(i).toString());
        }
        return titles;
    }

    /** Picks set as wallpaper from the context menu, or on a photo screen from the options menu. */
    private void choose(Activity activity, boolean fromOptions)
    {
        if (photoScreen && fromOptions)
        {
            assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.set_as_wallpaper, 0));
        }
        else
        {
            AlertDialog menu = contextMenu(activity);
            // Clicks by the position of the wallpaper title, so the order of the menu items
            // doesn't matter.
            shadowOf(menu).clickOnItem(titles(menu).indexOf(app.getString(R.string.photo_context_menu_wallpaper)));
        }
        idle();
    }

    private boolean offersWallpaper()
    {
        Activity activity = open();
        List<String> titles = titles(contextMenu(activity));
        assertTrue(titles.contains(app.getString(R.string.photo_context_menu_share)));
        boolean offered = titles.contains(app.getString(R.string.photo_context_menu_wallpaper));
        if (photoScreen)
        {
            // On photo screens the options item must be present exactly when the context menu
            // offers wallpaper.
            assertEquals(offered, shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper) != null);
        }
        return offered;
    }

    private void assertChooser(Activity activity, Uri content)
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(content, attach.getData());
        assertEquals("image/*", attach.getType());
    }

    private File copy(String name)
    {
        // The copy goes into the public Pictures directory, in a folder named after the screen's
        // album.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album), name);
    }

    private byte[] photo2() throws IOException
    {
        // The first 13 characters name the gallery, and the part after "Gallery" is its number:
        // Gallery107646_Content gives Gallery107646 and 107646.
        String gallery = screen.getSimpleName().substring(0, 13);
        try (InputStream in = app.getAssets().open(gallery + "/gallery_684057_337735_" + gallery.substring(7) + "/photo2.jpg"))
        {
            return in.readAllBytes();
        }
    }

    private void wallpaperChanged()
    {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to the screen's receiver.
        idle();
    }

    private static void idle()
    {
        // Runs every task and broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
