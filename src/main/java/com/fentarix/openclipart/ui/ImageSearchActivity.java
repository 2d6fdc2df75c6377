/*
 * Shows a paged grid of vector image search results from the Pixabay API. Tapping an image opens
 * an options dialog, and a long press starts multi-select so the chosen images can be bookmarked
 * in a local database. Each search goes through searchClipart, which checks connectivity and shows
 * the wave loader; loadPixabayResults then sends the request, and setupPixabayRecyclerView
 * rebuilds the adapter and page buttons from the reply. The page number, search text and current
 * hit list are shared fields: paging, the back key and new queries change them and then call
 * searchClipart again, and adapter positions index straight into the hit list. One-time tutorials
 * are gated by flags kept in SharedPref.
 */
package com.fentarix.openclipart.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.fentarix.openclipart.BaseActivity;
import com.fentarix.openclipart.R;
import com.fentarix.openclipart.adapter.ThumbItemViewHolder;
import com.fentarix.openclipart.api.ApiClient;
import com.fentarix.openclipart.api.ApiInterface;
import com.fentarix.openclipart.custom.ImagePopDialog;
import com.fentarix.openclipart.model.PixabayResponse;
import com.fentarix.openclipart.storage.BookmarkData;
import com.fentarix.openclipart.utils.Constants;
import com.fentarix.openclipart.utils.DialogUtil;
import com.fentarix.openclipart.utils.FAEvents;
import com.fentarix.openclipart.utils.FileUtils;
import com.fentarix.openclipart.utils.SharedPref;
import com.fentarix.openclipart.utils.Utils;
import com.race604.drawable.wave.WaveDrawable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.SimpleTarget;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own action mode callback and item click and long-click listener for the adapter, so
 * selection, the contextual bar and tap handling all meet in this activity.
 */
public class ImageSearchActivity extends BaseActivity implements ActionMode.Callback,
        FlexibleAdapter.OnItemClickListener,
        FlexibleAdapter.OnItemLongClickListener {

    private static final String TAG = "ImgSearchAct";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Non-null only while the multi-select contextual bar is shown; toggleSelection and
     * setContextTitle dereference it, and onItemClick uses it to choose between selecting and
     * opening an image.
     */
    private ActionMode mActionMode;
    /**
     * Replaced with a new adapter by setupClipartRecycler each time a page loads.
     */
    private FlexibleAdapter<IFlexible> flexAdapter;

    @BindView(R.id.btnNextPage)
    Button btnNextPage;
    @BindView(R.id.btnPrevPage)
    Button btnPrevPage;
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.imgPixabay)
    ImageView imgPixabay;

    @BindView(R.id.txtNotFound)
    TextView txtNotFound; // shown when no search results found

    @BindView(R.id.loadingGroup)
    Group loadingGroup; // visible while loading

    @BindView(R.id.imageWaveLoad)
    ImageView imageWaveLoad; // wave loading image

    @BindView(R.id.txtWaveLoading)
    TextView txtWaveLoading;

    /**
     * One-based page sent to the API; reset to 1 by a new query and moved by the page buttons and
     * the back key.
     */
    private int currentSearchPage = 1;
    /**
     * Zero until the first reply arrives, then derived from total hits and used to decide whether
     * the next button is enabled.
     */
    private int totalSearchPages = 0;
    /**
     * An empty string from the intent turns on editors' choice in onCreate; each submitted query
     * replaces it.
     */
    private String activeSearchText;
    /**
     * Hits of the page now shown, in the same order as the grid items, so an adapter position is
     * also an index into this list.
     */
    private List<PixabayResponse.Hit> imgPixabayList;


    /**
     * Chooses what downloadAndShareImage does with the fetched file: crop when true, share when
     * false.
     */
    private boolean isCropAndSaveActive = false;
    /**
     * Set when the image options dialog is built and cleared in onDestroy.
     */
    private Button cropAndSaveBtn;
    /**
     * Sent with every search request; true only for an empty search text from the intent, and
     * false after any submitted query.
     */
    private boolean isShowEditorsChoice = false;

    private static final String SCREEN_NAME = "ImageSearchPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);
        ButterKnife.bind(this);

        txtNotFound.setVisibility(View.GONE);
        loadingGroup.setVisibility(View.GONE);

        // A null extra leaves editors' choice off; only an empty string turns it on.
        activeSearchText = getIntent().getStringExtra(Constants.INTENT_DATA_SEARCH_KEY);
        // if search text empty, then its editors choice
        if (activeSearchText != null && activeSearchText.isEmpty())
            isShowEditorsChoice = true;

        Log.i(TAG, "onCreate: " + activeSearchText);

        // -1 marks a missing extra, and the default animal drawable is used for the wave loader
        // instead.
        int imageId = getIntent().getIntExtra(Constants.INTENT_DATA_THUMB_RES_ID, -1);
        Drawable imageDrawable = ResourcesCompat.getDrawable(getResources(),
                imageId == -1 ? R.drawable.ic_cat_animal : imageId,
                null);

        // WAVE LOADING ---------
        WaveDrawable mWaveDrawable = new WaveDrawable(imageDrawable);
        // Indeterminate so the wave keeps moving without a progress value; the loader stays hidden
        // until searchClipart shows it.
        mWaveDrawable.setIndeterminate(true);
        imageWaveLoad.setImageDrawable(mWaveDrawable);
        txtWaveLoading.setText("searching " + activeSearchText + "..");
        // WAVE LOADING ---------

        AdView mAdView = findViewById(R.id.adViewSearch);
        initGoogleAds(mAdView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen, such as bookmarks, fetches the
        // current page again instead of keeping the old grid.
        searchClipart();
    }

    /**
     * @param clipartList: List of ClipArts received from server to be displayed
     */
    private void setupClipartRecycler(List<IFlexible> clipartList) {
        flexAdapter = new FlexibleAdapter<>(clipartList);
        flexAdapter.addListener(this);
        // MULTI lets several items be selected at once; onDestroyActionMode switches to IDLE and
        // onCreateActionMode switches back to MULTI.
        flexAdapter.setMode(SelectableAdapter.Mode.MULTI);

        recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(this, 3));
        recyclerView.setAdapter(flexAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The rating item is hidden once the user has tapped it, because launchMarket stores
        // IS_RATED on that first tap.
        if (SharedPref.read(SharedPref.IS_RATED, false)) {
            MenuItem rateActionItem = menu.findItem(R.id.menu_rating);
            rateActionItem.setVisible(false);
        }

        // getting the search view
        final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView)
                menu.findItem(R.id.menu_search).getActionView();


        searchView.setOnSearchClickListener(view ->
                firebaseHelper.logJustEvent(SCREEN_NAME + ": Search Button Click"));

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty submit is rejected with a toast and leaves the current search and page
                // untouched.
                if (query.isEmpty()) {
                    Toast.makeText(ImageSearchActivity.this,
                            "Empty Search Text !",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

                activeSearchText = query;
                // Only the empty text of the editors' choice tile shows editors' choice.
                isShowEditorsChoice = false;
                firebaseHelper.logSearchEvent(activeSearchText, false);
                // A new query always starts at the first page.
                currentSearchPage = 1;
                searchClipart();
                // remove focus from the search view
                searchView.clearFocus();
                // clear the search text
                searchView.setQuery("", false);
                // collapse the searchview
                searchView.setIconified(true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; searches run only on submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps through earlier pages before leaving: from page 3, two presses load pages 2
        // and 1, and a third press closes the screen.
        if (currentSearchPage > 1) {
            --currentSearchPage; // go to previous page
            firebaseHelper.logSearchEvent(activeSearchText, false, currentSearchPage);
            searchClipart();
        } else super.onBackPressed();

    }

    @OnClick(R.id.btnNextPage)
    public void onBtnNextPageClicked() {
        // setupNextPrevPages enables this button only below the last page, which keeps the page
        // within range.
        ++currentSearchPage; // fetch next page
        firebaseHelper.logSearchEvent(activeSearchText, false, currentSearchPage);
        searchClipart();
    }

    @OnClick(R.id.btnPrevPage)
    public void onBtnPrevPageClicked() {
        // Enabled only above page 1, so the page never drops below 1 from here.
        --currentSearchPage; // fetch previous page
        firebaseHelper.logSearchEvent(activeSearchText, false, currentSearchPage);
        searchClipart();
    }

    /**
     * Results per page that the page count assumes; the request itself sends no page size.
     */
    private static final int PAGE_SIZE = 20;

    private void searchClipart() {

        // When offline, nothing is fetched and the grid, loader and title stay as they were.
        if (!Utils.isOnline(this)) {
            Toast.makeText(this, "Internet is offline. Please connect & try again.", Toast.LENGTH_SHORT).show();
            firebaseHelper.logJustEvent("Internet Offline on Search Page");
            return;
        }

        // Clears an earlier not-found message and shows the wave loader until a callback hides it.
        txtNotFound.setVisibility(View.GONE);
        loadingGroup.setVisibility(View.VISIBLE);

        loadPixabayResults();
    }

    private void loadPixabayResults() {
        // Retrofit delivers both callbacks on the main thread, so they can update views directly.
        ApiClient.getClient().create(ApiInterface.class).pixabaySearch(
                activeSearchText,
                currentSearchPage,
                ApiInterface.IMGTYPE_VECTOR,
                ApiInterface.PIXABAY_API_KEY,
                isShowEditorsChoice).enqueue(new Callback<PixabayResponse>() {
            @Override
            public void onResponse(Call<PixabayResponse> call, Response<PixabayResponse> response) {
                // The loader is hidden first on both paths, so it never stays on screen after a
                // reply or a failure.
                hideLoadingDialog();
                // Retrofit gives a null body for non-2xx replies, which setupPixabayRecyclerView
                // reports as no data.
                PixabayResponse pixabayResponse = response.body();
                setupPixabayRecyclerView(pixabayResponse);
            }

            @Override
            public void onFailure(Call<PixabayResponse> call, Throwable t) {
                hideLoadingDialog();
                firebaseHelper.logErrorEvent("Pixabay Api Call failure : " + t.getMessage(), "Pixabay Api Call");
                Toast.makeText(ImageSearchActivity.this, "Network Call Failed..", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onFailure: " + t.toString());
            }
        });
    }

    private void hideLoadingDialog() {
        loadingGroup.setVisibility(View.GONE);
    }

    private void setupPixabayRecyclerView(PixabayResponse pixabayResponse) {

        // With no body, the old grid, title and page buttons are left as they were and only a
        // toast is shown.
        if (pixabayResponse == null) {
            firebaseHelper.logErrorEvent("Null Pixabay response", "Pixabay Result Handling");
            Toast.makeText(this, "No data returned. Please Try Again.", Toast.LENGTH_SHORT).show();
            return;
        }

        List<IFlexible> clipartList = new ArrayList<>();

        // page count from the total hits, 20 results per page
        totalSearchPages = (pixabayResponse.getTotalHits() + PAGE_SIZE - 1) / PAGE_SIZE;
        // Needs the fresh page count, so it must run after the line above.
        setupNextPrevPages();
        txtTitle.setText("\"" + activeSearchText + "\" - (page " + currentSearchPage + " of " + totalSearchPages + ")");
        imgPixabay.setVisibility(View.VISIBLE);

        imgPixabayList = pixabayResponse.getHits();

        for (int i = 0; i < imgPixabayList.size(); i++) {
            PixabayResponse.Hit hit = imgPixabayList.get(i);

            // The item id is the list index as text and the title counts from 1, so grid item i
            // matches hit i.
            clipartList.add(new ThumbItemViewHolder(i + "", "clipart" + (i + 1), hit.getPreviewURL(), this, false));

        }

        // An empty page hides both page buttons and shows the not-found text; otherwise both are
        // shown, with their enabled state already set above.
        if (imgPixabayList.isEmpty()) {
            // disable pages
            btnNextPage.setVisibility(View.GONE);
            btnPrevPage.setVisibility(View.GONE);
            // show error text
            txtNotFound.setVisibility(View.VISIBLE);
        } else {
            btnNextPage.setVisibility(View.VISIBLE);
            btnPrevPage.setVisibility(View.VISIBLE);
        }

        setupClipartRecycler(clipartList);
        // Runs only after results are shown, so the popup appears over the filled grid.
        showBookmarkTutorialPopup();
    }

    private void showBookmarkTutorialPopup() {
        // check if tutorial has been shown already
        if (!SharedPref.read(SharedPref.BOOKMARK_TUTORIAL_SHOWN, false) && hasWindowFocus()) {
            // The flag is written before showing, so the popup appears only once even if it is
            // dismissed without pressing OK.
            SharedPref.write(SharedPref.BOOKMARK_TUTORIAL_SHOWN, true);
            new MaterialDialog.Builder(this)
                    .title("New Bookmark Feature !")
                    .content("Bookmark your favourite ClipArts by\nLong press on any Clipart and select\nmultiple ClipArts you like and touch on\nthe bookmark button on top bar")
                    .positiveText("OK. Got it.")
                    .onPositive((dialog, which) -> firebaseHelper.logCustomEvent(FAEvents.BOOKMARK_TUTORIAL_OK, TAG))
                    .build().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_search:
                // Consumed here because the SearchView action view handles the search itself.
                return true;

            case R.id.menu_rating:
                firebaseHelper.logCustomEvent(FAEvents.RATE_BUTTON_CLICK, TAG);
                launchMarket();
                return true;

            case R.id.menu_home:
                firebaseHelper.logCustomEvent(FAEvents.HOME_BUTTON_CLICK, TAG);
                finish();
                return true;

            case R.id.menu_bookmarks:
                firebaseHelper.logCustomEvent(FAEvents.BOOKMARK_BUTTON_CLICK, TAG);
                startActivity(new Intent(this, MyClipartsActivity.class));
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    private void launchMarket() {
        // save it in sharedpref
        if (!SharedPref.read(SharedPref.IS_RATED, false)) {
            // just clicked here for the first time
            SharedPref.write(SharedPref.IS_RATED, true);
            // Rating events are logged only on the first tap; later taps just open the store page.
            firebaseHelper.logCustomEvent(FAEvents.RATE_APP_ON_PLAY, TAG);
            firebaseHelper.logJustEvent(FAEvents.IS_RATED);
        }

        Utils.rateAppOnGooglePlay(this);

    }

    private void setupNextPrevPages() {

        // Both buttons start disabled, and each is enabled only when a page exists in that
        // direction: page 1 of 3 enables only next, page 3 of 3 only previous, and page 1 of 0
        // neither.
        btnPrevPage.setEnabled(false);
        btnNextPage.setEnabled(false);

        if (currentSearchPage > 1) {
            btnPrevPage.setEnabled(true);
        }

        if (currentSearchPage < totalSearchPages) {
            btnNextPage.setEnabled(true);
        }

    }

    // ACTION MODE CALLBACKS ++++++++++++++++++++++++++++++

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true starts the action mode with the bookmark menu.
        mode.getMenuInflater().inflate(R.menu.menu_context, menu);
        flexAdapter.setMode(SelectableAdapter.Mode.MULTI);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // Bookmarking reads the selection first; finish then triggers onDestroyActionMode,
                // which clears it.
                bookmarkSelectedItems();
                mActionMode.finish();
                return true;

            default:
                return false;
        }
    }

    private void bookmarkSelectedItems() {

        // Read now, before the action mode finishes and clears the selection.
        List<Integer> selectedPositions = flexAdapter.getSelectedPositions();

        // Without a loaded hit list there is nothing to map positions to, so only an error is
        // reported.
        if (imgPixabayList != null) {
            // query existing bookmarks to ensure we don't bookmark
            // the same image again
            SQLite.select()
                    .from(BookmarkData.class)
                    .async()
                    .queryListResultCallback((transaction, tResult)
                            -> addToBookmarks(selectedPositions, tResult))
                    .error((transaction, error) -> {
                        toastMsg("Database Error - " + error.getMessage());
                        firebaseHelper.logCustomEvent(FAEvents.APP_EXCEPTION, "Error fetching Bookmarks");
                        // On a read error the bookmarks are still saved, but with no list to check
                        // against, every selected item is inserted.
                        addToBookmarks(selectedPositions, null);
                    }).execute();
        } else {
            firebaseHelper.logCustomEvent(FAEvents.APP_EXCEPTION, "Bookmark List Error");
            toastMsg("Some Bookmark Error ..");
        }
    }

    /**
     * Add the selected positions to bookmark db if not already bookmarked
     *
     * @param selectedPositions: selected positions from the recyclerview
     * @param bookmarks:         list of already bookmarked items
     */
    private void addToBookmarks(List<Integer> selectedPositions, List<BookmarkData> bookmarks) {
        ModelAdapter<BookmarkData> bookmarkAdapter = FlowManager.getModelAdapter(BookmarkData.class);
        int numImagesAddedForBookmark = 0;
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Positions index straight into imgPixabayList because the grid was built in the same
            // order.
            PixabayResponse.Hit data = imgPixabayList.get(selectedPositions.get(i));

            // check if the item is already bookmarked,
            // if so then don't add it in the db again
            if (bookmarks != null && itemAlreadyBookmarked(data.getId(), bookmarks)) {
                Log.i(TAG, "addToBookmarks: item already bookmarked");
            } else {
                BookmarkData bookmarkData = new BookmarkData();
                // A random UUID keys the row, so the clipart_id check above is what prevents
                // repeats.
                bookmarkData.id = UUID.randomUUID();
                // The file name is built from the image id; for example, id 123 gives
                // pixabay_clip_123.png.
                bookmarkData.clipart_filename = "pixabay_clip_" + data.getId() + ".png";
                bookmarkData.clipart_id = data.getId();
                bookmarkData.imageThumbUrl = data.getPreviewURL();
                bookmarkAdapter.insert(bookmarkData);
                ++numImagesAddedForBookmark;
            }
        }

        // Adds only the rows actually inserted to the stored total: 5 stored plus 3 new out of 4
        // selected, one already present, gives 8.
        SharedPref.write(SharedPref.NUM_IMAGES_BOOKMARKED,
                SharedPref.read(SharedPref.NUM_IMAGES_BOOKMARKED, 0) + numImagesAddedForBookmark);
        firebaseHelper.logBookmarkImagesEvent(numImagesAddedForBookmark);
        Toast.makeText(ImageSearchActivity.this, "Cliparts Bookmarked..", Toast.LENGTH_SHORT).show();

        // show bookmark button tutorial once
        showBookmarkBtnTutorial();

    }

    /**
     * Linear scan over all stored bookmarks that returns true on the first clipart_id match.
     */
    private boolean itemAlreadyBookmarked(int newImageDataId, List<BookmarkData> bookmarkList) {
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (bookmarkList.get(i).clipart_id == newImageDataId) return true;
        }
        return false;
    }

    private void showBookmarkBtnTutorial() {
        // The flag is written only when the spotlight ends, so if the menu view is not found the
        // tutorial is tried again on the next bookmark.
        if (!SharedPref.read(SharedPref.BOOKMARK_BUTTON_TUTORIAL_SHOWN, false)) {
            // look up the toolbar bookmark button after a short delay
            new Handler().postDelayed(() -> {
                View target1 = findViewById(R.id.menu_bookmarks);
                // The toolbar item may not be laid out or shown, and a missing view just skips the
                // spotlight.
                if (target1 == null) return;
                // Draws a circle of radius 200 around the bookmark icon, with the text placed at
                // overlay point (100, 100).
                SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                        .setPoint(target1)
                        .setShape(new Circle(200f))
                        .setTitle("Bookmarks !")
                        .setDescription("You can access your \nbookmarked cliparts from here")
                        .setOverlayPoint(100f, 100f).build();

                // Half-second transitions with an accelerating curve of factor 2.
                Spotlight.with(this)
                        .setOverlayColor(R.color.spotlight_background)
                        .setDuration(500L)
                        .setAnimation(new AccelerateInterpolator(2f))
                        .setTargets(firstTarget)
                        .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onEnded() {
                                SharedPref.write(SharedPref.BOOKMARK_BUTTON_TUTORIAL_SHOWN, true);
                            }
                        }).start();
            }, 1500L);
        }


    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the dialog button so the activity no longer holds it.
        cropAndSaveBtn = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // RESET THE MODE
        flexAdapter.setMode(SelectableAdapter.Mode.IDLE);
        flexAdapter.clearSelection();
        // Null marks selection as off, so later taps open images again.
        mActionMode = null;
    }


    // ACTION MODE CALLBACKS OVER ++++++++++++++++++++++++++++++

    @Override
    public void onItemLongClick(int position) {
        // The action mode is started before toggling because toggleSelection dereferences
        // mActionMode.
        if (mActionMode == null) {
            mActionMode = startSupportActionMode(this);
        }
        toggleSelection(position);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // While selecting, taps toggle items; otherwise a tap opens the image options dialog.
        if (mActionMode != null && position != RecyclerView.NO_POSITION) {
            toggleSelection(position);
            return true;
        } else {
            onImageClick(position);
            return true;
        }
    }

    private void onImageClick(final int position) {
        // The full web-format URL is used for download and share, while the dialog shows the
        // smaller preview.
        String imgURL = imgPixabayList.get(position).getWebformatURL();
        // imageId is a shared field: downloadAndShareImage reads it when the reply arrives, while
        // downloadImageToGallery receives it as a parameter fixed at this tap.
        imageId = imgPixabayList.get(position).getId();
        Log.d(TAG, "onImageClick: imageId=" + imageId);
        DialogUtil.INSTANCE.createImageOptionsDialog(this,
                imgPixabayList.get(position).getPreviewURL(),
                new DialogUtil.dialogActionsCallback() {
                    @Override
                    public void onDialogCreated(Button btnShare, Button btnCropAndSave, Button btnDownload) {
                        cropAndSaveBtn = btnCropAndSave;
                    }

                    @Override
                    public void onCropAndSaveClick() {
                        // Crop and share both fetch the same file; the flag set here picks what
                        // happens to it.
                        isCropAndSaveActive = true;
                        downloadAndShareImage(imgURL);
                    }

                    @Override
                    public void onShareClick() {
                        isCropAndSaveActive = false;
                        firebaseHelper.logShareEvent(imageId, SCREEN_NAME);
                        downloadAndShareImage(imgURL);
                    }

                    @Override
                    public void onDownloadClick() {
                        // Without storage permission nothing is downloaded. The result handler for
                        // WRITE_PERMISSION only asks the user to tap download again.
                        if (isWriteStoragePermissionGranted()) {
                            firebaseHelper.logDownloadEvent(imageId, "START", SCREEN_NAME);
                            downloadImageToGallery(imgURL, imageId);
                        }
                    }

                    @Override
                    public void onDialogClosed() {
                        firebaseHelper.logCustomEvent(FAEvents.DIALOG_CANCEL_CLICKED, "image options dialog");
                    }
                }).show();

        // Called right after the dialog opens, so the one-time hint appears 1.5 s later over it.
        showCropAndSaveButtonTutorial();
    }

    private void showCropAndSaveButtonTutorial() {
        if (!SharedPref.read(SharedPref.CROPANDSAVE_BUTTON_TUTORIAL_SHOWN, false)) {
            new Handler().postDelayed(() -> {
                // The flag is written when the toast is shown, so the hint appears only once.
                toastLongMsg("You can crop and save a part of the clipart using the Crop And Save button");
                SharedPref.write(SharedPref.CROPANDSAVE_BUTTON_TUTORIAL_SHOWN, true);
            }, 1500L);
        }
    }

    private void showImagePopup(String imageURL) {
        FragmentManager fm = getSupportFragmentManager();
        // Shows the given image URL in a dialog fragment tagged fragment_image_show.
        ImagePopDialog imagePopDialog = ImagePopDialog.newInstance(imageURL);
        imagePopDialog.show(fm, "fragment_image_show");
    }

    private void downloadAndShareImage(String imgURL) {
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).downloadFileWithUrl(imgURL);

        // The dialog is not cancelable, so no other action can start until the download ends; both
        // callbacks dismiss it.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(isCropAndSaveActive ? "getting image ..." : "sharing image ...")
                .progressIndeterminateStyle(true)
                .progress(true, 0)
                .cancelable(false)
                .build();
        materialDialog.show();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                materialDialog.dismiss();
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");
                    // The third argument is false here and true for the gallery download; a null
                    // file ends the flow with no message.
                    File downloadedFile = FileUtils.writeResponseBodyToDisk(ImageSearchActivity.this,
                            response.body(),
                            false,
                            imageId);
                    if (downloadedFile != null) {
                        Log.d(TAG, "file download was a success? " + downloadedFile.getPath());
                        // Cropping needs write permission; without it the flag is reset and the
                        // downloaded file is left unused.
                        if (isCropAndSaveActive) {
                            if (isWriteStoragePermissionGranted())
                                cropImage(downloadedFile);
                            else
                                isCropAndSaveActive = false;
                        } else FileUtils.INSTANCE.shareImage(downloadedFile, ImageSearchActivity.this);
                    }
                } else {
                    firebaseHelper.logErrorEvent("Error Response", "Image File Share");
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                materialDialog.dismiss();
                firebaseHelper.logErrorEvent("onFailure " + t.getMessage(), "Image File Share");
                Log.e(TAG, "error");
            }
        });
    }

    private void downloadImageToGallery(String imgURL, final int imageId) {
        // Same download as for sharing, but the saved file is added to the gallery instead.
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).downloadFileWithUrl(imgURL);

        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title("downloading image ...")
                .progressIndeterminateStyle(true)
                .progress(true, 0)
                .cancelable(false)
                .build();
        materialDialog.show();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                materialDialog.dismiss();
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    File downloadedFile = FileUtils.writeResponseBodyToDisk(ImageSearchActivity.this,
                            response.body(), true, imageId);
                    if (downloadedFile != null) {
                        toastMsg("Image Downloaded Successfully..");
                        FileUtils.addImageToGallery(downloadedFile.getPath(), ImageSearchActivity.this);
                        Log.d(TAG, "file download was a success? " + downloadedFile.getPath());
                        firebaseHelper.logDownloadEvent(imageId, "SUCCESS", SCREEN_NAME);
                    }
                } else {
                    firebaseHelper.logErrorEvent("Error Response", "Image File Download");
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                materialDialog.dismiss();
                firebaseHelper.logErrorEvent("onFailure " + t.getMessage(), "Image File Download");
                Log.e(TAG, "error");
            }
        });
    }

    /**
     * Shares the image through a FileProvider uri
     *
     * @param imageFile
     */
    private void shareImage(File imageFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        // The authority must match a FileProvider entry in the app manifest, or getUriForFile
        // throws.
        Uri imgUri = FileProvider.getUriForFile(this,
                "com.fentarix.openclipart.fileprovider",
                imageFile);

        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        // Lets the receiving app read the content URI for this one share.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // grant read permission to each receiving app on older apis
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> listInfo = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : listInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // fix error - no activity found to handle this request
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION: {
                // Empty result arrays mean the request was interrupted; a denial or an empty
                // result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                    Toast.makeText(this, "Storage permission granted. Please download again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Toggle the selection state of an item.
     * If the item was the last one in the selection and is unselected, the selection is stopped.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param position Position of the item to toggle the selection state
     */
    private void toggleSelection(int position) {
        // The count after the toggle decides the outcome: deselecting the last of two selected
        // items leaves 0 and finishes the action mode, whose destroy callback resets the adapter.
        flexAdapter.toggleSelection(position);
        int count = flexAdapter.getSelectedItemCount();

        if (count == 0) {
            mActionMode.finish();
        } else {
            setContextTitle(count);
        }
    }

    private void setContextTitle(int count) {
        // For example, three selected items show the title 3 Selected.
        mActionMode.setTitle(count + " Selected");
    }


}
