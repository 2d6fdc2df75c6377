/*
 * Shows the user's bookmarked cliparts from the local database as a three-column grid. Each item
 * can be shared, cropped or downloaded, or, in select mode, a downloaded item's path is returned
 * to the caller. loadMyCliparts queries BookmarkData asynchronously, then setupList builds one
 * view holder per row and setupMyClipartRecycler attaches the adapter. A tap sets selectedImageId,
 * clickedImagePosition and isCropAndSaveActive; the later network callbacks read these to look up
 * the Pixabay URL, fetch the file, then share, crop or save it. A long press starts an action mode
 * for multi-selection and deletion, which reloads the list afterwards.
 */
package com.fentarix.openclipart.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.fentarix.openclipart.BaseActivity
import com.fentarix.openclipart.R
import com.fentarix.openclipart.adapter.ThumbItemViewHolder
import com.fentarix.openclipart.api.ApiClient
import com.fentarix.openclipart.api.ApiInterface
import com.fentarix.openclipart.model.PixabayResponse
import com.fentarix.openclipart.storage.BookmarkData
import com.fentarix.openclipart.utils.Constants
import com.fentarix.openclipart.utils.DialogUtil
import com.fentarix.openclipart.utils.FileUtils
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.CursorResult
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import java.io.File
import kotlinx.android.synthetic.main.activity_my_cliparts.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyClipartsActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener, ActionMode.Callback, FlexibleAdapter.OnItemLongClickListener {

    /**
     * Rows from the last query, in query order. Its indexes match adapter positions because
     * setupList builds exactly one holder per row in the same order. It stays null until the first
     * query returns.
     */
    private var myCliparts: List<BookmarkData>? = null
    /**
     * Only initialized when the query returns at least one row; updateDownloadData indexes it by
     * clickedImagePosition.
     */
    private lateinit var bookmarkedList: ArrayList<ThumbItemViewHolder>
    private lateinit var flexAdapter: FlexibleAdapter<ThumbItemViewHolder>
    private var loadingDialog: MaterialDialog? = null
    private var mActionMode: ActionMode? = null
    /**
     * Clipart id of the last tapped item. The dialog and network callbacks read it later with !!.
     */
    private var selectedImageId: Int? = 0
    /**
     * Also decides whether setupMyClipartRecycler turns on multi-selection, so it must be set
     * before loadMyCliparts runs.
     */
    private var isSelectClipartMode: Boolean = false
    /**
     * Tells the shared share/crop path which action was chosen; getDownloadUrl and
     * downloadAndShareImage read it after the network calls finish.
     */
    private var isCropAndSaveActive: Boolean = false
    /**
     * Position whose database row and view holder updateDownloadData marks as downloaded when a
     * gallery download completes.
     */
    private var clickedImagePosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cliparts)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Read before loadMyCliparts, because the adapter setup depends on this flag.
        isSelectClipartMode = intent.getBooleanExtra(IS_SELECT_MODE_INTENT_KEY, false)
        initGoogleAds(bannerAdView)
        loadMyCliparts()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

    private fun loadMyCliparts() {
        // Runs the query off the main thread. On error it only toasts and logs, and the grid keeps
        // whatever it showed before.
        SQLite.select()
                .from(BookmarkData::class.java)
                .async()
                .queryResultCallback { transaction: QueryTransaction<BookmarkData>, tResult: CursorResult<BookmarkData> ->
                    myCliparts = tResult.toListClose()
                    setupList()
                }.error { transaction: Transaction, error: Throwable ->
                    toastMsg("Database Error - ${error.message}")
                    firebaseHelper.logErrorEvent("Database Error", error.message)
                }.execute()
    }

    private fun setupList() {
        // With no rows no adapter is attached, so flexAdapter and bookmarkedList stay
        // uninitialized on a first empty load.
        if (myCliparts!!.isEmpty()) {
            Toast.makeText(this, "No Cliparts Bookmarked", Toast.LENGTH_SHORT).show()
            return
        }

        bookmarkedList = ArrayList()
        for (i in 0 until myCliparts!!.size) {
            val isDownloaded: Boolean = myCliparts!![i].imageFullFilePath != null
            // The holder id is the row index and the title is one-based; for example, row 0 gets
            // id "0" and title "clipart-1". An item counts as downloaded whenever a local file
            // path is stored.
            bookmarkedList.add(ThumbItemViewHolder("$i", "clipart-${i + 1}", myCliparts!![i].imageThumbUrl, this, isDownloaded))
        }

        setupMyClipartRecycler(bookmarkedList)
    }

    private fun setupMyClipartRecycler(imageList: List<ThumbItemViewHolder>) {
        flexAdapter = FlexibleAdapter(imageList)
        recyclerView!!.layoutManager = SmoothScrollGridLayoutManager(this, 3)
        flexAdapter.addListener(this)
        // multi-selection mode
        if (!isSelectClipartMode) flexAdapter.mode = SelectableAdapter.Mode.MULTI
        recyclerView!!.adapter = flexAdapter
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        // While the action mode is open, a tap changes the selection instead of opening the item.
        if (position != RecyclerView.NO_POSITION && mActionMode != null) {
            toggleSelection(position)
            return true
        }

        // Saved here because the gallery download callback later updates the row at this position.
        clickedImagePosition = position
        onImageClick(position)
        return false
    }

    private fun onImageClick(position: Int) {
        val imageThumbUrl = myCliparts?.get(position)?.imageThumbUrl
        val clipartId = myCliparts?.get(position)?.clipart_id
        selectedImageId = clipartId
        val imageFullFilePath = myCliparts?.get(position)?.imageFullFilePath
        // This only checks that a path is stored; shareOrCropImage checks whether the file still
        // exists.
        val isDownloaded: Boolean = myCliparts?.get(position)?.imageFullFilePath != null

        // In select mode a downloaded item is returned at once. An item that is not downloaded
        // falls through to the options dialog so the user can download it first.
        if (isSelectClipartMode && isDownloaded) {
            val returnIntent = Intent()
            returnIntent.putExtra(Constants.INTENT_RETURN_DATA_CLIPART_PATH, imageFullFilePath)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            return
        }

        Log.d(TAG, "bookmark click: selectedImageId=$selectedImageId")
        DialogUtil.createImageOptionsDialog(this, imageThumbUrl!!, object : DialogUtil.dialogActionsCallback {
            override fun onDialogCreated(shareBtn: Button, saveAndCropBtn: Button, downloadBtn: Button) {

            }

            override fun onCropAndSaveClick() {
                isCropAndSaveActive = true
                shareOrCropImage(isDownloaded, imageFullFilePath)
            }

            override fun onShareClick() {
                isCropAndSaveActive = false
                shareOrCropImage(isDownloaded, imageFullFilePath)
            }

            override fun onDialogClosed() {

            }

            override fun onDownloadClick() {
                // Nothing runs unless the permission check passes.
                if (isWriteStoragePermissionGranted()) {
                    //Download Image
                    firebaseHelper.logDownloadEvent(selectedImageId!!, "START", "MyClipartBookmarks")
                    // A stored file path blocks a second download, although the START event has
                    // already been logged above.
                    if (isDownloaded)
                        toastMsg("Already downloaded")
                    else {
                        // Passing true makes getDownloadUrl save the file to the gallery rather
                        // than share or crop it.
                        getDownloadUrl(true)
                    }
                }
            }
        }).show()
    }

    private fun shareOrCropImage(isDownloaded: Boolean, imageFilePath: String?) {
        // The local file is used only when a path is stored and the file exists. A missing file is
        // logged and then fetched from the network, like an item that was never downloaded.
        if (isDownloaded) {
            val imageFile = File(imageFilePath)
            if (imageFile.exists()) {
                if (isCropAndSaveActive)
                    cropImage(imageFile)
                else {
                    firebaseHelper.logShareEvent(selectedImageId!!, "MyClipartBookmarks")
                    FileUtils.shareImage(imageFile, this)
                }

                return
            } else
                firebaseHelper.logErrorEvent("Image not found", "Bookmarked downloaded Clipart not found")
        }
        // The share event is logged here only for the network path; the local branch logs its own,
        // so each share is logged once.
        if (!isCropAndSaveActive)
            firebaseHelper.logShareEvent(selectedImageId!!, "MyClipartBookmarks")
        getDownloadUrl(false)
    }

    private fun getDownloadUrl(isDownloading: Boolean) {


        // Downloading takes priority, then crop, then share; for example, isDownloading=false with
        // isCropAndSaveActive=true gives "getting image ...".
        val message: String = when {
            isDownloading -> "downloading image ..."
            isCropAndSaveActive -> "getting image ..."
            else -> "sharing image ..."
        }

        // The dialog cannot be cancelled. Every outcome of the lookup, and of the file request
        // that follows it, dismisses it either below or in the download callbacks.
        loadingDialog = MaterialDialog.Builder(this)
                .title(message)
                .progressIndeterminateStyle(true)
                .progress(true, 0)
                .cancelable(false)
                .build()

        loadingDialog?.show()

        val retrofit = ApiClient.getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        // Looks up the clipart by its id; only the first hit's webformatURL is used afterwards.
        val call = apiInterface.pixabaySearchByImageId(selectedImageId!!, ApiInterface.PIXABAY_API_KEY)

        call.enqueue(object : Callback<PixabayResponse> {
            override fun onResponse(call: Call<PixabayResponse>, response: Response<PixabayResponse>) {
                if (response.isSuccessful) {
                    val pixabayResponse = response.body()
                    // A null body or an empty hit list is treated as a lookup error.
                    if (pixabayResponse != null && pixabayResponse.hits.size > 0) {
                        if (isDownloading)
                            downloadImageToGallery(pixabayResponse.hits[0].webformatURL, selectedImageId!!)
                        else {
                            downloadAndShareImage(pixabayResponse.hits[0].webformatURL)
                        }
                    } else {
                        loadingDialog?.dismiss()
                        firebaseHelper.logErrorEvent("Pixabay Api", "Error getting image details")
                        toastMsg("Error getting image details")
                    }
                } else {
                    // A non-success HTTP status dismisses the dialog and logs the status code, but
                    // shows no toast.
                    loadingDialog?.dismiss()
                    firebaseHelper.logErrorEvent("Pixabay Api", "Error getting image details (${response.code()})")
                }
            }

            override fun onFailure(call: Call<PixabayResponse>, t: Throwable) {
                loadingDialog?.dismiss()
                firebaseHelper.logErrorEvent("Pixabay Api Call failure : ${t.message}", "Pixabay Api Call")
                toastMsg("Network Call Failed..")
            }
        })
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only WRITE_PERMISSION is handled. The download is not resumed, so the user is asked to
        // tap it again.
        if (requestCode == WRITE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0])
            Toast.makeText(this, "Storage permission granted. Please download again.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches the file at imgUrl, writes it with the false flag (the gallery download passes
     * true), then crops it or shares it depending on isCropAndSaveActive.
     */
    private fun downloadAndShareImage(imgUrl: String) {
        Log.v(TAG, "download : ${selectedImageId}was ")
        val retrofit = ApiClient.getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)

        val call = apiService.downloadFileWithUrl(imgUrl)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                loadingDialog?.dismiss()
                if (response.isSuccessful) {
                    Log.d(TAG, "server contacted and has file")
                    val savedFile = FileUtils.writeResponseBodyToDisk(this@MyClipartsActivity, response.body(), false, selectedImageId!!)
                    // If the file could not be written, nothing further happens and the user sees
                    // no message.
                    if (savedFile != null) {
                        Log.d(TAG, "file download was a success? " + savedFile.path)

                        if (isCropAndSaveActive) {
                            // Crop runs only with storage permission; otherwise the crop flag is
                            // reset and nothing is shown.
                            if (isWriteStoragePermissionGranted()) {
                                cropImage(savedFile)
                            } else
                                isCropAndSaveActive = false

                        } else FileUtils.shareImage(savedFile, this@MyClipartsActivity)

                    }
                } else {
                    firebaseHelper.logErrorEvent("Error Response", "Image File Share on MyClipartBookmarks")
                    Log.d(TAG, "server contact failed")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                loadingDialog?.dismiss()
                firebaseHelper.logErrorEvent("onFailure " + t.message, "Image File Share MyClipartBookmarks")
                Log.e(TAG, "error")
            }
        })

    }

    /**
     * Fetches the file, writes it with the true flag, adds it to the gallery, logs success and
     * stores the path on the bookmark.
     */
    private fun downloadImageToGallery(imgUrl: String, imageId: Int) {
        val retrofit = ApiClient.getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)

        val call = apiService.downloadFileWithUrl(imgUrl)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                loadingDialog?.dismiss()
                if (response.isSuccessful) {
                    Log.d(TAG, "server contacted and has file")
                    val savedFile = FileUtils.writeResponseBodyToDisk(this@MyClipartsActivity, response.body(), true, imageId)
                    if (savedFile != null) {
                        Toast.makeText(this@MyClipartsActivity, "Image Downloaded Successfully..", Toast.LENGTH_SHORT).show()
                        FileUtils.addImageToGallery(savedFile.path, this@MyClipartsActivity)

                        Log.d(TAG, "file download was a success? " + savedFile.path)
                        firebaseHelper.logDownloadEvent(imageId, "SUCCESS", "MyClipartBookmarks")
                        // Stores the path so this bookmark is treated as downloaded from now on,
                        // both in the grid and on later loads.
                        updateDownloadData(savedFile.path)
                    }
                } else {
                    firebaseHelper.logErrorEvent("Error Response", "Image File Download")
                    Log.d(TAG, "server contact failed")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                loadingDialog?.dismiss()
                firebaseHelper.logErrorEvent("onFailure " + t.message, "Image File Download")
                Log.e(TAG, "error")
            }
        })

    }

    /**
     * Writes the new path to the row at clickedImagePosition through the DBFlow model adapter,
     * then flags the matching holder and redraws only that cell. This relies on myCliparts and
     * bookmarkedList sharing indexes.
     */
    private fun updateDownloadData(filepath: String) {
        val adapter = FlowManager.getModelAdapter(BookmarkData::class.java)

        val bookmarkData = myCliparts!![clickedImagePosition]
        bookmarkData.imageFullFilePath = filepath
        adapter.update(bookmarkData)

        bookmarkedList[clickedImagePosition].isDownloaded = true
        flexAdapter.notifyItemChanged(clickedImagePosition)
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
            = when (item.itemId) {
        R.id.action_delete -> {
            showDeleteItemsConfirmDialog()
            true
        }
        R.id.action_cancel -> {
            // Finishing the mode triggers onDestroyActionMode, which clears the selection.
            mActionMode?.finish()
            true
        }

        else -> false
    }

    /**
     * Nothing is deleted unless the user confirms with "Yes".
     */
    fun showDeleteItemsConfirmDialog() {
        val dialog = AlertDialog.Builder(this)
                .setTitle("Confirm Delete ?")
                .setMessage("Are you sure you want to delete the bookmarked items")
                .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        deleteSelectedItems()
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
        dialog.show()
    }

    private fun deleteSelectedItems() {
        // These are adapter positions, used directly as indexes into myCliparts because the two
        // lists have the same order.
        val selectedPositions = flexAdapter.selectedPositions
        val adapter = FlowManager.getModelAdapter(BookmarkData::class.java)

        if (myCliparts != null) {
            for (index in selectedPositions.indices) {
                // Each delete has its own try, so one failure does not stop the rest. The toast
                // still reports the full selected count.
                try {
                    adapter.delete(myCliparts!![selectedPositions[index]])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        Toast.makeText(this,"Successfully Deleted ${selectedPositions.size} bookmarks !",Toast.LENGTH_SHORT).show()
        // The deleted items were the selection, so the action mode ends and taps open images again.
        mActionMode?.finish()
        //Refresh imageList
        recyclerView.adapter = null
        loadMyCliparts()

    }

    /**
     * Returning false means the menu is left unchanged when the mode is prepared.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_multiselect_mycliparts, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clearing both the selection and the field ends multi-select handling in onItemClick.
        flexAdapter.clearSelection()
        mActionMode = null
    }

    override fun onItemLongClick(position: Int) {
        if (mActionMode == null) {
            // Only the first long press starts the mode; later ones just toggle the selection.
            mActionMode = startSupportActionMode(this)
        }
        toggleSelection(position)
    }

    private fun toggleSelection(position: Int) {
        flexAdapter.toggleSelection(position)
        // An empty selection closes the mode; otherwise the title shows the count, for example 2
        // gives "2 Selected".
        val count = flexAdapter.selectedItemCount

        if (count == 0)
            mActionMode?.finish()
        else
            setContextTitle(count)
    }


    /**
     * Set the context Title
     *
     * @param count number of selected items
     */
    private fun setContextTitle(count: Int) {
        mActionMode?.title = "$count Selected"
    }


    companion object {
        const val TAG = "MyClipartBookmarks"
        const val IS_SELECT_MODE_INTENT_KEY = "selectModeIntentKey"

        /**
         * The caller receives RESULT_OK with the clipart's file path under
         * Constants.INTENT_RETURN_DATA_CLIPART_PATH only when a downloaded item is tapped.
         */
        fun startForResult(context: Activity, requestCode: Int) {
            val intent = Intent(context, MyClipartsActivity::class.java)
            // onCreate reads this flag to enable return-on-tap and to skip multi-selection.
            intent.putExtra(IS_SELECT_MODE_INTENT_KEY, true)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
