/*
 * Robolectric tests of the gallery screen: its grid of thumbnails, their loading and caching, the
 * full-size view that a tap opens, and the long-press menu. Each test launches a fresh gallery
 * through openGallery, and PhotoActionsTest reuses the static helpers. Images decode on
 * AsyncTask's thread pool and arrive through the main looper, so tests wait in awaitBitmap before
 * reading pixels.
 */
package com.calvibex.osodepeluchelindo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    // Starts the app as the launcher does: the MAIN/LAUNCHER activity of its manifest.
    static Gallery103824 openGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest names the launcher, and its class is loaded by reflection; the cast below
        // expects it to be Gallery103824.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // RecyclerView has laid out its cells.
        return (Gallery103824) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    // The long-press menu of a cell, as the view builds it.
    static ContextMenuBuilder longPress(Gallery103824 gallery, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        gallery.recyclerView.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Idling the main looper lets
        // BitmapWorkerTask.onPostExecute run and set the drawable.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no image arrived in time, getDrawable is null and this line throws, which fails the
        // test.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    // JPEG keeps a solid colour to within a few steps a channel.
    static void assertColour(int rgb, int pixel) {
        // Shifts 0, 8 and 16 compare blue, green and red; the top byte, alpha, is never compared.
        for (int shift = 0; shift < 24; shift += 8) {
            // The ints widen to doubles, so 6 is the allowed difference for each channel.
            assertEquals(rgb >> shift & 0xFF, pixel >> shift & 0xFF, 6);
        }
    }

    static ImageView thumbnail(Gallery103824 gallery, int position) {
        // The child index equals the adapter position only because all three cells are on screen
        // with no scrolling.
        return (ImageView) gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void galleryOpensAsAGridOfTheThumbnails() throws Exception {
        Gallery103824 gallery = openGallery();
        assertEquals(gallery.getString(R.string.Gallery103824_activity_title), gallery.getTitle());
        RecyclerView recycler = gallery.recyclerView;
        // 320 px wide: cells of at most 106 px make 3.02 columns, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Three cells, filling one row of the four columns.
        assertEquals(3, recycler.getChildCount());
        float density = gallery.getResources().getDisplayMetrics().density;
        // At density 1 the expected gap is 4 px; at 1.5 it is 6 px.
        assertEquals(Math.round(4 * density), recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void thumbnailsAreDecodedFromTheirAssetsThenTakenFromTheCache() throws Exception {
        Gallery103824 gallery = openGallery();
        int[] colours = {0xC62828, 0x2E7D32, 0x1565C0};
        for (int position = 0; position < colours.length; position++) {
            Bitmap bitmap = awaitBitmap(thumbnail(gallery, position));
            // (48, 48) lies at the middle of the 96 px width.
            assertEquals(96, bitmap.getWidth());
            assertColour(colours[position], bitmap.getPixel(48, 48));
        }

        ImageView first = thumbnail(gallery, 0);
        Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();

        RecyclerView.ViewHolder holder = gallery.recyclerView.getChildViewHolder(gallery.recyclerView.getChildAt(0));
        // Binding position 0 again should hit AssetImageLoader's cache, so the same Bitmap object
        // comes back with no new decode.
        gallery.adapter.onBindViewHolder(holder, 0);
        assertSame(bitmap, ((BitmapDrawable) first.getDrawable()).getBitmap());
        // After a cache hit the tag is null, and BitmapWorkerTask.onPostExecute, whose path never
        // equals null, can't replace this image.
        assertNull(first.getTag());
    }

    @Test
    public void tapOpensThatPhotoFullSize() throws Exception {
        Gallery103824 gallery = openGallery();
        gallery.recyclerView.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery103824_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The started intent is replayed into the content activity, so its "index_position" extra
        // picks the photo.
        Gallery103824_Content content = Robolectric.buildActivity(Gallery103824_Content.class, started).setup().get();
        Bitmap photo = awaitBitmap((ImageView) content.findViewById(R.id.photo));
        assertEquals(240, photo.getWidth());
        assertColour(0x2E7D32, photo.getPixel(120, 160));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
        Gallery103824 gallery = openGallery();
        ContextMenuBuilder menu = longPress(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        // The order, wallpaper then share, is what PhotoActionsTest.select's index mapping relies
        // on.
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }
}
