/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per page, built from
 * parallel arrays of file names, titles and captions. The pager adapter creates pages and keeps
 * weak references to live fragments so that the caption toggle can reach each page it holds, while
 * page-change callbacks reapply the shared captionsVisible flag to pages coming into view. Sharing
 * sends an ACTION_SEND chooser pointing at a content URI for the asset. Setting a wallpaper first
 * passes through checkStoragePermission. setWallpaper then copies the asset into a Pictures
 * folder, registers it with MediaStore and offers an ATTACH_DATA chooser, or falls back to
 * WallpaperManager.setStream. A receiver for ACTION_WALLPAPER_CHANGED reports success while
 * wallpaperPending is set.
 */
package com.mivorio.dev337735.app684057;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery107645_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one rules object; checkRules passes it
     * this activity and "none".
     */
    private static MivorioActivity.ActivityRules rules = new MivorioActivity.ActivityRules();
    /**
     * Both are set in onCreate and read by the menu handlers, the page callbacks and
     * applyCaptions, so none of those may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by checkStoragePermission and read by the rationale dialog;
     * onRequestPermissionsResult only acts on code 2.
     */
    private int permissionRequestCode;
    int selectedPosition = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed at construction. It gates the options item, the context item and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceChecks.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final so that the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on an IOException or once the
     * receiver has shown its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The caption state shared by all pages: saved and restored under "CaptionState", flipped by
     * the options menu, passed to each new fragment in getItem and pushed to existing ones through
     * applyCaptions.
     */
    private boolean captionsVisible;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates, so all pages use one
     * cache.
     */
    private BitmapCache bitmapCache;

    public Gallery107645_Content() {
        this.captionsVisible = this.captionsEnabled;
        this.bitmapCache = null;
    }

    /**
     * The adapter must be attached to the pager before setCurrentItem, otherwise the pager has no
     * pages to jump to.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery107645_activity_title);
        if (savedInstanceState != null) {
            // A restored bundle without the key counts as visible (true), not as captionsEnabled.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        this.bitmapCache = BitmapCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so wallpaper-change broadcasts are heard
        // for the whole life of the activity.
        registerReceiver(this.wallpaperSetReceiver, filter);
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16 dp gap scales with the screen; at density 2.0 it becomes 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int defaultPosition = -1;
            if (extras != null) {
                defaultPosition = extras.getInt("index_position", -1);
            }
            // -1 means the extra is absent. For example, index_position 3 opens on the fourth
            // photo without a scroll animation.
            if (defaultPosition != -1) {
                this.pager.setCurrentItem(defaultPosition, false);
            }
        }
        // Fills the contentAdLayout view from the layout with a banner for the CONTENT placement.
        BannerAds.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConstants.Placement.CONTENT);
    }

    /**
     * Writes the caption flag that onCreate and onRestoreInstanceState read back.
     */
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        if (outBundle != null) {
            outBundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    /**
     * The flag is read before the superclass call, so it is already set while that call runs.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The items are told apart by group id (1 for wallpaper, 3 for share). Every item id is 0,
     * which is why onContextItemSelected switches on the group.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // -1 means the pager has no current item, so the selection goes to the superclass.
        int current = this.pager.getCurrentItem();
        if (current == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (!this.wallpaperEnabled) {
                    return true;
                }
                checkStoragePermission();
                return true;
            // Group 2 is never added by onCreateContextMenu; it is consumed without action.
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
            case 3:
                if (!this.shareEnabled) {
                    return true;
                }
                // buildShareIntent returns null when sharing is off or the page has no file, and
                // then nothing is started.
                Intent shareIntent = buildShareIntent(current);
                if (shareIntent == null) {
                    return true;
                }
                startActivity(shareIntent);
                return true;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareIntent = buildShareIntent(this.pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            // The current page toggles with animation. Other live pages change without animation
            // through the adapter's weak references, and positions whose fragment is gone are
            // skipped.
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentPos = this.pager.getCurrentItem();
                applyCaptions(currentPos, this.captionsVisible, true);
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = this.adapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
                    if (i != currentPos && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code rather than from the menu resource, so it exists only
        // when sharing is enabled. It always shows in the action bar.
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a drag the page at position and the one to its right are both visible, so both
        // get the flag. On the last page, position + 1 equals the count and applyCaptions ignores
        // it.
        applyCaptions(position, this.captionsVisible, false);
        applyCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's imageViewRef on each page change.
        this.pager.imageViewRef = null;
        applyCaptions(position, this.captionsVisible, false);
    }

    /**
     * instantiateItem from FragmentStatePagerAdapter returns the fragment already held for that
     * position or creates one. It also refreshes the weak reference through the override below.
     * Positions outside 0 to count-1 are ignored.
     */
    private void applyCaptions(int position, boolean visible, boolean animate) {
        Object fragment;
        if (position >= 0 && position < this.adapter.getCount() && (fragment = this.adapter.instantiateItem(this.pager, position)) != null) {
            ((PhotoViewerFragment) fragment).setCaptionsVisible(visible, animate);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate.
        unregisterReceiver(this.wallpaperSetReceiver);
    }

    /**
     * Copies the asset to outfile in 8 KB chunks until read returns -1. If the copy fails, both
     * streams are closed and the original throwable is rethrown, but a failure while closing is
     * thrown in its place.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outfile) throws IOException {
        BufferedInputStream inSource = null;
        BufferedOutputStream outSource = null;
        try {
            byte[] buf = new byte[8192];
            inSource = new BufferedInputStream(afd.createInputStream());
            outSource = new BufferedOutputStream(new FileOutputStream(outfile));
            while (true) {
                int len = inSource.read(buf);
                if (len == -1) {
                    break;
                }
                outSource.write(buf, 0, len);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            try {
                if (inSource != null) {
                    inSource.close();
                }
                if (outSource != null) {
                    outSource.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
            throw th;
        }
        try {
            inSource.close();
            outSource.close();
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        }
    }

    private static String uniqueFileUri(String basePath, String name, String ext) {
        String uniqueName = name + ext;
        File file = new File(basePath, uniqueName);
        int n = 0;
        while (file.exists()) {
            n++;
            uniqueName = name + n + ext;
            file = new File(basePath, uniqueName);
        }
        return "file://" + basePath + File.separator + uniqueName;
    }

    private void setWallpaper(int currentPos) {
        Uri exportUri = null;
        if (!this.wallpaperEnabled) {
            return;
        }
        // The chooser path runs on Gingerbread and later or when WallpaperHelper.usesChooser() is
        // true. Otherwise the else branch sets the wallpaper straight from the asset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.usesChooser()) {
            if (this.wallpaperEnabled) {
                String fileName = photoPath(currentPos);
                if (fileName != "") {
                    Uri pictureUri = saveToPictures(currentPos, this.wallpaperEnabled);
                    File file = new File(pictureUri.getPath());
                    String absFilePath = file.getAbsolutePath();
                    // Looks up a MediaStore row whose _data is the copied file's path. An existing
                    // row's id is reused, and a new row is inserted only when there is none and
                    // the file is on disk.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absFilePath}, null);
                    if (c == null || !c.moveToFirst()) {
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", absFilePath);
                            exportUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        long id = c.getInt(c.getColumnIndex("_id"));
                        exportUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    if (c != null) {
                        c.close();
                    }
                    if (exportUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(exportUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (fileName != "") {
                                    try (InputStream asset = getResources().getAssets().open(fileName)) {
                                        // The flag goes up before setStream so that
                                        // WallpaperSetReceiver, which only toasts while it is set,
                                        // reports the resulting broadcast.
                                        this.wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(asset);
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        } else {
            // This branch makes no copy and registers nothing in MediaStore; the asset is streamed
            // directly to WallpaperManager.
            String fileName = photoPath(currentPos);
            if (fileName != "") {
                try (InputStream asset = getResources().getAssets().open(fileName)) {
                    this.wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(asset);
                } catch (IOException e4) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * With isWallpaper true the copy is named "wallpaper" plus the source extension; "photo.png"
     * becomes wallpaper.png, then wallpaper1.png. The source file name must contain a dot, or
     * substring(-1) throws. Returns null when the position has no file.
     */
    private Uri saveToPictures(int currentPos, boolean isWallpaper) {
        Uri exportUri;
        String filePath = photoPath(currentPos);
        if (filePath == "" || (exportUri = Uri.parse(filePath)) == null) {
            return null;
        }
        String fileName = exportUri.getLastPathSegment();
        String suffix = fileName.substring(fileName.lastIndexOf("."));
        String base = fileName;
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                suffix = fileName.substring(fileName.lastIndexOf("."));
                base = "wallpaper";
            } else {
                base = "wallpaper";
                suffix = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            base = "image";
            suffix = ".jpg";
        }
        // From Froyo on, the folder sits under the public Pictures directory. Before that, the
        // path is built by hand under the external storage root. The folder is created when
        // missing.
        File picturesDirectory = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jane Girl New Collection HD");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jane Girl New Collection HD");
        }
        if (!picturesDirectory.exists()) {
            picturesDirectory.mkdirs();
        }
        String dirPath = picturesDirectory.getAbsolutePath();
        // uniqueFileUri returns a URI string, which is parsed back to get the path for the
        // destination File.
        String initialUri = dirPath != null ? uniqueFileUri(dirPath, base, suffix) : null;
        File destFile = null;
        if (initialUri != null) {
            exportUri = Uri.parse(initialUri);
            if (exportUri != null) {
                destFile = new File(exportUri.getPath());
            }
        } else {
            exportUri = null;
        }
        if (destFile != null) {
            try {
                copyAsset(getResources().getAssets().openFd(filePath), destFile);
                // The media-scanner broadcast makes the new copy visible to gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
            } catch (IOException exception) {
                // The partial copy is removed and the failure shown. The URI is still returned;
                // setWallpaper checks file.exists() before inserting a MediaStore row.
                exception.printStackTrace();
                destFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return exportUri;
    }

    /**
     * Produces a chooser around ACTION_SEND whose EXTRA_STREAM is the FileAssetProvider authority
     * followed by the asset path. The MIME type is image/jpeg whatever the extension. Returns null
     * when sharing is off or photoPath gives "".
     */
    private Intent buildShareIntent(int currentPos) {
        Intent intent = null;
        Intent shareIntent = null;
        if (!this.shareEnabled) {
            return null;
        }
        if (this.shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String fileToShare = photoPath(currentPos);
            if (fileToShare != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + fileToShare));
            } else {
                intent = null;
            }
        }
        if (intent != null) {
            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Maps a pager position to an asset path. For example, an entry "a.jpg" becomes
     * "Gallery107645/gallery_684057_337735_107645/a.jpg". Returns "" for an out-of-range position
     * or an empty entry, and callers test for "".
     */
    private String photoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery107645_photo_files);
        if (position < 0 || position >= files.length) {
            return "";
        }
        if ("".equals(files[position])) {
            return "";
        }
        String path = "Gallery107645/gallery_684057_337735_107645/" + files[position];
        return path;
    }

    /**
     * There are three outcomes. If the permission is already granted, setWallpaper runs at once.
     * If a rationale is due, a dialog appears and its OK button makes the request. Otherwise the
     * request is made directly. Both requests use code 2, and their answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener buttonHandler = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Both dialog buttons share this handler, and only the positive button
                            // goes on to request the permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery107645_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery107645_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, buttonHandler).setNegativeButton(android.R.string.cancel, buttonHandler).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Code 2 covers both requests made in checkStoragePermission. Any other code goes to the
     * superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults is empty when the request was interrupted.
                // A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the pager's current item at the time the result arrives.
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery107645_activity_title);
    }

    @Override
    protected final boolean checkRules() {
        return rules.check(this, "none");
    }

    /**
     * photo_main must contain R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
     * LinearLayout, because onCreate casts the results of both lookups.
     */
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state.
     * fragmentRefs lets the activity reach the fragments that are still alive, keyed by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final int getCount() {
            // Reads the array again on each call, so the page count always equals the number of
            // file entries.
            return Gallery107645_Content.this.getResources().getStringArray(R.array.Gallery107645_photo_files).length;
        }

        /**
         * The three arrays are read by the same index, so the title and caption arrays must be at
         * least as long as the file array. The caption flag is copied in at creation time, and
         * later changes reach the fragment through applyCaptions.
         */
        public final Fragment getItem(int position) {
            Resources r = Gallery107645_Content.this.getResources();
            if (r == null) {
                return null;
            }
            String[] assetUris = r.getStringArray(R.array.Gallery107645_photo_files);
            String[] photoTitles = r.getStringArray(R.array.Gallery107645_photo_titles);
            String[] photoCaptions = r.getStringArray(R.array.Gallery107645_photo_captions);
            if (assetUris == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery107645/gallery_684057_337735_107645/" + assetUris[position], photoTitles[position], photoCaptions[position], Gallery107645_Content.this.captionsVisible, Gallery107645_Content.this.bitmapCache);
        }

        /**
         * The old reference for the position is cleared before it is replaced, so at most one live
         * fragment is recorded per position.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> weakref = this.fragmentRefs.get(position);
                if (weakref != null) {
                    weakref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(photoFragment));
            }
            return fragment;
        }

        /**
         * The reference is cleared but its map entry stays. The caption loop then gets null from
         * it and skips that position.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakref = this.fragmentRefs.get(position);
            if (weakref != null) {
                weakref.clear();
            }
        }
    }

    /**
     * Fires on every wallpaper change while registered, but only shows the success toast when this
     * activity set wallpaperPending. It then lowers the flag so that one set gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery107645_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107645_Content.this.wallpaperPending = false;
            }
        }
    }
}
