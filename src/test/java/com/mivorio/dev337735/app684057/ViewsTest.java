/*
 * Tests the custom views on their own: NestedScrollWebView's nested scrolling,
 * AspectRatioImageView's measuring, ColumnGridLayoutManager's span count and the two texture-size
 * probes. Each view sits in a real parent inside an activity built for each test instance, and
 * measure sizes and lays out that parent exactly. For the web view, RecordingParent logs the
 * nested-scroll callbacks and can consume part of each pre-scroll by moving its child.
 * webViewEvents swaps the WebView's provider for proxies that record the y of each event that gets
 * through. Tests that lower TextureLimits rely on the @After hook to reset them to 2048.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.webkit.WebViewProvider.ViewDelegate;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The views the screens rest on, each measured, touched or drawn inside a real parent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest
{
    /**
     * A fresh dashboard for each test gives the views a themed context and a window for
     * setContentView.
     */
    private final Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();

    @After
    public void restoreTextureLimits()
    {
        TextureLimits.maxWidth = 2048;
        TextureLimits.maxHeight = 2048;
    }

    @Test
    public void webViewDragScrollsTheNestedParentFirst()
    {
        RecordingParent parent = new RecordingParent();
        // The finger moves down by 30 at the top of the page: nothing to consume, all unconsumed.
        dragDownBy30(parent);

        // Axes 2 is the vertical axis. The drag from 100 to 130 gives a dy of -30; the parent
        // consumes none of it, so all -30 comes back as unconsumed.
        assertEquals(List.of("start 2", "pre -30", "scroll 0 -30", "stop"), parent.calls);
    }

    @Test
    public void webViewLeavesWhatTheParentConsumesAndStartsEachGestureAfresh()
    {
        RecordingParent parent = new RecordingParent();
        // With consume -10 the parent takes -10 of each pre-scroll and moves the web view down by
        // 10.
        parent.consume = -10;
        NestedScrollWebView webView = dragDownBy30(parent);
        List<Float> seen = webViewEvents(webView);
        // The parent moved the view down by 10 during the first gesture; the next one starts unshifted.
        MotionEvent down = touch(MotionEvent.ACTION_DOWN, 100);
        webView.onTouchEvent(down);

        // Of the -30 move the parent took -10, so only -20 is left unconsumed.
        assertEquals(List.of("start 2", "pre -30", "scroll 0 -20", "stop"), parent.calls.subList(0, 4));
        // Only the new down is recorded, because the recorder was installed after the first
        // gesture ended.
        assertEquals(List.of(100f), seen);
        assertEquals(100f, down.getY(), 0f);
    }

    @Test
    public void webViewMovesCarryTheOffsetTheParentMadeEarlierInTheGesture()
    {
        RecordingParent parent = new RecordingParent();
        parent.consume = -10;
        // Built here instead of through dragDownBy30 so that the recorder is in place before the
        // gesture starts.
        NestedScrollWebView webView = new NestedScrollWebView(activity);
        parent.addView(webView, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(parent);
        List<Float> seen = webViewEvents(webView);

        webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130));
        webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 140));
        // The up makes no pre-scroll of its own but still carries the 20 built up in the gesture,
        // so 140 reaches the WebView as 160.
        webView.onTouchEvent(touch(MotionEvent.ACTION_UP, 140));

        // Each move shifts the view down by 10: the second move carries the first one's 10 and its own.
        assertEquals(List.of(100f, 140f, 160f, 160f), seen);
    }

    @Test
    public void imageTakesItsHeightFromTheDrawableRatio()
    {
        // With the width flag the width comes from the parent (300), and the height is 300 * 100 /
        // 200 = 150.
        AspectRatioImageView image = image("width", null, null);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        measure(parent, 300, 1000);

        assertEquals(300, image.getMeasuredWidth());
        assertEquals(150, image.getMeasuredHeight());
    }

    @Test
    public void imageFollowsItsHeightOrFitsBothBounds()
    {
        // With the height flag and a fixed height of 150, the width becomes 150 * 200 / 100 = 300.
        AspectRatioImageView byHeight = image("height", null, null);
        AspectRatioImageView fitted = image("width|height", null, null);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(byHeight, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 150));
        parent.addView(fitted, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fitted.setPadding(10, 10, 10, 10);

        measure(parent, 320, 320);

        assertEquals(300, byHeight.getMeasuredWidth());
        assertEquals(150, byHeight.getMeasuredHeight());
        // Content 300x300 around the 2:1 drawable: 300x150, plus the padding.
        assertEquals(320, fitted.getMeasuredWidth());
        assertEquals(170, fitted.getMeasuredHeight());
    }

    @Test
    public void imageIsCappedByTheNamedAncestorScaledByTheRatios()
    {
        AspectRatioImageView image = image("width|height", "0.5", "1.0");
        FrameLayout middle = new FrameLayout(activity);
        middle.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout ancestor = new FrameLayout(activity);
        // The id must be recycler, because image() names @id/recycler as the ratio parent. The
        // ancestor is both measured at and given layout params of 400x400, so either size the
        // image might read is 400.
        ancestor.setId(R.id.recycler);
        ancestor.addView(middle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));

        measure(ancestor, 400, 400);

        // Width capped at 400 * 0.5: a 200x100 image instead of 400x200.
        assertEquals(200, image.getMeasuredWidth());
        assertEquals(100, image.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void gridPicksTheSpanCountNearestTheDisplayColumnWidth()
    {
        // Turns on the column_adjust preference; the next test leaves it unset.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("column_adjust", true).commit();
        // grid(null) lays out a 1200-wide RecyclerView with no manager, so the manager set on the
        // next line attaches to a grid that is already laid out.
        RecyclerView laidOut = grid(null);
        ColumnGridLayoutManager attachedLater = new ColumnGridLayoutManager(activity, 2);
        laidOut.setLayoutManager(attachedLater);
        // Attached before its first layout: the count is picked after the layout.
        ColumnGridLayoutManager attachedFirst = new ColumnGridLayoutManager(activity, 2);
        grid(attachedFirst);

        // Target column 800 / 2 = 400 on a grid 1200 wide: 3 columns.
        assertEquals(3, attachedLater.getSpanCount());
        assertEquals(3, attachedFirst.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void gridKeepsTheSpanCountWhenColumnAdjustIsOff()
    {
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        grid(manager);

        // With column_adjust unset, the span count of 2 given to the constructor stays.
        assertEquals(2, manager.getSpanCount());
    }

    @Test
    public void textureProbeReadsAHardwareCanvasOnceAndLeaves()
    {
        FrameLayout parent = new FrameLayout(activity);
        MaxTextureSizeView probe = new MaxTextureSizeView(activity, null);
        // A height of 1 still gives the probe a size, so it is drawn with the parent.
        parent.addView(probe, new FrameLayout.LayoutParams(100, 1));
        measure(parent, 100, 100);
        // Set to 1 so that copying the limits from the canvas shows as a change.
        TextureLimits.maxWidth = 1;
        TextureLimits.maxHeight = 1;

        // A RecordingCanvas is hardware-accelerated, so it reports a real maximum bitmap size.
        RenderNode node = new RenderNode("probe");
        RecordingCanvas canvas = node.beginRecording(100, 100);
        parent.draw(canvas);
        node.endRecording();

        assertTrue(canvas.getMaximumBitmapWidth() > 1);
        assertEquals(canvas.getMaximumBitmapWidth(), TextureLimits.maxWidth);
        assertEquals(canvas.getMaximumBitmapHeight(), TextureLimits.maxHeight);
        // Detached from its parent and marked willNotDraw, the probe reads the limits on one frame
        // only.
        assertNull(probe.getParent());
        assertTrue(probe.willNotDraw());
    }

    @Test
    public void textureLayoutKeepsTheLimitsOnASoftwareCanvasAndStopsDrawing()
    {
        FrameLayout parent = new FrameLayout(activity);
        MaxTextureSizeLinearLayout probe = new MaxTextureSizeLinearLayout(activity, null);
        parent.addView(probe, new FrameLayout.LayoutParams(100, 100));
        measure(parent, 100, 100);

        parent.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Later frames skip it, even on a hardware canvas.
        RenderNode node = new RenderNode("probe");
        parent.draw(node.beginRecording(100, 100));
        node.endRecording();

        // 2048 is the starting value the @After hook restores, so a software canvas must leave the
        // limits as they were.
        assertEquals(2048, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(probe.willNotDraw());
    }

    /** An image of a 200x100 drawable; with ratios, capped by the ancestor with id recycler. */
    private AspectRatioImageView image(String flags, String widthRatio, String heightRatio)
    {
        // The flag string is parsed as it would be from XML. The ratios and the parent id are
        // added only when a width ratio is given.
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ratioFlags, flags);
        if (widthRatio != null)
        {
            attrs.addAttribute(R.attr.ratioParentId, "@id/recycler").addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.heightRatio, heightRatio);
        }
        AspectRatioImageView image = new AspectRatioImageView(activity, attrs.build());
        // An empty ShapeDrawable with intrinsic size 200x100 gives the 2:1 ratio every image test
        // counts on.
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        image.setImageDrawable(drawable);
        return image;
    }

    private RecyclerView grid(ColumnGridLayoutManager manager)
    {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(manager);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(recycler, new FrameLayout.LayoutParams(1200, 600));
        activity.setContentView(frame);
        // Idling runs the layout pass that setContentView schedules. The width check then confirms
        // that layout happened before any span count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, recycler.getWidth());
        return recycler;
    }

    private static void measure(View view, int width, int height)
    {
        // EXACTLY specs force the given size, and layout places the view at the origin, so child
        // sizes follow from these numbers alone.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A web view inside the parent, dragged from y 100 to 130. */
    private NestedScrollWebView dragDownBy30(RecordingParent parent)
    {
        NestedScrollWebView webView = new NestedScrollWebView(activity);
        parent.addView(webView, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(parent);
        webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130));
        webView.onTouchEvent(touch(MotionEvent.ACTION_UP, 130));
        return webView;
    }

    /** The y of each event that reaches the WebView itself, behind the nested-scroll handling. */
    private static List<Float> webViewEvents(WebView webView)
    {
        List<Float> seen = new ArrayList<>();
        ClassLoader loader = WebView.class.getClassLoader();
        // The delegate takes every call's first argument as the MotionEvent, records its y, and
        // answers true.
        Object delegate = Proxy.newProxyInstance(loader, new Class<?>[] {ViewDelegate.class}, (proxy, method, args) -> {
            seen.add(((MotionEvent) args[0]).getY());
            return true;
        });
        // The outer provider returns the delegate from every method, so the WebView's
        // view-delegate lookup reaches the recorder.
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(loader, new Class<?>[] {WebViewProvider.class}, (proxy, method, args) -> delegate));
        return seen;
    }

    private static MotionEvent touch(int action, float y)
    {
        // x is fixed at 50, both event times are 0 and the meta state is 0; only the action and y
        // vary.
        return MotionEvent.obtain(0, 0, action, 50, y, 0);
    }

    /** A nested-scrolling parent that records what it gets and takes consume of each pre-scroll. */
    private final class RecordingParent extends FrameLayout
    {
        /**
         * Callback names and values in the order they arrived, which the tests compare as whole
         * lists.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Written to consumed[1] on each pre-scroll; a negative value also moves the child down by
         * its magnitude.
         */
        int consume;

        RecordingParent()
        {
            super(activity);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes)
        {
            calls.add("start " + axes);
            // Accepts every start so that the pre-scroll, scroll and stop callbacks follow.
            return true;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
        {
            calls.add("pre " + dy);
            consumed[1] = consume;
            // Moves the child as a scrolling parent would. The web view has to offset its later
            // events by this shift.
            target.offsetTopAndBottom(-consume);
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
        {
            calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
        }

        @Override
        public void onStopNestedScroll(View target)
        {
            calls.add("stop");
            // Calls super so that FrameLayout's own stop handling still runs.
            super.onStopNestedScroll(target);
        }
    }
}
