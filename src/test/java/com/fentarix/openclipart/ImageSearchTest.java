/*
 * Checks the search screen's result grid, paging buttons, error feedback, search box, image
 * options dialog and menu. Every screen is opened through open, which waits until the loading
 * group is gone, so assertions see a finished first request. waitForTitle polls the title for page
 * changes that load afterwards. The page counts follow from 20 results per page, as the first
 * page's count shows. Server failures are produced by pointing the base URL property at a missing
 * path or a closed port.
 */
package com.fentarix.openclipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentarix.openclipart.ui.CategoryActivity;
import com.fentarix.openclipart.ui.ImageSearchActivity;
import com.fentarix.openclipart.ui.MyClipartsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Search results, paging, errors and the image options dialog. */
public class ImageSearchTest extends AppTestBase {

    /**
     * The thumb image id extra is set the way the home tiles set it; only the search key varies
     * between tests.
     */
    private static ImageSearchActivity search(String text) throws InterruptedException {
        Intent intent = new Intent().putExtra("intent_search_key", text).putExtra("intent_thumb_image_id", R.drawable.ic_cat_animal);
        return open(intent);
    }

    private static ImageSearchActivity open(Intent intent) throws InterruptedException {
        // The window focus change is what lets the bookmark tutorial show once results arrive.
        ImageSearchActivity activity = Robolectric.buildActivity(ImageSearchActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        // The loading group turning GONE marks the end of the first request, whether it brought
        // results, no hits or an error.
        waitFor(() -> activity.findViewById(R.id.loadingGroup).getVisibility() == View.GONE);
        return activity;
    }

    private static String title(ImageSearchActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    private static RecyclerView grid(ImageSearchActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static void waitForTitle(ImageSearchActivity activity, String title) throws InterruptedException {
        waitFor(() -> title.equals(title(activity)));
    }

    @Test
    public void subcategoryTileShowsFirstPageThenPagesForwardAndBack() throws Exception {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().visible().get();
        idle();
        RecyclerView tiles = home.findViewById(R.id.categoryRecyclerView);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick(); // Animals
        idle();
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick(); // Cats
        // The intent the Cats tile started is replayed to open the search screen the same way.
        ImageSearchActivity activity = open(shadowOf(home).getNextStartedActivity());

        waitForTitle(activity, "\"Cat\" - (page 1 of 3)");
        // With 20 results on page one and 42 hits, ceil(42 / 20) = 3 pages, which matches the
        // title.
        assertEquals(20, grid(activity).getAdapter().getItemCount());
        // Previous is disabled only on page one, and Next only on the last page.
        assertFalse(activity.findViewById(R.id.btnPrevPage).isEnabled());
        assertTrue(activity.findViewById(R.id.btnNextPage).isEnabled());

        activity.findViewById(R.id.btnNextPage).performClick();
        waitForTitle(activity, "\"Cat\" - (page 2 of 3)");
        assertTrue(activity.findViewById(R.id.btnPrevPage).isEnabled());
        assertTrue(activity.findViewById(R.id.btnNextPage).isEnabled());
        // results shown while the screen has focus bring the bookmark tutorial, once
        MaterialDialog tutorial = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("New Bookmark Feature !", tutorial.getTitleView().getText().toString());

        // 42 hits: the third page holds the last 2
        activity.findViewById(R.id.btnNextPage).performClick();
        waitForTitle(activity, "\"Cat\" - (page 3 of 3)");
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.btnPrevPage).isEnabled());
        assertFalse(activity.findViewById(R.id.btnNextPage).isEnabled());

        // Back steps one page down while past page one, and finishes the screen only from page
        // one.
        activity.onBackPressed();
        waitForTitle(activity, "\"Cat\" - (page 2 of 3)");
        activity.onBackPressed();
        waitForTitle(activity, "\"Cat\" - (page 1 of 3)");
        // Paging back did not open the tutorial again.
        assertEquals(tutorial, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editorsChoiceSendsTheFlag() throws Exception {
        // An empty search key asks for editor's choice only; a count of 18, under a full page of
        // 20, means the single page holds just the flagged vectors.
        ImageSearchActivity activity = search("");
        // 18 of the catalog's vectors are editor's choice, out of 96
        assertEquals(18, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void noHitsHttpErrorAndNetworkFailure() throws Exception {
        ImageSearchActivity activity = search("zzznothing");
        // With no hits, the not-found text shows and both paging buttons are hidden, not merely
        // disabled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNotFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnNextPage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnPrevPage).getVisibility());

        // An HTTP error from a path the server does not serve ends in the no-data toast.
        System.setProperty("pixabay.base.url", server.baseUrl() + "missing/");
        search("cat");
        assertEquals("No data returned. Please Try Again.", lastToast());

        // Port 1 on the loopback address refuses the connection, which ends in the network-failure
        // toast instead.
        System.setProperty("pixabay.base.url", "http://127.0.0.1:1/");
        search("cat");
        assertEquals("Network Call Failed..", lastToast());
    }

    @Test
    public void searchViewRestartsAtPageOne() throws Exception {
        ImageSearchActivity activity = search("cat");
        activity.findViewById(R.id.btnNextPage).performClick();
        waitForTitle(activity, "\"cat\" - (page 2 of 3)");

        SearchView searchView = (SearchView) menu(activity).findItem(R.id.menu_search).getActionView();
        // Submitting a new query resets to page one even from page two; "kitten" has a single
        // page, so Next is disabled.
        searchView.setQuery("kitten", true);
        waitForTitle(activity, "\"kitten\" - (page 1 of 1)");
        assertFalse(activity.findViewById(R.id.btnNextPage).isEnabled());

        // An empty submission is rejected with a toast and leaves the previous query and its title
        // in place.
        submitEmptyText(searchView);
        assertEquals("Empty Search Text !", lastToast());
        assertEquals("\"kitten\" - (page 1 of 1)", title(activity));
    }

    @Test
    public void thumbnailOpensOptionsDialogAndCloseDismissesIt() throws Exception {
        ImageSearchActivity activity = search("dog");
        // Clears the dialogs recorded so far, such as the tutorial, so the latest dialog below is
        // the one the tap opened.
        ShadowDialog.reset();
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        assertEquals("Clipart Menu", ((TextView) options.findViewById(R.id.textTitle)).getText().toString());
        for (int id : new int[]{R.id.imagePreview, R.id.btnShare, R.id.btnCropSave, R.id.btnDownload}) {
            assertNotNull(options.findViewById(id));
        }
        // The crop tip toast is posted on a delay, so two seconds of main looper time are run
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("You can crop and save a part of the clipart using the Crop And Save button", lastToast());

        options.findViewById(R.id.btnClose).performClick();
        assertFalse(options.isShowing());
    }

    @Test
    public void menuRateHomeAndBookmarks() throws Exception {
        ImageSearchActivity activity = search("dog");
        shadowOf(activity).clickMenuItem(R.id.menu_rating);
        assertEquals("market://details?id=com.fentarix.openclipart", shadowOf(activity).getNextStartedActivity().getDataString());
        // Once used, the rating item is hidden from the menu.
        assertFalse(menu(activity).findItem(R.id.menu_rating).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_bookmarks);
        assertEquals(MyClipartsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Home finishes the search screen.
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        assertTrue(activity.isFinishing());
    }
}
