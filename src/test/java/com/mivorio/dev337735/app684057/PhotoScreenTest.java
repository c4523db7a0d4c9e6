/*
 * Runs every test once for each of three galleries, each paired with its three page titles in
 * order. openPhoto opens a real gallery index and clicks a thumbnail, then builds the activity
 * that click launched, with the same intent, so the screen under test is the one the app actually
 * starts; HelpersTest reuses this helper. page finds the live fragment whose title matches, which
 * lets the tests check the caption panel on the current page and on the neighbours the pager keeps
 * alive. The tests toggle captions through the options menu, page and recreate, and share through
 * both the options menu and the image's context menu.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Issue "Photo screens", in each of the three photo screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreenTest
{
    /**
     * The name pattern labels each run with its gallery name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries()
    {
        return Arrays.asList(new Object[][] {
                {"Gallery107645", new String[] {"Sky", "Sea", "Ice"}},
                {"Gallery107646", new String[] {"Leaf", "Moss", "Fern"}},
                {"Gallery107647", new String[] {"Sun", "Clay", "Peach"}}});
    }

    private final String gallery;
    private final String[] titles;

    public PhotoScreenTest(String gallery, String[] titles)
    {
        this.gallery = gallery;
        this.titles = titles;
    }

    /** Opens photo N from its gallery, as a person does. */
    static ActivityController<? extends Activity> openPhoto(String gallery, int position) throws Exception
    {
        Activity index = GalleryIndexTest.open(gallery);
        ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the start. The intent is taken from the shadow, and its component
        // name is turned back into the class to build.
        Intent intent = shadowOf(index).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible attaches the window so the pager lays out its pages, and idling then runs posted
        // work such as fragment transactions.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static PhotoViewPager pager(Activity activity)
    {
        return (PhotoViewPager) activity.findViewById(R.id.pager);
    }

    /** The live page with this title, or null. */
    private static View page(Activity activity, String title)
    {
        // Scans every fragment rather than only the current page, because the pager keeps
        // neighbours alive; fragments with no view are skipped.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
        {
            View view = fragment.getView();
            if (view != null && title.equals(((TextView) view.findViewById(R.id.photo_title)).getText().toString()))
            {
                return view;
            }
        }
        // Null means no live fragment shows that title, for example a page beyond the pager's
        // offscreen limit.
        return null;
    }

    private static int captions(Activity activity, String title)
    {
        // Throws NullPointerException when the page isn't live, so callers ask only for pages they
        // know exist.
        return page(activity, title).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensOnTheChosenPhotoWithItsTitleAndCaption() throws Exception
    {
        Activity activity = openPhoto(gallery, 1).get();
        assertEquals(1, pager(activity).getCurrentItem());
        View page = page(activity, titles[1]);
        // Every gallery's second caption is expected to start with "A deep ".
        assertTrue(((TextView) page.findViewById(R.id.photo_caption)).getText().toString().startsWith("A deep "));
        PhotoViewPager pager = pager(activity);
        // The image loads asynchronously, so this polls up to 200 times, 10 ms apart.
        for (int wait = 0; wait < 200 && pager.getCurrentImageView().getDrawable() == null; wait++)
        {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // 480 is the photo's full width, since the limits are not lowered here.
        assertEquals(480, pager.getCurrentImageView().getDrawable().getIntrinsicWidth());

        // The same screen class started without the gallery's intent falls back to the first
        // photo.
        Activity plain = Robolectric.buildActivity(Class.forName(activity.getClass().getName()).asSubclass(Activity.class)).setup().get();
        assertEquals(0, pager(plain).getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() throws Exception
    {
        ActivityController<? extends Activity> controller = openPhoto(gallery, 0);
        Activity activity = controller.get();
        assertEquals(View.VISIBLE, captions(activity, titles[0]));
        // Turning captions off hides them on the current page and on its live neighbour. Page 3
        // doesn't exist yet, so the GONE seen on it after paging must come from the state being
        // applied when the page is created.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, captions(activity, titles[0]));
        assertEquals(View.GONE, captions(activity, titles[1]));
        assertNull(page(activity, titles[2]));

        pager(activity).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, captions(activity, titles[2]));

        // Recreation must keep the off state and apply it to the page rebuilt at position 2.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, captions(activity, titles[2]));
        // Toggling again turns captions on for every live page, including position 1 beside the
        // current page.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captions(activity, titles[2]));
        assertEquals(View.VISIBLE, captions(activity, titles[1]));
    }

    @Test
    public void pagingAppliesTheCaptionStateAndTracksTheImage() throws Exception
    {
        Activity activity = openPhoto(gallery, 0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        View next = page(activity, titles[1]);
        // Makes the next page's panel visible behind the menu's back, so the GONE checked after
        // paging can only come from the state being re-applied on the page change.
        next.findViewById(R.id.caption_panel).setVisibility(View.VISIBLE);

        PhotoViewPager pager = pager(activity);
        // getCurrentImageView must follow the current page's photo view, both before and after
        // paging.
        assertSame(page(activity, titles[0]).findViewById(R.id.photo), pager.getCurrentImageView());
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, next.findViewById(R.id.caption_panel).getVisibility());
        assertSame(next.findViewById(R.id.photo), pager.getCurrentImageView());
    }

    @Test
    public void longPressAndMenuShareTheCurrentPhoto() throws Exception
    {
        Activity activity = openPhoto(gallery, 2).get();
        // The expected URI joins the provider authority with the asset path of photo 3. Its folder
        // name ends with the gallery's number: Gallery107646 gives gallery_684057_337735_107646.
        Uri expected = Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + gallery
                + "/gallery_684057_337735_" + gallery.substring("Gallery".length()) + "/photo3.jpg");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // The started activity is a chooser; the send intent travels in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));

        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        pager(activity).getCurrentImageView().createContextMenu(menu);
        // The context menu is expected to hold two items, in groups 1 and 3. The second item
        // shares, and it must give the same stream URI as the options menu.
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertTrue(activity.onContextItemSelected(menu.getItem(1)));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The menu must also carry a header title.
        assertNotNull(menu.getHeaderTitle());
    }
}
