/*
 * Shows the gallery's bundled photo assets in a swipeable pager, with one fragment for each entry
 * of the photo file array, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. onCreate wires the adapter, the page-change listener and a wallpaper-changed
 * receiver. Page events and the captions menu item push the shared captionsShown flag into
 * fragments through refreshFragment or the adapter's weak fragment map. Wallpaper requests go
 * first through applyWallpaper for the storage permission, then setWallpaper, which either streams
 * the asset to WallpaperManager or exports a copy and offers it to a "set as" chooser.
 * captionsShown survives recreation through the CaptionState bundle key.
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

public class Gallery107646_Content
	extends MivorioActivity
	implements ViewPager.OnPageChangeListener {
	static {
		// One rule set is shared by every instance, and checkRules queries it.
		activityRules = new ActivityRules();
	}
	private static ActivityRules activityRules;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * Read by the rationale dialog's click listener when it issues the permission request;
	 * applyWallpaper sets it to 2 before any request.
	 */
	private int permissionRequestCode;
	int selectedIndex;
	/**
	 * When true, onCreate moves the pager to the page given by the index_position extra.
	 */
	private boolean restoreIndex;
	/**
	 * Fixed at construction from DeviceChecks; it gates the wallpaper menu items and the whole of
	 * setWallpaper.
	 */
	private boolean wallpaperEnabled;
	private boolean shareEnabled;
	/**
	 * Starting caption state for a fresh launch; when false, onCreateOptionsMenu also removes the
	 * captions item.
	 */
	private boolean captionsDefault;
	/**
	 * Created once per instance, registered in onCreate and unregistered in onDestroy, so the two
	 * calls act on the same object.
	 */
	private final BroadcastReceiver wallpaperReceiver;
	/**
	 * Set just before each WallpaperManager.setStream call so the receiver can tell this
	 * activity's own wallpaper change from changes made elsewhere.
	 */
	private boolean wallpaperPending;
	/**
	 * Caption visibility shared by every page; new fragments receive it in getItem.
	 */
	private boolean captionsShown;
	/**
	 * Obtained in onCreate and handed to each fragment; it is still null before onCreate runs.
	 */
	private BitmapCache bitmapCache;

	/*
	 * Copies the photo asset to the public pictures folder and returns the file URI of the copy.
	 */
	private Uri exportImage(int photoIndex, boolean isWallpaper) {
		String filePath;
		Uri destinationUri;
		File destinationFile = null;
		// getPhotoPath signals that there is no photo with an empty string, and in that case null
		// is returned.
		String assetPath = getPhotoPath(photoIndex);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetFilename = assetUri.getLastPathSegment();
				// The extension keeps its dot: an asset named sunset.png gives .png.
				String fileExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
				String fileNamePrefix = assetFilename;
				// Wallpaper exports always take the prefix wallpaper with the asset's extension,
				// so repeated exports become wallpaper.png, wallpaper1.png and so on.
				if (isWallpaper) {
					if (assetFilename != null && !"".equals(assetFilename)) {
						fileExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
					} else {
						fileExtension = ".jpg";
					}
					fileNamePrefix = "wallpaper";
				} else if (assetFilename == null || "".equals(assetFilename)) {
					fileNamePrefix = "image";
					fileExtension = ".jpg";
				}
				// From API 8 the public Pictures directory is requested; earlier releases build
				// the same Pictures path under the external storage root by hand.
				File storageDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Example Picture Album") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Example Picture Album");
				if (!storageDir.exists()) {
					storageDir.mkdirs();
				}
				if ((filePath = storageDir.getAbsolutePath()) != null) {
					filePath = Gallery107646_Content.uniqueFileUri(filePath, fileNamePrefix, fileExtension);
				}
				destinationUri = null;
				if (filePath != null && (destinationUri = Uri.parse(filePath)) != null) {
					destinationFile = new File(destinationUri.getPath());
				}
				if (destinationFile != null) {
					try {
						Gallery107646_Content.copyAsset(this.getResources().getAssets().openFd(assetPath), destinationFile);
						// Asks the media scanner to index the new file so gallery apps and the
						// media store can list it.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
						return destinationUri;
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
						// Removes the partly written copy.
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// After a failed copy the partial file is removed and the failure shown, but the
				// planned URI is still returned, so a non-null result does not prove the file exists.
				return destinationUri;
			}
		}
		return null;
	}

	/*
	 * Appends an increasing number to the file name until no file with that name exists.
	 */
	private static String uniqueFileUri(String path, String filename, String extension) {
		int i = 0;
		File file = new File(path, filename + extension);
		do {
			if (!file.exists()) {
				return "file://" + path + File.separator + filename + (i > 0 ? String.valueOf(i) : "") + extension;
			}
			++i;
			file = new File(path, filename + i + extension);
		} while (true);
	}

	/**
	 * Streams the asset into file through an 8 KB buffer until read returns -1. The finally block
	 * closes both streams whether the copy succeeds or fails, and any IOException is logged and
	 * rethrown so exportImage can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(assetFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		}
		catch (IOException ie) {
			ie.printStackTrace();
			throw ie;
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}
			catch (IOException ie) {
				ie.printStackTrace();
				throw ie;
			}
		}
	}

	/**
	 * Returns a chooser that wraps an ACTION_SEND for the photo. It returns null when sharing is
	 * off or the index has no photo, and both callers skip startActivity in that case.
	 */
	private Intent createShareIntent(int photoIndex) {
		Intent intent = null;
		if (this.shareEnabled) {
			Intent sendIntent = null;
			if (this.shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String path = this.getPhotoPath(photoIndex);
				if (path != "") {
					// The asset path is appended to a content URI on the app's file asset
					// provider, so the receiving app reads the asset through that provider; the
					// MIME type is image/jpeg for every photo.
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + path));
				} else {
					sendIntent = null;
				}
			}
			if (sendIntent != null) {
				intent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
			}
		}
		return intent;
	}

	/**
	 * Maps a pager index to an asset path under the gallery's asset folder, so an entry a.jpg
	 * becomes that folder plus /a.jpg. The resource array is read again on every call.
	 */
	private String getPhotoPath(int photoIndex) {
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery107646_photo_files);
		if (photoIndex < 0 || photoIndex >= photoFiles.length || "".equals(photoFiles[photoIndex])) {
			return "";
		}
		return "Gallery107646/gallery_684057_337735_107646/" + photoFiles[photoIndex];
	}

	/**
	 * Write access is needed because setWallpaper exports into the public Pictures folder. Request
	 * code 2 must match case 2 in onRequestPermissionsResult, which resumes setWallpaper once
	 * permission is granted.
	 */
	private void applyWallpaper() {
		this.permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The rationale dialog appears only when the system asks for it; its OK button sends
			// the same request as the direct branch.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = this.getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Any other button closes the dialog without requesting the permission.
							case DialogInterface.BUTTON_POSITIVE: {
								ActivityCompat.requestPermissions(Gallery107646_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery107646_Content.this.permissionRequestCode);
								return;
							}
						}
						return;
					}
				};
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			// The permission is already granted, so the export runs at once for the page now on
			// screen.
			this.setWallpaper(this.viewPager.getCurrentItem());
		}
	}

	/**
	 * Below API 9, and only when WallpaperHelper reports no chooser, the asset stream goes
	 * straight to WallpaperManager. Otherwise the photo is exported, resolved to a media store
	 * content URI and offered through an ACTION_ATTACH_DATA chooser. Nothing happens for an index
	 * with no photo.
	 */
	private void setWallpaper(int index) {
		Uri imageUri = null;
		if (this.wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.usesChooser()) {
				String assetPath = this.getPhotoPath(index);
				if (assetPath != "") {
					try (InputStream wallpaperStream = this.getResources().getAssets().open(assetPath)) {
						// Flagged before setStream so that the WALLPAPER_CHANGED broadcast this
						// call triggers produces the success toast; the failure branch clears the
						// flag again.
						this.wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(wallpaperStream);
					}
					catch (IOException ioe) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (this.wallpaperEnabled) {
				String wallpaperPath = this.getPhotoPath(index);
				if (wallpaperPath != "") {
					// Passing true gives the export the wallpaper prefix.
					Uri wallpaperUri = this.exportImage(index, this.wallpaperEnabled);
					File wallpaperFile = new File(wallpaperUri.getPath());
					String filePath = wallpaperFile.getAbsolutePath();
					// Looks up an existing media store row by the file's absolute path in the
					// _data column. A hit reuses its id and gives a content URI ending in that id,
					// such as /42.
					Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
					if (cur != null && cur.moveToFirst()) {
						int id = cur.getInt(cur.getColumnIndex("_id"));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (wallpaperFile.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", filePath);
						imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cur != null) {
						cur.close();
					}
					// With neither a row nor a file, imageUri stays null and nothing is launched.
					if (imageUri != null) {
						Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setIntent.setDataAndType(imageUri, "image/*");
						setIntent.putExtra("mimeType", "image/*");
						Intent chooserIntent = Intent.createChooser(setIntent, this.getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chosen app run in a task of its own.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							this.startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException e1) {
							// WallpaperHelper's fallback takes priority over setting the stream
							// directly.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								// No app handles "set as": fall back to setting the wallpaper directly
								try {
									if (wallpaperPath != "") {
										try (InputStream stream = this.getResources().getAssets().open(wallpaperPath)) {
											this.wallpaperPending = true;
											WallpaperManager.getInstance(this).setStream(stream);
										}
										catch (IOException e2) {
											this.wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException e2) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs before onCreate, so wallpaperEnabled is fixed for the whole instance, and captionsShown
	 * starts at captionsDefault until saved state replaces it.
	 */
	public Gallery107646_Content() {
		this.selectedIndex = -1;
		this.restoreIndex = true;
		this.wallpaperEnabled = !DeviceChecks.isWallpaperDisabled();
		this.shareEnabled = true;
		this.captionsDefault = true;
		this.wallpaperReceiver = new WallpaperSetReceiver();
		this.wallpaperPending = false;
		this.captionsShown = this.captionsDefault;
		this.bitmapCache = null;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes this page and the next. refreshFragment skips the next when it is past
		// the last page.
		this.refreshFragment(position, this.captionsShown, false);
		this.refreshFragment(position + 1, this.captionsShown, false);
	}

	@Override
	protected final boolean isContentActivity() {
		return true;
	}

	@Override
	public final void onPageSelected(int position) {
		// Drops the pager's held image view reference before refreshing the page.
		this.viewPager.imageViewRef = null;
		this.refreshFragment(position, this.captionsShown, false);
	}

	/**
	 * instantiateItem returns the fragment the adapter already holds for index or creates one, so
	 * refreshing a neighbouring page may build its fragment early. Indexes outside 0 to count-1
	 * are ignored.
	 */
	private void refreshFragment(int index, boolean visible, boolean animate) {
		PhotoViewerFragment fragment;
		if (index >= 0 && index < this.pagerAdapter.getCount() && (fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, index)) != null) {
			fragment.setCaptionsVisible(visible, animate);
		}
	}

	/**
	 * Builds one PhotoViewerFragment per photo entry and records the live ones by position through
	 * weak references, so the captions toggle can reach them without keeping destroyed fragments
	 * alive.
	 */
	public final class PhotoPagerAdapter
	extends FragmentStatePagerAdapter {
		/**
		 * A cleared or collected reference returns null from get, which the captions loop treats
		 * as no fragment.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the reference but keeps the map entry, so the map holds at most one entry per
			// page position.
			WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count is the length of the photo file array, the same array getPhotoPath
			// indexes.
			return Gallery107646_Content.this.getResources().getStringArray(R.array.Gallery107646_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			String[] files;
			String[] titles;
			String[] captions;
			PhotoViewerFragment photoFrag = null;
			Resources resources = Gallery107646_Content.this.getResources();
			// The titles and captions arrays are read with the same position as the files array,
			// so all three arrays must be the same length.
			if (resources != null && (files = resources.getStringArray(R.array.Gallery107646_photo_files)) != null && (titles = resources.getStringArray(R.array.Gallery107646_photo_titles)) != null && (captions = resources.getStringArray(R.array.Gallery107646_photo_captions)) != null) {
				// New pages take the current captionsShown value, so a page built after a toggle
				// already matches the other pages.
				photoFrag = PhotoViewerFragment.newInstance("Gallery107646/gallery_684057_337735_107646/" + files[position], titles[position], captions[position], Gallery107646_Content.this.captionsShown, Gallery107646_Content.this.bitmapCache);
			}
			return photoFrag;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for the position when there is
			// one; otherwise it calls getItem.
			Object fragObject = super.instantiateItem(container, position);
			if (fragObject != null) {
				PhotoViewerFragment photoFrag = (PhotoViewerFragment)fragObject;
				WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
				if (fragmentRef != null) {
					// Replaces any older reference so that each position maps to the fragment now
					// in use.
					fragmentRef.clear();
				}
				this.fragmentRefs.put(position, new WeakReference<Fragment>(photoFrag));
			}
			return fragObject;
		}
	}

	/**
	 * Receives ACTION_WALLPAPER_CHANGED, and shows the success toast only once for each pending
	 * request because it clears the flag.
	 */
	private final class WallpaperSetReceiver
	extends BroadcastReceiver {
		private WallpaperSetReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Gallery107646_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery107646_Content.this.wallpaperPending = false;
			}
		}
	}

	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery107646_activity_title);
	}

	@Override
	protected final boolean checkRules() {
		return activityRules.check(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		this.setContentView(R.layout.photo_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selectedItemIndex = this.viewPager.getCurrentItem();
		boolean retval = true;
		if (selectedItemIndex != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (!this.wallpaperEnabled) break;
					this.applyWallpaper();
					break;
				}
				case 2: {
					break;
				}
				case 3: {
					Intent shareIntent;
					if (!this.shareEnabled || (shareIntent = this.createShareIntent(selectedItemIndex)) == null) break;
					this.startActivity(shareIntent);
					break;
				}
				default: {
					retval = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			retval = super.onContextItemSelected(item);
		}
		return retval;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActivityTitle(R.string.Gallery107646_activity_title);
		if (savedInstanceState != null) {
			// A saved value takes precedence over the default; a bundle without the key yields
			// true.
			this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			this.captionsShown = this.captionsDefault;
		}
		this.bitmapCache = BitmapCache.getInstance(this);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
		this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager);
		// 16 dp becomes 32 px at density 2.0.
		this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(this);
		if (this.restoreIndex) {
			Bundle extras = this.getIntent().getExtras();
			int startIndex;
			if (extras != null) {
				// index_position from the launching intent picks the first page shown, with no
				// scroll animation. A value of -1 or missing extras leaves the pager on page 0.
				startIndex = extras.getInt("index_position", -1);
			} else {
				startIndex = -1;
			}
			if (startIndex != -1) {
				this.viewPager.setCurrentItem(startIndex, false);
			}
		}
		BannerAds.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConstants.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (this.wallpaperEnabled) {
			// Every item id here is 0, so the group id is the only key onContextItemSelected can
			// use; the group ids must stay in step with its cases.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (this.shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!this.captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (this.shareEnabled) {
			// Added in code after inflation under the id R.id.share, which onOptionsItemSelected
			// handles, and always shown as an action.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
			case R.id.captions: {
				// Flipped first so that the refresh, the loop below and onSaveInstanceState all
				// use the new value.
				this.captionsShown = !this.captionsShown;
				int selectedItemIndex = this.viewPager.getCurrentItem();
				this.refreshFragment(selectedItemIndex, this.captionsShown, true);
				// The current page was already refreshed with animate set to true.
				// Other still-live fragments get only the visibility change, and collected
				// references are skipped.
				for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
					PhotoViewerFragment photoFrag = null;
					WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
					if (fragmentRef != null) {
						photoFrag = (PhotoViewerFragment)fragmentRef.get();
					}
					if (i == selectedItemIndex || photoFrag == null) continue;
					photoFrag.setCaptionsVisible(this.captionsShown, false);
				}
				break;
			}
			case R.id.share: {
				Intent shareIntent;
				if ((shareIntent = this.createShareIntent(this.viewPager.getCurrentItem())) == null) break;
				this.startActivity(shareIntent);
				break;
			}
			case R.id.set_as_wallpaper: {
				// No wallpaperEnabled check is needed here, because onCreateOptionsMenu removes
				// this item when wallpaper is off.
				this.applyWallpaper();
				break;
			}
			default: {
				retval = super.onOptionsItemSelected(item);
				break;
			}
		}
		return retval;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty result array, as on a cancelled request, is treated as a denial.
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) break;
				// Uses the page shown when the result arrives, which may differ from the page
				// shown when the request was made.
				this.setWallpaper(this.viewPager.getCurrentItem());
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs after onCreate, so the saved flag is applied again before the superclass
			// restores view state.
			this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The CaptionState key must match the reads in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", this.captionsShown);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
