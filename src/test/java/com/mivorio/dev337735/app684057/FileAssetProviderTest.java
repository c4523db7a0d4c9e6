/*
 * Robolectric tests that read the app's bundled photos through the content resolver, as another
 * app would, using content URIs whose path is the asset path under the provider's authority. One
 * test compares the provider's name, size, type and bytes with the asset opened directly. The
 * other checks that a path with no asset still gets a row with a name but no size, and that
 * opening it fails with the app's formatted message.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's photos as other apps read them: content URIs of the manifest's FileAssetProvider. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    /**
     * An asset path relative to the assets root, also used as the URI's path.
     */
    private static final String PHOTO = "Gallery107646/gallery_684057_337735_107646/photo3.jpg";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static Uri uri(String assetPath)
    {
        // The authority must match the provider declared in the manifest, or the resolver finds no
        // provider.
        return Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + assetPath);
    }

    @Test
    public void servesAnAssetsNameSizeTypeAndBytes() throws Exception
    {
        byte[] photo;
        // Read straight from AssetManager to get the bytes the provider must reproduce.
        try (InputStream in = app.getAssets().open(PHOTO))
        {
            photo = in.readAllBytes();
        }

        try (Cursor row = resolver.query(uri(PHOTO), null, null, null, null))
        {
            // The provider answers with one row.
            assertTrue(row.moveToFirst());
            assertEquals("photo3.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // SIZE is the asset's full length in bytes.
            assertEquals(photo.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            // The row also carries a mime_type column alongside the OpenableColumns.
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
        }
        // getType must agree with the row's mime_type.
        assertEquals("image/jpeg", resolver.getType(uri(PHOTO)));
        // Opened read-only, and the stream must match the directly read bytes exactly.
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri(PHOTO), "r");
             InputStream in = file.createInputStream())
        {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetIsNamedWithoutSizeAndWillNotOpen()
    {
        // photo9.jpg is not among the assets.
        Uri missing = uri("Gallery107646/gallery_684057_337735_107646/photo9.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("photo9.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // A missing asset gets no SIZE column at all, rather than a size of zero.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        // Opening throws rather than returning null.
        FileNotFoundException refused = assertThrows(FileNotFoundException.class,
            () -> resolver.openAssetFileDescriptor(missing, "r"));
        // The message is unable_to_open_file formatted with the URI.
        assertEquals(app.getString(R.string.unable_to_open_file, missing), refused.getMessage());
    }
}
