/*
 * Builds the options dialog for one clipart image from the dialog_image_options layout and loads
 * the thumbnail into it with Glide. It sends the four buttons to a callback that the caller
 * supplies. The dialog is created here, but the caller must show it. The callback gets the action
 * buttons through onDialogCreated and then hears about each click.
 */
package com.fentarix.openclipart.utils

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.fentarix.openclipart.R

object DialogUtil {

    fun createImageOptionsDialog(activity: Activity, imageThumbUrl: String, callback: dialogActionsCallback?): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_image_options, null)
        dialogBuilder.setView(dialogView)

        Glide.with(activity).load(imageThumbUrl).into(dialogView.findViewById<ImageView>(R.id.imagePreview))
        dialogView.findViewById<TextView>(R.id.textTitle).text = "Clipart Menu"

        val btnClose = dialogView.findViewById<Button>(R.id.btnClose)
        val btnShare = dialogView.findViewById<Button>(R.id.btnShare)
        val btnDownload = dialogView.findViewById<Button>(R.id.btnDownload)
        val btnCropAndSave = dialogView.findViewById<Button>(R.id.btnCropSave)
        // The dialog is created before the listeners are attached because the Close handler needs
        // this instance to dismiss it.
        val alertDialog = dialogBuilder.create()

        // Only Close dismisses the dialog; share, crop-and-save and download leave it open, so the
        // callback decides whether to close it.
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alertDialog.dismiss()
                callback?.onDialogClosed()
            }
        })

        btnShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback?.onShareClick()
            }
        })

        btnCropAndSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback?.onCropAndSaveClick()
            }
        })

        btnDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback?.onDownloadClick()
            }
        })

        // This runs before the dialog is returned or shown, so the callback can adjust the three
        // action buttons, such as disabling one, before the user sees them.
        callback?.onDialogCreated(btnShare, btnCropAndSave, btnDownload)

        return alertDialog
    }

    interface dialogActionsCallback {
        fun onDialogCreated(shareBtn: Button, saveAndCropBtn: Button, downloadBtn: Button)
        fun onShareClick()
        fun onCropAndSaveClick()
        fun onDownloadClick()
        fun onDialogClosed()
    }

}
