/*
 * Screen that lets the user load a background image, layer clipart and styled text over it with
 * the PhotoEditor library, undo or redo edits, and save the result as a PNG. Clicks arrive in
 * onBtnClick, which compares the clicked view with each button. Picked images and clipart come
 * back through onActivityResult and are told apart by two request codes. One PhotoEditor instance,
 * built in onCreate, is shared by every action and by the listener that reopens the text dialog
 * when the library reports an edit request on an added text.
 */
package com.fentarix.openclipart.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.fentarix.openclipart.BaseActivity
import com.fentarix.openclipart.R
import com.fentarix.openclipart.photoeditor.TextEditorDialogFragment
import com.fentarix.openclipart.utils.Constants
import com.fentarix.openclipart.utils.FAEvents
import com.fentarix.openclipart.utils.FileUtils
import com.fentarix.openclipart.utils.SharedPref
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import java.io.File
import java.io.IOException

class PhotoEditorActivity : BaseActivity() {

    /**
     * Assigned in setupPhotoEditor during onCreate. Touching it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var photoEditor: PhotoEditor

    //----------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_editor)

        // This must follow setContentView, because setupPhotoEditor looks up photoEditorView in
        // the inflated layout.
        setupPhotoEditor()
    }

    //----------------------------------------------------------------------------------------------
    private fun setupPhotoEditor() {
        //Setup the tool
        val photoEditorView = findViewById<PhotoEditorView>(R.id.photoEditorView)


        val builder = PhotoEditor.Builder(this, photoEditorView)
        // Lets the user resize added text with a two-finger pinch.
        builder.setPinchTextScalable(true)
        photoEditor = builder.build()

        photoEditor.setOnPhotoEditorListener(photoEditListener)
    }

    //----------------------------------------------------------------------------------------------
    fun onBtnClick(view: View) {
        // A clicked view that matches none of the buttons is silently ignored.
        if (view == findViewById<Button>(R.id.btnImageSelect)) {
            callSelectImageIntent()
        } else if (view == findViewById<Button>(R.id.btnAddClipart)) {
            addFromMyClipart()
        } else if (view == findViewById<Button>(R.id.btnAddText)) {
            showAddTextDialog()
        } else if (view == findViewById<Button>(R.id.btnUndo)) {
            performUndo()
        } else if (view == findViewById<Button>(R.id.btnRedo)) {
            performRedo()
        } else if (view == findViewById<Button>(R.id.btnSave)) {
            showSaveDialog()
        }
    }

    private fun showSaveDialog() {
        val builder =AlertDialog.Builder(this)
        builder.setMessage("Save the edited image ?")
        builder.setPositiveButton("Save") { _: DialogInterface, _: Int ->
            saveImage() }
        builder.setNegativeButton("Cancel") { dialog: DialogInterface?, which: Int ->
            dialog!!.dismiss() }
        builder.create().show()
    }

    private fun saveImage() {

        // Without write permission the method returns without saving and without telling the user.
        if (isWriteStoragePermissionGranted()) {

            showLoading("Saving...")

            // A null folder means there is nowhere to write, so the loading indicator is hidden
            // and the user sees a failure toast.
            val folder = FileUtils.getPublicFolder(true)
            if (folder == null) {
                hideLoading()
                toastMsg("Failed to save Image")
                return
            }
            // The millisecond timestamp gives each save a distinct name of the form
            // openclip_edit_photo_<millis>.png.
            val file = File(folder.path + File.separator + "openclip_edit_photo_" + System.currentTimeMillis() + ".png")

            try {
                file.createNewFile()

                // Clear-views removes the overlay views after saving, and transparency keeps the
                // alpha channel in the PNG. Because the overlays are cleared, onSuccess reloads
                // the saved file as the source so the edits stay visible in flattened form.
                val saveSettings: SaveSettings = SaveSettings.Builder().setClearViewsEnabled(true).setTransparencyEnabled(true).build()
                // The result arrives through the listener. Both callbacks call hideLoading, so the
                // indicator is dismissed whichever way the save ends.
                photoEditor.saveAsFile(file.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener{
                    override fun onSuccess(imagePath: String) {
                        hideLoading()
                        firebaseHelper.logCustomEvent(FAEvents.PHOTO_EDITOR_SAVED_SUCCESS, TAG)
                        toastMsg("Image Saved Successfully to ${imagePath}")
                        FileUtils.addImageToGallery(imagePath, this@PhotoEditorActivity)


                        // Show the saved image in the editor view
                        val uri = Uri.fromFile(File(imagePath))
                        val photoEditorView = findViewById<PhotoEditorView>(R.id.photoEditorView)
                        photoEditorView.source.setImageURI(uri)

                    }

                    override fun onFailure(exception: Exception) {
                        hideLoading()
                        toastMsg("Failed to save Image")
                        firebaseHelper.logCustomEvent(FAEvents.PHOTO_EDITOR_SAVED_FAILED, TAG)
                    }
                })

            } catch (e: IOException) {
                e.printStackTrace()
                hideLoading()
                toastMsg(e.message)
            }
        }

    }


    //----------------------------------------------------------------------------------------------
    private fun showAddTextDialog() {
        // The listener is attached to the fragment returned by show, and onDone fires when the
        // user confirms the dialog.
        TextEditorDialogFragment.show(this)
                .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                    override fun onDone(inputText: String?, colorCode: Int, typeface: Typeface?) {
                        val styleBuilder = TextStyleBuilder()
                        // When typeface is null, no font is set and the library's default font is
                        // used.
                        if (typeface != null) styleBuilder.withTextFont(typeface)
                        styleBuilder.withTextColor(colorCode)
                        photoEditor.addText(inputText ?: "", styleBuilder)

                        // The tutorial appears only once: the flag reads as false until it is
                        // written true just below.
                        if(SharedPref.read(SharedPref.PHOTO_EDITOR_TEXT_EDIT_TUTORIAL_SHOWN, false) == false){
                            MaterialDialog.Builder(this@PhotoEditorActivity)
                                    .title("How to edit Text")
                                    .content("To Edit an Added Text\n" +
                                            "Long press the Text ")
                                    .positiveText("OK").build().show()
                            SharedPref.write(SharedPref.PHOTO_EDITOR_TEXT_EDIT_TUTORIAL_SHOWN, true)
                        }

                        firebaseHelper.logCustomEvent(FAEvents.PHOTO_EDITOR_ADD_TEXT, TAG)

                    }
                })
    }

    //----------------------------------------------------------------------------------------------
    private fun performRedo(){
        photoEditor.redo()
    }


    //----------------------------------------------------------------------------------------------
    private fun performUndo(){
        photoEditor.undo()
    }

    //----------------------------------------------------------------------------------------------
    private fun addFromMyClipart() {
        // The chosen clipart's file path comes back in onActivityResult under
        // PICK_CLIPART_REQUEST.
        MyClipartsActivity.startForResult(this, PICK_CLIPART_REQUEST)
    }

    //----------------------------------------------------------------------------------------------
    private fun callSelectImageIntent(){
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST)
    }

    //----------------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and RESULT_OK must match, so a cancelled pick leaves the editor
        // unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.data != null) {
                val uri = data.data
                try {
                    // The whole image is decoded into memory. On an IOException the stack trace is
                    // printed and the current source image stays.
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
                    val photoEditorView = findViewById<PhotoEditorView>(R.id.photoEditorView)
                    photoEditorView.source.setImageBitmap(bitmap)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        } else if (requestCode == PICK_CLIPART_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                val clipartPath = data.getStringExtra(Constants.INTENT_RETURN_DATA_CLIPART_PATH)
                Log.i("xxy", "clip path is ${clipartPath}")
                firebaseHelper.logCustomEvent(FAEvents.PHOTO_EDITOR_ADD_CLIPART, TAG)
                // Throws NullPointerException if the result intent lacks the clipart path extra.
                addClipartToEditor(clipartPath!!)
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private fun addClipartToEditor(clipPath: String) {
        val clipFile = File(clipPath)
        // The file is decoded at full size and added as a new movable image layer.
        val bitmap = BitmapFactory.decodeFile(clipFile.absolutePath)
        photoEditor.addImage(bitmap)
    }

    /**
     * This is a property, so it is created when the activity is constructed, before onCreate
     * registers it with the editor.
     */
    private val photoEditListener = object : OnPhotoEditorListener {
        override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
            // Opens the dialog prefilled with the text's current content and color. onDone then
            // restyles the same rootView in place instead of adding a new text.
            TextEditorDialogFragment.show(this@PhotoEditorActivity, text, colorCode)
                    .setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                        override fun onDone(inputText: String?, colorCode: Int, typeface: Typeface?) {
                            val styleBuilder = TextStyleBuilder()
                            styleBuilder.withTextColor(colorCode)
                            if (typeface != null) styleBuilder.withTextFont(typeface)


                            photoEditor.editText(rootView, inputText ?: "", styleBuilder)
                        }
                    })
        }

        // The remaining callbacks only log and do not change editor state.
        override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
            Log.i("xxy", "onAddViewListener ")
        }

        override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
            Log.i("xxy", "onRemoveViewListener ")
        }

        override fun onStartViewChangeListener(viewType: ViewType) {
            Log.i("xxy", "onStartViewChangeListener ")
        }

        override fun onStopViewChangeListener(viewType: ViewType) {
            Log.i("xxy", "onStopViewChangeListener ")
        }

        override fun onTouchSourceImage(event: MotionEvent) {
            Log.i("xxy", "onTouchSourceImage ")
        }
    }

    //----------------------------------------------------------------------------------------------
    companion object {
        /**
         * The two codes only need to differ from each other so onActivityResult can tell which
         * picker returned.
         */
        private const val PICK_IMAGE_REQUEST = 1007
        private const val PICK_CLIPART_REQUEST = 1008
        private const val TAG = "PhotoEditorActivity"
    }
}
