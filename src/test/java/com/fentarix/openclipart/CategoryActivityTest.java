/*
 * Robolectric tests of the home screen. Each test builds a fresh CategoryActivity through launch
 * and reads the grid's view holders, the toasts, the started intents and the latest dialog. Order
 * inside each test matters: getNextStartedActivity consumes an intent, so the next call sees only
 * what came after. Remote config is fed by writing a properties file and pointing the
 * remote.config.file property at it; the base class clears that property before each test.
 */
package com.fentarix.openclipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fentarix.openclipart.ui.CategoryActivity;
import com.fentarix.openclipart.ui.ImageSearchActivity;
import com.fentarix.openclipart.ui.MyClipartsActivity;
import com.fentarix.openclipart.ui.PhotoEditorActivity;
import com.fentarix.openclipart.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** The home screen: start, subcategories and back, search, and the menus. */
public class CategoryActivityTest extends AppTestBase {

    /**
     * setup takes the activity through create, start and resume. idle then runs the main looper so
     * posted work finishes before the test reads the screen.
     */
    private static CategoryActivity launch() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    private static RecyclerView grid(CategoryActivity activity) {
        return activity.findViewById(R.id.categoryRecyclerView);
    }

    private static void tapTile(CategoryActivity activity, int position) {
        // Relies on the grid being laid out already: an unbound position gives a null view holder
        // and the tap throws.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String tileName(CategoryActivity activity, int position) {
        TextView name = grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textCategory);
        return name.getText().toString();
    }

    @Test
    public void subcategoriesThenBackThenDoubleBackToLeave() {
        CategoryActivity activity = launch();
        tapTile(activity, 3); // Animals
        // Animals has 5 subcategories with Cats first; the top level holds 13 tiles.
        assertEquals(5, grid(activity).getAdapter().getItemCount());
        assertEquals("Cats", tileName(activity, 0));

        // Inside a subcategory, the first back returns to the top level instead of leaving.
        activity.onBackPressed();
        idle();
        assertEquals(13, grid(activity).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        // At the top level, one back shows the hint toast, and only a second back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Press once again to exit", lastToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leafTileOpensSearchAndEditorTileOpensEditor() {
        CategoryActivity activity = launch();
        // Birds is a leaf: its intent carries the search key Bird and the tile's drawable id as
        // the thumbnail.
        tapTile(activity, 5); // Birds
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Bird", search.getStringExtra("intent_search_key"));
        assertEquals(R.drawable.ic_cat_birds, search.getIntExtra("intent_thumb_image_id", 0));

        // Position 1 opens the editor rather than a search.
        tapTile(activity, 1); // Add Clipart To Image
        assertEquals(PhotoEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isOnline reports offline, so the leaf tap shows the
        // offline toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapTile(activity, 5);
        assertEquals("Internet is offline. Please connect & try again.", lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchViewOpensSearchWithTypedTextAndRejectsEmptyText() throws Exception {
        CategoryActivity activity = launch();
        SearchView searchView = (SearchView) menu(activity).findItem(R.id.menu_search).getActionView();
        // setQuery with submit set to true goes through the app's query listener as a real submit
        // would.
        searchView.setQuery("rocket", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("rocket", search.getStringExtra("intent_search_key"));

        // An empty query is rejected with a toast and opens no search screen.
        submitEmptyText(searchView);
        assertEquals("Empty Search Text !", lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuRateAboutStickersAndBookmarks() {
        CategoryActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_rating);
        // The first rating request uses the market scheme with the app's package id.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fentarix.openclipart", store.getDataString());
        // A new launch after rating hides the rating menu item.
        assertFalse(menu(launch()).findItem(R.id.menu_rating).isVisible());

        // no store app answers: the store's web page opens in a browser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity throws when nothing resolves. Only an https
        // browser is registered, so the market URI fails and Utils falls back to the web URL.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(activity).clickMenuItem(R.id.menu_rating);
        assertEquals("https://play.google.com/store/apps/details?id=com.fentarix.openclipart",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Turned off again so later clicks in this test need no registered activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("OpenClipart App v1.051", about.getTitleView().getText().toString());
        // The about dialog's positive button also opens the store listing through the market
        // scheme.
        about.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.fentarix.openclipart",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_whatsapp_stickers);
        assertEquals("Whatsapp Stickers Coming Soon :)", lastToast());

        shadowOf(activity).clickMenuItem(R.id.menu_bookmarks);
        // With a stored count of 0, the bookmarks item only toasts. Writing 2 to
        // numImagesBookmarked makes the same item start the bookmarks screen.
        assertEquals("You haven't Bookmarked any cliparts !!", lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        SharedPref.write("numImagesBookmarked", 2);
        shadowOf(activity).clickMenuItem(R.id.menu_bookmarks);
        assertEquals(MyClipartsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingDialogShowsOnceOnTheFifthLaunch() {
        // Launches 1 to 4 show no dialog and the fifth shows the rating dialog. After
        // ShadowDialog.reset a sixth shows none, so the dialog follows a count kept across
        // launches.
        for (int i = 1; i <= 4; i++) launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        MaterialDialog rating = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thanks for using the App.", rating.getTitleView().getText().toString());
        rating.dismiss();
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Writes the given properties into the cache folder and points remote.config.file at them for
     * the launches that follow in the same test.
     */
    private static void remoteConfig(String values) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote.properties");
        try (FileWriter out = new FileWriter(file)) {
            out.write(values);
        }
        System.setProperty("remote.config.file", file.getPath());
    }

    /**
     * Returns the latest dialog's title, or null when none was shown. It also clears ShadowDialog
     * so the next call sees only dialogs shown after it.
     */
    private static String updateDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) return null;
        ShadowDialog.reset();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void updateDialogShowsOncePerFetchedVersionCode() throws Exception {
        launch();
        assertNull("nothing fetched, no dialog", updateDialogTitle());

        // Stable code 15 brings the critical update dialog. Notes split at the colon become lines
        // prefixed with >: Fixes:New icons gives > Fixes and > New icons.
        remoteConfig("stable_playstore_app_version_code=15\nlatest_version_release_notes=Fixes:New icons\n");
        launch();
        Dialog critical = ShadowDialog.getLatestDialog();
        TextView message = critical.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("\n> Fixes\n> New icons"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_title_critical_update),
                updateDialogTitle());

        // The same stable code 15 with other notes shows nothing, so the dialog is keyed to the
        // version code, not the notes.
        remoteConfig("stable_playstore_app_version_code=15\nlatest_version_release_notes=Other notes\n");
        launch();
        assertNull("same stable version code again", ShadowDialog.getLatestDialog());

        // Stable 13 with latest 14 brings the plain new-update dialog instead of the critical one.
        remoteConfig("stable_playstore_app_version_code=13\nlatest_playstore_app_version_code=14\n");
        launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_title_new_update_available),
                updateDialogTitle());
    }
}
