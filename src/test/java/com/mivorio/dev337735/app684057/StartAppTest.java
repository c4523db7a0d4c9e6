/*
 * Resolves the launcher activity from the manifest through the package manager, starts it visible,
 * and checks that it is MainDashboardActivity showing the three gallery names. Along the way it
 * prints every shown, non-empty text and draws the decor view into target/screen.png; native
 * graphics mode is what gives that image real pixels.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: opens the manifest's launcher activity under MivorioApplication, prints the
 * texts on the screen and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest
{
    @Test
    public void launcherShowsTheGalleries() throws Exception
    {
        // The cast fails unless the manifest's application class is the one Robolectric created.
        MivorioApplication app = (MivorioApplication) RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; the assertion at the end checks that it is MainDashboardActivity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().visible().get();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts)
        {
            System.out.println(text);
        }
        // createBitmap throws on a zero width or height, so the root must already be laid out;
        // visible() above attaches the window that lays it out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // FileOutputStream does not create directories, so target must already exist under the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(MainDashboardActivity.class, launcherClass);
        assertTrue(texts.containsAll(List.of("Blue Gallery", "Green Gallery", "Orange Gallery")));
    }

    /**
     * Depth-first walk that collects texts in child order. isShown skips a view hidden by itself
     * or by any ancestor, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts)
    {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
