/*
 * Shows the app's bundled photos as a grid or list of thumbnails read from APK assets. A tap opens
 * a detail activity at that index, and a long press offers "set as wallpaper" and "share". The
 * wallpaper path runs from onContextItemSelected through a storage-permission check (resumed in
 * onRequestPermissionsResult via selectedPosition) to applyWallpaper. applyWallpaper calls
 * exportPhoto to copy the asset into the public Pictures folder, then hands a MediaStore Uri to an
 * ATTACH_DATA chooser, or sets the wallpaper directly with WallpaperManager. The wallpaperPending
 * flag is shared with the inner broadcast receiver, which is registered in onCreate and
 * unregistered in onDestroy, and shows a success toast after a direct set.
 */
package com.calvibex.osodepeluchelindo;

import android.app.AlertDialog;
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

/**
 * Activity that owns the thumbnail list and receives clicks from its adapter's view holders
 * through PhotoClickListener.
 */
public class Gallery103824 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before asking for storage permission; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult only acts on code 2.
     */
    int requestCode;
    Gallery103824.PhotoAdapter adapter;
    /**
     * -1 means not yet loaded; onCreate reads the theme mode from ThemeSettings only while it
     * still holds -1.
     */
    int themeMode = -1;
    /**
     * Holds the long-pressed position across the asynchronous permission request, so
     * onRequestPermissionsResult knows which photo to apply.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * True only while a direct WallpaperManager.setStream call is waiting for its
     * WALLPAPER_CHANGED broadcast; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Final, and built in the constructor because the inner receiver needs the enclosing activity
     * instance to reach wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver;
    private static boolean shareEnabled = true;
    /**
     * Computed once, when the class loads; ThumbnailHolder reads this and shareEnabled to decide
     * which context menu items to add.
     */
    private static boolean wallpaperEnabled = !WallpaperPolicy.isDisabled();

    /**
     * Shared by all instances; isParentReachable asks it whether the activity runs in "material"
     * navigation mode.
     */
    private static AndromoActivity.NavigationModeChecker parentHelper = new AndromoActivity.NavigationModeChecker();

    /**
     * Both are computed in onCreate from the display size; itemSize is the square thumbnail edge
     * in pixels and columnCount is the grid span.
     */
    private int itemSize = 0;
    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutMode = 1;

    public Gallery103824() {
        this.wallpaperReceiver = new Gallery103824.WallpaperChangedReceiver();
    }

    private Uri exportPhoto(int position, boolean wallpaper) {
        String path = this.getPhotoPath(position);
        File newFile = null;
        if (path != "") {
            Uri sourceUri = Uri.parse(path);
            if (sourceUri != null) {
                String sourceLastPathSegment = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot: for a last segment "bear.png" it is ".png".
                String extension = sourceLastPathSegment.substring(sourceLastPathSegment.lastIndexOf("."));
                String newFileName;
                // Wallpaper exports are named "wallpaper" plus the source extension, so repeated
                // exports become wallpaper.png, wallpaper1.png and so on.
                if (wallpaper) {
                    if (sourceLastPathSegment != null && !"".equals(sourceLastPathSegment)) {
                        extension = sourceLastPathSegment.substring(sourceLastPathSegment.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                    newFileName = "wallpaper";
                } else if (sourceLastPathSegment == null || "".equals(sourceLastPathSegment)) {
                    newFileName = "image";
                    extension = ".jpg";
                } else {
                    newFileName = sourceLastPathSegment;
                }
                File dir;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "oso de peluche lindo");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "oso de peluche lindo");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String exportDirectory = dir.getAbsolutePath();
                String exportPath = (exportDirectory != null) ? uniqueFileUri(exportDirectory, newFileName, extension) : null;
                Uri exportedUri = null;
                if (exportPath != null) {
                    exportedUri = Uri.parse(exportPath);
                    if (exportedUri != null) {
                        newFile = new File(exportedUri.getPath());
                    }
                }
                if (newFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException subclass, which the catch below prints.
                        copyAsset(getResources().getAssets().openFd(path), newFile);
                        // The scan runs asynchronously, so the MediaStore row may not exist yet
                        // when applyWallpaper queries it; that is why it also inserts the row
                        // itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return exportedUri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no file with that name exists
    private static String uniqueFileUri(String directory, String fileName, String fileNameSuffix) {
        String candidateFileName = fileName + fileNameSuffix;
        File file = new File(directory, candidateFileName);

        int x;
        // Tries the bare name first, then counts up: with "wallpaper" and ".jpg", if wallpaper.jpg
        // and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
        for (x = 0; file.exists(); file = new File(directory, candidateFileName)) {
            ++x;
            candidateFileName = fileName + x + fileNameSuffix;
        }

        return "file://" + directory + File.separator + candidateFileName;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks until read returns -1. Copy and close errors
     * are printed and rethrown to the caller, and the streams are closed in finally whether or not
     * the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor srcFileDescriptor, File destFile) throws IOException {
        InputStream sourceInputStream = null;
        OutputStream destOutputStream = null;

        try {
            byte[] sourceBuffer = new byte[8192];
            sourceInputStream = new BufferedInputStream(srcFileDescriptor.createInputStream());
            destOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));

            int length;
            while ((length = sourceInputStream.read(sourceBuffer)) != -1) {
                destOutputStream.write(sourceBuffer, 0, length);
            }

        } catch (IOException copyException) {
            copyException.printStackTrace();
            throw copyException;
        } finally {
            try {
                if (sourceInputStream != null) {
                    sourceInputStream.close();
                }

                if (destOutputStream != null) {
                    destOutputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }

        }
    }

    /**
     * Turns an index into an asset-relative path under the gallery's asset folder, using the
     * photo_files array. An empty entry gives an empty path, which callers treat as "no photo". An
     * index outside the array throws. The adapter reads a different array, photo_index_files, for
     * thumbnails.
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery103824_photo_files);
        if (photoFiles[photoIndex] != "") {
            photoPath = "Gallery103824/" + "gallery_669730_604137_103824" + "/" + photoFiles[photoIndex];
        }

        return photoPath;
    }

    /**
     * Sets the photo at photoIndex as wallpaper, or does nothing when wallpaperEnabled is false.
     * Before Gingerbread, and without attach-data support, it streams the asset straight into
     * WallpaperManager. Otherwise it exports the photo, resolves a MediaStore content Uri for it
     * and opens an ATTACH_DATA ("set as") chooser. When no activity handles that, it tries the
     * fallback picker and then the direct stream.
     */
    private void applyWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.hasAttachDataSupport()) {
            // Set the wallpaper directly from the asset
            String photoPath = this.getPhotoPath(photoIndex);
            if (photoPath != "") {
                try {
                    // Raised before setStream so that the receiver shows the success toast when
                    // WALLPAPER_CHANGED arrives; the catch lowers it again so a failed attempt
                    // leaves no toast pending.
                    this.wallpaperPending = true;
                    InputStream assetStream = this.getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(assetStream);
                    assetStream.close();
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (wallpaperEnabled) {
            String photoPath = this.getPhotoPath(photoIndex);
            if (photoPath != "") {
                Uri imageUri = this.exportPhoto(photoIndex, wallpaperEnabled);
                File imageFile = new File(imageUri.getPath());
                String imagePath = imageFile.getAbsolutePath();
                Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // The row id is appended to the images collection Uri: id 57 gives the
                    // collection Uri followed by "/57".
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", imagePath);
                    imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // No row and no file (for example after a failed copy) leaves the Uri null,
                    // and nothing is launched.
                    imageUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (imageUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chosen "set as" app gets access to the content URI without holding
                    // storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The chooser is started with NEW_TASK, so the picked app runs in its own
                    // task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // Startup fails when no app handles ATTACH_DATA; the helper's own picker
                        // is tried before falling back to WallpaperManager.
                        if (WallpaperHelper.hasFallbackPicker()) {
                            WallpaperHelper.openFallbackPicker(this);
                            return;
                        }

                        // No "set as" handler: set the wallpaper directly from the asset
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    InputStream assetStream = this.getResources().getAssets().open(photoPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(assetStream);
                                    assetStream.close();
                                    this.getActivityTitleForAnalytics();
                                } catch (IOException ioException) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onPhotoClick(int index) {
        try {
            Class contentClass = Class.forName("com.calvibex.osodepeluchelindo.Gallery103824_Content");
            Intent intent = new Intent(this, contentClass);
            // If the content activity is already on the back stack, it is reused and the
            // activities above it are dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    /**
     * Title reported to analytics, taken from the same string resource as the toolbar title.
     */
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery103824_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names of the parent activities, read from the activity_000_classes string array.
     */
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Up navigation to a parent is offered only when the helper reports "material" navigation
     * mode.
     */
    protected boolean isParentReachable() {
        return parentHelper.isMode(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decodes the context menu built by ThumbnailHolder: the item id holds the adapter position
     * and the group id picks the action (1 wallpaper, 3 share). Group 2 is consumed with no
     * action, and any other group, or a NO_POSITION id from a detached holder, goes to the
     * superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            String alertText;
            switch (item.getGroupId()) {
                case 1:
                    if (!wallpaperEnabled) {
                        break;
                    }

                    // Both fields are stored before the permission check, so a grant that arrives
                    // later can finish the same request.
                    this.requestCode = 2;
                    this.selectedPosition = position;
                    // Storage write permission is needed because exportPhoto writes into the
                    // public Pictures folder.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                        if (shouldProvideRationale) {
                            alertText = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the positive button asks for the permission; any
                                        // other button does nothing here.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery103824.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery103824.this.requestCode);
                                        default:
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            // Both buttons share okListener; its switch only requests the
                            // permission on BUTTON_POSITIVE, so Cancel just closes the dialog.
                            builder.setMessage(alertText).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }

                        // The menu item counts as handled; the wallpaper is applied later from
                        // onRequestPermissionsResult if the user grants access.
                        return true;
                    }

                    // Permission is already held, so the wallpaper is applied at once.
                    this.applyWallpaper(this.selectedPosition);
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
                case 3:
                    if (!shareEnabled) {
                        break;
                    }

                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String filePath = this.getPhotoPath(position);
                        if (filePath != "") {
                            // Sharing neither exports a file nor asks for storage permission: the
                            // receiving app reads the photo through the app's provider authority,
                            // with the asset path appended to the Uri.
                            Uri imageUri = Uri.parse("content://com.calvibex.osodepeluchelindo.provider.FileAssetProvider/" + filePath);
                            shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
                            intent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                        }
                    }

                    // An empty path leaves intent null, so nothing is started and the item is
                    // still reported as handled.
                    if (intent != null) {
                        this.startActivity(intent);
                        break;
                    }
            }

            return true;
        }
    }

    /**
     * Registers the wallpaper receiver first, so the toast works for the activity's whole life;
     * onDestroy pairs it with unregisterReceiver. Then it sizes the grid, picks the layout manager
     * and attaches the adapter and the ads.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        if (this.themeMode == -1) {
            this.themeMode = ThemeSettings.getThemeMode(this);
        }

        this.setToolbarTitle(R.string.Gallery103824_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
            // Cells take at most a third of the shorter side, then are stretched to fill the width
            int fixedSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.itemSize = fixedSize;
            this.columnCount = display.getWidth() / fixedSize;
            // Rounds the column count up when the width isn't a whole multiple. At width 1000,
            // fixedSize 333 gives 3 columns, and 3 < 3.003 raises it to 4. At width 1080 with
            // fixedSize 360 it stays at 3.
            if (this.columnCount < (double) display.getWidth() / fixedSize) {
                ++this.columnCount;
            }
            // Divides the width evenly between the columns: 1000 / 4 = 250 px and 1080 / 3 = 360
            // px.
            this.itemSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            // Mode 1 gives a grid with columnCount spans; mode 0 and any unknown value fall
            // through to a vertical list.
            switch (this.layoutMode) {
                case 0:
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new Gallery103824.PhotoAdapter(this, this.itemSize, this);
            // Spacing between cells is added only in grid mode.
            if (this.layoutMode == 1) {
                this.recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        ContentAds.load(this, this.findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reloads the content ad into the same layout once the base activity signals its delayed ad
     * load.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        ContentAds.load(this, this.findViewById(R.id.contentAdLayout));
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // would throw.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 2 used in onContextItemSelected; the photo comes from
            // selectedPosition, stored before the request.
            case 2:
                // grantResults is empty when the request was interrupted, so check its length
                // before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.applyWallpaper(this.selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only for a wallpaper change this activity started directly; clearing
     * the flag afterwards keeps later changes made by other apps from triggering it.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery103824.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery103824.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array. The array is read
     * once at construction, so the item count is fixed at its length. Bitmaps come from the shared
     * AssetImageLoader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private AssetImageLoader imageLoader = null;
        int indexArrayId = R.array.Gallery103824_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = AssetImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.indexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * Builds the asset path for this position and tags the ImageView with it before asking the
         * loader, so the view records which image it is waiting for. A cached drawable is shown at
         * once, and the tag is cleared because nothing is pending any more.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String thumbnailPath = "Gallery103824/gallery_669730_604137_103824/" + this.photoFiles[index];
                BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(thumbnailHolder.thumbnail, thumbnailPath);
                thumbnailHolder.thumbnail.setTag(thumbnailPath);
                BitmapDrawable cachedBitmapDrawable = this.imageLoader.load(thumbnailPath, bitmapWorkerTask);
                if (cachedBitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedBitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }

        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates with the parent so the entry gets its layout params; attachToRoot is false
            // because RecyclerView adds the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view, this.thumbnailSize, this.clickListener);
        }

        /**
         * Forwards taps to the click listener by adapter position and builds the long-press menu
         * whose ids onContextItemSelected decodes.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled; otherwise a long press shows nothing.
                if (Gallery103824.wallpaperEnabled || Gallery103824.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces every thumbnail to the square edge computed in onCreate, so all grid
                    // cells have the same size.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }

            }

            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition gives the item's current position in the adapter, not the
                    // position it had when it was bound.
                    int position = this.getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }

            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the action becomes its group id (1
                // wallpaper, 3 share), which is the pair onContextItemSelected reads back.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery103824.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery103824.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
