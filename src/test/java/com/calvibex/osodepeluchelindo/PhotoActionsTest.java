/*
 * Robolectric tests of the long-press actions. The wallpaper action is expected to need the
 * storage permission, copy the photo into shared pictures, record it in MediaStore and offer that
 * row to set-as apps through a chooser. With no such app it opens the system picker, and before
 * API 7 it sets the wallpaper from the asset. Share must hand out a content URI that reads back
 * the asset's bytes.
 */
package com.calvibex.osodepeluchelindo;

import static com.calvibex.osodepeluchelindo.GalleryTest.longPress;
import static com.calvibex.osodepeluchelindo.GalleryTest.openGallery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Resolved against the test run's working directory. The asset files count from 1, so
     * photo_1.jpg is the photo at position 0.
     */
    static final String ASSETS = "src/main/assets/Gallery103824/gallery_669730_604137_103824/";

    final Application app = RuntimeEnvironment.getApplication();

    static Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent is the one the chooser would hand to the app the user picks.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // Picks the long-press menu item of the group (1 wallpaper, 3 share) for the photo at position.
    static void select(Gallery103824 gallery, int position, int group) {
        // Any group other than 1 picks the second item.
        gallery.onContextItemSelected(longPress(gallery, position).getItem(group == 1 ? 0 : 1));
    }

    @Test
    public void wallpaperExportsThePhotoAndOffersItsMediaRowToSetAsApps() throws Exception {
        // Granted up front, so the action runs at once with no permission request.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery103824 gallery = openGallery();
        select(gallery, 0, 1);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "oso de peluche lindo");
        File exported = new File(folder, "wallpaper.jpg");
        // The export is a byte-for-byte copy of the asset, not a re-encoded bitmap.
        assertArrayEquals(Files.readAllBytes(Paths.get(ASSETS, "photo_1.jpg")), Files.readAllBytes(exported.toPath()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The shadow content resolver is expected to give the first inserted row the id 1.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // The MediaStore row records the export's absolute path in its "_data" column.
        assertEquals(exported.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data"));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooserTarget(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        assertEquals("image/*", attach.getType());
        // Both of the two lowest flag bits must be set.
        assertEquals(3, attach.getFlags() & 3);

        // A second export keeps the first file and writes wallpaper1.jpg beside it.
        select(gallery, 0, 1);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperWaitsForTheStoragePermission() throws Exception {
        Gallery103824 gallery = openGallery();
        ShadowActivity shadow = shadowOf(gallery);
        select(gallery, 1, 1);
        // No permission was granted, so selecting requests it with request code 2 instead of
        // exporting.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivity(); // the permission request itself
        // Nothing else has started: the chooser waits for the answer.
        assertNull(shadow.getNextStartedActivity());

        // A result of -1 and an empty result both start nothing; only the result of 0 for STORAGE
        // below leads on to the chooser.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadow.getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(shadow.getNextStartedActivity()).getAction());

        // With a rationale due, a dialog asks first; only its positive button requests.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A new gallery, so its last requested permission starts out empty.
        Gallery103824 again = openGallery();
        select(again, 1, 1);
        assertNull(shadowOf(again).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(again.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are handled through a message on the main looper, so the looper is
        // idled before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the same request code as the direct request above.
        assertEquals(2, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheFallbackPickerOpens() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A device with the system's wallpaper picker but no app that takes the chooser.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit startActivity intents match only filters that carry CATEGORY_DEFAULT, so the
        // picker's filter needs it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Gallery103824 gallery = openGallery();
        select(gallery, 0, 1);
        // The fallback is expected: the system wallpaper picker opens in place of the chooser.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void onAnOldDeviceTheWallpaperIsSetFromTheAssetAndItsChangeToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery103824 gallery = openGallery();
        // Before API 7 there is no fallback picker.
        int sdk = Build.VERSION.SDK_INT;
        // A level below ECLAIR_MR1 makes WallpaperHelper.hasFallbackPicker false, which leaves
        // setting the wallpaper directly.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 6);
        try {
            select(gallery, 2, 1);
        } finally {
            // Restored even if select throws, so later code in the run sees the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Position 2's asset is the blue photo; the shadow WallpaperManager keeps the bitmap set
        // as the system wallpaper.
        GalleryTest.assertColour(0x1565C0, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it is idled before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // Two change broadcasts must give a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareHandsAUriThatOpensToThePhoto() throws Exception {
        Gallery103824 gallery = openGallery();
        // Group 3 is share, and position 1 is photo_2.jpg.
        select(gallery, 1, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooserTarget(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the URI through the content resolver reads the photo the way another app would,
        // and its bytes must equal the asset's.
        try (InputStream shared = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(ASSETS, "photo_2.jpg")), shared.readAllBytes());
        }
    }
}
