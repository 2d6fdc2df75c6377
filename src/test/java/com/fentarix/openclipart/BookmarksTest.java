/*
 * Robolectric tests of bookmarking that drive the real screens. Each test starts at home and taps
 * Animals then Cats to reach a search served by the test server, selects tiles, and checks toasts,
 * adapter state and rows read straight from the UserDatabase.db file. Activities the app starts
 * are caught with getNextStartedActivity and built by hand, so each test must follow the app's own
 * order of screens.
 */
package com.fentarix.openclipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.openclipart.storage.BookmarkData;
import com.fentarix.openclipart.ui.CategoryActivity;
import com.fentarix.openclipart.ui.ImageSearchActivity;
import com.fentarix.openclipart.ui.MyClipartsActivity;
import com.fentarix.openclipart.utils.FileUtils;
import com.fentarix.openclipart.utils.SharedPref;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.theartofdev.edmodo.cropper.CropImage;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Bookmark hits, list them, their options, delete them. */
public class BookmarksTest extends AppTestBase {
    /**
     * Kept by searchCats so a test can later open bookmarks from the home screen as well as from
     * search.
     */
    private CategoryActivity home;

    /**
     * Each screen the app asks for is built here from its recorded intent. It is taken through
     * create, start and resume and made visible.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Home, Animals, Cats: the search screen as the app starts it, page 1 shown. */
    private ImageSearchActivity searchCats() throws InterruptedException {
        home = start(CategoryActivity.class, null);
        idle();
        // Home tile 3 opens the Animals subcategories; after the grid refreshes, tile 0 is Cats,
        // whose tap starts the search.
        RecyclerView tiles = home.findViewById(R.id.categoryRecyclerView);
        item(tiles, 3).performClick();
        idle();
        item(tiles, 0).performClick();
        ImageSearchActivity search = start(ImageSearchActivity.class, shadowOf(home).getNextStartedActivity());
        // Waits until the search screen has an adapter, which the tests treat as page 1 being
        // shown.
        waitFor(() -> list(search).getAdapter() != null);
        return search;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static View item(RecyclerView list, int position) {
        // Measuring and laying out at 720 by 2400 px lets the list bind view holders before one is
        // looked up. 720 px is the 360 dp width at xhdpi's factor of 2.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View onScreen(Activity activity, String text) {
        return findByText(activity.getWindow().getDecorView(), text);
    }

    /** Long press the first, tap the others: the title counts them. */
    private static void select(Activity activity, int... positions) {
        for (int i = 0; i < positions.length; i++) {
            View tile = item(list(activity), positions[i]);
            // For positions 0, 2 the checks read 1 Selected after the long press and 2 Selected
            // after the tap.
            if (i == 0) tile.performLongClick();
            else tile.performClick();
            idle();
            assertNotNull(onScreen(activity, (i + 1) + " Selected"));
        }
    }

    private static void bookmark(ImageSearchActivity search, int... positions) throws InterruptedException {
        select(search, positions);
        // Clearing the toast record first means the wait below matches this bookmark's toast, not
        // one left from an earlier call.
        ShadowToast.reset();
        onScreen(search, "Bookmark").performClick();
        waitFor(() -> "Cliparts Bookmarked..".equals(lastToast()));
    }

    /** The bookmarks-button tutorial 1.5 s on, or null. */
    private static View spotlight(Activity activity) {
        // Advances the main looper's clock by 1.5 s so delayed posts run. It returns the text's
        // parent, which the tests tap to close the tutorial.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        View text = onScreen(activity, "Bookmarks !\nYou can access your \nbookmarked cliparts from here");
        return text == null ? null : (View) text.getParent();
    }

    /** The bookmarks screen from a screen's bookmarks button, its query done. */
    private static MyClipartsActivity openBookmarks(Activity from) throws InterruptedException {
        ShadowToast.reset();
        from.findViewById(R.id.menu_bookmarks).performClick();
        MyClipartsActivity screen = start(MyClipartsActivity.class, shadowOf(from).getNextStartedActivity());
        // Either outcome ends the wait: an adapter when rows were found, or a toast when there
        // were none or the query failed.
        waitFor(() -> list(screen).getAdapter() != null || lastToast() != null);
        return screen;
    }

    /** Taps a tile and returns a button of the options dialog. */
    private static View option(Activity screen, int position, int button) {
        item(list(screen), position).performClick();
        idle();
        // The options dialog is the latest one shown; button is a view id inside it.
        return ShadowDialog.getLatestDialog().findViewById(button);
    }

    private static boolean marked(Activity activity, int position) {
        return item(list(activity), position).findViewById(R.id.imageViewDownloaded).getVisibility() == View.VISIBLE;
    }

    /** The path of the uri that the next share sends. */
    private static String shared(Activity screen) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it polled. The loop is needed
        // because the share may start only after work that ends on the main looper.
        Intent[] sent = {null};
        waitFor(() -> (sent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        return ((Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    /** The query's first column, read from the database file itself (version 2). */
    private static List<String> rows(String sql) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("UserDatabase.db");
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            // A database version other than 2 fails here before any row is read.
            assertEquals(2, db.getVersion());
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows;
    }

    @Test
    public void longPressSelectsAndBookmarkStoresPickedHits() throws Exception {
        ImageSearchActivity search = searchCats();
        bookmark(search, 0, 2);

        String url = server.baseUrl() + "images/";
        // Each row packs id, file name, thumbnail URL, and the type and length of the id column.
        // Positions 0 and 2 give ids 1001 and 1003, and a UUID stored as text is 36 characters
        // long.
        assertEquals(List.of("1001 pixabay_clip_1001.png " + url + "1001_150.png text 36",
                        "1003 pixabay_clip_1003.png " + url + "1003_150.png text 36"),
                rows("SELECT clipart_id||' '||clipart_filename||' '||imageThumbUrl||' '||typeof(id)||' '||length(id)"
                        + " FROM BookmarkData ORDER BY clipart_id"));
        assertEquals(2, (int) SharedPref.read("numImagesBookmarked", 0));
        // Bookmarking ends selection mode, so no tile stays selected.
        assertEquals(0, ((FlexibleAdapter<?>) list(search).getAdapter()).getSelectedItemCount());
        // After the first bookmark, the tutorial that points at the bookmarks button appears.
        assertNotNull(spotlight(search));
    }

    @Test
    public void bookmarkSkipsStoredIdsAndSpotlightShowsOnce() throws Exception {
        ImageSearchActivity search = searchCats();
        // The first pass stores 1001 and 1002. The second picks 1002 and 1003, and only 1003 is
        // new, so the count reaches 3, not 4.
        bookmark(search, 0, 1);
        // Closing the tutorial once is enough for spotlight to find none after the next bookmark.
        spotlight(search).performClick();
        bookmark(search, 1, 2);

        assertEquals(List.of("1001", "1002", "1003"), rows("SELECT clipart_id FROM BookmarkData ORDER BY clipart_id"));
        assertEquals(3, (int) SharedPref.read("numImagesBookmarked", 0));
        assertNull(spotlight(search));
    }

    @Test
    public void bookmarksScreenListsStoredRowsOrSaysNone() throws Exception {
        ImageSearchActivity search = searchCats();
        // Before any bookmark, the screen sets no adapter and says so in a toast.
        assertNull(list(openBookmarks(search)).getAdapter());
        assertEquals("No Cliparts Bookmarked", lastToast());

        bookmark(search, 0, 1);
        // Opened from home this time, showing that either screen's button lists the same stored
        // rows.
        MyClipartsActivity screen = openBookmarks(home);
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // Nothing is downloaded yet, so the downloaded mark stays hidden.
        assertFalse(marked(screen, 0));
    }

    @Test
    public void downloadStoresPathMarksTileAndLocalFileServesShareAndCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a phone: Pictures lies in the external storage root, and an app takes shares.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // A resolver entry for image/png sends gives a share somewhere to go.
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = share.activityInfo.name = "other.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), share);
        ImageSearchActivity search = searchCats();
        bookmark(search, 0, 1);
        MyClipartsActivity screen = openBookmarks(search);

        option(screen, 0, R.id.btnDownload).performClick();
        waitFor(() -> "Image Downloaded Successfully..".equals(lastToast()));
        // getImagePath with id 1001 and an empty second argument gives the path the download is
        // expected to write. The 1001 row stores it, while 1002, never downloaded, shows '-'
        // through ifnull.
        File file = new File(FileUtils.getImagePath(1001, ""));
        assertEquals(List.of("1001 " + file.getPath(), "1002 -"),
                rows("SELECT clipart_id||' '||ifnull(imageFullFilePath, '-') FROM BookmarkData ORDER BY clipart_id"));
        // A width of 640 px shows the file holds the full picture rather than the thumbnail.
        assertEquals(640, decode(file).getWidth());
        assertTrue(marked(screen, 0));

        // Reopening the screen checks that the mark comes from the stored path, not only from the
        // tile updated after the download.
        screen = openBookmarks(search);
        assertTrue(marked(screen, 0));
        option(screen, 0, R.id.btnDownload).performClick();
        // A second download of a stored file stops with a toast, and the same dialog then serves
        // share and crop.
        assertEquals("Already downloaded", lastToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShare).performClick();
        assertTrue(shared(screen).endsWith("/Openclipart/pixabay_clip_1001.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCropSave).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // Crop gets the local file's URI as its source.
        assertEquals(Uri.fromFile(file), crop.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));

        // With the local file gone, share falls back to writing testImage.png in the app's files
        // folder, still 640 px wide.
        assertTrue(file.delete());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShare).performClick();
        assertTrue(shared(screen).endsWith("/testImage.png"));
        assertEquals(640, decode(new File(screen.getFilesDir(), "testImage.png")).getWidth());
    }

    @Test
    public void lookUpWithNoHitsIsAnError() throws Exception {
        ImageSearchActivity search = searchCats();
        // A row with clipart id 5 is inserted directly through DBFlow; the test expects the
        // look-up by id to return no hits.
        BookmarkData gone = new BookmarkData();
        gone.id = UUID.randomUUID();
        gone.clipart_id = 5;
        gone.imageThumbUrl = server.baseUrl() + "images/5_150.png";
        FlowManager.getModelAdapter(BookmarkData.class).insert(gone);
        MyClipartsActivity screen = openBookmarks(search);

        option(screen, 0, R.id.btnShare).performClick();
        waitFor(() -> "Error getting image details".equals(lastToast()));
        // No share intent goes out when the look-up fails.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesSelectedRowsAndEndsSelectionAsCancelDoes() throws Exception {
        ImageSearchActivity search = searchCats();
        bookmark(search, 0, 1, 2);
        MyClipartsActivity screen = openBookmarks(search);

        // Rows 1001, 1002 and 1003 are listed; selecting positions 0 and 2 leaves only 1002 after
        // the delete.
        select(screen, 0, 2);
        onScreen(screen, "Delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Successfully Deleted 2 bookmarks !", lastToast());
        // The list gets an adapter again after the delete, so the test waits for it before
        // counting.
        waitFor(() -> list(screen).getAdapter() != null);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals(List.of("1002"), rows("SELECT clipart_id FROM BookmarkData"));
        // A tap opening the options dialog again shows that selection mode has ended.
        assertNotNull(option(screen, 0, R.id.btnDownload));

        select(screen, 0);
        // Cancel ends selection just as delete did, without removing a row.
        onScreen(screen, "Cancel").performClick();
        assertEquals(0, ((FlexibleAdapter<?>) list(screen).getAdapter()).getSelectedItemCount());
        assertNotNull(option(screen, 0, R.id.btnDownload));
    }

    @Test
    public void databaseErrorReachesTheErrorCallback() throws Exception {
        ImageSearchActivity search = searchCats();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("UserDatabase.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Dropping the table outside the app makes the next bookmarks query fail inside
            // SQLite.
            db.execSQL("DROP TABLE BookmarkData");
        }
        MyClipartsActivity screen = openBookmarks(search);
        // The toast is expected to start with the screen's prefix followed by SQLite's message;
        // the full toast is printed if it differs.
        assertTrue(lastToast(), lastToast().startsWith("Database Error - no such table: BookmarkData"));
        assertNull(list(screen).getAdapter());
    }
}
