/*
 * Finds and creates the app's public picture folders and writes downloaded response bodies and
 * copied files to disk. It also registers images with the media store and shares them through a
 * FileProvider URI. getSavedPicturesFolderPath builds the folder paths, and getPublicFolder
 * creates the folder on demand. getImagePath and writeResponseBodyToDisk name files inside that
 * folder and give up when it is null. A written file is not in the gallery until addImageToGallery
 * is called with its path.
 */
package com.fentarix.openclipart.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

object FileUtils {
    const val TAG = "FILE_UTILS"
    const val PICTURE_FOLDER_NAME = "Openclipart"
    const val EDITOR_OUTPUT_FOLDER_NAME = "Openclipart_Editor"

    /**
     * With isEditorFolder true this gives the public Pictures path plus "/Openclipart_Editor/",
     * ending in a separator; with false it gives ".../Openclipart/". Nothing is created here.
     */
    @JvmStatic
    fun getSavedPicturesFolderPath(isEditorFolder: Boolean = false): String {
        val mainFolderName = if (isEditorFolder) EDITOR_OUTPUT_FOLDER_NAME else PICTURE_FOLDER_NAME
        var path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        path += "/" + mainFolderName + "/"
        return path
    }

    @JvmStatic
    fun getPublicFolder(isEditorFolder: Boolean = false): File?{
        val publicFolderFile = File(getSavedPicturesFolderPath(isEditorFolder))

        // mkdir creates only the last level of the path, so creation fails if the Pictures
        // directory does not exist yet.
        return if (!publicFolderFile.exists()) {
            //if the file does not exist we create the folder.
            //If it was created successfully we return the folder
            if (publicFolderFile.mkdir()) {
                Log.d(TAG, "dir created successfully")
                publicFolderFile
            } else {
                Log.d(TAG, "dir created failed")
                null
                //we fail to get the publicFile
            }
        } else {
            //if the file already exists then the mainFolder already exists
            //then we just get the public folder file
            publicFolderFile
        }

    }

    /**
     * This always uses the non-editor folder and may create it as a side effect. For example,
     * imageId 42 with suffix "_crop" gives ".../Openclipart/pixabay_clip_42_crop.png". If the
     * folder is unavailable, imagePath keeps its initial value.
     */
    @JvmStatic
    fun getImagePath(imageId: Int, suffix: String): String {
        val publicFolder = getPublicFolder()
        var imagePath = ""
        if(publicFolder != null)
            imagePath = publicFolder.path + File.separator + "pixabay_clip_" + imageId + suffix + ".png"
        return imagePath
    }

    /**
     * Streams the body into a file and returns that file, or null if the folder is unavailable or
     * an IOException occurs. The public file is named after imageId, so a repeat download of the
     * same id overwrites it. The private file has one fixed name in filesDir, so each call
     * replaces it. body!! throws a NullPointerException on a null body, and neither IOException
     * handler catches it.
     */
    @JvmStatic
    fun writeResponseBodyToDisk(context:Context, body: ResponseBody?, isPublicFolder: Boolean, imageId: Int): File? {
        try {
            // todo change the file location/name according to your needs
            val imageFile: File?
            if(isPublicFolder){
                val publicFolder = getPublicFolder()
                if(publicFolder != null)
                    imageFile = File(publicFolder.path + File.separator + "pixabay_clip_" + imageId + ".png")
                else{
                    imageFile = null
                    Log.d(TAG, "publicFolder is null")
                }
            }else{
                imageFile = File(context.filesDir.path + File.separator + "testImage.png")
            }

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // The data is copied in 4096-byte chunks. contentLength can be -1 when the length
                // is unknown, so it is used only in the progress log.
                val fileReader = ByteArray(4096)
                val fileSize = body!!.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                // Without a folder to write to there is no file, and the caller is told so.
                outputStream = FileOutputStream(imageFile ?: return null)


                while (true) {
                    val read = inputStream!!.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d(TAG, "file download: $fileSizeDownloaded of $fileSize")
                }
                outputStream.flush()
                return imageFile
            } catch (e: IOException) {
                return null
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            return null
        }

    }

    /**
     * Inserts a media store row that points at a file already on disk through the DATA column. The
     * date taken is set to the current time, and the returned URI is discarded.
     */
    @JvmStatic
    fun addImageToGallery(filePath: String, context: Context) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.MediaColumns.DATA, filePath)
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * If srcFile cannot be opened, a FileNotFoundException goes to the caller. After that, write
     * failures are only printed.
     */
    @JvmStatic
    fun copyFile(srcFile: File, destFile: File) {
        val fis = FileInputStream(srcFile)
        writeFileFromInputStream(destFile, fis)
    }

    /**
     * Copies through an 8192-byte buffer and closes both streams in every case, including the
     * input stream passed in. It returns true once the loop ends without an IOException. Closing
     * the buffered stream flushes the last partial buffer to the file.
     */
    private fun writeFileFromInputStream(file: File, inputStream: FileInputStream): Boolean {
        var os: OutputStream? = null
        try {
            os = BufferedOutputStream(FileOutputStream(file))
            val data = ByteArray(8192)
            var len: Int
            while (true) {
                len = inputStream.read(data, 0, 8192)
                if (len == -1) {
                    break
                }
                os.write(data, 0, len)
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                if (os != null) {
                    os.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }

    /**
     * The authority must match a FileProvider set up for the app, and the file must lie under its
     * shared paths; otherwise getUriForFile throws IllegalArgumentException.
     */
    fun shareImage(imageFile: File, context: Context) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/png"

        val uri = FileProvider.getUriForFile(context, "com.fentarix.openclipart.fileprovider", imageFile)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // on older platforms the intent's grant flag is not applied, so grant each receiver explicitly
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            val resInfoList = context.packageManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        // Starting only when some activity resolves avoids ActivityNotFoundException when no app
        // accepts an image/png share.
        val activityToHandleShare = share.resolveActivity(context.packageManager)
        if (activityToHandleShare != null) {
            context.startActivity(share)
        }
    }
}
