/*
 * Shows the bundled gallery photos as a grid of square thumbnails, with a long-press menu to set a
 * photo as wallpaper or share it and a tap that opens a detail activity at that photo's index. For
 * wallpaper, the context menu first checks the storage write permission, keeping the chosen index
 * in pendingItemId until the permission result arrives. setAsWallpaper then copies the asset into
 * the public Pictures folder, finds or creates its MediaStore row and offers an "attach data"
 * chooser, setting the wallpaper directly when no chooser target exists. wallpaperPending is
 * shared with a receiver registered in onCreate and unregistered in onDestroy, which shows the
 * success toast. onCreate must compute thumbSize and columnCount before the adapter creates
 * holders, since each holder sizes its image from them.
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
import android.provider.BaseColumns;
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
import android.widget.AdapterView;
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

public class Gallery107645 extends MivorioActivity
{
	@SuppressWarnings("WeakerAccess")
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	@SuppressWarnings("WeakerAccess")
	ThumbnailAdapter adapter;
	@SuppressWarnings("WeakerAccess")
	int selectedIndex = -1;
	@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
	int requestCode;
	/**
	 * Adapter position of the photo whose wallpaper request is waiting on the permission prompt.
	 */
	private int pendingItemId;
	@SuppressWarnings("WeakerAccess")
	private int initialIndex = -1;
	private boolean canSetWallpaper = !DeviceChecks.isWallpaperDisabled();
	private boolean canShare = true;
	/**
	 * True from the moment a wallpaper stream is handed to WallpaperManager until
	 * WallpaperReceiver reports success or the attempt fails.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a list, 1 a grid; onCreate also adds grid spacing only for 1.
	 */
	private int layoutMode = 1;

	private Uri copyAssetToPictures(int itemId, boolean isWallpaper)
	{
		Uri outputUri = null;
		String assetUri = getAssetPath(itemId);
		if(assetUri != "")
		{
			Uri uri = Uri.parse(assetUri);
			if(uri != null)
			{
				String fileName = uri.getLastPathSegment();
				// The extension includes the dot and is taken from the last dot, so "a.b.jpg"
				// gives ".jpg".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if(isWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File newPictures;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					newPictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sample Picture Album");
				}
				else
				{
					newPictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sample Picture Album");
				}
				if(!newPictures.exists())
				{
					// Created on first use; if mkdirs fails, the copy below fails with an
					// IOException and takes the failure branch.
					newPictures.mkdirs();
				}
				String dirPath = newPictures.getAbsolutePath();
				String cacheFileUrl = null;
				if(dirPath != null)
				{
					// The name is made unique so that an earlier copy is never overwritten.
					cacheFileUrl = uniqueFileUrl(dirPath, fileName, fileExtension);
				}
				File outputFile = null;
				if(cacheFileUrl != null)
				{
					outputUri = Uri.parse(cacheFileUrl);
					if(outputUri != null)
					{
						outputFile = new File(outputUri.getPath());
					}
				}
				if(outputFile != null)
				{
					try
					{
						// openFd works only for assets stored uncompressed. On failure the trace
						// is logged, the partial copy removed and the failure shown; outputUri is
						// still returned, with no file behind it.
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetUri);
						copyAsset(afd, outputFile);
						// Asks the media scanner to index the new file so it can be found through
						// MediaStore, as setAsWallpaper expects.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					}
					catch(IOException e)
					{
						e.printStackTrace();
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return outputUri;
	}

	/**
	 * itemId must be a valid index into the photo files array. An empty entry yields "", which
	 * every caller treats as "no asset"; otherwise the result is a path relative to the assets
	 * root.
	 */
	private String getAssetPath(int itemId)
	{
		String assetUri = "";
		int assetFilesId = R.array.Gallery107645_photo_files;
		Resources resources = getResources();
		String[] assetFiles = resources.getStringArray(assetFilesId);
		if(!"".equals(assetFiles[itemId]))
		{
			assetUri = "Gallery107645/gallery_684057_337735_107645/" + assetFiles[itemId];
		}
		return assetUri;
	}

	private static String uniqueFileUrl(String basePath, String fileName, String fileExtension)
	{
		int index = 0;
		String entryName = fileName + fileExtension;
		File file = new File(basePath, entryName);
		while (file.exists())
		{
			++index;
			entryName = fileName + index + fileExtension;
			file = new File(basePath, entryName);
		}
		return "file://" + basePath + File.separator + entryName;
	}

	/**
	 * Streams the asset into outputFile in 8 KB chunks, replacing any content the file already
	 * had. Errors are printed and rethrown so that copyAssetToPictures can delete the partial
	 * file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File outputFile) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		// noinspection TryFinallyCanBeTryWithResources
		try
		{
			byte[] buffer = new byte[8192];
			int bytes;
	
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));
			while((bytes = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, bytes);
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
				if(os != null)
				{
					os.close();
				}
			}
			catch(IOException io)
			{
				io.printStackTrace();
				throw io;
			}
		}
	}

	/**
	 * Does nothing when wallpaper setting is disabled for the device. On the chooser path, the
	 * copy is always named as a wallpaper, because canSetWallpaper is true inside that branch.
	 */
	private void setAsWallpaper(int index)
	{
		Uri shareUri = null;
		if(canSetWallpaper)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.usesChooser())
			{
				if(canSetWallpaper)
				{
					String assetUri = getAssetPath(index);
					if(assetUri != "")
					{
						Uri content = copyAssetToPictures(index, canSetWallpaper);
						File file = new File(content.getPath());
						String fullPath = file.getAbsolutePath();
						// Looks for an existing MediaStore row whose DATA column matches the
						// copied file's absolute path, to reuse its id rather than add a duplicate
						// entry.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {BaseColumns._ID}, MediaStore.Images.Media.DATA+"=? ",new String[] {fullPath}, null);
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
							shareUri =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if(file.exists())
						{
							// When the scanner has not indexed the new file yet, a row is inserted
							// by hand so a content Uri can still be handed to other apps.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, fullPath);
							shareUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if(cursor != null)
						{
							cursor.close();
						}
						if(shareUri != null)
						{
							// ATTACH_DATA with an image type lets the user pick which app uses the
							// photo, for example the system wallpaper picker; NEW_TASK lets the
							// chooser start in its own task.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(shareUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try
							{
								startActivity(chooser);
							}
							catch(ActivityNotFoundException e)
							{
								// Reached only when no app can take the image; a helper fallback
								// wins over setting the wallpaper directly.
								if(WallpaperHelper.hasFallback())
								{
									WallpaperHelper.showFallback(this);
								}
								else
								{
									try
									{
										if(assetUri != "")
										{
											try (InputStream is = getResources().getAssets().open(assetUri))
											{
												// Set before setStream so that the WALLPAPER_CHANGED
												// broadcast shows the success toast. It is cleared
												// again if the wallpaper cannot be set.
												wallpaperPending = true;
												WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(is);
											}
											catch(IOException io)
											{
												wallpaperPending = false;
												Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
												toast.show();
											}
										}
									}
									catch(NullPointerException ex)
									{
										// nothing
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Branch for platforms older than Gingerbread where no chooser is used: the asset
				// stream is passed straight to WallpaperManager, with the same pending flag and
				// failure toast as the fallback above.
				String assetUri = getAssetPath(index);
				if(assetUri != "")
				{
					try (InputStream is = getResources().getAssets().open(assetUri))
					{
						wallpaperPending = true;
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(is);
					}
					catch(IOException io)
					{
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	}

	/**
	 * The gallery index is not a content activity; the detail activity is opened separately from a
	 * thumbnail tap.
	 */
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
		return getString(R.string.Gallery107645_activity_title);
	}
	@Override
	protected final boolean checkRules()
	{
		return rules.check(this, "none");
	}
	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shared by every instance; checkRules asks it about this activity with the "none" argument.
	 */
	private static ActivityRules rules = new ActivityRules();

	@SuppressWarnings("EmptyMethod")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = super.onOptionsItemSelected(item);
		return result;
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The menu item's id is the adapter position and its group picks the action (1 wallpaper, 3
	 * share), as set up in ThumbnailHolder.onCreateContextMenu. RecyclerView.NO_POSITION and
	 * AdapterView.INVALID_POSITION are both -1, so a holder without a position falls through to
	 * the superclass.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;
		int itemId = item.getItemId();
		if(itemId != AdapterView.INVALID_POSITION)
		{
			int groupId = item.getGroupId();
			switch(groupId)
			{
				case 1: // set wallpaper
					if(canSetWallpaper)
					{
						requestCode = 2;
						// Kept in a field because the permission answer arrives later, in
						// onRequestPermissionsResult.
						pendingItemId = itemId;
						int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if(permissionCheck != PackageManager.PERMISSION_GRANTED)
						{
							if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String rationale = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener =
									new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int button)
											{
												// Only OK starts the request; Cancel closes the
												// dialog and the wallpaper is not set.
												switch (button)
												{
													case DialogInterface.BUTTON_POSITIVE:
														ActivityCompat.requestPermissions(Gallery107645.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
												}
											}
										};
								new AlertDialog.Builder(this)
									.setMessage(rationale)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
							}
							else
							{
								String[] permissions =
									new String[]
										{
											Manifest.permission.WRITE_EXTERNAL_STORAGE
										};
								ActivityCompat.requestPermissions(this, permissions, 2);
							}
						}
						else
						{
							setAsWallpaper(pendingItemId);
						}
					}
					break;
				// Group 2 is never added to the menu here and is consumed without action.
				case 2:
					break;
				case 3: // share image
					if(canShare)
					{
						Intent shareIntent = null;
						if(canShare)
						{
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							String assetUri = getAssetPath(itemId);
							if(assetUri != "")
							{
								// The asset path is appended to the app's content provider
								// authority so receiving apps read the image through that
								// provider, without copying the file to storage.
								sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app684057.provider.FileAssetProvider/" + assetUri));
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}
						if(shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver refers to this activity's
		// wallpaperPending flag.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 2: // set wallpaper
				// An empty grantResults means the request was interrupted, so nothing is done; a
				// denial also leaves the wallpaper unchanged.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before the layout setup so a wallpaper change that follows any later
		// setStream call is seen.
		IntentFilter pictureFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, pictureFilter);
		setActivityTitle(R.string.Gallery107645_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnails start at a third of the shorter screen side; the column count is then
			// rounded up and the size recomputed so the columns fill the full width. For
			// 1080x1920: 360, 3 columns, 360. For 1920x1080: 360, 1920/360 = 5 rounded up to 6
			// columns, size 1920/6 = 320.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbSize;
			if(columnCount < ((double)display.getWidth() / thumbSize))
			{
				++columnCount;
			}
			thumbSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch(layoutMode)
			{
				case 0: // list
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: // grid
				{
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new ThumbnailAdapter(this);
			if(layoutMode == 1)
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		BannerAds.attach(this, contentAdLayout);
	}

	/**
	 * Shows the success toast only when this activity started the change, then clears the flag, so
	 * wallpaper changes made by other apps stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds one thumbnail per entry of the photo index files array; the full-size files come from
	 * a separate array that getAssetPath reads by the same position.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter
	{
		private Context context;
		@SuppressWarnings("WeakerAccess")
		private final LayoutInflater inflater;
		private BitmapCache bitmapCache = null;
		int photoIndexFiles = R.array.Gallery107645_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoIndexFiles);

		public ThumbnailAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapCache = BitmapCache.getInstance(context);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
			if(thumbHolder != null && thumbHolder.thumbnail != null)
			{
				// Same folder prefix as getAssetPath, but with the thumbnail file name at this
				// position.
				String assetUri = "Gallery107645/gallery_684057_337735_107645/" + photoFiles[position];
				ThumbnailLoader thumbnailLoader = new ThumbnailLoader(thumbHolder.thumbnail, assetUri);
				// The tag holds the path being loaded; it is cleared once a cached drawable is
				// shown, otherwise the view is left to thumbnailLoader, which holds the same view
				// and path.
				thumbHolder.thumbnail.setTag(assetUri);
				BitmapDrawable drawable = bitmapCache.get(assetUri, thumbnailLoader);
				if(drawable != null)
				{
					thumbHolder.thumbnail.setImageDrawable(drawable);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@SuppressWarnings("Convert2Diamond")
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View view)
			{
				super(view);
				view.setOnClickListener(this);
				// No context menu is attached when neither action is available, so a long press
				// does nothing.
				if(Gallery107645.this.canSetWallpaper || Gallery107645.this.canShare)
				{
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
				if(thumbnail != null)
				{
					// Square size from onCreate, so every cell matches the computed column width.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Each item uses the holder's position as its id and the group number as the
				// action, which onContextItemSelected reads back.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(Gallery107645.this.canSetWallpaper)
				{
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if(Gallery107645.this.canShare)
				{
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}

			@Override
			public final void onClick(View view)
			{
				int index = getAdapterPosition();
				try
				{
					// The detail activity is looked up by name at run time; CLEAR_TOP reuses an
					// existing instance above this one, and "index_position" tells it which photo
					// to show.
					Class<?> contentClass = Class.forName("com.mivorio.dev337735.app684057.Gallery107645_Content");
					Intent intent = new Intent(Gallery107645.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					IntentLauncher.start(Gallery107645.this, intent);
				}
				catch(ClassNotFoundException e)
				{
					// the detail activity is missing; stay on the gallery
				}
			}
		}
	}
}
