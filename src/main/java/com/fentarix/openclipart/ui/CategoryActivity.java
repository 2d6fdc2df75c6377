/*
 * Runs the home screen: a three-column grid of clipart categories, a toolbar menu with free-text
 * search, bookmarks, rating and about entries, and one-time rating and update prompts. A tap on a
 * category opens the photo editor, swaps the grid to that category's subcategories, or starts the
 * search screen with the category's keyword and icon. The back key first restores the top-level
 * grid, and only a second press within two seconds leaves. The launch counter, the rating flags
 * and the last announced update versions persist in SharedPref, which decides when each prompt may
 * appear. onCreate must bind views before setupCategories, because the click callback and back
 * handling use the recycler and the adapter that method creates.
 */
package com.fentarix.openclipart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fentarix.openclipart.BaseActivity;
import com.fentarix.openclipart.BuildConfig;
import com.fentarix.openclipart.R;
import com.fentarix.openclipart.adapter.CategoryAdapter;
import com.fentarix.openclipart.model.CategoryItem;
import com.fentarix.openclipart.utils.Constants;
import com.fentarix.openclipart.utils.FAEvents;
import com.fentarix.openclipart.utils.SharedPref;
import com.fentarix.openclipart.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the label of many analytics events.
     */
    private final static String TAG = "CategoryActivity";
    @BindView(R.id.categoryRecyclerView)
    RecyclerView categoryRecyclerView;
    /**
     * Top-level entries built in setupCategories, kept so onBackPressed can hand them back to the
     * adapter after a subcategory list has replaced them.
     */
    private ArrayList<CategoryItem> categoryItemList;
    private CategoryAdapter categoryAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press can never exit.
     */
    private long back_pressed;

    /**
     * True while the adapter holds a subcategory list instead of categoryItemList; onBackPressed
     * then steps back one level instead of exiting.
     */
    private boolean isSubcategoryShowing = false;
    /**
     * Passed to the adapter in setupRecycler and called with the tapped item; the editor check
     * runs first, so that entry is neither logged as a category click nor searched.
     */
    private CategoryAdapter.ICategoryClickCallback onCategoryClick = (categoryItem) -> {
        Log.i(TAG, " categoryItem : " + categoryItem.getName());

        // Image editor entry opens the photo editor instead of a search
        if (categoryItem.getSearchKeyword().equalsIgnoreCase("image_editor")) {
            firebaseHelper.logCustomEvent(FAEvents.PHOTO_EDITOR_OPEN, TAG);
            Intent intent = new Intent(CategoryActivity.this, PhotoEditorActivity.class);
            startActivity(intent);
            return;
        }

        // The flag is true only for subcategory taps, because setupCategories gives subcategory
        // entries a parent index of 0 to 2 and every top-level entry -1.
        firebaseHelper.logCategoryClick(categoryItem.getName(), categoryItem.getParentIndex() > -1);

        // Check if we have subcategories
        if (categoryItem.hasSubcategories()) {
            // setup subcategory recycler ;
            isSubcategoryShowing = true;
            // Replaces the adapter contents in place while categoryItemList stays intact for the
            // back key; subcategory entries are built with null sub-lists, so tapping one goes to
            // the search branch.
            categoryAdapter.setItemList(categoryItem.getSubCategories());
            categoryRecyclerView.startLayoutAnimation();
        } else
        {
            Log.i(TAG, " Search for : " + categoryItem.getName());
            // No- just search for this cat
            if (!Utils.isOnline(CategoryActivity.this)) {
                // Without a connection no search screen is started; the user stays on the grid.
                Toast.makeText(CategoryActivity.this, "Internet is offline. Please connect & try again.", Toast.LENGTH_SHORT).show();
            } else gotoSearchActivity(categoryItem.getSearchKeyword(), categoryItem.getImageResId());
        }

    };
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fade animation used when this screen appears.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        // Increase App launch count
        int launchCount = SharedPref.read(SharedPref.APP_LAUNCH_COUNT, 0) + 1;
        // The stored default is 0, so the very first launch is stored as 1.
        SharedPref.write(SharedPref.APP_LAUNCH_COUNT, launchCount);

        // Check Rating condition
        if (!SharedPref.read(SharedPref.APP_RATE_DIALOG_SHOWN, false) && launchCount > 4) {
            // The flag is written before the dialog is shown, so the dialog appears at most once:
            // on the fifth launch (count 5 > 4), or on the first later launch where the flag is
            // still unset.
            SharedPref.write(SharedPref.APP_RATE_DIALOG_SHOWN, true);

            showAppRatingDialog();
        }
        
        initGoogleAds(findViewById(R.id.adViewCategory));

        // Runs asynchronously, so an update dialog can appear after the grid is already built.
        checkForRemoteConfig();
        setupCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Once IS_RATED is stored, the rating item is hidden the next time the menu is created.
        getMenuInflater().inflate(R.menu.menu_category_page, menu);

        // Setup rating button
        if (SharedPref.read(SharedPref.IS_RATED, false))
            menu.findItem(R.id.menu_rating).setVisible(false);

        // Setup Search & Search listeners
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // The cast requires the search item's action view in the menu resource to be an appcompat
        // SearchView.
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setOnSearchClickListener(v -> firebaseHelper.logCustomEvent(FAEvents.SEARCH_BUTTON_CLICK, TAG));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchKey) {
                // An empty submit only shows a hint and keeps the search view open.
                if (searchKey.isEmpty()) {
                    Toast.makeText(CategoryActivity.this, "Empty Search Text !", Toast.LENGTH_SHORT).show();
                    return false;
                }

                firebaseHelper.logSearchEvent(searchKey, true);
                // Free-text searches have no category icon, so the app logo is passed as the
                // thumbnail.
                gotoSearchActivity(searchKey, R.drawable.open_clipart_logo);
                // Clearing focus and query and collapsing the view leaves the toolbar empty and
                // collapsed when the user returns from the search screen.
                searchView.clearFocus();
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; a search starts only on submit.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_search:
                // we have SearchView associated with this..
                return true;
            case R.id.menu_rating:
                firebaseHelper.logCustomEvent(FAEvents.RATE_BUTTON_CLICK, TAG);
                launchMarket();
                return true;
            case R.id.menu_bookmarks:
                // The bookmarks screen opens only when the stored bookmark count is positive; the
                // click is logged in both cases.
                if (SharedPref.read(SharedPref.NUM_IMAGES_BOOKMARKED, 0) > 0)
                    startActivity(new Intent(CategoryActivity.this, MyClipartsActivity.class));
                else
                    Toast.makeText(this, "You haven't Bookmarked any cliparts !!", Toast.LENGTH_SHORT).show();

                firebaseHelper.logCustomEvent(FAEvents.BOOKMARK_BUTTON_CLICK, TAG);
                return true;
            case R.id.menu_about:
                firebaseHelper.logCustomEvent(FAEvents.ABOUT_BUTTON_CLICK, TAG);
                // Feedback goes through launchMarket, so choosing it also marks the app as rated.
                new MaterialDialog.Builder(this)
                        .title("OpenClipart App v1.051")
                        .content("Created by Example Studio inc\nNow powered by pixabay \n- Libraries used -\nMaterial Dialogs by afollestad\nFlexibleAdapter, Butterknife, Picasso, Firebase, \nDBFlow, Retrofit, spotlight by takusemba ,\nimage-cropper by edmodo ...  icons from webdesignerDepot.com\n, <a href=\"https://www.freepik.com/free-photos-vectors/logo\">Logo vector created by 0melapics - www.freepik.com</a>- 2020")
                        .negativeText("close")
                        .positiveText("Feedback")
                        .onPositive((dialog, which) -> {
                            firebaseHelper.logCustomEvent(FAEvents.FEEBACK_BTN_CLICKED, "Feedback from About Dialog");
                            launchMarket();
                        })
                        .build().show();
                return true;
            case R.id.menu_whatsapp_stickers:
                firebaseHelper.logCustomEvent(FAEvents.WHATSAPP_STICKER_BUTTON_CLICK, TAG);
                // Only logs the click and shows a toast; no screen is opened.
                Toast.makeText(this, "Whatsapp Stickers Coming Soon :)", Toast.LENGTH_SHORT).show();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Check Remote Config
    private void checkForRemoteConfig() {
        // Settings and defaults are applied asynchronously before the fetch; until a fetch
        // activates, values come from remote_config_defaults.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetch RC every 1 hour (3600);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        // The task result is true only when newly fetched values were activated, so an unchanged
        // config never shows a dialog.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.d(TAG, "Config params updated: " + updated);
                        if (updated) {
                            int latestPlayStoreVersion = (int) mFirebaseRemoteConfig.getLong(Constants.REMOTE_CONFIG_LATEST_VERSION);
                            int stablePlayStoreVersion = (int) mFirebaseRemoteConfig.getLong(Constants.REMOTE_CONFIG_STABLE_VERSION);
                            String versionReleaseNotes = mFirebaseRemoteConfig.getString(Constants.REMOTE_CONFIG_RELEASE_NOTES);
                            // Each colon starts a new bullet line: "Fixes:Faster" becomes
                            // "Fixes\n> Faster", which matches the leading "> " that
                            // showUpdateDialog adds.
                            versionReleaseNotes = versionReleaseNotes.replaceAll(":", "\n> ");
                            int lastCheckedLatestVersionCode = SharedPref.read(SharedPref.LAST_CHECKED_LATEST_VERSION, 0);
                            int lastCheckedStableVersionCode = SharedPref.read(SharedPref.LAST_CHECKED_STABLE_VERSION, 0);
                            int currentAppVersion = BuildConfig.VERSION_CODE;

                            // The stable version is checked before the latest one, and each
                            // version code is stored before its dialog, so it is announced once.
                            // Example: build 10, stable 12, latest 14, nothing stored: stable 12
                            // is stored and the critical dialog shows; the next activated fetch
                            // with the same values fails the stable test, stores 14 and shows the
                            // normal dialog.
                            if (currentAppVersion < stablePlayStoreVersion && lastCheckedStableVersionCode != stablePlayStoreVersion) {
                                SharedPref.write(SharedPref.LAST_CHECKED_STABLE_VERSION, stablePlayStoreVersion);
                                showUpdateDialog(versionReleaseNotes, true);
                            } else if (currentAppVersion < latestPlayStoreVersion && lastCheckedLatestVersionCode != latestPlayStoreVersion) {
                                SharedPref.write(SharedPref.LAST_CHECKED_LATEST_VERSION, latestPlayStoreVersion);
                                showUpdateDialog(versionReleaseNotes, false);
                            }


                        }
                    } else {
                        // A failed fetch only records a non-fatal event; no dialog is shown.
                        firebaseHelper.logNonFatalEvent("Remote Config fetch Failed");
                    }


                });
    }

    /**
     * isForcedUpdate changes only the title and the event label. The dialog still has a cancel
     * button and stays cancelable.
     */
    private void showUpdateDialog(String updateReleaseNotes, boolean isForcedUpdate) {
        firebaseHelper.logCustomEvent(FAEvents.DIALOG_APP_UPDATE_SHOWN, isForcedUpdate ? "Forced Update" : "Latest Update");
        final AlertDialog.Builder builder = new AlertDialog.Builder(CategoryActivity.this);
        // The message is the localized header, then "> ", then the notes already split into "> "
        // lines.
        String updateSummary = getString(R.string.dialog_update_new_features);
        updateSummary += "\n> ";
        updateSummary += updateReleaseNotes;


        builder.setTitle(isForcedUpdate ? R.string.dialog_title_critical_update : R.string.dialog_title_new_update_available)
                .setMessage(updateSummary)
                .setPositiveButton(R.string.dialog_action_update, (dialogInterface, which) -> {
                    firebaseHelper.logCustomEvent(FAEvents.DIALOG_APP_BTN_CLICK, isForcedUpdate ? "Forced Update" : "Latest Update");
                    // launchMarket also marks the app as rated, which hides the toolbar rating
                    // item.
                    launchMarket();
                })
                .setNegativeButton(R.string.dialog_action_cancel, (dialogInterface, which) -> {
                    firebaseHelper.logCustomEvent(FAEvents.DIALOG_CANCEL_CLICKED, "Update App Dialog");
                })
                .setOnCancelListener(dialogInterface -> {
                    Log.i(TAG, "showUpdateDialog: dismiss");
                    firebaseHelper.logCustomEvent(FAEvents.DIALOG_CANCEL_CLICKED, "Update App Dialog");
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // While subcategories are shown, back restores the top-level list and never starts the
        // exit check.
        if (isSubcategoryShowing) {
            isSubcategoryShowing = false;
            categoryAdapter.setItemList(categoryItemList);
            categoryRecyclerView.startLayoutAnimation();
            return;
        }

        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 exits
        // because 12000 > 11500, while a press at 12500 shows the hint again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit",
                    Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }

    }

    private void setupCategories() {
        categoryItemList = new ArrayList<>();

        CategoryItem editorsChoice = new CategoryItem("Editor's Choice", "", R.drawable.ic_cat_editorschoice, -1, null);

        // Add Clipart to Image feature
        CategoryItem addClipartToImage = new CategoryItem("Add Clipart To Image", "image_editor", R.drawable.ic_cat_image_editor, -1, null);

        // Natures & Sub categories
        List<CategoryItem> natureSubCategories = new ArrayList<>();
        // Subcategories carry parent index 0 here, 1 under Animals and 2 under Vehicles; this
        // class reads only whether the index is above -1.
        natureSubCategories.add(new CategoryItem("Trees", "tree", R.drawable.ic_cat_nature_sub_tree, 0, null));
        natureSubCategories.add(new CategoryItem("Flowers", "flower", R.drawable.ic_cat_nature_sub_flowers, 0, null));
        CategoryItem natureCatItem = new CategoryItem("Nature", "Nature", R.drawable.ic_cat_nature, -1, natureSubCategories);


        // Animals & Sub categories
        List<CategoryItem> animalsSubCategories = new ArrayList<>();
        animalsSubCategories.add(new CategoryItem("Cats", "Cat", R.drawable.ic_cat_animal_sub_cats, 1, null));
        animalsSubCategories.add(new CategoryItem("Dogs", "Dog", R.drawable.ic_cat_animal_sub_dogs, 1, null));
        animalsSubCategories.add(new CategoryItem("Wild Animals", "Wild Animal", R.drawable.ic_cat_animal_sub_wild, 1, null));
        animalsSubCategories.add(new CategoryItem("Insects", "Insect", R.drawable.ic_cat_animal_sub_insects, 1, null));
        animalsSubCategories.add(new CategoryItem("Fish", "Fish", R.drawable.ic_cat_animal_sub_fish, 1, null));

        CategoryItem animalsCatItem = new CategoryItem("Animals", "Animals", R.drawable.ic_cat_animal, -1, animalsSubCategories);

        // Vehicles & Sub categories
        List<CategoryItem> vehicleSubCategories = new ArrayList<>();
        vehicleSubCategories.add(new CategoryItem("Car", "Car", R.drawable.ic_cat_vehicles_sub_cars, 2, null));
        vehicleSubCategories.add(new CategoryItem("Bikes", "Bike", R.drawable.ic_cat_vehicles_sub_bikes, 2, null));


        CategoryItem vehicleCatItem = new CategoryItem("Vehicles", "Vehicles", R.drawable.ic_cat_vehicles, -1, vehicleSubCategories);


        CategoryItem birdsCategoryItem = new CategoryItem("Birds", "Bird", R.drawable.ic_cat_birds, -1, null);
        CategoryItem fruitCategoryItem = new CategoryItem("Fruits", "Fruit", R.drawable.ic_cat_fruits, -1, null);
        CategoryItem designCategoryItem = new CategoryItem("Designs", "Design", R.drawable.ic_cat_designs, -1, null);
        CategoryItem sceneryCategoryItem = new CategoryItem("Scenery", "Landscape", R.drawable.ic_cat_landscape, -1, null);
        CategoryItem peopleCategoryItem = new CategoryItem("People", "People", R.drawable.ic_cat_people, -1, null);
        CategoryItem loveCategoryItem = new CategoryItem("Love", "Love", R.drawable.ic_cat_love, -1, null);
        CategoryItem toysCategoryItem = new CategoryItem("Toys", "Toys", R.drawable.ic_cat_toys, -1, null);
        CategoryItem buildingsCategoryItem = new CategoryItem("Buildings", "Building", R.drawable.ic_cat_buildings, -1, null);

        // Insertion order is the grid order, filled row by row in three columns; Toys is added
        // after Buildings even though it is declared first.
        categoryItemList.add(editorsChoice);
        categoryItemList.add(addClipartToImage);
        categoryItemList.add(natureCatItem);
        categoryItemList.add(animalsCatItem);
        categoryItemList.add(vehicleCatItem);
        categoryItemList.add(birdsCategoryItem);
        categoryItemList.add(fruitCategoryItem);
        categoryItemList.add(designCategoryItem);
        categoryItemList.add(sceneryCategoryItem);
        categoryItemList.add(peopleCategoryItem);
        categoryItemList.add(loveCategoryItem);
        categoryItemList.add(buildingsCategoryItem);
        categoryItemList.add(toysCategoryItem);


        setupRecycler(categoryItemList);
    }

    private void setupRecycler(List<CategoryItem> itemList) {
        // Every adapter shares the same click callback; onCategoryClick and onBackPressed later
        // swap lists through setItemList instead of creating a new adapter.
        categoryAdapter = new CategoryAdapter(itemList, onCategoryClick);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);

    }

    private void gotoSearchActivity(String searchKey, int catRes) {
        Intent intent = new Intent(CategoryActivity.this, ImageSearchActivity.class);
        // The search screen receives the keyword and the thumbnail resource id under these two
        // keys.
        intent.putExtra(Constants.INTENT_DATA_SEARCH_KEY, searchKey);
        intent.putExtra(Constants.INTENT_DATA_THUMB_RES_ID, catRes);
        startActivity(intent);
    }

    private void launchMarket() {
        // Only the first call stores IS_RATED and logs the rating event; every call opens the
        // store page.
        if (!SharedPref.read(SharedPref.IS_RATED, false)) {
            SharedPref.write(SharedPref.IS_RATED, true);
            firebaseHelper.logCustomEvent(FAEvents.RATE_APP_ON_PLAY, TAG);
        }
        Utils.rateAppOnGooglePlay(this);
    }

    private void showAppRatingDialog() {
        firebaseHelper.logCustomEvent(FAEvents.APP_RATE_NOW_DIALOG_SHOWN, TAG);
        new MaterialDialog.Builder(this).title("Thanks for using the App.")
                .content("If you find it useful, kindly rate and review us on Google Play ?")
                .positiveText("Rate Now")
                .negativeText("Later")
                .onPositive((dialog, which) -> {
                    firebaseHelper.logCustomEvent(FAEvents.APP_RATE_NOW_BUTTON_CLICKED, TAG);
                    launchMarket();
                })
                .onNegative((dialog, which) -> {
                    // The cancel event uses the shown-dialog event name as its label, which tells
                    // this dialog's cancels apart from others.
                    firebaseHelper.logCustomEvent(FAEvents.DIALOG_CANCEL_CLICKED, FAEvents.APP_RATE_NOW_DIALOG_SHOWN);
                }).build().show();
    }
}
