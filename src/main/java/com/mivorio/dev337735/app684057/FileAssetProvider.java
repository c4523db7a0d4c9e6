/*
 * Content provider that exposes files from the app's assets through content URIs, read-only and
 * always typed as JPEG. The URI path without its leading slash is the asset name. Both asset-open
 * methods pass that name to the AssetManager cached in onCreate and turn any IOException into
 * FileNotFoundException with a localized message. query reports the display name, the size when
 * known, the MIME type and _data for the same asset.
 */
package com.mivorio.dev337735.app684057;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate, which the system runs before any other provider call.
     */
    private AssetManager assetManager;

    /**
     * Uses the application's static resources, so the application must already have been created.
     */
    private static String getOpenErrorMessage(Uri uri)
    {
        return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Writes are not supported: delete, insert and update change nothing and report 0 rows or
        // a null URI.
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // We only support JPGs for this implementation
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        // Example: path /images/a.jpg names the asset images/a.jpg.
        String file = uri.getPath().substring(1);
        if (file == null) throw new FileNotFoundException(getOpenErrorMessage(uri));
        try
        {
            // openFd only works for assets stored uncompressed; for a compressed one it throws,
            // which surfaces as FileNotFoundException.
            return assetManager.openFd(file);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException
    {
        // Ignores the MIME filter and the options, and behaves exactly like openAssetFile.
        String file = uri.getPath().substring(1);
        if (file == null) throw new FileNotFoundException(getOpenErrorMessage(uri));
        try
        {
            return assetManager.openFd(file);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        // Stays 0 if the asset cannot be opened or is empty, which drops the _size column below.
        long length = 0;

        String file = uri.getPath().substring(1);
        try
        {
            if (file != null)
            {
                AssetFileDescriptor fd = assetManager.openFd(file);
                if (fd != null)
                {
                    length = fd.getLength();
                    // Only the length is needed, so the descriptor is closed right away.
                    fd.close();
                }
            }
        }
        catch (IOException e) { }


        // The column set depends on whether a size is known, so clients must look columns up by
        // name.
        String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);

        if (length == 0)
        {
            // Display name and _data are both the last path segment: a.jpg for /images/a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        }
        else
        {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs)
    {
        return 0;
    }

}
