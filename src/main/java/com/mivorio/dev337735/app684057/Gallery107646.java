/*
 * Shows a grid of bundled image assets, opens a tapped image in a detail activity, and offers
 * long-press actions to set an image as wallpaper or share it. onCreate sizes square thumbnails
 * from the display and attaches PhotoAdapter, whose holders register the click and context-menu
 * listeners. A wallpaper choice goes through onContextItemSelected, a storage-permission check,
 * then setAsWallpaper, which copies the asset out with saveImageToGallery and hands a MediaStore
 * URI to a "set as" chooser, or streams the asset into WallpaperManager. pendingItemId carries the
 * chosen position across the permission request. wallpaperSetting is raised before each direct set
 * and cleared by WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery107646 extends MivorioActivity {
    protected RecyclerView recyclerView;
    /**
     * Static, so one helper is shared by every instance; it is created once in the static block
     * below and only used by checkRules.
     */
    private static ActivityRules permissionHelper;
    protected RecyclerView.LayoutManager layoutManager;
    int lastSelectedIndex;
    private int pendingIndex;
    /**
     * Evaluated once per instance in the constructor; it gates the wallpaper menu entry, the
     * group-1 handler and setAsWallpaper itself.
     */
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * Raised just before a WallpaperManager.setStream call and lowered on failure, so the receiver
     * toasts only for wallpaper changes started here.
     */
    private boolean wallpaperSetting;
    /**
     * Final and created in the constructor, so the same receiver object registered in onCreate is
     * the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Computed in onCreate before the adapter exists; every ThumbnailHolder reads it for its
     * square layout size.
     */
    private int thumbSize;
    private int spanCount;
    /**
     * 1 selects a grid, 0 a list, and any other value falls back to a list; only the grid gets the
     * spacing decoration.
     */
    private int layoutType;
	PhotoAdapter adapter;
	/**
	 * Set to 2 before a request so the rationale dialog's listener can read it later;
	 * onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the image chosen for wallpaper; it is kept here so the permission
	 * callback can act on the same image after a grant.
	 */
	private int pendingItemId;

    static
    {
        permissionHelper = new ActivityRules();
    }

    public Gallery107646()
    {
        lastSelectedIndex = -1;
        pendingIndex = -1;
        canSetWallpaper = !DeviceChecks.isWallpaperDisabled();
        canShare = true;
        wallpaperSetting = false;
        wallpaperReceiver = new WallpaperReceiver();
        thumbSize = 0;
        spanCount = 0;
        layoutType = 1;
    }

    private Uri saveImageToGallery(int index, boolean useAsWallpaper)
    {
        File file = null;
        String path = getPhotoPath(index);
        if(path != "")
        {
            Uri uri = Uri.parse(path);
            if(uri != null)
            {
                // The asset path parses as a relative URI, so the last segment is the file name,
                // e.g. "pic.png" from ".../gallery/pic.png".
                String name = uri.getLastPathSegment();
                // The extension keeps its dot: "pic.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if(useAsWallpaper)
                {
                    if(name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // Older APIs lack getExternalStoragePublicDirectory, so the same Pictures
                // subfolder is built by hand there.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Laurra Girl New Collection HD");
                } else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Laurra Girl New Collection HD");
                }
                // The folder and any missing parents are created on the first save.
                if(!directory.exists())
                    directory.mkdirs();
                String absolutePath = directory.getAbsolutePath();
                if(absolutePath != null)
                    absolutePath = uniqueFilePath(absolutePath, name, extension);
                Uri target;
                if(absolutePath != null)
                {
                    target = Uri.parse(absolutePath);
                    if(target != null)
                        file = new File(target.getPath());
                } else
                {
                    target = null;
                }
                if(file != null)
                {
                    try
                    {
                        // AssetManager.openFd works only for assets stored uncompressed; otherwise
                        // it throws an IOException, which lands in the handler below.
                        copyAssetToFile(getResources().getAssets().openFd(path), file);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
                        return target;
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        // Removes a partly written file so a broken copy is not left behind.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return target;
                    }
                }
                return target;
            }
        }
        return null;
    }

    /**
     * Takes one of two routes. Below Gingerbread, when WallpaperHelper.usesChooser() is false, the
     * asset is streamed straight into WallpaperManager. Otherwise a copy is saved, a MediaStore
     * content URI is found or created for it, and an ACTION_ATTACH_DATA chooser lets the user pick
     * the app that applies it. If no activity handles the chooser, WallpaperHelper's fallback is
     * used when present, and a direct stream otherwise.
     */
    private void setAsWallpaper(int index)
    {
        Uri uri = null;
        if(canSetWallpaper)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.usesChooser())
            {
                String path = getPhotoPath(index);
                if(path != "")
                {
                    // try-with-resources closes the asset stream after setStream; the flag is set
                    // first so a WALLPAPER_CHANGED broadcast arriving during the call already sees
                    // it.
                    try (InputStream stream = getResources().getAssets().open(path))
                    {
                        wallpaperSetting = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    catch(IOException ioexception)
                    {
                        wallpaperSetting = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if(canSetWallpaper)
            {
                String path = getPhotoPath(index);
                if(path != "")
                {
                    // canSetWallpaper is true on this branch, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri savedUri = saveImageToGallery(index, canSetWallpaper);
                    File file = new File(savedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the saved
                    // file's path; a found id of 42 yields the images URI with "/42" appended.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=? ", new String[] {absolutePath}, null);
                    if(cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(file.exists())
                    {
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("_data", absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                    }
                    // The cursor is closed whichever branch produced the URI.
                    if(cursor != null)
                        cursor.close();
                    if(uri != null)
                    {
                        // ATTACH_DATA with the image content URI lets other apps, such as
                        // launchers or wallpaper pickers, offer to use the image; the "mimeType"
                        // extra repeats the type for receivers that read it.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                        }
                        catch(ActivityNotFoundException activitynotfoundexception)
                        {
                            if(WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                            } else
                            {
                                // No "set as" handler: apply the wallpaper directly
                                try
                                {
                                    if(path != "")
                                    {
                                        try (InputStream stream = getResources().getAssets().open(path))
                                        {
                                            wallpaperSetting = true;
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        catch(IOException ioexception)
                                        {
                                            wallpaperSetting = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch(NullPointerException nullpointerexception) { }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final boolean isContentActivity()
    {
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery107646_activity_title);
    }

    @Override
    protected final boolean checkRules()
    {
        // Passes the literal "none" to the shared helper and returns its verdict unchanged.
        return permissionHelper.check(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * picks the action: 1 sets a wallpaper, 3 shares, and 2 does nothing. Items with NO_POSITION
     * or another group go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        boolean handled = true;
        int itemId = menuitem.getItemId();
        if(itemId != RecyclerView.NO_POSITION)
        {
            switch(menuitem.getGroupId())
            {
            case 1:
                if(canSetWallpaper)
                {
                    // Both values are stored before any request is made, so the rationale dialog
                    // and the permission callback both see them.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    // The wallpaper is set straight away only when the permission is already
                    // granted.
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialoginterface, int which)
                                {
                                    switch(which)
                                    {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Only the positive button asks for the permission; cancel
                                        // ends the flow with no request and no wallpaper.
                                        ActivityCompat.requestPermissions(Gallery107646.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;

                                    default:
                                        break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
                            // Leaves the switch; the wallpaper now waits for
                            // onRequestPermissionsResult.
                            break;
                        }
                        // The literal 2 matches permissionRequestCode and the case handled in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        break;
                    }
                    // Reached only when the storage permission is already granted.
                    setAsWallpaper(pendingItemId);
                }
                break;

            case 2:
                break;

            case 3:
                if(canShare)
                {
                    Intent chooser;
                    if(canShare)
                    {
                        // Shares through the provider authority with the asset path appended. The
                        // type is fixed as image/jpeg whatever the extension is, and an empty
                        // asset path produces no chooser.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if(photoPath != "")
                        {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + photoPath));
                            chooser = Intent.createChooser(intent, getString(R.string.share_using));
                        } else
                        {
                            chooser = null;
                        }
                    } else
                    {
                        chooser = null;
                    }
                    if(chooser != null)
                        startActivity(chooser);
                }
                break;

            default:
                handled = super.onContextItemSelected(menuitem);
                break;
            }
        } else
        {
            handled = super.onContextItemSelected(menuitem);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentfilter);
        setActivityTitle(R.string.Gallery107646_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if(recyclerView != null)
        {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Sizes thumbnails so the columns fill the width. For 1080×1920, min(360, 640) = 360
            // gives 3 columns of 360. For 1000×1920, 333 gives 1000/333 = 3, and since 3 < 3.003
            // it is rounded up to 4 columns of 250. Landscape 1920×1080 gives 360, then 5 rounded
            // up to 6 columns of 320.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbSize;
            if(spanCount < (double)display.getWidth() / thumbSize)
                spanCount++;
            thumbSize = display.getWidth() / spanCount;
            // Item sizes do not depend on adapter contents, which lets RecyclerView skip relayout
            // on item changes.
            recyclerView.setHasFixedSize(true);
            switch(layoutType)
            {
            case 0: // list
                layoutManager = new LinearLayoutManager(this);
                break;

            case 1: // grid
                layoutManager = new GridLayoutManager(this, spanCount);
                break;

            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Created only after thumbSize is known, because each holder reads it in its
            // constructor.
            adapter = new PhotoAdapter(this);
            if(layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            recyclerView.setAdapter(adapter);
        }
        BannerAds.attach(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, using the same receiver instance.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        switch(requestCode)
        {
        case 2:
            // The wallpaper is set only when the first result is a grant. A denied or
            // cancelled request, which has an empty array, does nothing.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setAsWallpaper(pendingItemId);
            break;

        default:
            // Request codes other than 2 are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Each row is one entry of Gallery107646_photo_index_files, shown as a square thumbnail loaded
     * through BitmapCache. The same position also indexes Gallery107646_photo_files through
     * getPhotoPath for the wallpaper and share actions, so the two arrays must line up entry for
     * entry.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        public final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            ImageView thumbnail = null;

            @Override
            public final void onClick(View view)
            {
                // Opens the detail activity, resolved by class name at click time, passing the
                // position as the "index_position" extra; if the class cannot be found the click
                // does nothing.
                int position = getAdapterPosition();
                try
                {
                    Class clazz = Class.forName("com.mivorio.dev337735.app684057.Gallery107646_Content");
                    Intent intent = new Intent(Gallery107646.this, clazz);
                    // An existing detail activity is reused instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.start(Gallery107646.this, intent);
                }
                catch(ClassNotFoundException ex)
                {
                    // detail activity not available: ignore the click
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
            {
                // Each entry's item id is the adapter position and its group is 1 or 3, matching
                // the switch in onContextItemSelected.
                int position = getAdapterPosition();
                contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper)
                    contextmenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if(canShare)
                    contextmenu.add(3, position, 0, R.string.photo_context_menu_share);
            }

            public ThumbnailHolder(View view)
            {
                super(view);
                view.setOnClickListener(this);
                // The context-menu listener is registered only when at least one action is
                // enabled, so an empty menu never appears.
                if(canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }
        }

        private BitmapCache bitmapCache = null;
		int photoFilesArrayId = R.array.Gallery107646_photo_index_files;
		Resources resources = Gallery107646.this.getResources();
		/**
		 * Field initialisers run as the adapter is built, so the thumbnail file list is read once
		 * per adapter and fixes getItemCount.
		 */
		String photoFiles[] = resources.getStringArray(photoFilesArrayId);
        private Context context;
        private final LayoutInflater inflater;
		
		public PhotoAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // The cache is obtained once, and onBindViewHolder uses it for every lookup.
            bitmapCache = BitmapCache.getInstance(context);
        }
		
		@Override
		public final int getItemCount()
        {
            return photoFiles.length;
        }
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
        {
            ThumbnailHolder thumbnailholder = (ThumbnailHolder)viewholder;
            if(thumbnailholder != null && thumbnailholder.thumbnail != null)
            {
                // Uses the same asset folder prefix as getPhotoPath, so the thumbnail list's
                // entries name files in that folder.
                String assetPath = "Gallery107646/gallery_684057_337735_107646/" + photoFiles[position];
                ThumbnailLoader callback = new ThumbnailLoader(thumbnailholder.thumbnail, assetPath);
                // The tag is set before the load call, so it is in place whichever way
                // get returns. A drawable that is already available is shown at once and
                // the tag cleared.
                thumbnailholder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmapdrawable = bitmapCache.get(assetPath, callback);
                if(bitmapdrawable != null)
                {
                    thumbnailholder.thumbnail.setImageDrawable(bitmapdrawable);
                    thumbnailholder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
        {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.index_grid_entry, viewgroup, false);
            return new ThumbnailHolder(view);
        }
    }

    /**
     * Runs for every wallpaper change broadcast, but it toasts only while wallpaperSetting is
     * raised and then lowers it, so later changes made by other apps stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperSetting)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetting = false;
            }
        }

        private WallpaperReceiver()
        {
        }

    }
	
	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
	 * and closing the buffered output flushes its last bytes. Errors are printed and rethrown so
	 * that saveImageToGallery can delete the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file)
        throws IOException
    {
        BufferedInputStream bis = null;
        BufferedOutputStream os = null;
        try
        {
            byte buffer[] = new byte[8192];
            bis = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Only count bytes are written, so a last chunk that is not full is copied exactly.
            for(int count = 0; (count = bis.read(buffer)) != -1; os.write(buffer, 0, count));
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if(bis != null)
                    bis.close();
                if(os != null)
                    os.close();
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
                throw ioexception1;
            }
        }
    }
	
	/**
	 * Maps an adapter position to an asset path; an empty array entry yields "", which callers
	 * treat as no image. The position must be within the array or the lookup throws.
	 */
	private String getPhotoPath(int position)
    {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery107646_photo_files);
        return !"".equals(photoFiles[position]) ? "Gallery107646/gallery_684057_337735_107646/" + photoFiles[position] : "";
    }

    // Appends an increasing counter to the name until no file of that name exists
    private static String uniqueFilePath(String directory, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        for(; file.exists(); file = new File(directory, fileName))
        {
            i++;
            fileName = baseName + i + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }


}
