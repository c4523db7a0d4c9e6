package com.mivorio.dev337735.app684057;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import java.io.OutputStream;

public class Gallery107647 extends MivorioActivity {
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	GalleryAdapter mAdapter;

	int currentIndex = -1;
	private int pendingIndex = -1;
	int permissionRequestCode;
	/**
	 * The wallpaper policy is read once, when the activity is constructed, and is not checked
	 * again.
	 */
	private boolean canSetWallpaper = !DeviceChecks.isWallpaperDisabled();
	private boolean canShare = true;
	// When a wallpaper is being set, this is true until the receiver is notified that the wallpaper has been changed
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	// 0 = list, 1 = grid
	private int layoutMode = 1;

	@Override
	public final String[] getActivityClasses() {
		final Resources resources = getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean checkRules() {
		return (licenseChecker.check(this, "none"));
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final String getActivityTitle() {
		return(getString(R.string.Gallery107647_activity_title));
	}

	@Override
	protected final boolean isContentActivity() {
		return(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is registered here and unregistered in onDestroy, so it hears wallpaper
		// changes for the activity's whole lifetime, including while paused.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		setActivityTitle(R.string.Gallery107647_activity_title);

		// Create a reference to the RecyclerView
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(mRecyclerView != null)
		{
			// Determine the size of the image to load based on the number required on the screen to create as many
			// equally sized images as will fit on the page
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			// Thumbnails are sized so that a whole number of equal squares spans the display
			// width. On a 1000x1920 screen: min(333, 640) = 333, 1000/333 = 3 columns, and 3 <
			// 3.003 makes it 4 columns, so the size becomes 1000/4 = 250. On 1080x1920 the
			// division is exact, so there are 3 columns of 360.
			thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
			// Figure out how many columns will fit
			columnCount = d.getWidth() / thumbnailSize;
			// Take into account truncated column width - adding 1 on to the column count ensures no gap is left at the side
			if(columnCount < ((double)d.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			thumbnailSize = d.getWidth() / columnCount;

			// The item count is the length of a fixed resource array, so it never changes after
			// creation.
			mRecyclerView.setHasFixedSize(true);

			// Use a layout manager
			switch(layoutMode) {
				case 0:
					mLayoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					mLayoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					mLayoutManager = new LinearLayoutManager(this);
					break;
			}
			mRecyclerView.setLayoutManager(mLayoutManager);

			// Specify an adapter
			mAdapter = new GalleryAdapter(this);
			// Spacing only applies to the grid layout. The list layout gets no decoration.
			if(layoutMode == 1) {
				mRecyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			mRecyclerView.setAdapter(mAdapter);
		}

		// Add an ad at the bottom of the screen
		BannerAds.attach(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[],
				final int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the wallpaper request made from the context menu. On a grant it resumes
			// with the position saved in selectedItemId.
			case 2:
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was requested for the same operation as was originally triggered
					setWallpaper(selectedItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return(super.onOptionsItemSelected(item));
	}

	private int selectedItemId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids are adapter positions taken in onCreateContextMenu. A value of -1
		// (RecyclerView.NO_POSITION, for a holder with no current position) is passed to the
		// superclass.
		if (item.getItemId() != RecyclerView.NO_POSITION) {
			// Group ids match the ones added in onCreateContextMenu: 1 sets the wallpaper and 3
			// shares. Group 2 is consumed with no action.
			switch(item.getGroupId()) {
				case 1:
					if(canSetWallpaper) {
						// The request code is stored for the rationale dialog. It must stay 2 to
						// match the case in onRequestPermissionsResult.
						permissionRequestCode = 2;
						// The result arrives later in a callback, so the chosen position is kept
						// here for it to use.
						selectedItemId = item.getItemId();
						if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
							// We don't have permission - have we been refused before?
							// If so an informative dialog is shown before retrying
							if(ActivityCompat.shouldShowRequestPermissionRationale(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery107647.this,
															new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
															permissionRequestCode);
												break;
											default:
												break;
											}
									}
								};
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else {
								ActivityCompat.requestPermissions(this,
											new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
											2);
							}
						}
						else {
							// We have the correct permission so proceed with the operation
							setWallpaper(selectedItemId);
						}
					}
					return true;
				case 2:
					return true;
				case 3:
					if(canShare) {
						Intent shareIntent = sharePhoto(item.getItemId());
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	private void setWallpaper(int photoId) {
		if(canSetWallpaper) {
			// From Gingerbread on, or when WallpaperHelper asks for it, the photo is exported and
			// handed to another app. Otherwise the asset stream is given straight to
			// WallpaperManager.
			if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.usesChooser())) {
				// Export the photo and ask the user to pick an app to set it as wallpaper
				if(canSetWallpaper) {
					String photoPath = getPhotoPath(photoId);
					if (photoPath != "") {
						Uri wallpaperUri = exportPhoto(photoId, canSetWallpaper);
						// Get the real file path for the exported file
						File wallpaperFile = new File(wallpaperUri.getPath());
						String filePath = wallpaperFile.getAbsolutePath();
						Uri newContentUri = null;
						ContentResolver cr=getContentResolver();
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
									new String[]{filePath}, null);
						// An existing MediaStore row for the exported path is reused. A new row is
						// inserted only when none matches and the file exists on disk. Without a
						// content URI, no chooser is started.
						if (cursor != null && cursor.moveToFirst()){
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							newContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if(wallpaperFile.exists()){
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								newContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if(cursor != null) {
							cursor.close();
						}
						if(newContentUri != null) {
							// Fire an intent to request the user select an app to set the image
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(newContentUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");

							Intent chooserIntent = Intent.createChooser(wallpaperIntent,
										getString(R.string.set_as_chooser_title));

							// The chooser is started with FLAG_ACTIVITY_NEW_TASK, so the selected
							// app opens in its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								// No compatible program was found to set the wallpaper
								// so try setting the wallpaper internally
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								}
								else {
									try {
										if (photoPath != "") {
											try (InputStream is = getResources().getAssets().open(photoPath)) {
												// The flag is raised before setStream so that
												// WallpaperChangeReceiver reports success only for a
												// change this activity started. It is cleared again
												// when opening or setting the stream fails.
												wallpaperPending = true;
												WallpaperManager.getInstance(this).setStream(is);
												// The receiver acknowledges the change once the wallpaper has been set
											}
											catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e2) {
										// Setting the wallpaper is given up silently
									}
								}
							}
						}
					}
				}
			}
			else {
				String photoFile = getPhotoPath(photoId);
				if (photoFile != "") {
					try (InputStream is = getResources().getAssets().open(photoFile)) {
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(is);
						// The receiver acknowledges the change once the wallpaper has been set
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private Uri exportPhoto(int photoId, boolean setAsWallpaper) {
		Uri fileUri = null;
		String photoFile = getPhotoPath(photoId);
		if(photoFile != "") {
			// Now export the file to a user accessible area
			Uri imageUri = Uri.parse(photoFile);
			if(imageUri != null) {
				String targetFile = imageUri.getLastPathSegment();
				// Keep the current file extension
				String fileExtension = targetFile.substring(targetFile.lastIndexOf("."));
				String newFileBaseName = targetFile;
				// Wallpaper exports always use the base name "wallpaper". buildUniqueFileUri then
				// numbers them wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on, so earlier
				// exports are kept.
				if(setAsWallpaper) {
					newFileBaseName = "wallpaper";
					if(targetFile != null && !"".equals(targetFile)) {
						fileExtension = targetFile.substring(targetFile.lastIndexOf("."));
					} else {
						fileExtension = ".jpg";
					}
				} else if(targetFile == null || "".equals(targetFile)) {
					newFileBaseName = "image";
					fileExtension = ".jpg";
				}

				File targetPathDir;
				// getExternalStoragePublicDirectory exists only from API 8, so older versions
				// build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					targetPathDir = new File (Environment.getExternalStorageDirectory() + File.separator
								+ Environment.DIRECTORY_PICTURES + File.separator + "Example Photo Album");
				} else {
					targetPathDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
								File.separator + "Example Photo Album");
				}
				if (!targetPathDir.exists()) {
					targetPathDir.mkdirs();
				}
				String savedPath = null;
				String targetPath = targetPathDir.getAbsolutePath();
				if (targetPath != null) {
					savedPath = buildUniqueFileUri(targetPath, newFileBaseName, fileExtension);
				}
				if(savedPath != null) {
					fileUri = Uri.parse(savedPath);
				}

				File exportedFile = null;
				if (fileUri != null) {
					exportedFile = new File(fileUri.getPath());
				}
				try {
					if (exportedFile != null) {
						AssetManager assetManager = getResources().getAssets();
						copyAssetToFile(assetManager.openFd(photoFile), exportedFile);

						// Send a broadcast to the media scanner
						// This will cause it look at the file and create the new entry in the media store which will make
						// it available from other apps
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}
				} catch (IOException e) {
					e.printStackTrace();
					exportedFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		return(fileUri);
	}

	private Intent sharePhoto(int photoId) {
		Intent intent = null;

		if(canShare) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			String photoFile = getPhotoPath(photoId);
			if (photoFile != "") {
				// The asset path is appended to the FileAssetProvider content URI, so the
				// receiving app reads the photo through that provider and no exported copy is
				// needed.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + photoFile));
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			} else {
				intent = null;
			}
		}
		return(intent);
	}

	// The id here is of the list item index, not of a menu item
	private String getPhotoPath(int itemId) {
		final Resources resources = getResources();
		final String[] photoFiles = resources.getStringArray(R.array.Gallery107647_photo_files);
		// Positions index R.array.Gallery107647_photo_files, while the adapter shows
		// R.array.Gallery107647_photo_index_files. Both arrays must keep the same order and
		// length. A position past the end throws ArrayIndexOutOfBoundsException.
		return(!"".equals(photoFiles[itemId]) ? "Gallery107647/gallery_684057_337735_107647/" + photoFiles[itemId] : "");
	}

	private static String buildUniqueFileUri(String filePath, String baseName, String extension) {
		String fileName = baseName + extension;
		int counter = 0;
		File file = new File(filePath, fileName);
		while (file.exists()) {
			counter++;
			fileName = baseName + counter + extension;
			file = new File(filePath, fileName);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("file://").append(filePath).append(File.separator).append(fileName);
		return sb.toString();
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only respond to the event if we are the ones that started it
			if(wallpaperPending)
			{
				// The pending flag is cleared here, so the toast appears once per change this
				// activity started.
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Both streams are closed whether or not the copy succeeds. Any IOException is logged and then
	 * rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File destinationFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	public final class GalleryAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private Context context =  null;
		private BitmapCache bitmapCache = null;
		int photoArrayId = R.array.Gallery107647_photo_index_files;

		Resources resources = getResources();
		String [] photoFiles = resources.getStringArray(photoArrayId);

		public GalleryAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapCache = BitmapCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// A blank thumbnail is loaded then the thumbnail is loaded in on a separate thread where a background image is
			// required in order to show the correct caption
			ThumbnailHolder thumbnailHolder = ((ThumbnailHolder)holder);
			if(thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// The tag records which asset this view is waiting for. It is cleared when
				// get returns a drawable at once, since nothing is then pending.
				String assetFileName = "Gallery107647/gallery_684057_337735_107647/" + photoFiles[position];
				ThumbnailLoader imageLoadListener = new ThumbnailLoader(thumbnailHolder.thumbnail, assetFileName);
				thumbnailHolder.thumbnail.setTag(assetFileName);
				BitmapDrawable asset = bitmapCache.get(assetFileName, imageLoadListener);
				if(asset != null) {
					thumbnailHolder.thumbnail.setImageDrawable(asset);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflate the layout for the thumbnail item
			View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.index_grid_entry, parent, false);

			// Return a new holder instance
			return new ThumbnailHolder(v);
		}

		// Cautionary note - view holders should remember the last position they represented as this may change
		// between onBindViewHolder() calls
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is only attached when at least one of its actions can appear.
				if(canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					// A layout parameter can't be set in XML for a grid view so set the calculated value here
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v) {
				int position = getAdapterPosition();
				try {
					Class<?> cls = Class.forName("com.mivorio.dev337735.app684057.Gallery107647_Content");
					Intent intent = new Intent(Gallery107647.this, cls);
					// With FLAG_ACTIVITY_CLEAR_TOP, if the content screen is already in the task,
					// the activities above it are closed instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Positions match the order of the photo arrays, so the content screen can
					// look up the same item.
					intent.putExtra("index_position", position);
					IntentLauncher.start(Gallery107647.this, intent);
				} catch (ClassNotFoundException e) {
					// The content screen is missing, so the click is ignored
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
																 ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group 1 is the wallpaper action, and the item id carries the adapter position.
				if(canSetWallpaper) {
					menu.add(1, position, Menu.NONE,
								R.string.photo_context_menu_wallpaper);
				}

				if(canShare) {
					// Group 3 is the share action, and the item id carries the adapter position.
					menu.add(3, position, Menu.NONE,
								R.string.photo_context_menu_share);
				}
			}
		}
	}

	private static MivorioActivity.ActivityRules licenseChecker = new MivorioActivity.ActivityRules();
}
