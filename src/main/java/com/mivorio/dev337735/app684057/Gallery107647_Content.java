/*
 * Shows a swipeable pager of bundled photo assets whose file names, titles and captions come from
 * three parallel string arrays indexed by page position. The activity builds a fragment-state
 * adapter that keeps weak references to the page fragments it creates, so page-change callbacks
 * and the captions menu toggle can reach pages that are still alive. Share and set-as-wallpaper
 * actions, offered in both the options menu and a context menu, turn the current page into an
 * asset path: sharing hands out a content URI, while wallpaper first asks for storage write
 * permission and then either streams the asset to the wallpaper manager or copies it into public
 * Pictures storage and offers an attach-data chooser. Caption visibility survives recreation
 * through the saved-instance bundle, and a receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when a wallpaper change this activity started is reported.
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

/**
 * Registers itself as the pager's page-change listener in onCreate so caption state follows
 * swipes.
 */
public class Gallery107647_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Builds one PhotoViewerFragment per entry of the photo files array and keeps a position-keyed
     * map of weak references to the fragments, so the activity can reach live pages without
     * keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {		
    	/**
    	 * Keyed by page position; entries are cleared but never removed, so a lookup may return a
    	 * reference whose target is null, and callers must check for that.
    	 */
    	Map<Integer,WeakReference<Fragment>> fragmentRefs;
    	
        public PhotoPagerAdapter(FragmentManager fm) {
        	super(fm);
        	this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	// The reference is cleared after the superclass destroys the page, so the activity no
        	// longer reaches a page the pager has dropped.
        	super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = this.fragmentRefs.get(position);
            if (weakRef != null) {
            	weakRef.clear();
            }
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// The superclass returns the fragment already attached for this position or creates
        	// one through getItem; in either case the map is pointed at the result, after any
        	// older reference there is cleared.
        	Object object =  super.instantiateItem(container, position);
        	if (object != null) {
	            PhotoViewerFragment photoViewFragment = (PhotoViewerFragment)object;
	            WeakReference<Fragment> weakRef = this.fragmentRefs.get(position);
	            if (weakRef != null) {
	            	weakRef.clear();
	            }
	            this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewFragment));
        	}
        	return object;
        }
        
        @Override
        public int getCount() {
            // Read fresh on each call; the titles and captions arrays must be at least this long,
            // because getItem indexes them by the same position.
            return Gallery107647_Content.this.getResources().getStringArray(R.array.Gallery107647_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            Resources resources = Gallery107647_Content.this.getResources();
            if (resources != null) {
                String[] filePathList = resources.getStringArray(R.array.Gallery107647_photo_files);
                String[] titleList = resources.getStringArray(R.array.Gallery107647_photo_titles);
                String[] captionList = resources.getStringArray(R.array.Gallery107647_photo_captions);
                if (filePathList != null && titleList != null && captionList != null) {
                    // The asset path adds the gallery's asset folder in front of the listed file
                    // name, the same prefix getPhotoPath uses. The current caption state and the
                    // shared bitmap cache are passed in, so a new page starts in the same state as
                    // the others. Example: at position 0 with captions hidden, the fragment gets
                    // element 0 of each array and captions off.
                    frag = PhotoViewerFragment.newInstance("Gallery107647/gallery_684057_337735_107647/" + filePathList[position], titleList[position], captionList[position], Gallery107647_Content.this.captionsVisible, Gallery107647_Content.this.bitmapCache);
                }
            }
            // Null when resources or any of the three arrays is unavailable.
            return frag;
        }    
    }

    /**
     * Listens for the system wallpaper-changed broadcast but toasts only while wallpaperPending is
     * set, then clears the flag so that later changes made elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery107647_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107647_Content.this.wallpaperPending = false;
            }
        }
    }

    static {
        // One rules object shared by every instance of this activity; checkRules consults it.
        activityRules = new MivorioActivity.ActivityRules();
    }

    int selectedIndex;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by setWallpaperWithPermission and reused by the rationale dialog's request;
     * onRequestPermissionsResult matches code 2.
     */
    private int storagePermissionRequest;
    /**
     * When true, onCreate opens the pager at the index_position intent extra.
     */
    private boolean honorIntentIndex;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Raised just before a wallpaper stream is written so WallpaperReceiver knows the change came
     * from here; cleared on failure or after the success toast.
     */
    private boolean wallpaperPending;
    /**
     * Starts from captionsEnabled, is restored from the CaptionState bundle key and is flipped by
     * the captions menu item; new fragments take their initial state from it.
     */
    private boolean captionsVisible;
    private static MivorioActivity.ActivityRules activityRules;
    /**
     * Stays null until onCreate fetches the shared instance, which must happen before the adapter
     * creates any fragment.
     */
    private BitmapCache bitmapCache;

    public Gallery107647_Content() {
        this.selectedIndex = -1;
        this.honorIntentIndex = true;
        // Gates both wallpaper menu entries and setWallpaper itself.
        this.wallpaperEnabled = !DeviceChecks.isWallpaperDisabled();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new WallpaperReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsEnabled;
        this.bitmapCache = null;
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    /**
     * Applies the current caption state to the page at position and the page after it; one past
     * the last page is ignored by updateFragmentCaption.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not animated, because this fires on every scroll step; covering both pages keeps the
        // pair visible mid-swipe in step.
        this.updateFragmentCaption(position, this.captionsVisible, false);
        this.updateFragmentCaption(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Clears the pager's imageViewRef, then re-applies the caption state to that page.
     */
    @Override
    public final void onPageSelected(int position) {
        this.pager.imageViewRef = null;
        // Not animated, so the newly selected page simply shows the current caption state.
        this.updateFragmentCaption(position, this.captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery107647_activity_title);
    }

    @Override
    protected final boolean checkRules() {
        return activityRules.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean handled = false;
        // The action applies to the page showing when the item is chosen; a value of -1 sends
        // handling to the superclass.
        final int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            // Group ids match those added in onCreateContextMenu (1 for wallpaper, 3 for share);
            // any group outside 1 to 3 goes to the superclass.
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.setWallpaperWithPermission();
                        break;
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        final Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                        break;
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            // Groups 1 to 3 report handled even when their feature is disabled.
            handled = true;
        }
        else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setActivityTitle(R.string.Gallery107647_activity_title);
        // A saved bundle overrides the default so recreation keeps the user's choice; a missing
        // key means captions shown.
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        else {
            this.captionsVisible = this.captionsEnabled;
        }
        // Must come before the adapter is created, since getItem passes this cache to each new
        // fragment.
        this.bitmapCache = BitmapCache.getInstance(this);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // The 16dp margin scales with density: at density 2.0 it is 32 px.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.honorIntentIndex) {
            final Bundle extras = this.getIntent().getExtras();
            int startIndex = -1;
            if (extras != null) {
                // A value of -1 means no start page; any other value opens the pager there without
                // a scroll animation. Example: an extra of 3 opens on the fourth photo.
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }
        BannerAds.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConstants.Placement.CONTENT);
    }

    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Both items use item id 0, so onContextItemSelected tells them apart by group id (1
        // wallpaper, 3 share).
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        // The inflated menu holds the captions and wallpaper items, which are removed when their
        // features are off; share is added in code instead.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Added under R.id.share so onOptionsItemSelected routes it to createShareIntent.
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Share always stays in the action bar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
            case R.id.captions: {
                // The current page animates the toggle, while other live pages found through the
                // adapter's weak references switch without animation. Pages not alive pick up the
                // new value from captionsVisible when getItem creates them. Example: on page 2 of
                // 5, page 2 animates and pages 1 and 3, if the pager holds them, change at once.
                this.captionsVisible = !this.captionsVisible;
                final int currentItem = this.pager.getCurrentItem();
                this.updateFragmentCaption(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    final WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment photoViewerFragment;
                    if (weakReference != null) {
                        photoViewerFragment = (PhotoViewerFragment)weakReference.get();
                    }
                    else {
                        photoViewerFragment = null;
                    }
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.set_as_wallpaper: {
                this.setWallpaperWithPermission();
                break;
            }
            case R.id.share: {
                final Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                break;
            }
        }
        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 matches setWallpaperWithPermission.
     * Applies to the page current when the result arrives.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            case 2: {
                // An empty result array, as when the request is interrupted, leaves the wallpaper
                // unset; only a grant continues.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setWallpaper(this.pager.getCurrentItem());
                    break;
                }
                break;
            }
        }
    }

    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Caption state is restored before the superclass restores the rest of the saved
            // state; a missing key means shown.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Written under the same CaptionState key that onCreate and onRestoreInstanceState
            // read.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    // Copies the photo asset into the public Pictures folder under a unique name and returns its file URI.
    private Uri exportImageToStorage(final int position, final boolean isWallpaper) {
        File outputFile = null;
        // getPhotoPath signals an out-of-range position or an empty array entry with an empty
        // string; then nothing is written and null is returned.
        final String photoPath = this.getPhotoPath(position);
        if (photoPath != "") {
            final Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                // The file name is the asset path's last segment, and the extension keeps its
                // leading dot, e.g. beach.jpg gives .jpg.
                String fileName = assetUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports use the base name wallpaper with the original extension, so
                // repeated exports become wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on
                // through uniqueFileUrl.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
                File directory;
                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same layout under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sample Gallery Pictures");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sample Gallery Pictures");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUrl(path, fileName, fileExtension);
                }
                Uri uri;
                if (path != null) {
                    uri = Uri.parse(path);
                    if (uri != null) {
                        outputFile = new File(uri.getPath());
                    }
                }
                else {
                    uri = null;
                }
                if (outputFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws, and the catch below runs.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), outputFile);
                        // Asks the media scanner to index the new file so the MediaStore lookup in
                        // setWallpaper can find it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial file is deleted on failure, but the URI is still returned to
                        // the caller.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(final String dirPath, final String name, final String extension) {
        int index = 0;
        String fileName = name + extension;
        File file;
        for (file = new File(dirPath, fileName); file.exists(); file = new File(dirPath, fileName)) {
            ++index;
            fileName = name + index + extension;
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Positions outside 0 to count-1 are ignored, which lets onPageScrolled pass position+1 on the
     * last page. The fragment is fetched through the adapter's instantiateItem, which also
     * refreshes its weak reference for that position.
     */
    private void updateFragmentCaption(final int position, final boolean visible, final boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks through buffered streams; both streams are closed in finally, and any
     * IOException from reading, writing or closing is printed and rethrown to
     * exportImageToStorage.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        final byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds an image/jpeg ACTION_SEND whose stream extra points at the asset through this app's
     * content provider, wrapped in a chooser titled from resources; returns null when sharing is
     * off or the position has no photo.
     */
    private Intent createShareIntent(final int position) {
        Intent intent = null;
        String photoPath;
        Uri uri;
        if (this.shareEnabled) {
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    // Receivers read the asset through the provider named in this authority, so
                    // sharing writes no file to storage.
                    uri = Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + photoPath);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else {
                    intent = null;
                }
            }
            else {
                intent = null;
            }
        }
        if (intent != null) {
            intent = Intent.createChooser(intent, this.getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * Maps a page position to the same asset path the adapter uses, or to an empty string for an
     * out-of-range position or an empty entry. Example: position 0 with entry a.jpg gives the
     * gallery asset folder followed by a.jpg.
     */
    private String getPhotoPath(final int position) {
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery107647_photo_files);
        String path;
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            path = "Gallery107647/gallery_684057_337735_107647/" + photoFiles[position];
        }
        else {
            path = "";
        }
        return path;
    }

    /**
     * Write access to external storage is needed because the wallpaper path may copy the asset
     * into public Pictures. With permission held, the wallpaper is set at once; otherwise a
     * rationale dialog comes before the request when the system advises one, and the outcome
     * returns through onRequestPermissionsResult with code 2.
     */
    private void setWallpaperWithPermission() {
        this.storagePermissionRequest = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = this.getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            // Any other button just closes the dialog.
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery107647_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery107647_Content.this.storagePermissionRequest);
                            }
                            default: {
                                return;
                            }
                        }
                    }
                };
                // OK and Cancel share one listener, and only the positive button leads to the
                // permission request.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else {
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Below API 9, unless WallpaperHelper reports it uses a chooser, the asset is streamed
     * straight to WallpaperManager. Otherwise the asset is exported to public storage, a
     * MediaStore content URI is found or created for it, and an attach-data chooser lets another
     * app use it.
     */
    private void setWallpaper(final int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.usesChooser()) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try (InputStream asset = this.getResources().getAssets().open(photoPath)) {
                        // Raised before setStream so the broadcast that follows is recognised by
                        // WallpaperReceiver.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(asset);
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (this.wallpaperEnabled) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    // wallpaperEnabled is true on this branch, so the export uses the wallpaper
                    // base name.
                    final Uri exportUri = this.exportImageToStorage(position, this.wallpaperEnabled);
                    final File file = new File(exportUri.getPath());
                    final String absolutePath = file.getAbsolutePath();
                    // Looks up the exported file by its _data path; a found row's id is appended
                    // to the images URI, otherwise a new row is inserted for the file if it exists
                    // on disk.
                    final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists()) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose an app to
                        // apply the image, such as a wallpaper setter; the mimeType extra repeats
                        // the type.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex2) {
                            // When no app can take the chooser, the helper's fallback is shown if
                            // it has one; otherwise the asset is streamed directly to
                            // WallpaperManager, as on older versions.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            }
                            else {
                                try {
                                    if (photoPath != "") {
                                        try (InputStream asset = this.getResources().getAssets().open(photoPath)) {
                                            this.wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(asset);
                                        }
                                        catch (IOException ex) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex3) {}
                            }
                        }
                    }
                }
            }
        }
    }
}
